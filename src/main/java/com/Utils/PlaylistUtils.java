/*
 * Builds one list of keys from two databases: the first column of every downloads row, then the
 * first column of every playlist row. Duplicates are kept. Any row that throws when read is
 * skipped silently, for example an empty row.
 */
package com.Utils;

import android.content.Context;

import com.Database.DatabaseDownloads;
import com.Database.DatabasePlaylist;

import java.util.ArrayList;

public class PlaylistUtils {
	/**
	 * Used only to open both databases again on every call to getlistOfSongsAlreadySearched.
	 */
	Context context;


public PlaylistUtils(Context context) 
{
  this.context=context;
}

public ArrayList<String> getlistOfSongsAlreadySearched()
{
	ArrayList<String> songAlreadySearched=new ArrayList<String>();
	ArrayList<ArrayList<String>> songsList_playlist=new ArrayList<ArrayList<String>>();
	DatabaseDownloads db=new DatabaseDownloads(context);
	DatabasePlaylist db1=new DatabasePlaylist(context);
	  songsList_playlist=db1.getAllsongsInPlaylists();
	 ArrayList<ArrayList<String>> songsList_downloads=new ArrayList<ArrayList<String>>();
    songsList_downloads=db.getAllRows();
          for(int i=0;i<songsList_downloads.size();i++)
          {
        	  try{
             ArrayList<String> songs=songsList_downloads.get(i);
               songAlreadySearched.add(songs.get(0));
        	  }
        	  catch(Exception e)
        	  {
        	  }
          }
          
          for(int i=0;i<songsList_playlist.size();i++)
          {
        	  try{
             ArrayList<String> songs=songsList_playlist.get(i);
               songAlreadySearched.add(songs.get(0));
        	  }
        	  catch(Exception e){
        		  
        	  }
        		   }
		
	return songAlreadySearched;
	
	
	
}

}
