/*
 * Turns the command-line arguments into a policy and runs one deletion with it.
 */
package kr.co.dalrolix.deletedirectory;

import java.util.Arrays;
import java.util.Collections;

/** Does the host agent's part: builds the policy data from the arguments and runs the module. */
public class DeleteDirectoryExample
{
    public static void main(String[] args) throws Exception
    {
        // Each argument becomes one rootPathList entry; with no arguments the list is present but
        // empty.
        String data = DeleteDirectoryModule.makeJsonForVo(Collections.singletonMap("rootPathList", Arrays.asList(args)));
        new DeleteDirectoryModule(data).RunDelete();
    }
}
