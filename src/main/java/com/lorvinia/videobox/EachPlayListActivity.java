/*
 * Shows the songs of one saved playlist, named by the intent extra PLayListName, and lets the user
 * play, cache, search, move, delete and share them. Each row is a list of strings read from
 * DatabasePlaylist; column 0 is used as the song key, column 2 as its title, column 3 as its
 * uploader and column 7 as its link. After each reload the rows are copied into the static
 * NextSongUtils lists and a new DownloadAdapter is built with cached and temporary file lists
 * scanned from the SD card. Multi-row actions first turn the adapter's static itemsselected
 * positions into the selectedItems flags through makeTotalSelection, then act on the flagged rows.
 * Long-press actions read the row position kept in item_Clicked.
 */
package com.lorvinia.videobox;

import qualarel.MyAds;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Database.DatabaseHandler;
import com.Database.DatabasePlaylist;
import com.Velverex.SetPasscodeAcivity;
import com.Utils.AsynctaskCompleted;
import com.Utils.CacheData;
import com.Utils.GetfilesFromSdcard;
import com.Utils.GlobalVariables;
import com.Utils.ManageList;
import com.Utils.NextSongUtils;
import com.meldeto.DownloadAdapter;
import com.google.ads.AdView;

import facebook.facebookActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import twitter.ConnectionDetector;
import twitter.TwitterLogIn;
import twitter.UpdateStatus;

import utilities.QueryYouTube;

/**
 * Receives list taps and long presses itself; both listeners are registered on the list in
 * showPlayList and stay in place across adapter swaps.
 */
