/*
 * Static single-slot record of one download's byte count. setFileSize overwrites both the id and
 * the size. getfileSize returns the stored size only when the id matches without regard to case,
 * and otherwise returns 0.
 */
package com.Utils;

public class ProgressUpdateForDownloadingFile 
{
     public static Long fileSize_of_file;
     public static String downloading_id_of_song="nil";
     public static void setFileSize(String downloading_id,Long fileSize)
     {
    	 downloading_id_of_song=downloading_id;
    	 fileSize_of_file=fileSize;
     }
     
     public static Long getfileSize(String downloading_id)
     {
    	 if(downloading_id_of_song.equalsIgnoreCase(downloading_id))
    	 return fileSize_of_file;
    	 else
    	 return Long.valueOf(Integer.toString(0));
    	 	 
    	 
     }

}
