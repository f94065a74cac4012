/*
 * Shows the videos of one uploader and lets the user play them, cache them or share them. onCreate
 * builds a query from the UploadersName extra and downloads JSON on a background thread. Each item
 * becomes one row map in songsList. On the UI thread, songsList feeds a LazyAdapter along with the
 * temporary and cached file lists from GetfilesFromSdcard, and refills the static NextSongUtils
 * lists. A long press stores the row in item_Clicked, which the popup action methods then read. A
 * tap plays a cached video or offers Play or Cache, and onResume refreshes the play lists, cache
 * state and ads.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class ShowUpLoadersVideos extends Activity implements AdapterView.OnItemLongClickListener,
		AdapterView.OnItemClickListener {
	// variables
	ListView list;
	/**
	 * This screen's own list, replaced on each load. item_Clicked and the click positions index
	 * into it.
	 */
	ArrayList<HashMap<String, String>> songsList;
	/**
	 * Public and static, so every instance of this screen shares one value, including an instance
	 * that upLoadersVideos opens on top of this one.
	 */
	public static int item_Clicked = 0;
	LazyAdapter adapter;
	JSONObject jsonObject;
	AlertDialog alert;
	/**
	 * Static and reassigned in onCreate and onResume from PlaylistUtils. It holds the ids that
	 * onItemClick checks before adding a row to the downloads database.
	 */
	public static ArrayList<String> songAlreadySearched = new ArrayList<String>();
	/**
	 * Kept as a field so onPostExecute can dismiss the same dialog that onPreExecute showed.
	 */
	public ProgressDialog pDialog = null;
	ArrayList<ArrayList<String>> songsList_playlist = new ArrayList<ArrayList<String>>();
	String finalQuery = null;
	private AdView adView;

	/**
	 * Popup for the long-pressed row. It is null until the first long press, and dismissPopUp,
	 * viewPage, relatedVideos and upLoadersVideos all close it.
	 */
	private PopupWindow popupWindow = null;
	/**
	 * Share popup opened by shareVideos. facebookClicked, twitterClicked, logOutClicked and
	 * dismissPopUpShare close it.
	 */
	private PopupWindow mPopupWindow = null;

	/**
	 * These three lists are reread from GetfilesFromSdcard before each adapter update, so the rows
	 * show the cache state as it is on storage at that moment.
	 */
	ArrayList<String> temporaryfiles = new ArrayList<String>();
	ArrayList<Long> temporaryfilesizes = new ArrayList<Long>();
	ArrayList<String> cachedFileNames = new ArrayList<String>();

	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uploaders_videos);

		list = (ListView) findViewById(R.id.list_uloaders_videos);
		list.setOnItemLongClickListener(this);
		// retrieve list of all songs already searched by user. Function defined
		// in PlaylistUtils.java file.
		songAlreadySearched = new PlaylistUtils(this).getlistOfSongsAlreadySearched();
		list.setOnItemClickListener(this);
		inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		// The launching intent must carry an UploadersName extra. upLoadersVideos supplies it from
		// the chosen row's uploader field.
		finalQuery = QueryUtils.upLoadersQuery(getIntent().getExtras().getString("UploadersName"));
		ConnectionDetector cd = new ConnectionDetector(this);
		// check if its connecting to internet or not
		boolean isConnectedTointernet = cd.isConnectingToInternet();
		// When offline, no download starts and songsList stays null. The dialog below is the only
		// way out, and its OK button closes the screen.
		if (isConnectedTointernet) {

			// We are connecting to the youTube server now
			new AsyncTask<String, String, String>() {
				// Filled on the background thread, and made songsList only in onPostExecute on the
				// UI thread, where onResume reads it.
				final ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

				@Override
				protected void onPreExecute() {
					pDialog = new ProgressDialog(ShowUpLoadersVideos.this);
					pDialog.setMessage("Wait...");
					pDialog.setIndeterminate(false);
					// The dialog cannot be cancelled, so the list cannot be touched until
					// onPostExecute dismisses it.
					pDialog.setCancelable(false);
					pDialog.show();
				}

				@Override
				protected String doInBackground(String... params) {

					// We are using a function which is imported from
					// Jsondownload class present in Util
					// folder.
					jsonObject = Jsondownload.getJsonObject(finalQuery);
					// If the download returns null the screen shows no rows. If parsing fails part
					// way, the items parsed before the failure are kept, so 2 good items then a bad
					// third gives 2 rows.
					try {

						if (jsonObject != null) {
							{
								// Expects the items array under data. Each item must have
								// uploaded, uploader, title, duration, id, player.default and
								// thumbnail.hqDefault. If any of these is missing, a JSONException
								// is thrown and the loop stops at that item.
								JSONArray jsonarry = jsonObject.getJSONObject("data").getJSONArray("items");
								for (int i = 0; i < jsonarry.length(); i++) {
									HashMap<String, String> map = new HashMap<String, String>();
									JSONObject e = jsonarry.getJSONObject(i);

									map.put("uploadingDate", "" + e.getString("uploaded"));
									map.put("uploader", "" + e.getString("uploader"));

									map.put("songTitle", "" + e.getString("title"));
									map.put("songDuration", e.getString("duration"));
									map.put("id", e.getString("id"));
									try {
										// if aspect ratio is not available
										// YouTube does not return it in json
										// hence we put "notfound" instead
										map.put("aspectRatio", e.getString("aspectRatio"));
									} catch (Exception e2) {
										map.put("aspectRatio", "notfound");
									}
									// The player URL stored as default is the value used for
									// playback lists, viewPage and both share targets.
									map.put("default", jsonarry.getJSONObject(i).getJSONObject("player")
											.getString("default"));
									map.put("albumThumb", jsonarry.getJSONObject(i).getJSONObject("thumbnail")
											.getString("hqDefault"));
									rows.add(map);
								}
							}
						}

					} catch (Exception e1) {
					}
					return null;
				}

				protected void onPostExecute(String result) {
					// Assigned here on the UI thread rather than in doInBackground, so songsList
					// is either null or complete when the click handlers and onResume read it.
					songsList = rows;
					pDialog.dismiss();
					LayoutInflater infalter = getLayoutInflater();
					ViewGroup group = (ViewGroup) infalter.inflate(R.layout.list_footer, list, false);
					// Create a custom ListViewAdapter

					GetfilesFromSdcard fromSdcard = new GetfilesFromSdcard();
					temporaryfiles = fromSdcard.getTemporaryFiles();
					temporaryfilesizes = fromSdcard.getTemporaryFileSizes();
					cachedFileNames = fromSdcard.getCahedFiles();
					// The adapter gets the cache file lists and the searched ids so that it can
					// mark each row's download state.
					adapter = new LazyAdapter(ShowUpLoadersVideos.this, songsList, temporaryfiles, temporaryfilesizes,cachedFileNames,
							songAlreadySearched);
					list.setAdapter(adapter);
					// The lists are cleared and refilled together, which keeps them parallel to
					// songsList: entry i of each belongs to row i. That row position is the Index
					// extra that onItemClick passes to VideoPlayer.
					NextSongUtils.songsCurrentlyInPlayingList.clear();
					NextSongUtils.songTitles.clear();
					NextSongUtils.songUniqueIds.clear();
					for (int i = 0; i < songsList.size(); i++) {
						// Each player URL gets an added autoplay=1 parameter. A row whose default
						// is "U" is stored as "U&autoplay=1".
						NextSongUtils.songsCurrentlyInPlayingList.add(songsList.get(i).get("default") + "&autoplay=1");
						NextSongUtils.songTitles.add(songsList.get(i).get("songTitle"));
						NextSongUtils.songUniqueIds.add(songsList.get(i).get("id"));
					}
				}
			}.execute();

		} else {
			// Cancelling is off, so pressing back does not leave the screen showing an empty list
			// without a message.
			final AlertDialog alertDialog = new AlertDialog.Builder(ShowUpLoadersVideos.this).create();
			// setting properties of AlertDialog
			alertDialog.setTitle("Internet Connection Error");
			alertDialog.setCancelable(false);

			alertDialog.setMessage(getString(R.string.internetError));
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.cancel();
					finish();
				}

			});

			alertDialog.show();

		}
	}

	/**
	 * Stores the row in item_Clicked, which every popup button handler (viewPage, relatedVideos,
	 * share, Facebook, Twitter) reads. The delete-cache button is hidden on this screen. Returns
	 * true, consuming the long press so that no plain click follows it.
	 */
	public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		TextView title = (TextView) findViewById(R.id.popup_title);
		int popupWidth = getWindowManager().getDefaultDisplay().getWidth();
		int popupHeight = getWindowManager().getDefaultDisplay().getHeight();

		// Inflate the popup layout
		View layout = inflater.inflate(R.layout.popup_window, null, false);

		// Creating the PopupWindow
		popupWindow = new PopupWindow(layout, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		// Anchored to the bottom of the screen's root layout, with no offset.
		popupWindow.showAtLocation((View) findViewById(R.id.layout_uploaders_video), Gravity.BOTTOM,
				0, 0);
		popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
		// Initializing the
		// song_title in the pop up window
		item_Clicked = position;
		// item_Clicked is set before the title is read, so the title shown and the later button
		// actions refer to the same row.
		TextView tv = (TextView) popupWindow.getContentView().findViewById(R.id.popup_title);
		tv.setText(songsList.get(position).get("songTitle"));
		Button buttondeleteCache = (Button) popupWindow.getContentView().findViewById(R.id.deletecache);
		buttondeleteCache.setVisibility(View.GONE);

		return true;
	}

	@SuppressWarnings("deprecation")
	public void removeCache(View view) {
		try {
			ManageList mangLst=new ManageList();
			mangLst.removecache(view, songsList.get(item_Clicked).get("id"));
			
			GetfilesFromSdcard fromSdcard=new GetfilesFromSdcard();
			temporaryfiles = fromSdcard.getTemporaryFiles();
			temporaryfilesizes = fromSdcard.getTemporaryFileSizes();
			cachedFileNames = fromSdcard.getCahedFiles();

			adapter.setValues(ShowUpLoadersVideos.this, songsList, temporaryfiles, temporaryfilesizes,
					cachedFileNames, songAlreadySearched);
		} catch (Exception e) {
		}
	}

	public void shareVideos(View view) {
		int popupWidth = getWindowManager().getDefaultDisplay().getWidth();
		int popupHeight = getWindowManager().getDefaultDisplay().getHeight();

		// Builds the share popup the same way as the row popup, with full width and a focusable
		// window at the bottom.
		View layout = inflater.inflate(R.layout.pop_up_share, null, false);

		// Creating the PopupWindow
		mPopupWindow = new PopupWindow(layout, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		mPopupWindow.showAtLocation((View) findViewById(R.id.layout_uploaders_video), Gravity.BOTTOM, 0, 0);
		// The share popup is shown first and the row popup is closed after it. item_Clicked is
		// kept, so facebookClicked and twitterClicked still know the row.
		dismissPopUp(view);

	}

	public void dismissPopUp(View view) {
		popupWindow.dismiss();
	}

	public void viewPage(View view) {
		popupWindow.dismiss();
		Intent intent = new Intent(ShowUpLoadersVideos.this, ShowYouTubeActivity.class);
		// Opens the row's player URL, not the autoplay form kept in NextSongUtils.
		intent.putExtra("Link", songsList.get(item_Clicked).get("default"));
		startActivity(intent);
	}

	public void relatedVideos(View view) {
		popupWindow.dismiss();
		Intent intent = new Intent(ShowUpLoadersVideos.this, ShowRelatedVideos.class);
		// The row's id, not its title, is passed under the Title key.
		intent.putExtra("Title", songsList.get(item_Clicked).get("id"));
		startActivity(intent);

	}

	public void upLoadersVideos(View view) {
		popupWindow.dismiss();
		// Opens another instance of this same screen for the uploader of the chosen video.
		Intent intent = new Intent(ShowUpLoadersVideos.this, ShowUpLoadersVideos.class);
		// The new screen loads the chosen row's uploader, and item_Clicked, being static, is
		// shared with it.
		intent.putExtra("UploadersName", songsList.get(item_Clicked).get("uploader"));
		startActivity(intent);
	}

	public void backButtonPressed(View view) {
		// Runs the platform's default back handling, which finishes this screen.
		super.onBackPressed();
	}

	public void facebookClicked(View view) {
		mPopupWindow.dismiss();
		Intent intent = new Intent(ShowUpLoadersVideos.this, facebookActivity.class);
		// The link, title and flag are passed through static fields of facebookActivity rather
		// than as intent extras, so they must be set before startActivity.
		facebookActivity.link_to_be_updated = songsList.get(item_Clicked).get("default");
		facebookActivity.songTitle = songsList.get(item_Clicked).get("songTitle");
		facebookActivity.sharingApp = false;
		startActivity(intent);
	}

	public void twitterClicked(View view) {
		mPopupWindow.dismiss();
		// The tweet text is the row's player URL, set statically before the login screen opens.
		UpdateStatus.status = songsList.get(item_Clicked).get("default");
		Intent intent = new Intent(ShowUpLoadersVideos.this, TwitterLogIn.class);
		startActivity(intent);
	}

	public void logOutClicked(View view) {
		// Clears the Twitter token, the WebView session cookies and then the Facebook session, in
		// that order. Any step that throws ends the rest silently, so a failing Facebook logout
		// leaves the first two steps done.
		try {
			mPopupWindow.dismiss();
			TwitterLogIn.accessToken = null;
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeSessionCookie();
			new facebookActivity();
			facebookActivity.facebookConnector.logout();
		} catch (Exception e) {
		}
	}

	public void dismissPopUpShare(View view) {
		mPopupWindow.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
		VideoPlayer.playingVia = "internet";

		// Read before any dialog, and captured as final so the Cache branch can use it inside the
		// listener.
		final String key_id = songsList.get(position).get("id");
		GetfilesFromSdcard objsec = new GetfilesFromSdcard();
		cachedFileNames = objsec.getCahedFiles();
		// A row counts as cached when its video id appears among the cached file names.
		boolean isCached = cachedFileNames.contains(key_id);
		ConnectionDetector cd = new ConnectionDetector(this);
		boolean isConnectedTointernet = cd.isConnectingToInternet();
		// Three outcomes. A cached row plays at once whether online or not. An uncached row shows
		// the Play or Cache dialog when online, and the offline message otherwise. The dialog is
		// built even for cached rows but shown only for uncached ones.
		if (isConnectedTointernet) {
			CharSequence[] options = { "Play", "Cache" };

			AlertDialog.Builder builder = new AlertDialog.Builder(ShowUpLoadersVideos.this);
			builder.setTitle("Select");
			builder.setItems(options, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// Do something with the selection
					if (item == 0) {
						// Play starts VideoPlayer with the row position. The video streams, since
						// this row is not cached.
						Intent intent = new Intent(ShowUpLoadersVideos.this, VideoPlayer.class);
						intent.putExtra("Index", position);
						VideoPlayer.playingVia = "internet";
						intent.putExtra("playedVia", "internet");
						startActivity(intent);
					} else if (item == 1) {

						// Downloading
						if (!songAlreadySearched.contains(key_id)) {
							// adding song in the downloads database
							DatabaseDownloads dbobj = new DatabaseDownloads(ShowUpLoadersVideos.this);
							dbobj.addSongToDownloads(songsList.get(position).get("id"),
									songsList.get(position).get("uploadingDate"),
									songsList.get(position).get("songTitle"),
									songsList.get(position).get("uploader"),
									songsList.get(position).get("albumThumb"), songsList.get(position).get("aspectRatio"),
									songsList.get(position).get("songDuration"),
									songsList.get(position).get("default"));
							DatabasePlaylist obj = new DatabasePlaylist(ShowUpLoadersVideos.this);
							obj.addSongsInsdcardPlaylist(songsList.get(position).get("id"));
						}
						final String video_id = songsList.get(position).get("id");
						// QueryYouTube works out a download link for the id and calls
						// onTaskCompleted with that link, or with null when it finds none.
						QueryYouTube obj = new QueryYouTube(video_id, ShowUpLoadersVideos.this,
								new AsynctaskCompleted() {
									@Override
									public void onTaskCompleted(String link, final String video_id) {
										// The downloading id is set before the adapter refresh, so
										// the row shows as in progress while the download starts.
										GlobalVariables.setCurrentdownloadingId(video_id);
										GetfilesFromSdcard fromSdcard = new GetfilesFromSdcard();
										temporaryfiles = fromSdcard.getTemporaryFiles();
										temporaryfilesizes = fromSdcard.getTemporaryFileSizes();
										cachedFileNames = fromSdcard.getCahedFiles();
										adapter.setValues(ShowUpLoadersVideos.this, songsList, temporaryfiles,
												temporaryfilesizes, cachedFileNames, songAlreadySearched);
										if (link != null) {
											CacheData cacheData = new CacheData();
											Log.e(video_id,link);
											// The flag is reset before the download starts. It is
											// a static shared with CacheData, so other screens see
											// this change.
											CacheData.nextTrackDownloaded=false;
											cacheData.startDownLoading(link, video_id, ShowUpLoadersVideos.this,"watchlist");
											
										}
										else
										{
											// The marker is set to "nil" so the adapter no longer
											// shows any row as downloading, and then the rows are
											// redrawn.
											GlobalVariables.setCurrentdownloadingId("nil");
											adapter.setValues(ShowUpLoadersVideos.this, songsList, temporaryfiles,
													temporaryfilesizes, cachedFileNames, songAlreadySearched);
											final AlertDialog alertDialog = new AlertDialog.Builder(ShowUpLoadersVideos.this).create();
											// setting properties of
											// AlertDialog
											alertDialog.setTitle(getString(R.string.downloading_error_title));
											alertDialog.setCancelable(false);

											alertDialog.setMessage(getString(R.string.downloading_error));
											alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													// OK closes the whole screen, not just the dialog.
													finish();
												}

											});
											alertDialog.show();
					
										}
									}
								});
						obj.execute(video_id);
					}
					// alert holds the dialog most recently built by onItemClick, which is the one
					// whose item was chosen.
					alert.dismiss();
				}
			});
			// Stored in the alert field so that the listener above can dismiss it.
			alert = builder.create();
			if (isCached) {
				Intent intent = new Intent(ShowUpLoadersVideos.this, VideoPlayer.class);
				intent.putExtra("Index", position);
				VideoPlayer.playingVia = "internet";
				intent.putExtra("playedVia", "internet");
				startActivity(intent);
			} else {
				alert.show();

			}
		} else if (isCached) {
			Intent intent = new Intent(ShowUpLoadersVideos.this, VideoPlayer.class);
			intent.putExtra("Index", position);
			VideoPlayer.playingVia = "internet";
			intent.putExtra("playedVia", "internet");
			startActivity(intent);
		} else {
			checkinternetConnection();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, before the background load ends. At that point
		// songsList and adapter are still null. These blocks catch the resulting errors. The
		// rebuild here restores the NextSongUtils lists to this screen's results, since other
		// screens share them.
		try {
			NextSongUtils.songsCurrentlyInPlayingList.clear();
			NextSongUtils.songTitles.clear();
			NextSongUtils.songUniqueIds.clear();
			for (int i = 0; i < songsList.size(); i++) {
				NextSongUtils.songsCurrentlyInPlayingList.add(songsList.get(i).get("default") + "&autoplay=1");
				NextSongUtils.songTitles.add(songsList.get(i).get("songTitle"));
				NextSongUtils.songUniqueIds.add(songsList.get(i).get("id"));
			}
		} catch (Exception e) {
		}
		try {
			GetfilesFromSdcard fromSdcard = new GetfilesFromSdcard();
			temporaryfiles = fromSdcard.getTemporaryFiles();
			temporaryfilesizes = fromSdcard.getTemporaryFileSizes();
			cachedFileNames = fromSdcard.getCahedFiles();

			PlaylistUtils obj2 = new PlaylistUtils(ShowUpLoadersVideos.this);
			songAlreadySearched = obj2.getlistOfSongsAlreadySearched();
			adapter.setValues(ShowUpLoadersVideos.this, songsList, temporaryfiles, temporaryfilesizes, cachedFileNames,
					songAlreadySearched);
		} catch (Exception e) {
		}
		try {
			ConnectionDetector obj = new ConnectionDetector(this);
			// Ads are only handled when online, and any failure is ignored, so the screen still
			// works without them.
			if (obj.isConnectingToInternet()) {

				adView = (AdView) findViewById(R.id.adView);
				// onResume already runs on the UI thread, so runOnUiThread executes this block
				// immediately.
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							SharedPreferences sp = ShowUpLoadersVideos.this.getApplicationContext().getSharedPreferences("MyPreference",
									Context.MODE_PRIVATE);
							// The premium flag is read from the same MyPreference store that
							// SplashScreen reads. Premium users have the ad view removed from the
							// layout, and others get an AdMob request.
							boolean ispremium = sp.getBoolean("isPremium", false);
							if (ispremium) {
								RelativeLayout adscontainer = (RelativeLayout) findViewById(R.id.layout_uploaders_video);
								View admobAds = findViewById(R.id.adView);
								if (adscontainer != null && admobAds != null) {
									MyAds.removeAds(adscontainer, admobAds);
								}
							} else {
								Log.d("Msg", "Using free app, showing Ads from AdMob");
								adView = (AdView) findViewById(R.id.adView);
								if (adView != null) {
									MyAds.loadrequest(adView);
								}
							}

						} catch (Exception e) {

						}

					}
				});
			}
		} catch (Exception e1) {

		}
	}

	/**
	 * Shows a message only when offline. Unlike the dialog in onCreate, its OK button just closes
	 * the message and the screen stays open.
	 */
	public void checkinternetConnection() {
		ConnectionDetector cd = new ConnectionDetector(this);
		// check if its connecting to internet or not
		boolean isConnectedTointernet = cd.isConnectingToInternet();
		if (!isConnectedTointernet) {
			final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			// setting properties of AlertDialog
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
}