public class EachPlayListActivity extends Activity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	ListView list_playList;
	WebView mWebView;
	private LayoutInflater inflater;

	ArrayList<HashMap<String, String>> songsListdata = null;
	/**
	 * Rows of the shown playlist or of the current search result; a position here matches the list
	 * position, the selectedItems flag and the NextSongUtils entries.
	 */
	ArrayList<ArrayList<String>> songsList;
	ArrayAdapter<Model> adapter;
	List<Model> list;

	/**
	 * Row positions chosen in the adapter, copied from DownloadAdapter.itemsselected; static, so
	 * shared by every instance of this screen.
	 */
	public static ArrayList<Integer> itemsselected = null;
	/**
	 * One flag per row, sized from items; filled by makeTotalSelection and read by the move and
	 * delete actions.
	 */
	boolean[] selectedItems;
	/**
	 * Select-all state toggled by selectAll(View); static, and reset on back, on leaving edit mode
	 * and after reloads.
	 */
	public static boolean selectAll = false;
	public static boolean deselectAll = false;
	/**
	 * True while edit mode is on; selectAll(View) only turns select-all on when this is set.
	 */
	public static boolean showcheckboxes = false;
	/**
	 * Position of the last long-pressed row, read by the popup actions such as viewPage,
	 * facebookClicked and removeCache.
	 */
	public static int item_Clicked = 0;
	/**
	 * Row count at the last load in showPlayList or onResume; bounds the loops that clear
	 * selectedItems.
	 */
	int items;
	/**
	 * Edit-mode counter: 0 means not editing, 1 means editing; editButtonClicked flips it,
	 * clearItemsSelected lowers it, back resets it to 0.
	 */
	int count = 0;
	/**
	 * Row-actions popup opened by a long press.
	 */
	private PopupWindow popupWindow = null;
	/**
	 * Share popup opened from the row-actions popup.
	 */
	private PopupWindow mPopupWindow = null;

	/**
	 * SD card file lists handed to every DownloadAdapter; cachedFileNames holds the keys of cached
	 * songs, matched against column 0 in onItemClick.
	 */
	ArrayList<String> temporaryfiles = new ArrayList<String>();
	ArrayList<Long> temporaryfilesizes = new ArrayList<Long>();
	ArrayList<String> cachedFileNames = new ArrayList<String>();

	private AdView adView;

	/**
	 * Play/Cache chooser built in onItemClick, kept in a field so its own click handler can
	 * dismiss it.
	 */
	AlertDialog alert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Kept for inflating the two popup windows.
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		try {

			setContentView(R.layout.each_playlist);

			try {
				// Ads are touched only when online; the premium flag comes from the MyPreference
				// shared preferences and defaults to false.
				if (new ConnectionDetector(this).isConnectingToInternet()) {
					try {
						boolean ispremium = getApplicationContext()
								.getSharedPreferences("MyPreference",
										MODE_PRIVATE).getBoolean("isPremium",
										false);
						if (ispremium) {
							LinearLayout adscontainer = (LinearLayout) findViewById(R.id.layout_add);
							View admobAds = findViewById(R.id.adView);

							if (adscontainer != null && admobAds != null) {
								MyAds.removeAds(adscontainer, admobAds);
							}
						} else {
							Log.d("Msg",
									"Using free app, showing Ads from AdMob");
							adView = (AdView) findViewById(R.id.adView);
							if (adView != null) {
								MyAds.loadrequest(adView);
							}
						}
					} catch (Exception e) {

					}
					// Requests an ad again on the UI thread after the premium branch; for premium
					// users adView was never assigned here, and any exception is ignored.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {

							try {
								MyAds.loadrequest(adView);
							} catch (Exception e) {

							}

						}
					});
				}
			} catch (Exception e) {

			}

			try {

				TextView title = (TextView) findViewById(R.id.each_playlist_name);
				title.setText(getIntent().getStringExtra("PLayListName"));

				// The lock icon mirrors the playlist's stored status: the string true shows the
				// lock, anything else the unlock.
				DatabasePlaylist db1 = new DatabasePlaylist(this);
				int s_no = db1.getS_NOCorsponding_to_Playlist(getIntent()
						.getStringExtra("PLayListName"));
				if (db1.getStatusCorstos_no(s_no).equals("true")) {
					ImageButton imgBt = (ImageButton) findViewById(R.id.p_lock);
					imgBt.setImageResource(R.drawable.lock);
				} else {
					ImageButton imgBt = (ImageButton) findViewById(R.id.p_lock);
					imgBt.setImageResource(R.drawable.unlock);
				}
			} catch (Exception e) {

			}

			final EditText editText = (EditText) findViewById(R.id.search_list);
			// Each text change re-queries the database and rebuilds the adapter through update, so
			// the list and the NextSongUtils lists hold only matching rows.
			editText.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					songsList = getSearchList(s);
					update();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

		} catch (Exception e) {
			Log.e("Error", e.toString() + "EachPlaylistActivity OnCreate");
		}

		// Runs even if a step above threw, since those errors are caught and logged.
		showPlayList();
	}

	/**
	 * Loads the rows, toggles the empty placeholder, fills the NextSongUtils lists, resets edit
	 * state and installs a new adapter; a failed query leaves songsList as it was.
	 */
	private void showPlayList() {

		DatabasePlaylist db = new DatabasePlaylist(this);
		Bundle extras = getIntent().getExtras();
		try {
			songsList = db.getSongCorsplondingtoPlayList(extras
					.getString("PLayListName"));
		} catch (Exception e) {

		}
		list_playList = (ListView) findViewById(R.id.list_each_playlist_name);
		try {
			items = songsList.size();
			RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.no_item);
			// With no rows the no_item placeholder is brought to the front and shown over the
			// list.
			if (songsList.size() == 0) {
				relativeLayout.bringToFront();
				relativeLayout.setVisibility(View.VISIBLE);
			} else {

				relativeLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {

		}
		// The three lists are cleared and refilled together so index i names the same song in
		// each; a row with link L is stored as L&autoplay=1.
		NextSongUtils.songsCurrentlyInPlayingList.clear();
		NextSongUtils.songTitles.clear();
		NextSongUtils.songUniqueIds.clear();

		try {
			for (int i = 0; i < songsList.size(); i++) {
				NextSongUtils.songsCurrentlyInPlayingList
						.add(songsList.get(i).get(7) + "&autoplay=1");
				NextSongUtils.songTitles.add(songsList.get(i).get(2));
				NextSongUtils.songUniqueIds.add(songsList.get(i).get(0));
			}
		} catch (Exception e) {

		}

		// Adding ItemClickListener to listView
		list_playList.setOnItemClickListener(this);
		list_playList.setOnItemLongClickListener(this);
		// Fresh all-false flags, one per row just loaded.
		selectedItems = new boolean[items];
		showcheckboxes = false;

		// The SD card is scanned again so the adapter sees the current cache state.
		GetfilesFromSdcard fromSdcard = new GetfilesFromSdcard();
		temporaryfiles = fromSdcard.getTemporaryFiles();
		temporaryfilesizes = fromSdcard.getTemporaryFileSizes();
		cachedFileNames = fromSdcard.getCahedFiles();
		adapter = new DownloadAdapter(this, getModel(), songsList,
				temporaryfiles, temporaryfilesizes, cachedFileNames);
		list_playList.setAdapter(adapter);

	}

	/**
	 * Wraps each row's title in a Model and keeps the result in list; if a row is too short the
	 * loop stops and the partial list is returned.
	 */
	private List<Model> getModel() {
		list = new ArrayList<Model>();
		try {
			for (int i = 0; i < songsList.size(); i++) {
				list.add(new Model(songsList.get(i).get(2)));
			}
		} catch (Exception e) {

		}
		return list;
	}

	/**
	 * Toggles edit mode on count: entering shows the edit bar and rebuilds the adapter with
	 * freshly scanned files; leaving copies the adapter's selection into itemsselected, clears the
	 * select-all state and hides the bar.
	 */
	public void editButtonClicked(View view) {
		LinearLayout editLayout = (LinearLayout) findViewById(R.id.p_edit_layout);
		if (count == 0) {
			showcheckboxes = true;
			editLayout.setVisibility(View.VISIBLE);
			ImageButton imgbt = (ImageButton) findViewById(R.id.p_selectAll);
			imgbt.setImageResource(R.drawable.select_all);
			ImageButton imgbt1 = (ImageButton) findViewById(R.id.p_edit_button);
			imgbt1.setImageResource(R.drawable.cancel);
			GetfilesFromSdcard fromSdcard = new GetfilesFromSdcard();
			temporaryfiles = fromSdcard.getTemporaryFiles();
			temporaryfilesizes = fromSdcard.getTemporaryFileSizes();
			cachedFileNames = fromSdcard.getCahedFiles();
			adapter = new DownloadAdapter(this, getModel(), songsList,
					temporaryfiles, temporaryfilesizes, cachedFileNames);
			list_playList.setAdapter(adapter);

			// A borderless dialog flashes for 200 ms while the list redraws; the Handler posts its
			// dismissal back on the main thread.
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.dialog_layout);
			dialog.show();
			final Handler handler = new Handler();
			final Runnable runnable = new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
				}
			};
			handler.postDelayed(runnable, 200);

			// Scrolls to the end of the list.
			list_playList.smoothScrollToPosition(songsList.size());
			count = count + 1;

		} else {
			showcheckboxes = false;
			selectedItems();
			selectAll = false;
			deselectAll = false;
			// Setting the same adapter again makes the list redraw its rows after the flags above
			// change.
			list_playList.setAdapter(adapter);
			ImageButton imgBt1 = (ImageButton) findViewById(R.id.p_edit_button);
			imgBt1.setImageResource(R.drawable.edit);
			editLayout.setVisibility(View.GONE);
			count = count - 1;
		}
	}

	public void selectedItems() {
		itemsselected = DownloadAdapter.itemsselected;
	}

	/**
	 * Chooses by cache state and connectivity: a cached song plays at once; online, an uncached
	 * song gets a Play/Cache chooser; offline, an uncached song gets an internet error.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, final int position,
			long arg3) {

		final CharSequence[] items = { "Play", "Cache" };

		String key_id = songsList.get(position).get(0);

		GetfilesFromSdcard fromSdcard = new GetfilesFromSdcard();
		cachedFileNames = fromSdcard.getCahedFiles();

		// A song counts as cached when its key, column 0, is among the cached file names just
		// rescanned.
		final boolean cached = cachedFileNames.contains(key_id);

		ConnectionDetector connectionDetect = new ConnectionDetector(this);

		if (connectionDetect.isConnectingToInternet()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Select");
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, final int item) {

					if (item == 0) {
						VideoPlayer.playingVia = "internet";
						Intent intent = new Intent(EachPlayListActivity.this,
								VideoPlayer.class);
						// Index is the position in songsList, which matches the NextSongUtils
						// lists because they are rebuilt on every load, including after a search.
						intent.putExtra("Index", position);
						intent.putExtra("playedVia", "internet");
						startActivity(intent);
					} else if (item == 1) {
						String video_id = songsList.get(position).get(0);
						// Cache resolves a download link for the key asynchronously; the callback
						// first rescans files and refreshes the adapter, then starts the download
						// or reports failure.
						QueryYouTube tube = (QueryYouTube) new QueryYouTube(
								video_id, EachPlayListActivity.this,
								new AsynctaskCompleted() {
									@Override
									public void onTaskCompleted(String linkDown,
											String unique_id) {
										GetfilesFromSdcard fromSdcard = new GetfilesFromSdcard();
										temporaryfiles = fromSdcard
												.getTemporaryFiles();
										temporaryfilesizes = fromSdcard
												.getTemporaryFileSizes();
										cachedFileNames = fromSdcard
												.getCahedFiles();
										((DownloadAdapter) adapter).setValues(
												EachPlayListActivity.this,
												getModel(), songsList,
												temporaryfiles,
												temporaryfilesizes,
												cachedFileNames);
										// A null link means no download link was obtained: the
										// current download id is set to nil and an error dialog is
										// shown.
										if (linkDown != null) {
											Log.e(unique_id, linkDown);
											GlobalVariables
													.setCurrentdownloadingId(unique_id);
											CacheData cacheData = new CacheData();
											// The next-track flag is cleared before this download
											// starts; the adapter is handed over with the source
											// name watchlist.
											CacheData.nextTrackDownloaded = false;
											cacheData
													.startDownLoading(
															linkDown,
															unique_id,
															EachPlayListActivity.this,
															"watchlist",
															adapter);
										} else {
											GlobalVariables
													.setCurrentdownloadingId("nil");
											((DownloadAdapter) adapter)
													.setValues(
															EachPlayListActivity.this,
															getModel(),
															songsList,
															temporaryfiles,
															temporaryfilesizes,
															cachedFileNames);
											AlertDialog.Builder alertDialog = new AlertDialog.Builder(
													EachPlayListActivity.this);
											alertDialog
													.setTitle(EachPlayListActivity.this
															.getString(R.string.downloading_error_title)
															+ "");
											alertDialog.setCancelable(false);
											alertDialog
													.setMessage(EachPlayListActivity.this
															.getString(R.string.downloading_error)
															+ "");

											alertDialog
													.setPositiveButton(
															"OK",
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	dialog.cancel();
																}
															});
											alertDialog.show();
										}
									}
								}).execute(video_id);
					}

					// Runs for both choices; alert is the dialog built from this builder just
					// below.
					alert.dismiss();
				}
			});
			// The dialog is created even when it will not be shown, so alert is set before any of
			// its clicks can arrive.
			alert = builder.create();
			if (cached == true) {
				VideoPlayer.playingVia = "internet";
				Intent intent = new Intent(this, VideoPlayer.class);
				intent.putExtra("Index", position);
				intent.putExtra("playedVia", "internet");
				startActivity(intent);
			} else {
				alert.show();
			}
		} else {
			// Offline, cached songs still play, with the same internet marker.
			if (cached == true) {
				VideoPlayer.playingVia = "internet";
				Intent intent = new Intent(this, VideoPlayer.class);
				intent.putExtra("Index", position);
				intent.putExtra("playedVia", "internet");
				startActivity(intent);
			} else {
				final AlertDialog alertDialog = new AlertDialog.Builder(this)
						.create();
				alertDialog.setTitle("Message");

				alertDialog.setMessage(getString(R.string.internetError));

				alertDialog.setButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								alertDialog.cancel();
							}
						});

				alertDialog.show();

			}
		}

	}

	/**
	 * Leaves edit mode after a move to a new playlist: hides the edit bar, clears flags up to
	 * items and lowers count; showcheckboxes is not reset here.
	 */
	public void clearItemsSelected() {

		LinearLayout editLayout = (LinearLayout) findViewById(R.id.p_edit_layout);
		editLayout.setVisibility(View.INVISIBLE);
		list_playList.setVisibility(View.VISIBLE);
		list_playList.setOnItemClickListener(this);
		songsListdata = null;
		for (int i = 0; i < items; i++) {
			selectedItems[i] = false;
		}

		count--;
	}

	/**
	 * Moves the flagged rows into a playlist picked from all saved names: each song is deleted by
	 * key and added again under the picked playlist's number, then this playlist is reloaded.
	 */
	public void addSongstoPlaylist(View view) {
		makeTotalSelection("addsong");

		itemsselected = DownloadAdapter.itemsselected;

		DatabasePlaylist db = new DatabasePlaylist(this);
		List<String> arrlist = db.getAllPlayList();
		Bundle extras = getIntent().getExtras();
		// Copied to an array because AlertDialog.Builder.setItems takes a CharSequence array.
		final String existingPlaylist[] = new String[arrlist.size()];

		for (int i = 0; i < arrlist.size(); i++) {
			existingPlaylist[i] = arrlist.get(i);
		}

		// LAUNCHING PLAIN LIST DIALOG
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select");
		builder.setCancelable(true);
		builder.setItems(existingPlaylist,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String str = existingPlaylist[which];
						DatabasePlaylist db = new DatabasePlaylist(
								EachPlayListActivity.this);
						// Adding songs to selected playlist
						for (int i = 0; i < items; i++) {
							if (selectedItems[i] == true) {

								int id = db.getS_NOCorsponding_to_Playlist(str);
								String KEY_ID = songsList.get(i).get(0);
								String key_uploadingdate = songsList.get(i)
										.get(1);
								String key_title = songsList.get(i).get(2);
								String key_uploader = songsList.get(i).get(3);
								String key_thumb_url = songsList.get(i).get(4);
								String key_aspect = songsList.get(i).get(5);
								String key_songduration = songsList.get(i)
										.get(6);
								String key_default = songsList.get(i).get(7);
								// Delete then add, so each selected song is removed by key and
								// stored again with the target playlist number.
								db.deleteSelectedSong(KEY_ID);

								db.addSongToEachPlayList(id, KEY_ID,
										key_uploadingdate, key_title,
										key_uploader, key_thumb_url, key_aspect,
										key_songduration, key_default);
							}
						}
						dialog.dismiss();
						songsListdata = null;
						for (int i = 0; i < items; i++) {
							selectedItems[i] = false;
						}

						// DB operation to show updated PlayList
						songsList = db.getSongCorsplondingtoPlayList(getIntent()
								.getStringExtra("PLayListName"));
						update();
					}
				});
		// The chooser opens only when the adapter reported at least one selected row; otherwise
		// makeTotalSelection has already shown its prompt.
		if (itemsselected.size() != 0) {
			builder.show();
		}

	}

	/**
	 * Rebuilds the adapter from songsList with the file lists already held, without rescanning,
	 * and refills the NextSongUtils lists; callers set songsList first.
	 */
	public void update() {
		selectAll = false;
		adapter = new DownloadAdapter(this, getModel(), songsList,
				temporaryfiles, temporaryfilesizes, cachedFileNames);
		list_playList.setAdapter(adapter);
		NextSongUtils.songsCurrentlyInPlayingList.clear();
		NextSongUtils.songTitles.clear();
		NextSongUtils.songUniqueIds.clear();

		try {
			for (int i = 0; i < songsList.size(); i++) {
				NextSongUtils.songsCurrentlyInPlayingList
						.add(songsList.get(i).get(7) + "&autoplay=1");
				NextSongUtils.songTitles.add(songsList.get(i).get(2));
				NextSongUtils.songUniqueIds.add(songsList.get(i).get(0));
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Asks for a new playlist name; on Done, addPlayList creates it unless the name already
	 * exists, ignoring case, or is blank, and only then addSongs moves the flagged rows into it.
	 */
	public void addSongsToNewPlaylist(View view) {
		final Dialog mydialog = new Dialog(this);
		// The name dialog opens even when the selection is empty, after the prompt shown by
		// makeTotalSelection.
		makeTotalSelection("addsongnew");
		mydialog.setContentView(R.layout.alert_dailog_playlist);
		mydialog.setTitle("Enter the Name of Playlist");
		mydialog.setCancelable(true);
		mydialog.show();
		final Button btn_done = (Button) mydialog
				.findViewById(R.id.savePlaylist);
		btn_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				boolean isplaylistExists = addPlayList();
				if (isplaylistExists == false) {
					addSongs();
				}

			}

			private void addSongs() {
				// Each selected row is re-filed under the playlist named by the text typed in the
				// dialog.
				for (int i = 0; i < items; i++) {
					if (selectedItems[i] == true) {
						DatabasePlaylist db = new DatabasePlaylist(
								EachPlayListActivity.this);
						// Adding songs to selected playlist

						EditText ed = (EditText) mydialog
								.findViewById(R.id.playlistname);
						String str = ed.getText().toString();

						// The number is looked up by the raw typed text, the same string
						// addListItem stored, so an untrimmed name still matches.
						int id = db.getS_NOCorsponding_to_Playlist(str);
						String KEY_ID = songsList.get(i).get(0);
						String key_uploadingdate = songsList.get(i).get(1);
						String key_title = songsList.get(i).get(2);
						String key_uploader = songsList.get(i).get(3);
						String key_thumb_url = songsList.get(i).get(4);
						String key_aspect = songsList.get(i).get(5);
						String key_songduration = songsList.get(i).get(6);
						String key_default = songsList.get(i).get(7);
						db.deleteSelectedSong(KEY_ID);

						db.addSongToEachPlayList(id, KEY_ID, key_uploadingdate,
								key_title, key_uploader, key_thumb_url,
								key_aspect, key_songduration, key_default);
					}

				}
				// clearItemsSelected also counts edit mode back down by one.
				clearItemsSelected();
				// DB operation to show updated PlayList
				songsList = new DatabasePlaylist(EachPlayListActivity.this)
						.getSongCorsplondingtoPlayList(getIntent().getStringExtra("PLayListName"));
				update();
			}

			private boolean addPlayList() {
				boolean isplaylistExists = false;
				EditText ed = (EditText) mydialog
						.findViewById(R.id.playlistname);
				String str = ed.getText().toString();

				DatabasePlaylist db = new DatabasePlaylist(
						EachPlayListActivity.this);
				List<String> arrlist = db.getAllPlayList();
				for (int i = 0; i < arrlist.size(); i++) {
					// Names are compared ignoring case: typing rock when Rock exists shows the
					// exists dialog and returns true.
					if (str.equalsIgnoreCase(arrlist.get(i))) {

						final Dialog mydialog1 = new Dialog(
								EachPlayListActivity.this);
						mydialog1.setContentView(R.layout.alert_playlist_exists);
						mydialog1.setTitle("Playlist alraedy exists....");
						mydialog1.setCancelable(true);
						mydialog1.show();
						isplaylistExists = true;
						Button ok = (Button) mydialog1
								.findViewById(R.id.ok_btn);
						ok.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								mydialog1.dismiss();
							}
						});
					}
				}
				// A blank name creates no playlist and returns true, so no songs are moved. The
				// dialog still closes.
				if (isplaylistExists == false) {
					if (!ed.getText().toString().trim().equals(""))
						db.addListItem(ed.getText().toString());
					else
						isplaylistExists = true;
					// The name dialog closes only on success or a blank name; on a duplicate it
					// stays open for another try.
					mydialog.dismiss();
				}
				return isplaylistExists;

			}

		});
	}

	/**
	 * Asks to confirm deleting the flagged rows; on YES each is removed from the database by key
	 * and its cached file removed, then the list reloads. NO clears the flags.
	 */
	public void deleteSelected(final View view) {

		makeTotalSelection("delete");
		try {
			if (itemsselected.size() != 0) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
				// Setting Dialog Title
				alertDialog.setTitle("Confirm Delete...");
				// Setting Dialog Message
				alertDialog.setMessage("Are you sure you want delete "
						+ Integer.toString(itemsselected.size()) + " Items?");
				// Setting Icon to Dialog
				alertDialog.setIcon(R.drawable.delete);
				// Setting Positive "Yes" Button
				alertDialog.setPositiveButton("YES",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								for (int i = 0; i < songsList.size(); i++) {
									if (selectedItems[i] == true) {
										DatabasePlaylist db = new DatabasePlaylist(
												EachPlayListActivity.this);
										String KEY_ID = songsList.get(i).get(0);
										Log.e("Id", KEY_ID);
										db.deleteSelectedSong(KEY_ID);
										// ManageList receives the clicked button view along with
										// the key.
										new ManageList().removecache(view,
												KEY_ID);
									}

								}
								updateTableAfterDeletion();
							}
						});

				alertDialog.setNegativeButton("NO",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								dialog.cancel();
								for (int i = 0; i < items; i++) {
									selectedItems[i] = false;
								}

							}
						});
				alertDialog.show();
			}

		} catch (Exception e) {

		}
	}

	/**
	 * This playlist's rows whose title (column 2) contains s, ignoring case.
	 */
	public ArrayList<ArrayList<String>> getSearchList(CharSequence s) {
		ArrayList<ArrayList<String>> songs_list = new ArrayList<ArrayList<String>>();
		// Each call queries the database again, so a search starts from the full playlist rather
		// than the previous result; both sides are upper-cased, so abc matches My ABC Song.
		for (ArrayList<String> row : new DatabasePlaylist(this)
				.getSongCorsplondingtoPlayList(getIntent().getStringExtra("PLayListName")))
			if (row.get(2).toUpperCase().contains(s.toString().toUpperCase()))
				songs_list.add(row);
		return songs_list;
	}

	/**
	 * Reloads songsList by the current name, refills NextSongUtils, clears the flags and installs
	 * a new adapter with the held file lists; items is not recounted here.
	 */
	public void updateTableAfterDeletion() {
		selectAll = false;
		// db operation to show the changed values
		DatabasePlaylist db = new DatabasePlaylist(this);
		Bundle b = getIntent().getExtras();
		songsList = db.getSongCorsplondingtoPlayList(b.getString("PLayListName"));
		NextSongUtils.songsCurrentlyInPlayingList.clear();
		NextSongUtils.songTitles.clear();
		NextSongUtils.songUniqueIds.clear();
		try {
			for (int i = 0; i < songsList.size(); i++) {
				NextSongUtils.songsCurrentlyInPlayingList
						.add(songsList.get(i).get(7) + "&autoplay=1");
				NextSongUtils.songTitles.add(songsList.get(i).get(2));
				NextSongUtils.songUniqueIds.add(songsList.get(i).get(0));
			}
		} catch (Exception e) {

		}

		songsListdata = null;
		try {
			for (int i = 0; i < items; i++) {
				selectedItems[i] = false;
			}
		} catch (Exception e) {

		}
		adapter = new DownloadAdapter(this, getModel(), songsList,
				temporaryfiles, temporaryfilesizes, cachedFileNames);
		list_playList.setAdapter(adapter);

	}

	/**
	 * Toggles select-all: when on, it turns off, sets deselectAll and clears the flags; when off,
	 * it turns on only in edit mode. Both paths reset the adapter, flash the 200 ms dialog, scroll
	 * to the end and swap the icon between select_all and deselect_all.
	 */
	public void selectAll(View view) {
		if (selectAll == true) {
			selectAll = false;
			list_playList.setAdapter(adapter);
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.dialog_layout);
			dialog.show();
			final Handler handler = new Handler();
			final Runnable runnable = new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
				}
			};
			handler.postDelayed(runnable, 200);

			list_playList.smoothScrollToPosition(songsList.size());

			deselectAll = true;
			ImageButton imgbt = (ImageButton) findViewById(R.id.p_selectAll);
			imgbt.setImageResource(R.drawable.select_all);
			songsListdata = null;
			for (int i = 0; i < items; i++) {
				selectedItems[i] = false;
			}

		} else if (showcheckboxes == true) {
			selectAll = true;
			deselectAll = false;

			list_playList.setAdapter(adapter);
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.dialog_layout);
			dialog.show();
			final Handler handler = new Handler();
			final Runnable runnable = new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
				}
			};
			handler.postDelayed(runnable, 200);

			list_playList.smoothScrollToPosition(songsList.size());
			ImageButton imgbt = (ImageButton) findViewById(R.id.p_selectAll);
			imgbt.setImageResource(R.drawable.deselect_all);
		}

	}

	/**
	 * Turns the adapter's selected positions into flags: all flags are cleared, then each listed
	 * index is set, so indices 0 and 2 on four rows give true, false, true, false. An empty
	 * selection instead shows a prompt whose message depends on opertaiontype.
	 */
	public void makeTotalSelection(String opertaiontype) {
		itemsselected = DownloadAdapter.itemsselected;
		String message = "Kindly select atleast one video to perform the operation";
		if (opertaiontype.equals("addsong")) {
			message = "Kindly select atleast one video to add it to existing playlist";
		} else if (opertaiontype.equals("addsongnew")) {
			message = "Kindly select atleast one video to add it to new playlist";
		} else if (opertaiontype.equals("delete")) {
			message = "Kindly select atleast one video to delete";
		}
		
		try {
			if (itemsselected.size() != 0 && itemsselected != null) {

				try {
					for (int i = 0; i < selectedItems.length; i++) {
						selectedItems[i] = false;
					}
				} catch (Exception e) {

				}

				for (int i = 0; i < itemsselected.size(); i++) {
					int index = itemsselected.get(i);
					// An index beyond selectedItems ends the loop through the outer catch.
					selectedItems[index] = true;

				}

			}

			else {

				final AlertDialog alertDialog = new AlertDialog.Builder(this)
						.create();
				alertDialog.setTitle(" No video selected");

				alertDialog.setMessage(message);

				alertDialog.setButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								alertDialog.cancel();
							}
						});

				alertDialog.show();

			}

		} catch (Exception e) {

		}

	}

	/**
	 * Reloads the songs (sizing the selection flags to them) and the SD card file lists, hands
	 * the current adapter to CacheData, refreshes it and rebuilds the playing lists. This also runs right after onCreate, so on
	 * first open the playlist is loaded twice.
	 */
	@Override
	protected void onResume() {

		super.onResume();

		// db operation to show the changed values
		DatabasePlaylist db = new DatabasePlaylist(this);

		Bundle extras = getIntent().getExtras();
		try {
			songsList = db.getSongCorsplondingtoPlayList(extras
					.getString("PLayListName"));
			// One flag per row reloaded, as rows may have been added while this screen was away.
			items = songsList.size();
			selectedItems = new boolean[items];
		} catch (Exception e) {

		}

		try {

			GetfilesFromSdcard fromSdcard = new GetfilesFromSdcard();
			temporaryfiles = fromSdcard.getTemporaryFiles();
			temporaryfilesizes = fromSdcard.getTemporaryFileSizes();
			cachedFileNames = fromSdcard.getCahedFiles();
			CacheData cacheData = new CacheData();
			// If adapter is null the refresh below throws and the exception is ignored, leaving
			// the list as it was.
			cacheData.setDownloadAdapter(adapter);
			((DownloadAdapter) adapter).setValues(this, getModel(), songsList,
					temporaryfiles, temporaryfilesizes, cachedFileNames);
		} catch (Exception e) {

		}

		// Rebuilt here so returning from another screen points the playing lists back at this
		// playlist's full rows.
		NextSongUtils.songsCurrentlyInPlayingList.clear();
		NextSongUtils.songTitles.clear();
		NextSongUtils.songUniqueIds.clear();
		try {
			for (int i = 0; i < songsList.size(); i++) {
				NextSongUtils.songsCurrentlyInPlayingList
						.add(songsList.get(i).get(7) + "&autoplay=1");
				NextSongUtils.songTitles.add(songsList.get(i).get(2));
				NextSongUtils.songUniqueIds.add(songsList.get(i).get(0));
			}
		} catch (Exception e) {

		}

	}

	/**
	 * With a passcode set, status true, flips this playlist's lock status between the strings true
	 * and false and swaps the icon; otherwise opens SetPasscodeAcivity with the current status, a
	 * playlist marker and this playlist's name.
	 */
	public void lockButton(View view) {

		final DatabaseHandler db = new DatabaseHandler(this);
		if (db.getStatusOfPasscode().equals("true")) {
			DatabasePlaylist db1 = new DatabasePlaylist(this);
			int s_no = db1.getS_NOCorsponding_to_Playlist(getIntent()
					.getStringExtra("PLayListName"));
			if (db1.getStatusCorstos_no(s_no).equals("true")) {
				db1.upDateStatusofPasscode_corstoPlaylist(s_no, "false");
				ImageButton imgBt = (ImageButton) findViewById(R.id.p_lock);
				imgBt.setImageResource(R.drawable.unlock);
			} else {
				db1.upDateStatusofPasscode_corstoPlaylist(s_no, "true");
				ImageButton imgBt = (ImageButton) findViewById(R.id.p_lock);
				imgBt.setImageResource(R.drawable.lock);
			}
		} else {
			Intent intent = new Intent(this, SetPasscodeAcivity.class);
			String passcodeStatus = db.getStatusOfPasscode();
			intent.putExtra("statusPasscode", passcodeStatus);
			intent.putExtra("playlist", "true");
			intent.putExtra("PLayListName",
					getIntent().getStringExtra("PLayListName"));
			startActivity(intent);
		}

	}

	/**
	 * Static select flags outlive this screen, so they are reset on leaving along with the edit
	 * counter.
	 */
	public void backButtonPressed(View view) {
		super.onBackPressed();
		selectAll = false;
		deselectAll = false;
		count = 0;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		selectAll = false;
		deselectAll = false;
		count = 0;
	}

	/**
	 * Opens the row-actions popup across the full screen width at the bottom of layout_playlist
	 * and records the row in item_Clicked for the popup's buttons.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
			int position, long arg3) {

		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		popupWindow = new PopupWindow(inflater.inflate(R.layout.popup_window,
				null, false), screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation((View) findViewById(R.id.layout_playlist),
				Gravity.BOTTOM, 0, 0);
		popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
		item_Clicked = position;

		TextView titleOfVideo = (TextView) popupWindow.getContentView()
				.findViewById(R.id.popup_title);
		titleOfVideo.setText(songsList.get(position).get(2));
		// Returning true consumes the long press, so the list delivers no normal click on the row.
		return true;
	}

	/**
	 * Replaces the row-actions popup with the share popup; item_Clicked still names the row being
	 * shared.
	 */
	public void shareVideos(View view) {
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		popupWindow.dismiss();
		mPopupWindow = new PopupWindow(inflater.inflate(R.layout.pop_up_share,
				null, false), screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.showAtLocation((View) findViewById(R.id.layout_playlist),
				Gravity.BOTTOM, 0, 0);
	}

	public void dismissPopUpShare(View view) {
		mPopupWindow.dismiss();
	}

	public void dismissPopUp(View view) {
		popupWindow.dismiss();
	}

	/**
	 * Opens the long-pressed row's column 7 link.
	 */
	public void viewPage(View view) {
		Intent intent = new Intent(this, ShowYouTubeActivity.class);
		intent.putExtra("Link", songsList.get(item_Clicked).get(7));
		startActivity(intent);
	}

	/**
	 * Passes column 0, the song key, under the extra name Title.
	 */
	public void relatedVideos(View view) {
		Intent intent = new Intent(this, ShowRelatedVideos.class);
		intent.putExtra("Title", songsList.get(item_Clicked).get(0));
		startActivity(intent);
	}

	/**
	 * Column 3 of the long-pressed row goes out as UploadersName.
	 */
	public void upLoadersVideos(View view) {
		Intent intent = new Intent(this, ShowUpLoadersVideos.class);
		intent.putExtra("UploadersName", songsList.get(item_Clicked).get(3));
		startActivity(intent);
	}

	/**
	 * The Facebook screen reads its link, column 7, and title, column 2, from static fields set
	 * before it starts.
	 */
	public void facebookClicked(View view) {

		mPopupWindow.dismiss();
		Intent intent = new Intent(this, facebookActivity.class);
		facebookActivity.link_to_be_updated = songsList.get(item_Clicked).get(
				7);
		facebookActivity.songTitle = songsList.get(item_Clicked).get(2);
		facebookActivity.sharingApp = false;
		startActivity(intent);
	}

	/**
	 * The Twitter status text is the row's column 7 link, set statically before login opens.
	 */
	public void twitterClicked(View view) {
		mPopupWindow.dismiss();
		UpdateStatus.status = songsList.get(item_Clicked).get(7);
		Intent intent = new Intent(this, TwitterLogIn.class);
		startActivity(intent);
	}

	/**
	 * Renames this playlist: the dialog starts with the current name; on Done the trimmed text is
	 * checked against all names ignoring case, and a free non-empty name is stored under this
	 * playlist's number and written back into the intent extra.
	 */
	public void renameclicked(View view) {

		final Dialog mydialog = new Dialog(this);
		mydialog.setContentView(R.layout.alert_dailog_playlist);
		mydialog.setTitle("Rename Playlist");
		mydialog.setCancelable(true);
		mydialog.show();
		final EditText ed1 = (EditText) mydialog
				.findViewById(R.id.playlistname);
		ed1.setText(getIntent().getStringExtra("PLayListName"));
		final Button btn_done = (Button) mydialog
				.findViewById(R.id.savePlaylist);
		btn_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isplaylistExists = false;
				EditText ed = (EditText) mydialog
						.findViewById(R.id.playlistname);
				final String str = ed.getText().toString().trim();

				// The dialog closes before validation, so a rejected name needs a new rename tap.
				mydialog.dismiss();
				if (ed.getText().toString() != null) {
					DatabasePlaylist db = new DatabasePlaylist(
							EachPlayListActivity.this);
					List<String> arrlist = db.getAllPlayList();

					for (int i = 0; i < arrlist.size(); i++) {
						// The current name is in the list too, so submitting it unchanged shows
						// the already-exists message.
						if (str.equalsIgnoreCase(arrlist.get(i))) {
							isplaylistExists = true;
							String msg = "Playlist with this name already exists";
							final AlertDialog alertDialog = new AlertDialog.Builder(
									EachPlayListActivity.this).create();
							alertDialog.setTitle("Enter a new name");

							alertDialog.setMessage(msg);

							alertDialog.setButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											alertDialog.cancel();

										}
									});

							alertDialog.show();

						}
					}
					if (isplaylistExists == false) {
						if (str.length() != 0) {
							DatabasePlaylist db1 = new DatabasePlaylist(
									EachPlayListActivity.this);
							// The number is looked up by the old name, before the extra is
							// replaced.
							int s_no = db.getS_NOCorsponding_to_Playlist(getIntent()
									.getStringExtra("PLayListName"));
							db.updatePlaylistName(s_no, str.trim());
							// Updating the intent extra makes later reloads, searches, lock and
							// move actions use the new name.
							getIntent().putExtra("PLayListName", str.trim());
							TextView title = (TextView) findViewById(R.id.each_playlist_name);
							title.setText(str.trim());
						}

					}

				}

			}
		});

	}

	/**
	 * Dismisses the share popup and logs out of both services: drops the static Twitter token,
	 * removes WebView session cookies and calls the Facebook connector's logout; any failure is
	 * ignored.
	 */
	public void logOutClicked(View view) {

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

	/**
	 * Removes only the cached file of the long-pressed row and refreshes the adapter with a new SD
	 * card scan; the row stays in the playlist.
	 */
	public void removeCache(View view) {
		try {
			popupWindow.dismiss();
			new ManageList().removecache(view,
					songsList.get(item_Clicked).get(0));
			GetfilesFromSdcard fromSdcard = new GetfilesFromSdcard();
			temporaryfiles = fromSdcard.getTemporaryFiles();
			temporaryfilesizes = fromSdcard.getTemporaryFileSizes();
			cachedFileNames = fromSdcard.getCahedFiles();
			((DownloadAdapter) adapter).setValues(this, getModel(), songsList,
					temporaryfiles, temporaryfilesizes, cachedFileNames);
		} catch (Exception e) {

		}

	}

	/**
	 * Removes the long-pressed song from the playlist database and its cached file, then reloads
	 * through updateTableAfterDeletion; any failure is ignored.
	 */
	public void deleteCache(View view) {
		try {
			DatabasePlaylist db = new DatabasePlaylist(this);
			String KEY_ID = songsList.get(item_Clicked).get(0);
			Log.e("Id", KEY_ID);
			db.deleteSelectedSong(KEY_ID);
			new ManageList().removecache(view, KEY_ID);
			updateTableAfterDeletion();
		} catch (Exception e) {

		}

	}
}
