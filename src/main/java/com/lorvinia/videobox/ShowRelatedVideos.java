/*
 * Shows the videos related to one video, whose id arrives as the "Title" extra, and lets the user
 * play, cache or share them. onCreate builds the related-videos query and, when online, downloads
 * and parses the JSON on a background thread. The results go into songsList, which is bound to a
 * LazyAdapter along with the file lists from the sdcard, and are copied into the static
 * NextSongUtils lists in row order. A long click stores the row in item_Clicked, and the public
 * methods that take a View act on that row. onResume rebuilds the static lists and adapter values,
 * then loads ads or removes them depending on a premium flag.
 */
package com.lorvinia.videobox;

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
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.Utils.StringUtils;
import com.meldeto.LazyAdapter;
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

public class ShowRelatedVideos extends Activity implements AdapterView.OnItemLongClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Backs the rows; the related-videos query is built from the extra in onCreate.
	 */
	ListView list;
	LazyAdapter adapter;
	public ProgressDialog pDialog = null;
	JSONObject jsonObject;
	/**
	 * One map per parsed item with keys such as id, songTitle, uploader, default (player link) and
	 * albumThumb; stays null until the first load finishes.
	 */
	ArrayList<HashMap<String, String>> songsList;
	ArrayList<ArrayList<String>> songsList_playlist = new ArrayList<ArrayList<String>>();
	String finalQuery = null;
	AlertDialog alert;
	/**
	 * Ids the playlist utilities report as already searched; reloaded in onCreate and onResume,
	 * and used to skip database inserts when caching a row that is already there.
	 */
	public static ArrayList<String> songAlreadySearched = new ArrayList<String>();
	/**
	 * Row index saved by the last long click; every popup handler reads the row from songsList at
	 * this index.
	 */
	public static int item_Clicked = 0;
	public static boolean isConnectedTointernet = false;
	private AdView adView;

	/**
	 * popupWindow holds the per-item action popup, and mPopupWindow holds the share popup opened
	 * from it.
	 */
	private PopupWindow popupWindow = null;
	private PopupWindow mPopupWindow = null;
	private LayoutInflater inflater;
	/**
	 * Snapshots from GetfilesFromSdcard, refreshed before each adapter update so rows reflect
	 * partial and finished downloads.
	 */
	ArrayList<String> temporaryfiles = new ArrayList<String>();
	ArrayList<Long> temporaryfilesizes = new ArrayList<Long>();
	ArrayList<String> cachedFileNames = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.related_videos);

		songAlreadySearched = new PlaylistUtils(this)
				.getlistOfSongsAlreadySearched();

		list = (ListView) findViewById(R.id.list_related_videos);
		list.setOnItemLongClickListener(this);
		list.setOnItemClickListener(this);

		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		Bundle extras = getIntent().getExtras();
		// The extra is a video id, not a title: relatedVideos below passes a row's id under this
		// key.
		String videoId = StringUtils.checkBlankSpace(extras
				.getString("Title"));
		finalQuery = QueryUtils.relatedVideos(videoId);

		// Offline, no load starts and songsList stays null; the dialog's OK closes the activity.
		if (new ConnectionDetector(this).isConnectingToInternet()) {

			new AsyncTask<String, String, String>() {
				// Filled on the background thread, and made songsList only in onPostExecute on the
				// UI thread, where onResume reads it.
				final ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

				@Override
				protected void onPreExecute() {

					// Show progress dialog
					pDialog = new ProgressDialog(ShowRelatedVideos.this);
					pDialog.setMessage("Wait...");
					pDialog.setIndeterminate(false);
					// Not cancelable, so the list cannot be touched before parsing finishes.
					pDialog.setCancelable(false);
					pDialog.show();
				}

				@Override
				protected String doInBackground(String... params) {

					// Any missing field other than aspectRatio throws into the outer catch.
					// Parsing then stops, and rows keeps only the entries read before that
					// one. A null response leaves rows empty.
					jsonObject = Jsondownload.getJsonObject(finalQuery);

					try {
						if (jsonObject != null) {
							JSONArray jsonarry = jsonObject.getJSONObject(
									"data").getJSONArray("items");

							for (int i = 0; i < jsonarry.length(); i++) {
								HashMap<String, String> map = new HashMap<String, String>();
								JSONObject e = jsonarry.getJSONObject(i);

								// to put in the hash map for individual song
								map.put("uploadingDate",
										"" + e.getString("uploaded"));
								map.put("uploader",
										"" + e.getString("uploader"));
								map.put("songTitle", "" + e.getString("title"));
								map.put("songDuration", e.getString("duration"));
								map.put("id", e.getString("id"));
								try {
									map.put("aspectRatio",
											e.getString("aspectRatio"));
								} catch (Exception exception) {
									map.put("aspectRatio", "notfound");
								}
								map.put("default", jsonarry.getJSONObject(i)
										.getJSONObject("player")
										.getString("default"));
								map.put(
										"albumThumb",
										jsonarry.getJSONObject(i)
												.getJSONObject("thumbnail")
												.getString("hqDefault"));

								// To put in out list of songs
								rows.add(map);
							}
						}

					} catch (Exception e) {

					}
					return null;
				}

				@Override
				protected void onPostExecute(String result) {

					// Assigned here on the UI thread, so click handlers and onResume never see a
					// list that is still being filled.
					songsList = rows;
					pDialog.dismiss();
					// getting sdcard list from util class
					LayoutInflater infalter = getLayoutInflater();
					ViewGroup group = (ViewGroup) infalter.inflate(
							R.layout.list_footer, list, false);
					GetfilesFromSdcard fromSdcard = new GetfilesFromSdcard();
					// Read after the load so the adapter can mark rows whose files are already on
					// the sdcard.
					temporaryfiles = fromSdcard.getTemporaryFiles();
					temporaryfilesizes = fromSdcard.getTemporaryFileSizes();
					cachedFileNames = fromSdcard.getCahedFiles();

					// setting adapter to the listview
					adapter = new LazyAdapter(ShowRelatedVideos.this,
							songsList, temporaryfiles, temporaryfilesizes,
							cachedFileNames, songAlreadySearched);
					list.setAdapter(adapter);

					// making a complete list
					NextSongUtils.songsCurrentlyInPlayingList.clear();
					NextSongUtils.songTitles.clear();
					NextSongUtils.songUniqueIds.clear();

					for (int i = 0; i < songsList.size(); i++) {

						// adding to nextSong track utils so that next song can
						// be played
						NextSongUtils.songsCurrentlyInPlayingList
								.add(songsList.get(i).get("default")
										+ "&autoplay=1");

						NextSongUtils.songTitles.add(songsList.get(i).get(
								"songTitle"));

						NextSongUtils.songUniqueIds.add(songsList.get(i).get(
								"id"));

					}
				}
			}.execute();
		} else {
			final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle("Internet Connection Error");
			alertDialog.setMessage(getString(R.string.internetError));

			// Setting OK Button
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.cancel();
					finish();
				}
			});
			// Showing Alert Message
			alertDialog.show();
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {

		TextView viewpage = (TextView) findViewById(R.id.popup_title);

		Display display = getWindowManager().getDefaultDisplay();
		final int width = display.getWidth();
		@SuppressWarnings("deprecation")
		final int height = display.getHeight();

		View view = inflater.inflate(R.layout.popup_window, null, false);
		// Full screen width, height wrapped to content; the last argument makes the popup
		// focusable.
		popupWindow = new PopupWindow(view, width, LayoutParams.WRAP_CONTENT,
				true);
		popupWindow.showAtLocation(
				(View) findViewById(R.id.layout_related_Videos), Gravity.BOTTOM, 0, 0);
		popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);

		// Saved so the popup's handlers, which get only a View, know which row to act on.
		item_Clicked = arg2;

		TextView title = (TextView) popupWindow.getContentView()
				.findViewById(R.id.popup_title);
		title.setText(songsList.get(arg2).get("songTitle"));
		
		Button removecache = (Button)popupWindow.getContentView()
				.findViewById(R.id.deletecache);
		// The cache-removal button is hidden in this popup.
		removecache.setVisibility(View.GONE);

		return true;
	}
	
	/**
	 * Removes the cached data for the stored row's id, then re-reads the sdcard lists and pushes
	 * them to the adapter so that row redraws; any exception is swallowed and the list is left as
	 * it was.
	 */
	public void removeCache(View view){
		try {
			ManageList manageList = new ManageList();
			manageList.removecache(view, songsList.get(item_Clicked).get("id"));
			// getting sdcard list from util class
			GetfilesFromSdcard fromSdcard = new GetfilesFromSdcard();
			temporaryfiles = fromSdcard.getTemporaryFiles();
			temporaryfilesizes = fromSdcard.getTemporaryFileSizes();
			cachedFileNames = fromSdcard.getCahedFiles();
			// setting adapter to the listview
			adapter.setValues(ShowRelatedVideos.this, songsList, temporaryfiles,
					temporaryfilesizes, cachedFileNames, songAlreadySearched);
		}catch(Exception e){}
	}

	/**
	 * Shows the share popup at the bottom of the screen, then closes the item popup; mPopupWindow
	 * must exist before the share and logout handlers run, since each dismisses it.
	 */
	public void shareVideos(View view) {

		Display display = getWindowManager().getDefaultDisplay();
		final int width = display.getWidth();
		@SuppressWarnings("deprecation")
		final int height = display.getHeight();

		View view_new = inflater.inflate(R.layout.pop_up_share, null, false);
		mPopupWindow = new PopupWindow(view_new, width, LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.showAtLocation((View) findViewById(R.id.layout_related_Videos), Gravity.BOTTOM, 0, 0);
		
		dismissPopUp(view);
	}

	public void dismissPopUp(View view) {
		popupWindow.dismiss();
	}
	
	/**
	 * Clears the stored access token and the WebView session cookies, then logs out through the
	 * connector; any failure is ignored.
	 */
	public void logOutClicked(View view) {
		try{
			mPopupWindow.dismiss();
			TwitterLogIn.accessToken = null;
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeSessionCookie();
			facebookActivity fbConnector = new facebookActivity();
			fbConnector.facebookConnector.logout();
		} catch (Exception e) {
		}
	}

	public void dismissPopUpShare(View view){
		mPopupWindow.dismiss();
	}
	
	/**
	 * Opens the row's player link in ShowYouTubeActivity.
	 */
	public void viewPage(View view) {
		popupWindow.dismiss();

		Intent intent = new Intent(ShowRelatedVideos.this,
				ShowYouTubeActivity.class);
		intent.putExtra("Link",
				songsList.get(item_Clicked).get("default"));
		startActivity(intent);
	}

	/**
	 * Starts another instance of this activity with the row's id, so onCreate there queries videos
	 * related to it; that instance refills the static NextSongUtils lists, which is why onResume
	 * rebuilds them here.
	 */
	public void relatedVideos(View view) {
		popupWindow.dismiss();

		Intent intent = new Intent(ShowRelatedVideos.this,
				ShowRelatedVideos.class);
		intent.putExtra("Title",
				songsList.get(item_Clicked).get("id"));
		startActivity(intent);
	}

	public void upLoadersVideos(View view) {

		popupWindow.dismiss();

		Intent intent = new Intent(ShowRelatedVideos.this,
				ShowUpLoadersVideos.class);
		intent.putExtra("UploadersName",
				songsList.get(item_Clicked).get("uploader"));
		startActivity(intent);
	}

	public void backButtonPressed(View view) {
		super.onBackPressed();
	}

	public void facebookClicked(View view) {
		mPopupWindow.dismiss();
		Intent intent = new Intent(ShowRelatedVideos.this,
				facebookActivity.class);
		// Passed through static fields rather than intent extras, so they must be set before
		// startActivity.
		facebookActivity.link_to_be_updated = songsList.get(item_Clicked).get("default");
		facebookActivity.songTitle =songsList.get(item_Clicked).get("songTitle");
		facebookActivity.sharingApp = false;
		startActivity(intent);

	}

	public void twitterClicked(View view) {
		mPopupWindow.dismiss();
		Intent intent = new Intent(ShowRelatedVideos.this,
				TwitterLogIn.class);
		// The status text for the update is just the row's player link.
		UpdateStatus.status = songsList.get(item_Clicked).get("default");
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2,
			long arg3) {

		VideoPlayer.playingVia = "internet";
		final String key_id = songsList.get(arg2).get("id");

		//get the latest data because downloading may have occured since adapter's value was set
		GetfilesFromSdcard fromSdcard = new GetfilesFromSdcard();
		cachedFileNames = fromSdcard.getCahedFiles();
		// A row counts as cached when its id is among the cached file names.
		boolean cached = cachedFileNames.contains(key_id);

		// Online, a cached row plays at once and any other row opens the Play/Cache dialog.
		// Offline, only a cached row can play; otherwise checkinternetConnection shows the
		// message.
		if (new ConnectionDetector(this).isConnectingToInternet()) {
			final CharSequence[] items = { "Play", "Cache" };

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Select");
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					if (item == 0) {
						Intent intent = new Intent(ShowRelatedVideos.this,
								VideoPlayer.class);
						intent.putExtra("Index", arg2);
						VideoPlayer.playingVia = "internet";
						intent.putExtra("playedVia", "internet");
						startActivity(intent);
					} else if (item == 1) {

						// Adds the row to the downloads table and the sdcard playlist only when
						// its id is not already known, so caching the same row twice does not add
						// it twice.
						if (!(songAlreadySearched.contains(key_id))) {
							DatabaseDownloads db = new DatabaseDownloads(ShowRelatedVideos.this);
							db.addSongToDownloads(songsList.get(arg2).get("id"),
									songsList.get(arg2).get("uploadingDate"),
									songsList.get(arg2).get("songTitle"),
									songsList.get(arg2).get("uploader"),
									songsList.get(arg2).get("albumThumb"),
									songsList.get(arg2).get("aspectRatio"),
									songsList.get(arg2).get("songDuration"),
									songsList.get(arg2).get("default"));
							
							DatabasePlaylist db2 = new DatabasePlaylist(ShowRelatedVideos.this);
							db2.addSongsInsdcardPlaylist(songsList.get(arg2).get("id"));
						}

						//download to internal cache
						String video_id = songsList.get(arg2).get("id");
						// QueryYouTube resolves the download link for the id; the callback
						// receives that link, or null, together with the id.
						QueryYouTube queryYoutube = (QueryYouTube) new QueryYouTube(video_id,
								ShowRelatedVideos.this, new AsynctaskCompleted() {

									@Override
									public void onTaskCompleted(String linkDown,
											String unique_id) {

										// Records the id as the current download, then refreshes
										// the adapter with fresh sdcard lists.
										GlobalVariables.setCurrentdownloadingId(unique_id);
										// updating the adapter
										GetfilesFromSdcard fromSdcard = new GetfilesFromSdcard();
										temporaryfiles = fromSdcard.getTemporaryFiles();
										temporaryfilesizes = fromSdcard.getTemporaryFileSizes();
										cachedFileNames = fromSdcard.getCahedFiles();
										
										adapter.setValues(ShowRelatedVideos.this, songsList, temporaryfiles,
												temporaryfilesizes, cachedFileNames,
												songAlreadySearched);
										
										if(linkDown != null){
											CacheData cacheData = new CacheData();
											// The static flag is cleared before starting this
											// download.
											CacheData.nextTrackDownloaded = false;
											cacheData.startDownLoading(linkDown, unique_id , ShowRelatedVideos.this , "watchlist");
										} else {
											
											// With no link, the current download is reset to
											// "nil", the rows are refreshed, and an error dialog
											// is shown whose OK closes the activity.
											GlobalVariables.setCurrentdownloadingId("nil");
											adapter.setValues(ShowRelatedVideos.this, songsList, temporaryfiles,
													temporaryfilesizes, cachedFileNames,
													songAlreadySearched);
											
											AlertDialog alertDialog = new AlertDialog.Builder(ShowRelatedVideos.this).create();
									          alertDialog.setTitle(""+getString(R.string.downloading_error_title));
									          alertDialog.setCancelable(false);
									          alertDialog.setMessage(""+getString(R.string.downloading_error));
									          alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
									              public void onClick(DialogInterface dialog, int which) {
									            	  finish();
									              }
									          });
									          alertDialog.show();
										}
									}
								}).execute(video_id);
					}

					// alert is assigned below, before the dialog can be shown, so it is set by the
					// time a choice is made.
					alert.dismiss();
				}

			});
			alert = builder.create();

			if(cached){
				// start video player
				Intent intent = new Intent(ShowRelatedVideos.this, VideoPlayer.class);
				intent.putExtra("Index", arg2);
				VideoPlayer.playingVia = "internet";
				intent.putExtra("playedVia", "internet");
				startActivity(intent);
			} else{
				//show options
				alert.show();
			}
			

		} else {
			//cache is already present
			if(cached){
				// start video player
				Intent intent = new Intent(ShowRelatedVideos.this, VideoPlayer.class);
				intent.putExtra("Index", arg2);
				VideoPlayer.playingVia = "internet";
				intent.putExtra("playedVia", "internet");
				startActivity(intent);
			}else{
				//not cached and no connection to download
				checkinternetConnection();
			}
			
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {

			// making a complete list
			NextSongUtils.songsCurrentlyInPlayingList.clear();
			NextSongUtils.songTitles.clear();
			NextSongUtils.songUniqueIds.clear();

			// songsList is still null until the first load ends.
			for (int i = 0; songsList != null && i < songsList.size(); i++) {

				// adding to nextSong track utils so that next song can be
				// played
				NextSongUtils.songsCurrentlyInPlayingList.add(songsList.get(i)
						.get("default") + "&autoplay=1");

				NextSongUtils.songTitles.add(songsList.get(i).get("songTitle"));

				NextSongUtils.songUniqueIds.add(songsList.get(i).get("id"));

			}

			// getting sdcard list from util class
			try {
				GetfilesFromSdcard fromSdcard = new GetfilesFromSdcard();
				temporaryfiles = fromSdcard.getTemporaryFiles();
				temporaryfilesizes = fromSdcard.getTemporaryFileSizes();
				cachedFileNames = fromSdcard.getCahedFiles();
				songAlreadySearched = new PlaylistUtils(this)
						.getlistOfSongsAlreadySearched();
				// setting adapter to the listview
				adapter.setValues(ShowRelatedVideos.this, songsList, temporaryfiles,
						temporaryfilesizes, cachedFileNames, songAlreadySearched);
			} catch (Exception e) {
			}

			// advertisement
			if (new ConnectionDetector(this).isConnectingToInternet()) {
				adView = (AdView) findViewById(R.id.adView);
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							SharedPreferences mysharedpreferences = getApplicationContext()
									.getSharedPreferences("MyPreference",
											Context.MODE_PRIVATE);
							// Defaults to false when unset, so ads load unless the premium flag
							// was stored as true; with it set, the ad view is removed from the
							// layout.
							boolean ispremium = mysharedpreferences
									.getBoolean("isPremium", false);
							if (ispremium) {
								RelativeLayout adscontainer = (RelativeLayout) findViewById(R.id.layout_related_Videos);
								View admobAds = findViewById(R.id.adView);
								if (adscontainer != null && admobAds != null) {
									MyAds.removeAds(adscontainer, admobAds);
								}
							} else {
								Log.d("Msg",
										"Using free app, showing Ads from AdMob");
								adView = (AdView) findViewById(R.id.adView);

								if (adView != null)
									MyAds.loadrequest(adView);
							}
						} catch (Exception e) {
						}

					}
				});
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Re-checks connectivity and stores the result in the static flag; the dialog appears only
	 * when offline, and its OK only closes it, leaving the activity open.
	 */
	public void checkinternetConnection() {
		// get Internet status
		isConnectedTointernet = new ConnectionDetector(this)
				.isConnectingToInternet();

		if (!isConnectedTointernet) {
			final AlertDialog alertDialog = new AlertDialog.Builder(this)
					.create();
			alertDialog.setTitle("Message");
			alertDialog.setMessage(getString(R.string.internetError));

			// Setting OK Button
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.cancel();
				}
			});
			// Showing Alert Message
			alertDialog.show();
		}

	}
}
