/*
 * Tests the deletion module in three ways. It checks that running removes whole listed trees even
 * after an absent path, that missing paths are reported both as the return value and on standard
 * output, and that the JSON helper round-trips.
 */
package kr.co.dalrolix.deletedirectory;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.parser.JSONParser;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DeleteDirectoryModuleTest
{
    private static final String NO_PATH = "[전송실패] 삭제할 디렉토리 경로가 없음";

    /**
     * Each test gets a fresh folder, so real deletions stay inside it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String policy(String... paths) throws Exception
    {
        return DeleteDirectoryModule.makeJsonForVo(Collections.singletonMap("rootPathList", Arrays.asList(paths)));
    }

    @Test
    public void deletesOwnListedTreesAfterMissingPathAndReportsSuccess() throws Exception
    {
        // Nested folders holding a file check that non-empty trees are removed.
        File a = tmp.newFolder("a", "x", "y");
        new File(a, "f").createNewFile();
        File b = tmp.newFolder("b", "z");
        new File(b, "g").createNewFile();
        File keep = tmp.newFolder("keep");
        String root = tmp.getRoot().getPath();

        // The missing path comes first, so success proves an absent entry does not stop later
        // ones.
        DeleteDirectoryModule first = new DeleteDirectoryModule(policy(root + "/missing", root + "/a", root + "/b"));
        // This instance is never run; keep surviving shows construction deletes nothing and does
        // not replace the first instance's list.
        new DeleteDirectoryModule(policy(keep.getPath()));

        assertEquals("[삭제성공] 디렉토리 파일 삭제 완료", first.RunDelete());

        assertFalse(new File(root, "a").exists());
        assertFalse(new File(root, "b").exists());
        assertTrue(keep.exists());
    }

    @Test
    public void logsNoPathForNullDataAndDataWithoutList() throws Exception
    {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try {
            for (String data : new String[] { null, "{\"other\":[\"x\"]}" }) {
                // Clearing the buffer keeps the check from passing on the previous case's output.
                buf.reset();
                assertEquals(NO_PATH, new DeleteDirectoryModule(data).RunDelete());
                assertTrue(buf.toString("UTF-8").contains(NO_PATH));
            }
        } finally {
            // Restoring in finally keeps a failed assertion from redirecting later tests' output.
            System.setOut(out);
        }
    }

    @Test
    public void makeJsonForVoRoundTrips() throws Exception
    {
        Map<String, Object> vo = new HashMap<String, Object>();
        vo.put("list", Arrays.asList("a", "b"));
        vo.put("map", Collections.singletonMap("k", "v"));

        // json-simple's JSONObject and JSONArray extend HashMap and ArrayList, so equals compares
        // by content.
        assertEquals(vo, new JSONParser().parse(DeleteDirectoryModule.makeJsonForVo(vo)));
    }
}
