/*
 * Shows a list of videos for one user feed, chosen by the "type" intent extra, and lets the user
 * play, cache or share each one. onCreate builds the query URL, then an AsyncTask downloads and
 * parses the JSON into the static songsList off the main thread. Its onPostExecute binds that list
 * to a LazyAdapter and copies it, in the same order, into the NextSongUtils lists used for
 * playback. A long press stores the row index in item_Clicked and opens a popup whose button
 * handlers all read songsList at that index, so they rely on the long press having run first. A
 * short press either plays a cached video at once or offers Play/Cache, where Cache resolves a
 * download link through QueryYouTube and passes it to CacheData.
 */
package com.user.account;

import qualarel.MyAds;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Database.DatabaseDownloads;
import com.Database.DatabasePlaylist;
import com.Utils.AsynctaskCompleted;
import com.Utils.CacheData;
import com.Utils.GetfilesFromSdcard;
import com.Utils.GlobalVariables;
import com.Utils.Jsondownload;
import com.Utils.ManageList;
import com.Utils.NextSongUtils;
import com.Utils.PlaylistUtils;
import com.Utils.QueryUtils;
import com.meldeto.LazyAdapter;
import com.lorvinia.videobox.R;
import com.lorvinia.videobox.ShowRelatedVideos;
import com.lorvinia.videobox.ShowUpLoadersVideos;
import com.lorvinia.videobox.ShowYouTubeActivity;
import com.lorvinia.videobox.VideoPlayer;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import facebook.facebookActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import twitter.ConnectionDetector;
import twitter.TwitterLogIn;
import twitter.UpdateStatus;

import utilities.QueryYouTube;

/**
 * Registers itself on its own list for both short and long presses, so each row has two separate
 * entry points: onItemClick and onItemLongClick.
 */
