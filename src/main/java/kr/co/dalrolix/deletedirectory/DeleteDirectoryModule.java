/*
 * Deletes whole directory trees named in a JSON request and returns a status string; a helper also
 * serializes any object to JSON with Jackson. RunDelete parses the constructor's text and walks
 * each listed path depth-first, deleting files and then their directories. On an I/O error it
 * retries the whole list. The success flag and the log timestamp are static, so every instance
 * shares them, and each run resets them before use.
 */
package kr.co.dalrolix.deletedirectory;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class DeleteDirectoryModule
{
    private String data;
    /**
     * Shared by all instances. RunDelete clears it at the start and sets it only after every
     * listed path has been processed without an I/O error.
     */
    private static boolean isSucceed = false;
    /**
     * Default result and log text, returned when the input or its path list is empty or missing.
     */
    private static String  msg ="[전송실패] 삭제할 디렉토리 경로가 없음";
    
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
    /**
     * One timestamp per run: it is refreshed at the start and after the loop, so every log line in
     * between prints the same time.
     */
    private static Date today = new Date();  
    
    public DeleteDirectoryModule (String data)
    {
        this.data = data;
    }
    
    @SuppressWarnings("unused")
	public String RunDelete() throws JsonGenerationException, JsonMappingException, IOException, ParseException
    {      
    	// Starts as the no-path message and is replaced only by the success text or the error
    	// text.
    	String result = msg;
    	isSucceed = false;
    	today = new Date();
    	// 정책내용
    	if(data!=null && data.length()>0){
    		// 1. 데이터 파싱하기 
    		JSONParser parser = new JSONParser();
    		// Top-level JSON that is not an object fails the cast with ClassCastException, and
    		// malformed text throws ParseException to the caller.
    		JSONObject obj = (JSONObject) parser.parse(data);
    		
    		// A missing key yields null and falls to the no-path branch below; the elements are
    		// later cast to String.
    		JSONArray pathList =  (JSONArray) obj.get("rootPathList");
    				
    		boolean isDeleted =false;
    		int tryCnt=0;
    		// The counter is post-incremented in the loop test, so this allows up to three passes:
    		// the first, then retries while tryCnt is 0 and 1.
    		int tryMaxCnt=2;
    		
	        // 파라미터 유효성검사
	        if(pathList!=null && pathList.size() > 0) {
		        // 실 동작부분 start		        
		        System.out.println("===== DeleteDiretoryModule Start =====");    
		    	// Every retry restarts from the first path, so paths already removed are seen as
		    	// absent and logged as such.
		    	do{
			        try {	
			        	for(int p=0;p<pathList.size();p++){
				        	// 2. 경로 출력 
				        	System.out.println(sdf.format(today)+" [Directory Path] "+(String)pathList.get(p));   
				        	// 3. 디렉토리 존재여부
				        	File directoryCheck = new File((String)pathList.get(p)); 				        	
				        	// 3.1 존재할 경우
				        	if(directoryCheck.exists()){				        	
					        	// 4. 존재할 경우 삭제하기			
				        		Files.walkFileTree(Paths.get((String)pathList.get(p)), new SimpleFileVisitor<Path>() {
				        		    // Files are removed as they are visited, and each directory
				        		    // only after its contents in postVisitDirectory, so the listed
				        		    // root itself is deleted last.
				        		    @Override
				        		    public FileVisitResult visitFile(Path file, BasicFileAttributes attributes) throws IOException {
				        		    	File files = new File(String.valueOf(file.toAbsolutePath()));
				        		    	
				        		    	if(files.exists()){
					        		        if (Files.exists(file)) {
					        		            Files.delete(file);
					        		        }
				        		    	}
				        		        return FileVisitResult.CONTINUE;
				        		    }
				        		    @Override
				        		    public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
				        		    	File files = new File(String.valueOf(dir.toAbsolutePath()));
				        		    	
				        		    	if(files.exists()){
					        		        if (Files.exists(dir)) {
					        		            Files.delete(dir);
					        		        }
				        		    	}
				        		        return FileVisitResult.CONTINUE;
				        		    }
				        		});																
								isDeleted=true;
								System.out.println(sdf.format(today)+" [삭제성공] 디렉토리 파일 삭제 완료");
				        	}else{
				        		// 3.2 존재하지 않는 디렉토리 경로 처리
				        		isDeleted=true;
				        		// A missing path still counts as handled, so it neither triggers a
				        		// retry nor prevents overall success.
				        		System.out.println(sdf.format(today)+" [삭제실패] 존재하지 않는 디렉토리 파일 경로");
				        	}	
			        	}
		            	isSucceed=true;    
		            	result = "[삭제성공] 디렉토리 파일 삭제 완료";
			        }catch(IOException ioe){
			        	// Any I/O failure on any path aborts the current pass and leaves isDeleted
			        	// false, which drives the next retry.
			        	isDeleted=false;		        	
			        	System.out.println(sdf.format(today)+ioe.getMessage());			        	
			        }
		    	}while(!isDeleted && tryCnt++<tryMaxCnt);   	
		
		        // Reached with isSucceed false only when every pass ended in an IOException.
		        if(!isSucceed){
		        	System.out.println(sdf.format(today)+"[전송실패] ERROR");
		        	result = "[전송실패] ERROR";
		        }
	        
		        today = new Date();
		        // 실 동작부분 end
		        System.out.println("===== DeleteDiretoryModule End =======");                
	        } else {
			    System.out.println("===== DeleteDiretoryModule Start =====");            	
	        	System.out.println(sdf.format(today)+" "+msg);
	        	System.out.println("===== DeleteDiretoryModule End =======");
	        }
        }else{
        	System.out.println("===== DeleteDiretoryModule Start =====");
        	System.out.println(sdf.format(today)+" "+msg);
        	System.out.println("===== DeleteDiretoryModule End =======");
        }                                 
        return result;
    }
    
    /*****************************************************************************
     * ObjectToJson
     * @param Object dataVO
     * @return String 
     * @throws IOException 
     * @throws JsonMappingException 
     * @throws JsonGenerationException 
     * @comment 입력받은 Object형을 json string으로 return
     * 
     ****************************************************************************/    
    public static String makeJsonForVo(Object dataVO)
            throws JsonGenerationException, JsonMappingException, IOException
    {
        // A fresh mapper with default settings is built per call, so the object's public getters
        // and fields determine the output.
        ObjectMapper mapper = new ObjectMapper();
        return mapper.writeValueAsString(dataVO);   
    }    
}
