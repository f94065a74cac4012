/*
 * Downloads a video from a link into a temporary folder on external storage, resuming a partial
 * file with an HTTP Range request. It then moves the finished file into the cached folder and,
 * following the cache policy for the current connection type, may fetch the next uncached item.
 * The task, context and list adapters are static, so every CacheData shares them, and
 * startDownLoading cancels any unfinished task before starting another. A follow-up runs through
 * onPostExecute, checkDownLoadingPolicy, generateQeuedListForDownloading and then
 * downloadNextFile, whose callback starts a new CacheData, so under ALL_TRACKS downloads chain one
 * after another. The current id is published through GlobalVariables.
 */
package com.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.Database.DatabaseDownloads;
import com.Database.DatabasePlaylist;
import com.meldeto.DownloadAdapter;
import com.meldeto.TestAdapter;
import com.application.MyApplication;
import com.lorvinia.videobox.Model;
import com.lorvinia.videobox.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import twitter.ConnectionDetector;

import utilities.QueryYouTube;

public class CacheData {
	public Handler mHandler = new Handler();
	CacheData cacheData;
	Button btnShowProgress;
	String strlastmodified;
	ArrayList<ArrayList<String>> check_list_forPolicy = new ArrayList<ArrayList<String>>();
	/**
	 * Bytes read by every task added together; nothing in this class resets it.
	 */
	static long total = 0;
	int count = 0;
	/**
	 * Last context given to startDownLoading. onPostExecute and the not-enough-memory path cast it
	 * to Activity, and onPostExecute casts its application to MyApplication, so it must be an
	 * Activity of that application.
	 */
	public  static Context context;
	/**
	 * The one task that startDownLoading cancels before replacing it, shared by all instances.
	 */
	static DownloadFileFromURL downloadTask;
	 String name_of_file;
	/**
	 * List adapters refreshed when the current download changes. They are set by runtime type in
	 * startDownLoading or by setAdapter/setDownloadAdapter, and kept across calls that pass none.
	 */
	static TestAdapter adapter;
	static DownloadAdapter downloadAdapter;
	/**
	 * Set true after a NEXT_TRACK follow-up starts; from then on neither NEXT_TRACK nor ALL_TRACKS
	 * starts another download from onPostExecute, and nothing in this class sets it back to false
	 * once it is true.
	 */
	public static boolean nextTrackDownloaded=false;
	
	/**
	 * Returns the running task if there is one. Otherwise it returns a new, unstarted task that is
	 * not stored in downloadTask.
	 */
	public DownloadFileFromURL getDownloadingObject()
	{
		if(downloadTask!=null)
			return downloadTask;
		else return new DownloadFileFromURL();
	}
	int index_of_song_in_check_list;
	/**
	 * False while a task is being set up and true once its read loop begins; the delayed threads
	 * also set it true 2 s after a follow-up is chosen or skipped.
	 */
	public static boolean isDownloadingStarted=false;
	
