/*
 * Shows how much space the cached and temporary video folders use, and offers confirmation dialogs
 * that delete those folders and, for some actions, database records. Folder paths are fetched from
 * GetfilesFromSdcard at each use, and a null path means that folder is left alone. Each deletion
 * runs only from the YES button of its dialog. The size figures set in onCreate are not refreshed
 * after a deletion.
 */
package com.Velverex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.Database.DatabaseDownloads;
import com.Database.DatabaseHandler;
import com.Database.DatabasePlaylist;
import com.Utils.GetfilesFromSdcard;
import com.Utils.GlobalVariables;
import com.Utils.StringUtils;
import com.lorvinia.videobox.R;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

public class ManageCache extends Activity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_cache);
		
		// These stay 0 when a path is null or its size cannot be read, so the total below still
		// counts the folder that did succeed.
		long filesize_cached = 0 ;
		long filesize_temporary= 0 ;
		
		DecimalFormat df = new DecimalFormat("0.00");
		
		
		String path_cached=new GetfilesFromSdcard().getCachedpath();
		
		if(path_cached!=null)
		try {
			File folder = new File(path_cached);
			// sizeOfDirectory also counts files in nested folders; the byte count is converted to
			// megabytes for display.
			filesize_cached=FileUtils.sizeOfDirectory(folder);
			String filesize_cached_mb=new StringUtils().convertBytesToMegaBytes(filesize_cached);
			((TextView)findViewById(R.id.inplaylist_size)).setText(filesize_cached_mb+"MB  ");
		} catch (Exception e) {
		}
		
		String path_temporary=new GetfilesFromSdcard().getTemporaryPath();
		
		if(path_temporary!=null)
		try {
			File folder = new File(path_temporary);
			filesize_temporary=FileUtils.sizeOfDirectory(folder);
			String filesize_tem_Mb=new StringUtils().convertBytesToMegaBytes(filesize_temporary);
			((TextView)findViewById(R.id.not_inplaylist_size)).setText(filesize_tem_Mb+"MB  ");
		} catch (Exception e) {
		}	
		
		// The total converts the summed byte counts; e.g. 3,000,000 cached bytes plus a temporary
		// read that failed and stayed 0 converts just the 3,000,000.
		String total_size=new StringUtils().convertBytesToMegaBytes((filesize_cached+filesize_temporary));
		
		((TextView)findViewById(R.id.totalsize)).setText(total_size+"MB  ");
	}
	
	public void removeUnused(View v){
		try {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			 alertDialog.setTitle("Confirm ");
	        alertDialog.setMessage(getString(R.string.unused_cached_removed));
	        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	         
	            	
	            	
	            	// Only the temporary folder is removed; the cached folder and all database
	            	// rows are kept.
	            	String path_temporary=new GetfilesFromSdcard().getTemporaryPath();
	        		if(path_temporary!=null){
	        			File folder = new File(path_temporary);
	        			try {
							FileUtils.deleteDirectory(folder);
						} catch (IOException e) {
							// A failed delete is only printed; the dialog closes either way.
							e.printStackTrace();
						}
	        		}
	            	
	            }
	        });
	        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.cancel();
	            }
	        });
	 
	        // Showing Alert Message
	        alertDialog.show();
		} catch (Exception e) {
		}
	}
	public void removeAllCache(View v){
		try {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		 alertDialog.setTitle("Confirm ");
        alertDialog.setMessage(getString(R.string.all_cache_removed));
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
         
            	
            	// The current download id is reset to "nil" before either folder is deleted. The
            	// temporary and cached folders are then removed in turn, each in its own try, so a
            	// failure on one does not stop the other.
            	GlobalVariables.setCurrentdownloadingId("nil");
            	
            	String path_temporary=new GetfilesFromSdcard().getTemporaryPath();
        		if(path_temporary!=null){
        			File folder = new File(path_temporary);
        			try {
						FileUtils.deleteDirectory(folder);
					} catch (IOException e) {
						e.printStackTrace();
					}
        		}
            	
        		
        		String path_cached=new GetfilesFromSdcard().getCachedpath();
        		if(path_cached!=null){
        			File folder = new File(path_cached);
        			try {
						FileUtils.deleteDirectory(folder);
					} catch (IOException e) {
						e.printStackTrace();
					}
        		}
            	
        		
            }
        });
        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
 
        // Showing Alert Message
        alertDialog.show();
	} catch (Exception e) {
	}
	}
	
	public void deleteEntireData(View v){

		
		try{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		 alertDialog.setTitle("Confirm ");
        alertDialog.setMessage(getString(R.string.dialog_message_delete_entire));
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
         
            	// Deletes both folders as removeAllCache does, then clears the downloads table,
            	// the playlist table and the search history.
            	String path_temporary=new GetfilesFromSdcard().getTemporaryPath();
        		if(path_temporary!=null){
        			File folder = new File(path_temporary);
        			try {
						FileUtils.deleteDirectory(folder);
					} catch (IOException e) {
						e.printStackTrace();
					}
        		}
            	
        		String path_cached=new GetfilesFromSdcard().getCachedpath();
        		if(path_cached!=null){
        			File folder = new File(path_cached);
        			try {
						FileUtils.deleteDirectory(folder);
					} catch (IOException e) {
						e.printStackTrace();
					}
        		}
        		
        		// Each database step has its own try block, so a failure in one still lets the
        		// later ones run; the "nil" reset sits inside the downloads block and is skipped
        		// if that block throws first.
        		try{
        		DatabaseDownloads db=new DatabaseDownloads(ManageCache.this);
        		db.deleteTableDownloads();
        		GlobalVariables.setCurrentdownloadingId("nil");
        		}
        		catch(Exception e){
        		}
        		
        		try {
        			DatabasePlaylist db=new DatabasePlaylist(ManageCache.this);
        			db.deleteTablePlaylist();
				} catch (Exception e) {
				}
        		
        		try {
        			DatabaseHandler db=new DatabaseHandler(ManageCache.this);
        			db.deleteAllSearchHistory();
				} catch (Exception e) {
				}
        		
           	
            }
        });
        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
 
        // Showing Alert Message
        alertDialog.show();
        
		}
		
		catch(Exception e){
		}
	}
	
	
	public void deleteUnusedCache(View v){


		try {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		 alertDialog.setTitle("Confirm ");
        alertDialog.setMessage(getString(R.string.dialog_message_delete_unused));
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
         
            	
            	
            	String path_cached_unused=new GetfilesFromSdcard().getTemporaryPath();
        		// The ids are listed before the folder is deleted, because afterwards the folder
        		// has nothing left to list.
        		ArrayList<String> listUniqueIds=new GetfilesFromSdcard().getTemporaryFiles();
        		
        		if(path_cached_unused!=null){
        			File folder = new File(path_cached_unused);
        			try {
						FileUtils.deleteDirectory(folder);
					} catch (IOException e) {
						e.printStackTrace();
					}
        		}

					// These database calls sit outside any inner try, so an exception here ends
					// the handler and no further ids are processed.
					DatabaseDownloads db_download= new DatabaseDownloads(ManageCache.this);
					ArrayList<String> unique_ids = db_download.getUniqueIds_of_Downloading_list();

					DatabasePlaylist db_playlist=new DatabasePlaylist(ManageCache.this);
					ArrayList<String> unique_ids_playlist=db_playlist.getAllUniqueIdsFromEachPlaylist();

					// For each id taken from the temporary folder, a matching downloads row is
					// deleted; a playlist match is deleted only when the id is not in the
					// downloads list. Example: an id in both lists loses only its downloads row.
					for (String uniqueId : listUniqueIds) {
						if(unique_ids.contains(uniqueId)){
							db_download.deleteSelectedSong(uniqueId);
						}
						else if(unique_ids_playlist.contains(uniqueId)){
							db_playlist.deleteSelectedSong(uniqueId);
						}
					}

        		
            	
            	
            	
            }
        });
        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
 
        // Showing Alert Message
        alertDialog.show();
	} catch (Exception e) {
	}
	}
	
	
	/**
	 * Goes through the Activity back handling, the same as the system back key.
	 */
	public void backButtonPressed(View v) {
		super.onBackPressed();
	}
}