public class UserResults extends Activity implements AdapterView.OnItemLongClickListener
,AdapterView.OnItemClickListener
{
	/**
	 * Feed type from the "type" extra; it picks the query URL in onCreate and which JSON shape
	 * doInBackground parses.
	 */
	String  user_data = null;
	String access_token;
	/**
	 * Used only when "type" matches none of the four named feeds, to build a playlist query.
	 */
	String     playListId;
	/**
	 * Channel name put into the uploads URL for the "subscriptions" feed.
	 */
	String      subscribed;
	/**
	 * Parsed response, assigned on the background thread in doInBackground.
	 */
	JSONObject jsonObject;
	ListView    list;
	LazyAdapter adapter;
	String  final_query;
	private ProgressDialog pDialog;
	private LayoutInflater inflater=null;
	/**
	 * Static, so one list is shared by every instance of this screen and outlives them; each load
	 * replaces it. Each map holds the keys uploadingDate, uploader, songTitle, songDuration, id,
	 * aspectRatio, default and albumThumb.
	 */
	static ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
	static ArrayList<String> subscriptions= new ArrayList<String>();
	/**
	 * Action popup opened by a long press; shareVideos and dismissPopUp dismiss it and assume it
	 * has been created.
	 */
	private PopupWindow popupWindow =null;
	/**
	 * Share popup opened by shareVideos; facebookClicked, twitterClicked, dismissPopUpShare and
	 * logOutClicked dismiss it, so they need shareVideos to have run first.
	 */
	private PopupWindow mPopupWindow=null;
	 /**
	  * Row index from the last long press; every popup action reads songsList at this index.
	  */
	 public static int item_Clicked=0;
	/**
	 * Play/Cache dialog, kept in a field so that its own click listener can dismiss it.
	 */
	AlertDialog alert;
	AdView adView;
	AdRequest adRequest;
	/**
	 * The three file lists come from GetfilesFromSdcard and are passed to the adapter, which uses
	 * them together with songAlreadySearched to mark each row.
	 */
	ArrayList<String> temporaryfiles=new ArrayList<String>();
	ArrayList<Long>    temporaryfilesizes=new ArrayList<Long>();
	ArrayList<String> cachedFileNames=new ArrayList<String>();
	/**
	 * Video ids returned by PlaylistUtils; on Cache, an id in this list is not written to the
	 * download databases again.
	 */
	public static ArrayList<String> songAlreadySearched =new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_videos);
		// Ad setup runs only when the device is online.
		boolean isConnected = new ConnectionDetector(UserResults.this).isConnectingToInternet();
		if (isConnected == true) {
			adView = (AdView)this.findViewById(R.id.adView);
			// onCreate already runs on the UI thread, so this Runnable runs at once and not later.
			runOnUiThread(new Runnable() {           
				public void run() {
					try{			         
						SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("MyPreference",Context.MODE_PRIVATE);
						// A missing preference counts as not premium, so ads are shown by default.
						boolean ispremium = sharedPreferences.getBoolean("isPremium", false);
						if(ispremium){
							RelativeLayout adscontainer = (RelativeLayout) UserResults.this.findViewById(R.id.layout_user_videos);						
							View admobAds = UserResults.this.findViewById(R.id.adView);						
							if((adscontainer!=null) && (admobAds!=null)){				
								MyAds.removeAds(adscontainer,admobAds);
							}					
						}else{
							Log.d("Msg", "Using free app, showing Ads from AdMob");
							UserResults.this.adView = (AdView)UserResults.this.findViewById(R.id.adView);
							if(UserResults.this.adView!=null){				
								MyAds.loadrequest(UserResults.this.adView);
							}					
						}
					}catch(Exception exc){					
					}
				}
			});
		}
		list=(ListView)findViewById(R.id.user_list_videos);
		songAlreadySearched = new PlaylistUtils(UserResults.this).getlistOfSongsAlreadySearched();
		list.setOnItemLongClickListener(this);
		list.setOnItemClickListener(this);
		inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The launching intent must supply "type", because the branches below call equals on it.
		user_data = getIntent().getStringExtra("type");
		access_token = getIntent().getStringExtra("token");
		playListId   = getIntent().getStringExtra("PlaylistId");
		subscribed = getIntent().getStringExtra("subscribed");

		// "subscriptions" gives that channel's uploads; "favorites" and "uploads" use
		// QueryUtils.userData with the token; "newsubscriptionvideos" uses the token feed; any
		// other value falls through to the playlist query. The URLs built here ask for the first
		// 25 results, starting at index 1.
		if(user_data.equals("subscriptions")){
			 final_query="https://gdata.youtube.com/feeds/api/users/"+subscribed+"/uploads?v=2&alt=jsonc&start-index=1&max-results=25";
		}
		else
			if(user_data.equals("favorites")){
			        final_query  = QueryUtils.userData(user_data,access_token);		
			}
			else
				if(user_data.equals("newsubscriptionvideos")){
					final_query="https://gdata.youtube.com/feeds/api/users/default/newsubscriptionvideos?v=2&access_token="+access_token+"&alt=jsonc&start-index=1&max-results=25";
				}
				else
					if(user_data.equals("uploads")){
						final_query= QueryUtils.userData(user_data,access_token);
					}
					
	else{
		final_query=QueryUtils.playListVideos(playListId,access_token);
	}		
				    // Checked again, because the list loads only when online; when offline, the
				    // dialog below closes the screen.
				    if(new ConnectionDetector(UserResults.this).isConnectingToInternet()==true){
			           new AsyncTask<String, String, String>(){
			           // The dialog cannot be cancelled, so the user cannot use the screen until
			           // onPostExecute dismisses it.
			           protected void onPreExecute(){
			        	   pDialog = new ProgressDialog(UserResults.this);
			        	   pDialog.setMessage("Wait...");
			        	   pDialog.setIndeterminate(false);
			        	   pDialog.setCancelable(false);
			        	   pDialog.show();
			           } 
			           
			           protected String  doInBackground(String... params) { 
			        	   // A fresh list is set before parsing. If the download returns null it
			        	   // stays empty, and if parsing throws partway, the items added before
			        	   // the failing one are kept.
			        	   songsList = new ArrayList<HashMap<String,String>>();
		    			   jsonObject = Jsondownload.getJsonObject(final_query);
			        	      try{
				    			if(jsonObject!=null){		    					    				
				    				JSONArray jsonarry;
				    				// These three feeds put the video fields directly on each
				    				// item, while favorites and playlist items wrap them in a
				    				// "video" object, which the else branch unwraps.
				    				if((user_data.equals("subscriptions")) || 
				    						(user_data.equals("newsubscriptionvideos") || (user_data.equals("uploads")))){
				    					jsonarry=jsonObject.getJSONObject("data").getJSONArray("items");	
				    					for(int i=0;i< jsonarry.length();i++){
					    					HashMap<String, String> map=new HashMap<String, String>();
					    					JSONObject video = jsonarry.getJSONObject(i);
				    					    map.put("uploadingDate",""+video.getString("uploaded"));
					    					map.put("uploader",""+video.getString("uploader"));
					    					map.put("songTitle",""+video.getString("title"));
					    					map.put("songDuration",video.getString("duration"));
					    					map.put("id",video.getString("id"));
					    					// aspectRatio is optional here; the string "notfound"
					    					// marks it as absent.
					    					try{
				    					    map.put("aspectRatio",video.getString("aspectRatio"));
					    					}catch(Exception exc){
					    					map.put("aspectRatio","notfound");
					    					}
					    					// The "default" player link is used later for
					    					// playback, for the share actions and, with
					    					// "&autoplay=1" added, for the next-song list.
					    					map.put("default",jsonarry.getJSONObject(i).getJSONObject("player").getString("default"));
					    					map.put("albumThumb",jsonarry.getJSONObject(i).getJSONObject("thumbnail").getString("hqDefault"));
					    					songsList.add(map);
				    					}
				    				}
				    				else{
				    					jsonarry=jsonObject.getJSONObject("data").getJSONArray("items");	
				    					for(int i=0;i< jsonarry.length();i++){
					    					HashMap<String, String> map=new HashMap<String, String>();		   
					    					JSONObject videoObject = jsonarry.getJSONObject(i);
					    					JSONObject video=videoObject.getJSONObject("video");
					    					map.put("uploadingDate",""+video.getString("uploaded"));
					    					map.put("uploader",""+video.getString("uploader"));
					    					map.put("songTitle",""+video.getString("title"));
					    					map.put("songDuration",video.getString("duration"));
					    					map.put("id",video.getString("id"));
					    					try{
					    					map.put("aspectRatio",video.getString("aspectRatio"));
					    					}catch(Exception exc){
					    					map.put("aspectRatio","notfound");
					    					}
					    					map.put("default",video.getJSONObject("player").getString("default"));
					    					map.put("albumThumb",video.getJSONObject("thumbnail").getString("hqDefault"));
					    					songsList.add(map);
				    				    }
				    				}
				    			}	
			        	      }catch(Exception exc){
			        	    	  
			        	      }
			        	// The result is unused; the data reaches onPostExecute through the
			        	// songsList field.
			        	return null; 
			           }
			           protected void onPostExecute(String result) {
			        	   // Runs on the UI thread after parsing, so it can safely touch the list
			        	   // view and the dialog.
			        	   pDialog.dismiss();
			        	   // The file lists are read after the download, so the new adapter can
			        	   // show which rows are cached or partly downloaded.
			        	   GetfilesFromSdcard getfiles=new GetfilesFromSdcard();
			       		     temporaryfiles=getfiles.getTemporaryFiles();
			       		     temporaryfilesizes=getfiles.getTemporaryFileSizes();
			       		     cachedFileNames=getfiles.getCahedFiles();
				        	  adapter=new LazyAdapter(UserResults.this,songsList,temporaryfiles, temporaryfilesizes, cachedFileNames,songAlreadySearched);
				              list.setAdapter(adapter);	
				              //===================================SONGS CURRENTLY IN THE PLAYING LIST==================				              
				              NextSongUtils.songsCurrentlyInPlayingList.clear();
				              NextSongUtils.songTitles.clear();
				              NextSongUtils.songUniqueIds.clear();
				    		  for(int i=0;i<songsList.size();i++){
				    			  NextSongUtils.songsCurrentlyInPlayingList.add(songsList.get(i).get("default")+"&autoplay=1");
				    			  NextSongUtils.songTitles.add(songsList.get(i).get("songTitle"));
				    			  NextSongUtils.songUniqueIds.add(songsList.get(i).get("id"));
				    		  }
				              //===========================================================================================
			           }
		              }.execute();
					}
					 else{
				          // When offline, the screen has nothing to show; pressing OK closes the
				          // dialog and finishes the activity.
				          AlertDialog alertDialog = new AlertDialog.Builder(UserResults.this).create();
				          alertDialog.setTitle("Internet Connection Error");
				          alertDialog.setMessage(getString(R.string.internetError));
				          alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				          public void onClick(DialogInterface dialog, int which) {
				        	      alertDialog.cancel();
								  UserResults.this.finish(); 
				          }
				    });
				    alertDialog.show();
					}
	
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// The popup is as wide as the display and as tall as its content, and it is anchored to
		// the bottom of the root layout.
		int    width     = getWindowManager().getDefaultDisplay().getWidth();
        int    height    = getWindowManager().getDefaultDisplay().getHeight();
	  	popupWindow=new PopupWindow(inflater.inflate(R.layout.popup_window,null,false),width,WindowManager.LayoutParams.WRAP_CONTENT,true);
	  	popupWindow.showAtLocation((View) findViewById(R.id.layout_user_videos),Gravity.BOTTOM, 0, 0);
	    popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);  	
        // Saved before any popup button can be pressed, because those handlers read songsList at
        // this index.
        item_Clicked=arg2;
        String titleThumb=songsList.get(arg2).get(2);
	    TextView title = (TextView) popupWindow.getContentView().findViewById(R.id.popup_title);
	  	// The title comes from the "songTitle" key of the pressed row.
	  	title.setText(songsList.get(arg2).get("songTitle"));	
	  	((Button)popupWindow.getContentView().findViewById(R.id.deletecache)).setVisibility(View.GONE);	  	
		// true consumes the long press, so the row's click (Play/Cache) does not follow it.
		return true;
	}
	
	/**
	 * Removes the cache for the long-pressed video's id, then reads the file lists again and
	 * pushes them to the adapter so the row's mark updates. Any exception is ignored.
	 */
	public void removeCache(View view){
		try{
					new ManageList().removecache(view, songsList.get(item_Clicked).get("id"));		            	        
        	       GetfilesFromSdcard getfiles=new GetfilesFromSdcard();
   		           temporaryfiles=getfiles.getTemporaryFiles();
   		           temporaryfilesizes=getfiles.getTemporaryFileSizes();
   		           cachedFileNames=getfiles.getCahedFiles();
        	       adapter.setValues(UserResults.this,songsList, temporaryfiles, temporaryfilesizes, cachedFileNames,songAlreadySearched);         	       
		         }catch(Exception exc){
		      	   }
	}
	
	
	/**
	 * Replaces the action popup with the share popup, so mPopupWindow exists before the share
	 * handlers use it.
	 */
	public void shareVideos(View view){
		int    width     = getWindowManager().getDefaultDisplay().getWidth();
        int    height    = getWindowManager().getDefaultDisplay().getHeight();
	  	mPopupWindow=new PopupWindow(inflater.inflate(R.layout.pop_up_share,null,false),width,WindowManager.LayoutParams.WRAP_CONTENT,true);
	  	mPopupWindow.showAtLocation((View) findViewById(R.id.layout_user_videos),Gravity.BOTTOM, 0, 0);
	  	popupWindow.dismiss();
		
	}
	public void dismissPopUp(View view)
	{
		popupWindow.dismiss();
	}
	/**
	 * Opens the pressed video's player link in ShowYouTubeActivity under the "Link" extra.
	 */
	public void viewPage(View view){
    	Intent viewPage=new Intent(UserResults.this,ShowYouTubeActivity.class);		    	
    	viewPage.putExtra("Link",songsList.get(item_Clicked).get("default"));
    	startActivity(viewPage);
    }
		    
	public void relatedVideos(View view){
	    Intent relatedVideos=new Intent(UserResults.this,ShowRelatedVideos.class);		    	
	    // The "Title" extra carries the video id, not its title.
	    relatedVideos.putExtra("Title",songsList.get(item_Clicked).get("id"));  //id
	    startActivity(relatedVideos);
	}
		    
	/**
	 * Passes the uploader name so that ShowUpLoadersVideos can list that uploader's videos.
	 */
	public void upLoadersVideos(View view){
	  	Intent upLoadersVideos=new Intent(UserResults.this,ShowUpLoadersVideos.class);		   	    		
	  	upLoadersVideos.putExtra("UploadersName",songsList.get(item_Clicked).get("uploader"));
	  	startActivity(upLoadersVideos);
	}
	/**
	 * The link and title reach facebookActivity through its static fields, which are set before it
	 * starts; sharingApp is set to false for this video share.
	 */
	public void facebookClicked(View view){
	 	mPopupWindow.dismiss();
	 	Intent facebook=new Intent(UserResults.this,facebookActivity.class); 
	 	facebookActivity.link_to_be_updated=songsList.get(item_Clicked).get("default");
	 	facebookActivity.songTitle=songsList.get(item_Clicked).get("songTitle");
	 	facebookActivity.sharingApp=false;
	 	startActivity(facebook);
	}
	/**
	 * The tweet text is the video's player link, handed over through the static
	 * UpdateStatus.status.
	 */
	public void twitterClicked(View view){
		mPopupWindow.dismiss();
		Intent twitter=new Intent(UserResults.this,TwitterLogIn.class);
		UpdateStatus.status=songsList.get(item_Clicked).get("default");
    	startActivity(twitter);
		
	}
	
	public void dismissPopUpShare(View view){
		mPopupWindow.dismiss();
	}
	
	/**
	 * Clears the stored Twitter token, removes session cookies and calls logout on
	 * facebookActivity's static connector. Any exception stops the remaining steps and is ignored.
	 */
	public void logOutClicked(View view){
	    try{
		 mPopupWindow.dismiss();
		 TwitterLogIn.accessToken=null;
		 CookieManager cookieManager = CookieManager.getInstance();
		 cookieManager.removeSessionCookie();
		//LogOut facebook
		 new facebookActivity();
		 facebookActivity.facebookConnector.logout();
	     }catch(Exception exc){
			
			}
	}
    /**
     * Handler for a layout button; it behaves like the system back key.
     */
    public void backButtonPressed(View view)
    {
    	super.onBackPressed();
    }
    
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// Both the static playingVia and the "playedVia" extra are set to "internet" on every play
		// path below.
		VideoPlayer.playingVia="internet";
		final int position=arg2;
		final String key_id    = songsList.get(position).get("id");
		GetfilesFromSdcard getfiles=new GetfilesFromSdcard();
			              cachedFileNames=getfiles.getCahedFiles();
		         // A video counts as cached when its id appears among the cached file names from
		         // GetfilesFromSdcard.
		         boolean  isCached=cachedFileNames.contains(key_id);		
		 // Four cases follow. Online and cached plays at once; online and not cached shows
		 // Play/Cache. Offline and cached plays at once; offline and not cached shows the
		 // connection message.
		 if(new ConnectionDetector(UserResults.this).isConnectingToInternet()){
		     
			        final CharSequence[] items = { "Play", "Cache"};
			 	    AlertDialog.Builder builder = new AlertDialog.Builder(UserResults.this);
					builder.setTitle("Select");
					builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						
						// The choice index follows the order of items, so 0 is Play and 1 is
						// Cache.
						if (item == 0){
							 //VIDEO PLAYER 
							 Intent video_player=new Intent(UserResults.this,VideoPlayer.class);
							 // "Index" is the row position, which is valid in the NextSongUtils
							 // lists because they are filled in songsList order.
							 video_player.putExtra("Index",position);
							 VideoPlayer.playingVia="internet";
							 video_player.putExtra("playedVia", "internet");
							 startActivity(video_player);	
						}
						else if (item == 1) {
							
							             // Only ids not already in songAlreadySearched are
							             // recorded in DatabaseDownloads and DatabasePlaylist; the
							             // download below starts in either case. This list is
							             // reloaded only in onResume.
							             if(!songAlreadySearched.contains(key_id))
                                         {
								          DatabaseDownloads db = new DatabaseDownloads(UserResults.this);
							              // The arguments must follow the parameter order of
							              // addSongToDownloads: id, date, title, uploader,
							              // thumbnail, aspect ratio, duration, link.
							              db.addSongToDownloads(songsList.get(position).get("id"),
							            		                songsList.get(position).get("uploadingDate"),
							            		                 songsList.get(position).get("songTitle"),
							            		                 songsList.get(position).get("uploader"),
							            		                 songsList.get(position).get("albumThumb"),
							            		                songsList.get(position).get("aspectRatio"),
							            		                 songsList.get(position).get("songDuration"),
							            		                 songsList.get(position).get("default"));							             
	               			                  DatabasePlaylist db1 = new DatabasePlaylist(UserResults.this);
										      db1.addSongsInsdcardPlaylist(songsList.get(position).get("id"));      
							             }
							     final String key=songsList.get(position).get("id");
											// Resolves a download link for the id in the
											// background; onTaskCompleted receives the link and
											// the video's unique id.
											new QueryYouTube(key,UserResults.this,
						     				new AsynctaskCompleted() {
							  	               @Override
							             	   public void onTaskCompleted(String linkDown,String unique_id) {							             		     
							             		       // Records this id as the current download, then
							             		       // reads the files again and refreshes the adapter.
							             		       GlobalVariables.setCurrentdownloadingId(unique_id);
								            	       GetfilesFromSdcard getfiles=new GetfilesFromSdcard();
								            		   UserResults.this.temporaryfiles=getfiles.getTemporaryFiles();
								            		   UserResults.this.temporaryfilesizes=getfiles.getTemporaryFileSizes();
								            		   UserResults.this.cachedFileNames=getfiles.getCahedFiles();
								            	       UserResults.this.adapter.setValues(UserResults.this, 
								 		            			                               songsList, 
											           		                                   UserResults.this.temporaryfiles,
											           		                                   UserResults.this.temporaryfilesizes,
											           		                                   UserResults.this.cachedFileNames,
											           		                                   songAlreadySearched);		
								            	    	// With a link, CacheData starts the download under
								            	    	// the "watchlist" label; nextTrackDownloaded is
								            	    	// reset to false before it starts.
								            	    	if(linkDown!=null){
								            	    		//Download 
																com.Utils.CacheData downloadData=new CacheData();	
																CacheData.nextTrackDownloaded=false;
 											            	             downloadData.startDownLoading(linkDown,unique_id,UserResults.this,"watchlist");								            	        
								            	    	}else{   
								            	    		 //Update Download List
								            	    		GlobalVariables.setCurrentdownloadingId("nil");
								                            UserResults.this.adapter.setValues(UserResults.this, songsList, UserResults.this.temporaryfiles,
								         		            UserResults.this.temporaryfilesizes,UserResults.this.cachedFileNames,songAlreadySearched);
								                            AlertDialog alertDialog = new AlertDialog.Builder(UserResults.this).create();
							            	    	  	    alertDialog.setTitle(""+UserResults.this.getString(R.string.downloading_error_title));
							            	    	  	    alertDialog.setCancelable(false);
							                            alertDialog.setMessage(""+UserResults.this.getString(R.string.downloading_error));
							                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
							                            public void onClick(DialogInterface dialog, int which) {
									                           UserResults.this.finish();
									                         }
									                        });
									                    alertDialog.show();   			            	    						            	    	
								            	       }								            	    						            	    								            	   						            	    	
							             	    }
							             	   }).execute(key);									
						}
						 // Dismisses the dialog after either choice.
						 alert.dismiss();	
					}
				});
				// Built before the branch so the listener's alert.dismiss refers to it; it is
				// created even when a cached video plays directly and the dialog is never shown.
				alert = builder.create();
		          if(isCached){
					 //VIDEO PLAYER 
					 Intent video_player=new Intent(UserResults.this,VideoPlayer.class);
					 video_player.putExtra("Index",position);
					 VideoPlayer.playingVia="internet";
					 video_player.putExtra("playedVia", "internet");
					 startActivity(video_player);	
				}else{	     	
		        alert.show();
				}
				                }else{
				            	    //CHECK FOR INTERNET CONNECTION
				                   if(isCached){
				            		 //PLAY VIA BUILT IN PLAYER
				            		 Intent video_player=new Intent(UserResults.this,VideoPlayer.class);
									 video_player.putExtra("Index",position);
									 VideoPlayer.playingVia="internet";
									 video_player.putExtra("playedVia", "internet");
									 startActivity(video_player);
				            		 }else{		            
						            checkinternetConnection();
				                   }
				            }
		         }
	
	/**
	 * Checks the connection again and shows a message only when offline; OK just closes the dialog
	 * and the screen stays open.
	 */
	public void  checkinternetConnection(){
		boolean isConnected = new ConnectionDetector(UserResults.this).isConnectingToInternet();
		if(!isConnected){
			AlertDialog alertDialog = new AlertDialog.Builder(UserResults.this).create();
			alertDialog.setTitle("Message");
			alertDialog.setMessage(getString(R.string.internetError));
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.cancel();
				}
			});
			alertDialog.show();
		}
	}
	
	/**
	 * Refreshes the shared playback lists, the file marks, the searched ids and the ads each time
	 * the screen comes to the front.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try{
		         			 //===================================SONGS CURRENTLY IN THE PLAYING LIST==================
			              NextSongUtils.songsCurrentlyInPlayingList.clear();
			              NextSongUtils.songTitles.clear();
			              NextSongUtils.songUniqueIds.clear();
			              // Rebuilds the NextSongUtils lists from songsList in the same order as
			              // onPostExecute, so they match this screen again when the user returns
			              // to it.
			              for(int i=0;i<songsList.size();i++){
			            	  NextSongUtils.songsCurrentlyInPlayingList.add(songsList.get(i).get("default")+"&autoplay=1");
			    			  NextSongUtils.songTitles.add(songsList.get(i).get("songTitle"));
			    			  NextSongUtils.songUniqueIds.add(songsList.get(i).get("id"));
			              }
			              //===========================================================================================
		               try{  
			        	   GetfilesFromSdcard getfiles=new GetfilesFromSdcard();
			        	   temporaryfiles=getfiles.getTemporaryFiles();
			        	   temporaryfilesizes=getfiles.getTemporaryFileSizes();
			        	   cachedFileNames=getfiles.getCahedFiles();
          	               // Reloaded here so that ids recorded by an earlier Cache choice are
          	               // skipped the next time.
          	               songAlreadySearched = new PlaylistUtils(UserResults.this).getlistOfSongsAlreadySearched();
			        	   adapter.setValues(UserResults.this,songsList, temporaryfiles, temporaryfilesizes,cachedFileNames,songAlreadySearched);
				          }catch(Exception exc){
		               }
		// Repeats the ad setup from onCreate, using the same isPremium check and the same online
		// condition.
		if(new ConnectionDetector(UserResults.this).isConnectingToInternet()){			
			adView = (AdView)this.findViewById(R.id.adView);
			runOnUiThread(new Runnable() {           
				public void run() {
					try{			         
						SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("MyPreference",Context.MODE_PRIVATE);
						boolean ispremium = sharedPreferences.getBoolean("isPremium", false);
						if(ispremium){
							RelativeLayout adscontainer = (RelativeLayout) UserResults.this.findViewById(R.id.layout_user_videos);						
							View admobAds = UserResults.this.findViewById(R.id.adView);						
							if((adscontainer!=null) && (admobAds!=null)){				
								MyAds.removeAds(adscontainer,admobAds);
							}					
						}else{
							Log.d("Msg", "Using free app, showing Ads from AdMob");
							UserResults.this.adView = (AdView)UserResults.this.findViewById(R.id.adView);
							if(UserResults.this.adView!=null){				
								MyAds.loadrequest(UserResults.this.adView);
							}					
						}
					}catch(Exception exc){					
					}
				}
			});			
		}
		
		}catch(Exception exc){
		}
	}
	
}
