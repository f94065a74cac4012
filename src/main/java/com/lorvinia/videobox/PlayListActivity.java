/*
 * Shows the videos in the folder stored in MyApplication, with one thumbnail per video, and plays
 * a tapped video in VideoPlayer. onCreate loads songsList through SongsManager, then grabs
 * thumbnails in an AsyncTask that sets the adapter when it finishes. It also records each path in
 * the sdcard playlist table and sets up ads. A missing card or an empty folder shows an alert
 * whose OK button closes the screen. onResume copies paths and titles into NextSongUtils' static
 * lists in list order, the same order as the positions sent as "Index".
 */
package com.lorvinia.videobox;

import qualarel.MyAds;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.Database.DatabasePlaylist;
import com.Velverex.SettingActivity;
import com.Utils.NextSongUtils;
import com.meldeto.SdcardPlaylistAdapter;
import com.application.MyApplication;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.user.account.AccountsLogin;

import java.util.ArrayList;
import java.util.HashMap;

import twitter.ConnectionDetector;

public class PlayListActivity extends ListActivity implements
		View.OnClickListener {
	
	
	
	/**
	 * Created only when songsList is non-empty, and dismissed only in that case too.
	 */
	public ProgressDialog pDialog = null;

	public ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
    /**
     * Parallel to songsList: entry i is the thumbnail for song i, or null when its frame could not
     * be read.
     */
    ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	
    
    private AdView adView;
    private AdRequest adRequest;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.playlist);
		ImageButton download = (ImageButton) findViewById(R.id.btn_downloads);
		
		download.setOnClickListener(this);
		ImageButton playlistBtn = (ImageButton) findViewById(R.id.btn_playlist);
		playlistBtn.setOnClickListener(this);
		
		ImageButton sdcard_playlist = (ImageButton) findViewById(R.id.btn_sdcard_playlist);
		sdcard_playlist.setOnClickListener(this);
		
		ImageButton userBtn = (ImageButton) findViewById(R.id.btn_user);		
		userBtn.setOnClickListener(this);
		
		ImageButton settings = (ImageButton) findViewById(R.id.btn_settings);
		settings.setOnClickListener(this);
		
		ImageButton search = (ImageButton) findViewById(R.id.btn_search);
		search.setOnClickListener(this);

		
		
		
		
		
		// The folder is "mnt/sdcard/Video Box" unless setVideoPath has changed it.
		String Mediapath = ((MyApplication)getApplication()).getVideoPath();
        SongsManager plm = new SongsManager(Mediapath);
		   // Only a mounted external storage state leads to a scan; any other state shows the
		   // sdcard alert instead.
		   if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                
			    
                
				// If getPlayList throws, songsList keeps the empty list from its initializer, so
				// the no-video alert below is shown.
				try {
                   

                    // get the information from the external storage
                    songsList = plm.getPlayList();
                 
                
                    
                    
                    // The task starts before the empty check below. With no songs, each of its
                    // steps does nothing, and that check sees the same empty list, so only the
                    // alert appears.
                    new AsyncTask<String, String, String>() {
						
						@Override
						protected void onPreExecute() {
							super.onPreExecute();

							if(songsList.size()!=0){
								
								pDialog = new ProgressDialog(PlayListActivity.this);
								pDialog.setMessage("Wait...");
								pDialog.setIndeterminate(false);
								pDialog.setCancelable(false);
								pDialog.show();
							}	
							
						
						}
						
						@Override
						protected String doInBackground(String... params) {
							
							if(songsList.size()!=0){
								for (int i = 0; i < songsList.size(); i++) {
					                try {
					                Bitmap bitmap = null;
					                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
					                mediaMetadataRetriever.setDataSource(songsList.get(i).get("songPath"));
					                // getFrameAtTime takes microseconds, so 5000L asks for the
					                // frame closest to 5 ms into the video.
					                bitmap = mediaMetadataRetriever.getFrameAtTime(5000L,MediaMetadataRetriever.OPTION_CLOSEST);
					                mediaMetadataRetriever.release();
					                bitmaps.add(bitmap);

					                // A file that fails to open gets no thumbnail: its row shows the placeholder.
					                }catch(Exception e){bitmaps.add(null);}
					            }
								
								
							}
							return null;
						}
						
						@Override
						protected void onPostExecute(String result) {
							super.onPostExecute(result);
							
							if(songsList.size()!=0){
								try{
								// The adapter is built here on the UI thread after every song has
								// a bitmap or a null entry, so the rows and the bitmaps list have
								// the same length.
								SdcardPlaylistAdapter adapSdcardPlaylistAdapter = new SdcardPlaylistAdapter(songsList, PlayListActivity.this,bitmaps);
								setListAdapter(adapSdcardPlaylistAdapter);
								pDialog.dismiss();
								}catch(Exception e){}
								
							}
							
					}
}.execute();
					
					
					
                    
                   

                } catch (Exception e) {
                    Log.e("Error", "error in getting the playlist");
                    Log.e("Error", e.toString());
                }
                
			
			
                if(songsList.size() == 0){
                    AlertDialog alertDialog = new AlertDialog.Builder(PlayListActivity.this).create();

                    // setting the message
                    alertDialog.setTitle(" No video exists");
                    alertDialog.setCancelable(false);

                    // Shows only the last path segment: "mnt/sdcard/Video Box" gives "Video Box".
                    // A path with no slash gives lastIndexOf -1, so the whole string is shown.
                    String folderNameString = Mediapath.substring(Mediapath.lastIndexOf('/') +1);
                    alertDialog.setMessage("No Video exists in the " +  folderNameString + " folder ");


                    // setting the button
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // The dialog is not cancelable, so this button is the only way to
                            // leave it, and it closes the screen.
                            PlayListActivity.this.finish();
                        }
                    });

                    // showing the alertDialog
                    alertDialog.show();


                }
                
                
                
			}else{
	        	
	            final AlertDialog alertDialog = new AlertDialog.Builder(PlayListActivity.this).create();

	            // setting the message
	            alertDialog.setTitle(" Sdcard not inserted");
	            alertDialog.setMessage("Unable to detect sdcard. Please make sure that sdcard is properly inserted");


	            // setting the button
	            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {

	                	alertDialog.cancel();
	                	PlayListActivity.this.finish();
	                }
	            });

	            // showing the alertDialog
	            alertDialog.show();

	        }
			
        
		// Each found path is passed to addSongsInsdcardPlaylist on every onCreate; an exception
		// stops the loop at that song.
		if(songsList.size()!=0){
			
			DatabasePlaylist db = new DatabasePlaylist(this);

			try{
			MediaStore.Audio.Media.getContentUri(songsList.get(0).get("songPath"));

			for (int i = 0; i < songsList.size(); i++) {
				db.addSongsInsdcardPlaylist((songsList.get(i).get("songPath")));
			}
			}catch(Exception e){}
		}
		
		 try{
				// Premium, read from "isPremium" in "MyPreference", removes the ad view from
				// base_layout; otherwise an ad request is loaded. This happens only when a
				// connection is reported.
				if(new ConnectionDetector(PlayListActivity.this).isConnectingToInternet())
				{
					
					adView = (AdView)findViewById(R.id.adView);
					runOnUiThread(new Runnable() {
						public void run()
						{
							   try{
									boolean ispremium = getApplicationContext().getSharedPreferences("MyPreference",
											Context.MODE_PRIVATE).getBoolean("isPremium",false);
									if(ispremium)
									{
										LinearLayout adscontainer = (LinearLayout)findViewById(R.id.base_layout);
										View admobAds=(View)findViewById(R.id.adView);
										if(adscontainer!=null && admobAds!=null)
										 MyAds.removeAds(adscontainer, admobAds);
									}
									else
									{
										// initializing adview...
										 Log.d("Msg","Using free app, showing Ads from AdMob");
											adView = (AdView)findViewById(R.id.adView);
											if(adView!=null)
											   MyAds.loadrequest(adView);
									}
									
							  }catch(Exception e){}
							}
					  });
				}
				}catch(Exception e){}
	
		

		ArrayList<HashMap<String, String>> songsListData = new ArrayList<HashMap<String, String>>();

		for (int i = 0; i < songsList.size(); i++) {
			// creating new HashMap
			HashMap<String, String> song = songsList.get(i);
			// adding HashList to ArrayList
			songsListData.add(song);
		}
		
	
       ListView lv = getListView();
       lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

           @Override
           public void onItemClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        	   // playingVia is static, so it is set before the player starts and stays "sdcard"
        	   // until other code changes it.
        	   VideoPlayer.playingVia="sdcard";
               Intent in = new Intent(PlayListActivity.this, VideoPlayer.class);
               // send index to videoplayer activity
               in.putExtra("Index", position);
               startActivity(in);

           }
       });

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		try{
		// Both static lists are cleared and refilled from songsList so that position i in them is
		// song i here, replacing their previous contents on every resume.
		NextSongUtils.songsCurrentlyInPlayingList.clear();
		NextSongUtils.songTitles.clear();
		
		for(int i=0;i<songsList.size();i++){
			
			NextSongUtils.songsCurrentlyInPlayingList.add(songsList.get(i).get("songPath"));
			NextSongUtils.songTitles.add(songsList.get(i).get("songTitle"));
			
		}
		}catch(Exception e){
			Log.e("Error", e.toString()+"PlaylistActivity onResume");
		}
	}
	
	

	/**
	 * Takes a View so it can act as a click handler, and runs the standard Back behavior.
	 */
	public void backButtonPressed(View v){
		super.onBackPressed();
		
	}



	@Override
	public void onClick(View v) {
		
		// Each branch finishes this screen before starting its target, and search runs Back
		// instead. The sdcard playlist button matches no branch, so tapping it here does nothing.
		if((v.getId()==R.id.btn_user)){
			
			this.finish();
			Intent intent = new Intent(this,AccountsLogin.class);
			intent.putExtra("logout", "false");
			this.startActivity(intent);
			
			return;
		}else if((v.getId()==R.id.btn_search)){
			super.onBackPressed();
			return;
		}else if((v.getId()==R.id.btn_downloads)){
			this.finish();
			Intent intent = new Intent(this,Watchlist.class);
			this.startActivity(intent);
			
			return;
		}else if((v.getId()==R.id.btn_playlist)){
			this.finish();
			Intent intent = new Intent(this, MainPlayListActivity.class);
			this.startActivity(intent);
			
		}else if((v.getId()==R.id.btn_settings)){
			this.finish();
			Intent intent = new Intent(this,SettingActivity.class);
			this.startActivity(intent);
			return;
		
		}
		
		
	}
}