     public String requestFrom;
	/**
	 * Only one task runs at a time. An unfinished one is cancelled before the new one starts,
	 * which stops its read loop after the chunk in progress and skips its onPostExecute. A
	 * TestAdapter fills adapter and a DownloadAdapter fills downloadAdapter. A null link still
	 * cancels the old task but starts nothing.
	 */
	public void startDownLoading(String downloadingLink,String name,Context context,String requestFrom,ArrayAdapter<Model> adapter)
	{   if(TestAdapter.class.isInstance(adapter))
		{CacheData.adapter=(TestAdapter)adapter;
		}
		if(DownloadAdapter.class.isInstance(adapter))
		{
		  downloadAdapter=(DownloadAdapter)adapter;
		}
		CacheData.context=context;
		file_exsists=false;
		Log.e("Error","Function called");
       // doInBackground connects to the link passed to execute, which is this same value.
       file_url=downloadingLink;
    	 DatabaseDownloads db=new DatabaseDownloads(context);
    	 db.getAllRows();
    		if(downloadTask!=null &&downloadTask.getStatus()!=AsyncTask.Status.FINISHED)
    		{
    		downloadTask.cancel(true);
    		}
    	 if(downloadingLink!=null) 
    		{
    			// name_of_file belongs to this instance, and the inner task reads it from the
    			// instance that created it, so each download keeps its own name even though most
    			// other state is static.
    			name_of_file=name;
    		isDownloadingStarted=false;
    		 downloadTask = new DownloadFileFromURL();
    			downloadTask.execute(file_url);
    		}
		
	}
	/**
	 * Same steps as the overload above, but both stored adapters stay as they were, so lists set
	 * by an earlier call are still refreshed.
	 */
	public void startDownLoading(String downloadingLink,String name,Context context,String requestFrom)
	{
		CacheData.context=context;
		file_exsists=false;
		Log.e("Error","Function called");
     file_url=downloadingLink;
  	 DatabaseDownloads db=new DatabaseDownloads(context);
  	 db.getAllRows();
  		if(downloadTask!=null &&downloadTask.getStatus()!=AsyncTask.Status.FINISHED)
  		{
  		downloadTask.cancel(true);
  		}
  	 if(downloadingLink!=null) 
  		{
  			name_of_file=name;
  		isDownloadingStarted=false;
  		 downloadTask = new DownloadFileFromURL();
  			downloadTask.execute(file_url);
  		}
		
	}
	
	private ArrayList<String> checkDownLoadingPolicy(String downloadingFile,String cachePolicy)
	{ 
		 
		return checkListWhereSongExists(downloadingFile,cachePolicy);
	}
	
	
	/**
	 * Picks the list to walk: the downloads table when it holds the id, otherwise the ids of the
	 * playlist whose s_no matches the id. An empty list gives an empty queue without calling
	 * generateQeuedListForDownloading.
	 */
	public ArrayList<String> checkListWhereSongExists(String downloadingFile,String cachepolicy)
	{   ArrayList<String> qeueArrayList=new ArrayList<String>();
		GetfilesFromSdcard getfilesFromSdcard=new GetfilesFromSdcard();
		ArrayList<String> cachedFileNames=getfilesFromSdcard.getCahedFiles();
		DatabaseDownloads db = new DatabaseDownloads(context);
		ArrayList<String> uniqueid_downloads = db.getUniqueIds_of_Downloading_list();
		ArrayList<String> list_tobe_traversed=new ArrayList<String>();
		int index_of_file=0;
		if (uniqueid_downloads.contains(downloadingFile)) 
		{
			list_tobe_traversed=uniqueid_downloads;
		} 
		else {
			DatabasePlaylist db_playist = new DatabasePlaylist(context);
			int s_no = db_playist.getS_noCorsponding_to_Id(downloadingFile);
			ArrayList<String> unique_ids_playlist = db_playist.getUniqueIds_CorspondingtoS_no(s_no);
			list_tobe_traversed=unique_ids_playlist;
			if (unique_ids_playlist.contains(downloadingFile)) {
				index_of_file = unique_ids_playlist.indexOf(downloadingFile);
				
			} else {
			index_of_file = unique_ids_playlist.indexOf(downloadingFile);

			}
		}
		
		if(list_tobe_traversed.size()!=0)
		{
    qeueArrayList=generateQeuedListForDownloading(list_tobe_traversed, downloadingFile, cachepolicy);
		}
	      return qeueArrayList;
	}

