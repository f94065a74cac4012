/*
 * Deletes a video's .mp4 from the cached folder and from the temporary folder, skipping any folder
 * whose path is null. If that video is the one downloading now, it also resets the global download
 * id and cancels the download.
 */
package com.Utils;

import android.view.View;

import java.io.File;

public class ManageList 
{
	public void removecache(View view,String key_id)
	{
		String path=new GetfilesFromSdcard().getCachedpath();
		if(path!=null)
		{
		    File cached=new File(path+"/"+key_id+".mp4");
		    if(cached.exists())
			  cached.delete();
		}
		String tempString=new GetfilesFromSdcard().getTemporaryPath();
		if(tempString!=null)
		{
		  File temporaryfile=new File(tempString+"/"+key_id+".mp4");
		  if(temporaryfile.exists())
			temporaryfile.delete();
		  
		}
		
		if(GlobalVariables.getCurrentDownloadingId().equalsIgnoreCase(key_id))
		{
			GlobalVariables.setCurrentdownloadingId("nil");
			CacheData.CancelCurrentDownloading();
		}
	  }

}
