/*
 * Hosts the app's settings screen and keeps it in step with preferences held by MyApplication and
 * by DatabaseHandler. onCreate wires the bottom navigation, the checkboxes and two seek bars to
 * handlers. onResume reloads every stored value into the widgets, so changes made on other screens
 * show up when the user comes back. Click handlers named in the layout open dialogs, popups, share
 * and email intents or other activities. The shared popupWindow field must be set by shareApp
 * before the share, log-out and dismiss handlers use it.
 */
package com.Velverex;

import qualarel.MyAds;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.Database.DatabaseHandler;
import com.Database.DatabasePlaylist;
import com.application.MyApplication;
import com.lorvinia.videobox.MainPlayListActivity;
import com.lorvinia.videobox.PlayListActivity;
import com.lorvinia.videobox.R;
import com.lorvinia.videobox.Watchlist;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.user.account.AccountsLogin;

import facebook.facebookActivity;

import twitter.ConnectionDetector;
import twitter.TwitterLogIn;
import twitter.UpdateStatus;

public class SettingActivity extends Activity implements View.OnClickListener {

	/**
	 * Created by shareApp and reused by facebookClicked, twitterClicked, logOutClicked and
	 * dismissPopUpShare, which all dismiss it.
	 */
	PopupWindow popupWindow;
	LayoutInflater inflater;
	SeekBar forwardSpeedBar, backwardSpeedBar;
	AdView adView;
	AdRequest adRequest;
	/**
	 * Cached copy of the stored passcode flag ("true" or "false"); onClick compares the checkbox
	 * against it to decide whether the passcode screen is needed.
	 */
	String statusPasscode = "false";
	private ToggleButton toggleButton_passcode;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);

		// Bottom navigation buttons
		((ImageButton) findViewById(R.id.btn_downloads)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.btn_playlist)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.btn_sdcard_playlist)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.btn_user)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.btn_settings)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.btn_search)).setOnClickListener(this);

		// Reads the passcode flag once here so onClick has a value even before onResume runs.
		DatabaseHandler db = new DatabaseHandler(this);
		statusPasscode = db.getStatusOfPasscode();

		((CheckBox) findViewById(R.id.checkbox_autohide)).setOnClickListener(this);
		((CheckBox) findViewById(R.id.checkbox_saveplaystate)).setOnClickListener(this);
		((CheckBox) findViewById(R.id.checkbox_setpasscode)).setOnClickListener(this);
		((CheckBox) findViewById(R.id.checkbox_play_background)).setOnClickListener(this);

		forwardSpeedBar = (SeekBar) findViewById(R.id.seek_forward_speed);
		// Both seek bars run from 0 to 20, and the value is shown with an "s" suffix, so position
		// 7 reads "7s".
		forwardSpeedBar.setMax(20);
		forwardSpeedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// Saves the skip amount only when the drag ends, so one drag writes one value rather
			// than one per step.
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				((MyApplication) getApplication()).setForwardSpeed(seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			// Only updates the label while dragging; the stored value changes in
			// onStopTrackingTouch. For example, dragging to 12 shows "12s" and saves 12 on
			// release.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (seekBar.getId() == R.id.seek_forward_speed) {
					try {
						forwardSpeedBar.setProgress(progress);
						((TextView) findViewById(R.id.text_forwardspeed)).setText(Integer.toString(progress) + "s");
					} catch (Exception e) {
					}
				}
			}
		});

		backwardSpeedBar = (SeekBar) findViewById(R.id.seek_backward_speed);
		backwardSpeedBar.setMax(20);
		backwardSpeedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				((MyApplication) getApplication()).setBackwardSpeed(seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The id check keeps this listener from touching the backward label if it is ever
				// attached to a different bar.
				if (seekBar.getId() == R.id.seek_backward_speed) {
					try {
						backwardSpeedBar.setProgress(progress);
						((TextView) findViewById(R.id.text_backwardspeed)).setText(Integer.toString(progress) + "s");
					} catch (Exception e) {
					}
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Both policies are stored as the strings CURRENT_TRACK, NEXT_TRACK or ALL_TRACKS; any
		// other value leaves the label's text as it is.
		String currentCachePolicy3G = ((MyApplication) this.getApplication()).getCachePolicy3G();
		String currentCachePolicywifi = ((MyApplication) this.getApplication()).getCachePolicyWifi();

		if (currentCachePolicy3G.equals("CURRENT_TRACK")) {
			((TextView) findViewById(R.id.cache_3g)).setText("Current Track");
		}

		else if (currentCachePolicy3G.equals("NEXT_TRACK")) {
			((TextView) findViewById(R.id.cache_3g)).setText("Next Track");
		}

		else if (currentCachePolicy3G.equals("ALL_TRACKS")) {
			((TextView) findViewById(R.id.cache_3g)).setText("All Tracks");
		}

		if (currentCachePolicywifi.equals("CURRENT_TRACK")) {
			((TextView) findViewById(R.id.cache_wifi)).setText("Current Track");
		}

		else if (currentCachePolicywifi.equals("NEXT_TRACK")) {
			((TextView) findViewById(R.id.cache_wifi)).setText("Next Track");
		}

		else if (currentCachePolicywifi.equals("ALL_TRACKS")) {
			((TextView) findViewById(R.id.cache_wifi)).setText("All Tracks");
		}

		// Ads are handled only when a connection is found; offline, the ad view keeps its layout
		// state.
		ConnectionDetector conn = new ConnectionDetector(this);

		if (conn.isConnectingToInternet()) {
			adView = (AdView) findViewById(R.id.adView);

			// onResume runs on the UI thread, so this Runnable executes at once rather than being
			// queued.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {

						// The premium flag comes from the "MyPreference" shared preferences and
						// defaults to false, so a missing entry counts as the free app.
						boolean ispremium = getApplicationContext().getSharedPreferences("MyPreference",
								MODE_PRIVATE).getBoolean("isPremium", false);

						if (ispremium) {
							LinearLayout adscontainer = (LinearLayout) findViewById(R.id.base_layout);
							View admobAds = findViewById(R.id.adView);

							// Both views must exist before MyAds.removeAds is called with them.
							if (adscontainer != null && admobAds != null) {
								MyAds.removeAds(adscontainer, admobAds);
							}
						} else {
							// Looks up the AdView and requests an ad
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
		// All restores share one try block, so an exception in an early step, such as reading the
		// video path, skips every later step, and those widgets keep whatever state they had.
		try {
			((TextView) findViewById(R.id.myVideosPath)).setText(((MyApplication) this.getApplication())
					.getVideoPath());
			forwardSpeedBar.setProgress(((MyApplication) this.getApplication()).getForwardSpeed());
			backwardSpeedBar.setProgress(((MyApplication) this.getApplication()).getBackwardSpeed());
			((TextView) findViewById(R.id.text_forwardspeed)).setText(Integer
					.toString(((MyApplication) this.getApplication()).getForwardSpeed()) + "s");
			((TextView) findViewById(R.id.text_backwardspeed)).setText(Integer
					.toString(((MyApplication) this.getApplication()).getBackwardSpeed()) + "s");
			// Re-reads the flag because the passcode screen started from onClick may have changed
			// it; the checkbox is then reset to the stored value, undoing any tick that did not
			// lead to a saved passcode.
			DatabaseHandler db = new DatabaseHandler(this);
			statusPasscode = db.getStatusOfPasscode();
			if (statusPasscode.equals("true")) {
				((CheckBox) findViewById(R.id.checkbox_setpasscode)).setChecked(true);

			} else {
				((CheckBox) findViewById(R.id.checkbox_setpasscode)).setChecked(false);

			}
			if (((MyApplication) this.getApplication()).getAutoHideControls()) {
				((CheckBox) findViewById(R.id.checkbox_autohide)).setChecked(true);
			} else {
				((CheckBox) findViewById(R.id.checkbox_autohide)).setChecked(false);
			}
			if (((MyApplication) this.getApplication()).getBackgroundstate()) {
				((CheckBox) findViewById(R.id.checkbox_play_background)).setChecked(true);
			} else {
				((CheckBox) findViewById(R.id.checkbox_play_background)).setChecked(false);
			}
			if (((MyApplication) this.getApplication()).getSaveState()) {
				((CheckBox) findViewById(R.id.checkbox_saveplaystate)).setChecked(true);
			} else {
				((CheckBox) findViewById(R.id.checkbox_saveplaystate)).setChecked(false);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Deletion runs only on YES; NO just cancels the dialog and leaves the history alone.
	 */
	public void deleteSearchHistory(View view) {
		try {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

			// Setting Dialog Title
			alertDialog.setTitle("Confirm Delete...");

			// Setting Dialog Message
			alertDialog.setMessage("Are you sure you want delete Search History?");

			// Setting Icon to Dialog
			alertDialog.setIcon(R.drawable.delete);

			// On pressing YES button
			alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					DatabaseHandler db = new DatabaseHandler(SettingActivity.this);
					db.deleteAllSearchHistory();
				}
			});

			// on pressing cancel button
			alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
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
	 * Builds an HTML share message with a store link; the chooser lets the user pick the app that
	 * sends it.
	 */
	public void tellAFriend(View view) {
		try {
			Intent sharing_app = new Intent(android.content.Intent.ACTION_SEND);
			sharing_app.setType("text/html");
			// The recipient list holds a single empty string, so the user fills in the address in
			// the chosen client.
			sharing_app.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
			sharing_app.putExtra(Intent.EXTRA_SUBJECT, "Video Box");

			sharing_app
					.putExtra(
							android.content.Intent.EXTRA_TEXT,
							Html.fromHtml("<p>Hey there!</p>"
									+ "<p>I just found this cool app on the play store, called <a href=https://play.google.com/store/apps/details?id=com.example.videobox>Video Box</a>."
									+ ""
									+ "It plays videos online and has cool user Interface."
									+ " It gives you the best user experience and ability to play videos.</p>"
									+ "Take a minute and <a"
									+ " href=https://play.google.com/store/apps/details?id=com.example.videobox>check it out</a> you'll surely enjoy it.</BR></BR>"
									+ "Cheers<BR>"));
			// This second setType replaces "text/html", so the chooser lists apps that handle
			// email messages.
			sharing_app.setType("message/rfc822");
			startActivity(Intent.createChooser(sharing_app, "Choose an Email client :"));
		} catch (Exception e) {
			Log.e("Error", e.toString());
		}
	}

	// rate on app store
	public void rateOnAppStore(View view) {
		try {
			// The market: scheme opens this app's own package page; if nothing handles it, the
			// exception is swallowed and nothing happens.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + this.getPackageName()));
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Shows the share popup at full screen width and content height, anchored at the bottom of the
	 * settings layout.
	 */
	public void shareApp(View view) {
		try {
			popupWindow = new PopupWindow();
			int width = getWindowManager().getDefaultDisplay().getWidth();
			getWindowManager().getDefaultDisplay().getHeight();
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.pop_up_share, null, false);
			// The popup is focusable (last argument true), so it takes touches and back presses
			// while open.
			popupWindow = new PopupWindow(layout, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.showAtLocation((View) findViewById(R.id.layout_settings), Gravity.BOTTOM, 0, 0);
		} catch (Exception e) {
		}
	}

	/**
	 * Static fields on facebookActivity carry the link and the sharing mode, so they are set
	 * before the activity starts and reads them.
	 */
	public void facebookClicked(View v) {
		try {
			popupWindow.dismiss();
			Intent intent2 = new Intent(this, facebookActivity.class);
			facebookActivity.link_to_be_updated = "www.share-host.example/videobox/share.html";
			facebookActivity.sharingApp = true;
			startActivity(intent2);
		} catch (Exception e) {
		}
	}

	/**
	 * Needs shareApp to have created popupWindow; there is no try here, so a null field throws.
	 */
	public void dismissPopUpShare(View view) {
		popupWindow.dismiss();
	}

	public void twitterClicked(View v) {
		try {
			popupWindow.dismiss();
			Intent intent = new Intent(this, TwitterLogIn.class);
			// TwitterLogIn is started with the status text already placed in the static
			// UpdateStatus.status field.
			UpdateStatus.status = "https://play.google.com/store/apps/details?id=com.example.videobox";
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	// log out from twitter and facebook
	public void logOutClicked(View view) {
		// Clears the Twitter token, the web session cookies and the Facebook session in that
		// order; the popup is dismissed last, so if any step throws, the popup stays open.
		try {
			TwitterLogIn.accessToken = null;
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeSessionCookie();
			// The new facebookActivity instance is discarded; the logout goes through the static
			// facebookConnector field.
			new facebookActivity();
			facebookActivity.facebookConnector.logout();
			popupWindow.dismiss();

		} catch (Exception e) {
		}
	}

	/**
	 * Opens an email chooser with a fixed support address and a subject that embeds the OS release
	 * string in parentheses, or "null" if it was not set.
	 */
	public void support(View view) {
		String version = null;
		try {
			version = Build.VERSION.RELEASE;
		} catch (Exception e) {
		}

		try {
			Intent sharing_app = new Intent(android.content.Intent.ACTION_SEND);
			sharing_app.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@example.com" });
			sharing_app.putExtra(Intent.EXTRA_SUBJECT, "Feedback Android" + "(" + version + ")");
			sharing_app.putExtra(android.content.Intent.EXTRA_TEXT, "");
			sharing_app.setType("message/rfc822");
			startActivity(Intent.createChooser(sharing_app, "Choose an Email client :"));
		} catch (Exception e) {
			Log.e("Error", e.toString());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Back closes overlays one at a time: first layout_set, then layout_tut, and only when both
	 * are hidden does the activity close.
	 */
	@Override
	public void onBackPressed() {
		if (((RelativeLayout) findViewById(R.id.layout_set)).getVisibility() == View.VISIBLE) {
			((RelativeLayout) findViewById(R.id.layout_set)).setVisibility(View.GONE);
		} else if (((RelativeLayout) findViewById(R.id.layout_tut)).getVisibility() == View.VISIBLE) {
			((RelativeLayout) findViewById(R.id.layout_tut)).setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}

	}

	/**
	 * Unlike onBackPressed, this only checks layout_set; an open layout_tut does not stop the
	 * activity from closing.
	 */
	public void backButtonPressed(View view) {
		if (((RelativeLayout) findViewById(R.id.layout_set)).getVisibility() == View.VISIBLE) {
			((RelativeLayout) findViewById(R.id.layout_set)).setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	public void selectPathForvideos(View view) {
		try {
			Intent intent = new Intent(this, ChoosePathForVideos.class);
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	public void moreApps(View view) {
		try {
			Intent intent = new Intent(this, MoreAppsActivity.class);
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Navigation buttons finish this activity before starting the target, so settings is not left
	 * on the back stack; the checkbox checks below run for every click.
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btn_user) {
			this.finish();
			Intent intent = new Intent(SettingActivity.this, AccountsLogin.class);
			intent.putExtra("logout", "false");
			startActivity(intent);
		}

		// Calls the superclass back handler directly, skipping the overlay checks in
		// onBackPressed.
		if (v.getId() == R.id.btn_search) {
			super.onBackPressed();
		}

		if (v.getId() == R.id.btn_downloads) {
			this.finish();
			Intent intent = new Intent(SettingActivity.this, Watchlist.class);
			startActivity(intent);
		}
		if (v.getId() == R.id.btn_playlist) {
			this.finish();
			Intent intent = new Intent(SettingActivity.this, MainPlayListActivity.class);
			startActivity(intent);
		}

		if (v.getId() == R.id.btn_sdcard_playlist) {
			this.finish();
			Intent intent = new Intent(SettingActivity.this, PlayListActivity.class);
			startActivity(intent);
		}

		try {
			// By the time onClick runs the checkbox has already toggled, so isChecked gives the
			// new state.
			if (v.getId() == R.id.checkbox_autohide) {
				if (((CheckBox) findViewById(R.id.checkbox_autohide)).isChecked()) {
					((MyApplication) this.getApplication()).setAutohideControls(true);
				} else {
					((MyApplication) this.getApplication()).setAutohideControls(false);
				}

			}

			if (v.getId() == R.id.checkbox_saveplaystate) {
				if (((CheckBox) findViewById(R.id.checkbox_saveplaystate)).isChecked()) {
					((MyApplication) this.getApplication()).setSaveState(true);

				} else {
					((MyApplication) this.getApplication()).setSaveState(false);
					// Turning off saving play state also resets every stored track position to
					// zero, so playback does not resume from old positions.
					DatabasePlaylist db = new DatabasePlaylist(this);
					db.updateSongCurrentPositionToZero();

				}

			}

			if (v.getId() == R.id.checkbox_play_background) {
				if (((CheckBox) findViewById(R.id.checkbox_play_background)).isChecked()) {
					((MyApplication) this.getApplication()).setBackgroundstate(true);

				} else {
					((MyApplication) this.getApplication()).setBackgroundstate(false);
				}

			}

			// The passcode screen opens only when the new checkbox state differs from the stored
			// flag: ticking while stored "false" sets one up, unticking while stored "true"
			// removes one. Otherwise nothing starts, and onResume later resets the box from the
			// database.
			if (v.getId() == R.id.checkbox_setpasscode) {
				Intent intent = new Intent(SettingActivity.this, SetPasscodeAcivity.class);
				if (((CheckBox) findViewById(R.id.checkbox_setpasscode)).isChecked()) {
					// Both extras are strings; "playlist" is always "false" from this screen.
					if (statusPasscode.equals("false")) {
						intent.putExtra("statusPasscode", statusPasscode);
						intent.putExtra("playlist", "false");
						startActivity(intent);
					}
					Log.e("Error", "on");

				}

				else {
					if (statusPasscode.equals("true")) {
						intent.putExtra("playlist", "false");
						intent.putExtra("statusPasscode", statusPasscode);
						startActivity(intent);
					}
				}
			}

		} catch (Exception e) {
		}
	}

	public void frequentlyAsked(View view) {
		try {
			Intent intent = new Intent(this, FrequentlyAskedActivity.class);
			startActivity(intent);

		} catch (Exception e) {
		}
	}

	public void underStandSetting(View view) {
		try {
			Intent intent = new Intent(this, UnderstandSettings.class);
			startActivity(intent);

		} catch (Exception e) {
		}

	}

	/**
	 * RemoveAds, ManageCache, FrequentlyAskedActivity and UnderstandSettings are started with no
	 * extras.
	 */
	public void removeAllAds(View view) {
		try {
			Intent intent = new Intent(this, RemoveAds.class);
			startActivity(intent);
		} catch (Exception e) {

			Log.e("Error", e.toString());
		}

	}

	public void manageCache(View view) {
		try {
			Intent intent = new Intent(this, ManageCache.class);
			startActivity(intent);

		} catch (Exception e) {
			Log.e("Error", e.toString());
		}

	}

	/**
	 * Lets the user pick the mobile-data cache policy from a single-choice list with the current
	 * policy preselected.
	 */
	public void cachePolicy3G(View view) {
		try {
			final CharSequence[] items = { "Current Track", "Next Track", "All Track" };

			String currentCachePolicy = ((MyApplication) this.getApplication()).getCachePolicy3G();
			// Stays -1 when the stored policy is not one of the three known strings, which leaves
			// no item preselected in the list.
			int selected_item = -1;
			if (currentCachePolicy.equals("CURRENT_TRACK")) {
				selected_item = 0;
			}

			else if (currentCachePolicy.equals("NEXT_TRACK")) {
				selected_item = 1;
			}

			else if (currentCachePolicy.equals("ALL_TRACKS")) {
				selected_item = 2;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.choose_cache));
			// Item indexes map to policies: 0 to CURRENT_TRACK, 1 to NEXT_TRACK and 2 to
			// ALL_TRACKS. Picking 2 saves ALL_TRACKS and shows "All Tracks", even though the list
			// item reads "All Track".
			builder.setSingleChoiceItems(items, selected_item, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {

					switch (item) {
					case 0:
						Log.e("Error", "current Track");
						((MyApplication) SettingActivity.this.getApplication()).setCachePolicy3G("CURRENT_TRACK");
						((TextView) findViewById(R.id.cache_3g)).setText("Current Track");
						break;
					case 1:
						Log.e("Error", "Next Track");
						((MyApplication) SettingActivity.this.getApplication()).setCachePolicy3G("NEXT_TRACK");
						((TextView) findViewById(R.id.cache_3g)).setText("Next Track");
						break;
					case 2:
						Log.e("Error", "All Track");
						((MyApplication) SettingActivity.this.getApplication()).setCachePolicy3G("ALL_TRACKS");
						((TextView) findViewById(R.id.cache_3g)).setText("All Tracks");
						break;

					default:
						break;
					}

				}
			});

			// Choosing an item saves it at once; single-choice items do not close the dialog by
			// themselves, so the user dismisses it.
			AlertDialog alert = builder.create();
			alert.show();

		} catch (Exception e) {
			Log.e("Error", e.toString());
		}

	}

	/**
	 * Same flow as cachePolicy3G, but it reads and writes the Wi-Fi policy and updates the
	 * cache_wifi label.
	 */
	public void cachePolicy(View view) {
		try {
			final CharSequence[] items = { "Current Track", "Next Track", "All Track" };

			String currentCachePolicy = ((MyApplication) this.getApplication()).getCachePolicyWifi();

			int selected_item = -1;
			if (currentCachePolicy.equals("CURRENT_TRACK")) {
				selected_item = 0;
			}

			else if (currentCachePolicy.equals("NEXT_TRACK")) {
				selected_item = 1;
			}

			else if (currentCachePolicy.equals("ALL_TRACKS")) {
				selected_item = 2;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.choose_cache));
			builder.setSingleChoiceItems(items, selected_item, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {

					switch (item) {
					case 0:
						Log.e("Error", "current Track");
						((MyApplication) SettingActivity.this.getApplication()).setCachePolicyWifi("CURRENT_TRACK");
						((TextView) findViewById(R.id.cache_wifi)).setText("Current Track");
						break;
					case 1:
						Log.e("Error", "Next Track");
						((MyApplication) SettingActivity.this.getApplication()).setCachePolicyWifi("NEXT_TRACK");
						((TextView) findViewById(R.id.cache_wifi)).setText("Next Track");
						break;
					case 2:
						Log.e("Error", "All Track");
						((MyApplication) SettingActivity.this.getApplication()).setCachePolicyWifi("ALL_TRACKS");
						((TextView) findViewById(R.id.cache_wifi)).setText("All Tracks");
						break;

					default:
						break;
					}

				}
			});

			AlertDialog alert = builder.create();
			alert.show();

		} catch (Exception e) {
			Log.e("Error", e.toString());
		}
	}

	/**
	 * Both this method and shortTutorial open UnderstandInterface; the "type" extra ("interface"
	 * or "tutorial") tells that screen which content to show.
	 */
	public void understandUserInterface(View view) {
		Intent intent = new Intent(this, UnderstandInterface.class);
		intent.putExtra("type", "interface");
		startActivity(intent);
	}

	public void shortTutorial(View view) {
		Intent intent = new Intent(this, UnderstandInterface.class);
		intent.putExtra("type", "tutorial");
		startActivity(intent);
	}

}