	/**
	 * Starting at the file's own position, walks the list circularly once and queues each id that
	 * has no file in the cached folder; NEXT_TRACK stops at the first one. Example: list
	 * [a,b,c,d], file b, cached {b,c}. Here b and c are skipped and d is queued, so NEXT_TRACK
	 * stops with [d]. Otherwise i wraps to 0, a is queued, and i returns to 1, giving [d,a]. An id
	 * missing from the list queues nothing here.
	 */
	public ArrayList<String> generateQeuedListForDownloading(ArrayList<String> list_tobe_traversed,String downloadingFile,String cachePolicy)
	{   GetfilesFromSdcard cachefiles=new  GetfilesFromSdcard();
	ArrayList<String> cachedFilesNames=cachefiles.getCahedFiles();
	 ArrayList<String> qeueArrayList=new ArrayList<String>(); 
	int index_of_file=list_tobe_traversed.indexOf(downloadingFile);
	int i=0;
	if(index_of_file!=-1)
	 {
		 
		  i=index_of_file;
		 // walk the list once, wrapping around to the start
         while(i<list_tobe_traversed.size())
         {
        	 String next_id = list_tobe_traversed.get(i);

        	 if (!cachedFilesNames.contains(next_id)) {
        		 qeueArrayList.add(next_id);
        		 
        		 if(cachePolicy.equalsIgnoreCase("NEXT_TRACK"))
        		 break;
        	 } 
        	 // Wrapping before the comparison below lets a one-item list end after one pass: i
        	 // stays 0, equals the start, and the loop breaks.
        	 if(i==list_tobe_traversed.size()-1)
        	 i=0;
        	 else
        		 i++;
        	 if (i == index_of_file) {
        		 break;
        		 } 
         }
	 }
	
	
	// ALL_TRACKS also appends, by name, the partial downloads left in the temporary folder,
	// skipping any already queued.
	if(cachePolicy.equalsIgnoreCase("ALL_TRACKS"))
	{   GetfilesFromSdcard filesFromSdcard=new GetfilesFromSdcard();
		ArrayList<String> list=filesFromSdcard.getTemporaryFiles();
    	  for(i=0;i<list.size();i++)
    	  {
    		  if(!qeueArrayList.contains(list.get(i)))
    			  qeueArrayList.add(list.get(i));
    	  }
    	  return qeueArrayList;
	}
	else 
		return qeueArrayList;
	}
	/***
	 * Fetches the download link of the given video and starts downloading it
	 * */
	public void downloadNextFile(String video_id)
	{  QueryYouTube queryYoutube = new QueryYouTube(video_id,context,new AsynctaskCompleted(){


		@Override
		public void onTaskCompleted(String responseString,String unique_id) {
					 // Waits on its own thread so the callback is not held up; the flag becomes
					 // true 2 s later, whatever point the new task has reached.
					 new  Thread() // sets the started flag after a short delay
					 {public void run()
					 { 
				       try {sleep(2000);
						
						isDownloadingStarted=true;
					           	} catch (InterruptedException e) {
						e.printStackTrace();
					}
					 }
					 }.start();
					 GlobalVariables.setCurrentdownloadingId(unique_id);

				try {	
					if(adapter!=null)
					 {
							    adapter.notifylist();	
							    if(downloadAdapter!=null)
							    downloadAdapter.notifylist();
							    // A null link resets the current id to "nil" and shows a
							    // non-cancelable error dialog that the user must dismiss with OK.
							    if(responseString!=null)
							    {
							    CacheData cacheData=new CacheData();
							     cacheData.startDownLoading(responseString,unique_id,context,"watchlist",adapter);
							    }
							    else
								{   		
									AlertDialog.Builder alertDialog=new AlertDialog.Builder(context);
									 GlobalVariables.setCurrentdownloadingId("nil");
									 alertDialog.setTitle(""+context.getString(R.string.downloading_error_title));
									 alertDialog.setCancelable(false);
									 alertDialog.setMessage(""+context.getString(R.string.downloading_error));
									 alertDialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.cancel();
											}
										});
									 alertDialog.show();
								}
					 }
					else if(downloadAdapter!=null){
							    downloadAdapter.notifylist();
							    if(adapter!=null)
							    	adapter.notifylist();
								GetfilesFromSdcard filesFromSdcard=new GetfilesFromSdcard();
								// In this branch a null link starts nothing and shows no dialog.
								if(responseString!=null)
								{
								CacheData cacheData=new CacheData();
							     cacheData.startDownLoading(responseString,unique_id,context,"watchlist",downloadAdapter);
								}
					   }
					else if(responseString!=null){
						// No list screen has been open (as when caching from the search screen):
						// start it without an adapter, as MainSearch does.
						CacheData cacheData=new CacheData();
						cacheData.startDownLoading(responseString,unique_id,context,"watchlist");
					}
					
					      } 
				catch (Exception e) {
					   
				      }
				
		}
	
		});
	queryYoutube.execute(video_id);
		
		}
	
	/**
	 * Multiplies available blocks by block size in long, because an int product overflows:
	 * 1,000,000 blocks of 4096 bytes is 4,096,000,000, above the int limit of 2,147,483,647.
	 * Returns -1 when the query throws.
	 */
	public static long getExternalAvailableSpaceInBytes() {
        long availableSpace = -1L;
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            availableSpace = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
        } catch (Exception e) {

         e.printStackTrace();
         return -1;

        }
        return availableSpace;
    }
	 
	
	private static String file_url = null;
	
	/**
	 * If no task was ever started, the null task throws inside the try, the exception is ignored,
	 * and nothing happens.
	 */
	public static void CancelCurrentDownloading()
	{
		try {
			downloadTask.cancel(true);
		} catch (Exception e) {
		
		}
		
	}
	
	
      /**
       * Streams and the resume flag live on the outer instance so the task and its cleanup share
       * them; startDownLoading resets file_exsists before each run.
       */
      InputStream input;
      OutputStream output;
      boolean file_exsists=false;
	/**
	 * Background download of one file into temporary/<name>.mp4. onPostExecute runs only when the
	 * task was not cancelled, and it moves the file and picks the follow-up.
	 */
	class DownloadFileFromURL extends AsyncTask<String, String, String> {
  		File file;
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		}

    	@Override
    	protected String doInBackground(String... f_url) {
    	try {
    		    Log.e("Error","downloading will start");            
    		   Uri.decode(file_url); 
    		    URL url = new URL(f_url[0]);
    		    URLConnection conection = url.openConnection();
    		    
    		   GetfilesFromSdcard getfilesFromSdcard=new GetfilesFromSdcard();
    		    String temporaryPath=getfilesFromSdcard.getTemporaryPath();
    		    // With no temporary path, file stays null, so opening the output stream throws
    		    // NullPointerException and the catch below cancels the task.
    		    if(temporaryPath!=null)
    		    {  file =new File(temporaryPath+"/"+""+name_of_file+".mp4");
    		       if(file.exists())
    		    	{
	                long downloadedAmount = file.length();
	                // resume the partial download from where it stopped
	                conection.setRequestProperty("Range", "bytes=" + downloadedAmount + "-");
	                file_exsists=true;
    		    	}}
    		    // Request properties, including the Range header above, must be set before
    		    // connect() below; URLConnection throws IllegalStateException once connected.
    		    conection.setDoInput(true);
    		    conection.setDoOutput(false);
    		   
    		    	conection.connect();
                    int connecttimeout=conection.getConnectTimeout();
    		    // For a resumed download, the partial response reports only the remaining bytes,
    		    // so the free-space check uses those. An unknown length of -1 passes the check
    		    // whenever free space is known.
    		    int file_length = conection.getContentLength();
    		   
    		    long sdAvailSize = getExternalAvailableSpaceInBytes();
    		    
    		   // A free-space value of -1, from a failed query, sends every download down the
    		   // not-enough-memory path.
    		   if(file_length<sdAvailSize)
    		  {   
    		    input = new BufferedInputStream(conection.getInputStream());
    		   Log.e("Error","File found video should play");
    		   // Opened in append mode so resumed bytes follow the ones already on disk.
    		   output = new FileOutputStream(file,true);
    		           // Only a fresh download stores its size, so the stored total is the full
    		           // length rather than a resumed remainder.
    		           if(file_exsists==false)
    		           {DatabaseDownloads db=new DatabaseDownloads(context);
    		            db.insertSizeOfFile(file_length,name_of_file);
    		            Log.e(name_of_file+" length", Integer.toString(file_length));
    		           }
    		          
    		    	GlobalVariables.setCurrentdownloadingId(name_of_file);
    		    	try {
						// A task cancelled while connecting stops here. Because the task is
						// cancelled, onPostExecute is skipped and the partial file stays in the
						// temporary folder.
						if(isCancelled())
							return"not_found";
					} catch (Exception e) {
						
					}
    		    	 byte data[] = new byte[1024];
	                Log.e("Error: ", "......................" +name_of_file);
	                isDownloadingStarted=true;
	                int count;
	                while (( count= input.read(data)) != -1) {
	                	
	                    total += count;
	                   
	                    // Reports the file's length before this chunk is written, so the published
	                    // size lags the data by one chunk of up to 1024 bytes.
	                    ProgressUpdateForDownloadingFile.setFileSize(name_of_file,file.length());
	                
	                    output.write(data, 0, count);
	                    // Checked after each write, so cancel(true) stops the copy after at most
	                    // one more chunk; bytes already written stay in the temporary file for a
	                    // later Range resume.
	                    if(isCancelled())
	                    {
	                    	Log.e("Error",name_of_file+"is cancelled");
	                    	break;
	                    }
	                    
	                 }
                output.flush();
                output.close();
                input.close();
    		 }// completed downloading 
    		      else
    		      {   final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
    		         alertDialog.setTitle("Not enough memory");
   	                 alertDialog.setCancelable(false);
   	                 alertDialog.setMessage("You do not have enough memory to cache this video.");
   	                 alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	   	   				
	                    public void onClick(DialogInterface dialog, int id) {
	                    dialog.cancel();
	                    }
	                     });
	   	              ((Activity)context).runOnUiThread(new Runnable() {
	                      @Override
	                      public void run() {
	                      try{
	                      GlobalVariables.setCurrentdownloadingId("nil");
	                      alertDialog.show();
	                      
	                      Log.e("Error","show error dialog not memory");  
	                      }
	                      catch(Exception e)
	                      {
	                    	  Log.e("Error","show error dialog"+e.toString());  
	                      }
	                      try
	                      {  if(adapter!=null)
                             {   adapter.notifylist();}
	                      	if(downloadAdapter!=null)
	                     	downloadAdapter.notifylist();
	                      }
	                      catch(Exception e)
	                      {}
	                      }
	                                  });
   	             try{
                   // Cancelling skips onPostExecute, so no file is moved and no follow-up download
                   // is queued. This task is cancelled, not downloadTask, which may hold a newer
                   // download.
                   cancel(true);
   					}
   		              catch(Exception e)
   		              {
   		              }
         
     	
     	          }
    				}
    		      catch(Exception e)
  				{
    				   // Any failure, such as a bad URL, a network error or a file error, clears
    				   // the current id and cancels the task, so no move or follow-up happens.
    				   Log.e("Error: ", "File not found......................" +name_of_file);
    				   GlobalVariables.setCurrentdownloadingId("nil");
    				   cancel(true);
    				
    				}
    		      finally
    		      {   // The streams are closed however the download ends.
    		    	  try { if(input!=null) input.close(); } catch(Exception e) {}
    		    	  try { if(output!=null) output.close(); } catch(Exception e) {}
    		      }
    		
    			return null;
    		}
	
		@Override
    	protected void onProgressUpdate(String... progress)
    	{
    		super.onProgressUpdate(progress);
             }

    	@Override
    	protected void onPostExecute(String url) {
    		
    		isDownloadingStarted=false;
    		DatabaseDownloads databaseDownloads = new DatabaseDownloads(context);
    		databaseDownloads.getTotalSize_Corsponding_to_ID(name_of_file);
    	 GetfilesFromSdcard sdcard=new GetfilesFromSdcard();
    	  String cachedPath=sdcard.getCachedpath();
    	  file.renameTo(new File(cachedPath+"/"+""+name_of_file+".mp4"));
    	  Activity a=(Activity) CacheData.context;
    	  ConnectionDetector cd=new ConnectionDetector(CacheData.context);
    	  String connectionType = cd.getConnectionType();
    		 String cachePolicy="nil";
    		 if(connectionType.equalsIgnoreCase("3g"))
    			 cachePolicy=((MyApplication)((Activity) context).getApplication()).getCachePolicy3G();
    		 else  if(connectionType.equalsIgnoreCase("wifi"))
    			 cachePolicy=((MyApplication)((Activity) context).getApplication()).getCachePolicyWifi();
    		  
    	   // CURRENT_TRACK caches only the file just finished, so only the delayed flag is set.
    	   if(cachePolicy.equalsIgnoreCase("CURRENT_TRACK"))
    	     {
  		     new  Thread() // sets the started flag after a short delay
  			    {public void run()
  		              { 
  		                try {sleep(2000);
  		                     isDownloadingStarted=true;
  			                } catch (InterruptedException e) {
  		                	e.printStackTrace();
  		                   }
  		               }
  		     }.start();
     	     }
    	    else if(cachePolicy.equalsIgnoreCase("NEXT_TRACK") || cachePolicy.equalsIgnoreCase("ALL_TRACKS"))
    		 {
    		   // The moved file now sits in the cached folder, so when the rename succeeded the
    		   // queue skips it and starts from the next uncached id.
    		   ArrayList<String> qeuedList=checkDownLoadingPolicy(name_of_file,cachePolicy);
    		   if(qeuedList.size()!=0)
    		   {
    			 // NEXT_TRACK starts one follow-up and sets nextTrackDownloaded so later
    			 // completions start none. ALL_TRACKS leaves the flag false, so each completion
    			 // starts the next queued id while the queue has items. ALL_TRACKS with the flag
    			 // already true matches no branch and starts nothing.
    			 try{ if(cachePolicy.equalsIgnoreCase("NEXT_TRACK") && !nextTrackDownloaded)
    			 {
    			  downloadNextFile(qeuedList.get(0));
    			  nextTrackDownloaded=true;
    			 }
    			    else if(cachePolicy.equalsIgnoreCase("ALL_TRACKS") && !nextTrackDownloaded)
    			      {
    			    	downloadNextFile(qeuedList.get(0));
      	    			nextTrackDownloaded=false;	
    			      }
    			    else if(cachePolicy.equalsIgnoreCase("NEXT_TRACK") && nextTrackDownloaded)
    			    {
						 new  Thread() // sets the started flag after a short delay
						 {public void run()
						 { 
					       try {sleep(2000);
							
							isDownloadingStarted=true;
						           	} catch (InterruptedException e) {
							e.printStackTrace();
						}
						 }
						 }.start();
			    	
			    }
    			    
    			  }
    			 catch(Exception e)
    			 {}
    		   }
    		   else
    		   {
  		     new  Thread() // sets the started flag after a short delay
  			    {public void run()
  		              { 
  		                try {sleep(2000);
  		                     isDownloadingStarted=true;
  			                } catch (InterruptedException e) {
  		                	e.printStackTrace();
  		                   }
  		               }
  		     }.start();
    		   }
    		}
    	  
    		}}
	  
	/**
	 * The cast throws ClassCastException for any adapter that is not a TestAdapter;
	 * setDownloadAdapter likewise needs a DownloadAdapter.
	 */
	public void setAdapter(ArrayAdapter<Model> adapter) {
		CacheData.adapter=(TestAdapter) adapter;	
	}
	public void setDownloadAdapter(ArrayAdapter<Model> adapter) {
		CacheData.downloadAdapter=(DownloadAdapter) adapter;	
	}}
