/*
 * Signs the user in to a Google account for YouTube data inside an embedded WebView using the
 * OAuth2 implicit flow, then hands the resulting token to UserDetails. onCreate wires the
 * navigation buttons and shows or removes ads by the stored premium flag. When online, it opens
 * either the sign-out page or the consent page, depending on the "logout" extra. The WebViewClient
 * watches each navigation and, on reaching the localhost callback, reads access_token and
 * expires_in from the URL fragment instead of loading that page. pDialog is shown before the first
 * load and dismissed when a page finishes.
 */
package com.user.account;

import qualarel.MyAds;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.Velverex.SettingActivity;
import com.lorvinia.videobox.BaseActivity;
import com.lorvinia.videobox.MainPlayListActivity;
import com.lorvinia.videobox.PlayListActivity;
import com.lorvinia.videobox.R;
import com.lorvinia.videobox.Watchlist;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import twitter.ConnectionDetector;

/**
 * Class For UserAccounts Login
 * 
 */
public class AccountsLogin extends BaseActivity implements View.OnClickListener {

	AdRequest adRequest;
	AdView adView;
	/**
	 * Returned by shouldOverrideUrlLoading. A URL with a '#' that is not the callback returns
	 * whatever is stored here: true until a URL without '#' replaces it with the default
	 * WebViewClient answer.
	 */
	boolean urlHandled = true;
	private WebView webView;
	/**
	 * Token text cut from the callback fragment, passed on to UserDetails as the "token" extra;
	 * expires_in below goes the same way as "expires".
	 */
	private String access_token;
	private String expires_in;
	public ProgressDialog pDialog = null;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = (WebView) findViewById(R.id.webview_user_accounts);

		// setting the button listeners
		((ImageButton) findViewById(R.id.btn_downloads))
				.setOnClickListener(this);
		((ImageButton) findViewById(R.id.btn_playlist))
				.setOnClickListener(this);
		((ImageButton) findViewById(R.id.btn_sdcard_playlist))
				.setOnClickListener(this);
		((ImageButton) findViewById(R.id.btn_user)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.btn_settings)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.btn_search)).setOnClickListener(this);
		// Enabled before any URL is loaded so the pages shown in this view can run script.
		webView.getSettings().setJavaScriptEnabled(true);

		// Ad handling is skipped entirely when offline; connectivity is checked again separately
		// below for loading the sign-in page.
		if (new ConnectionDetector(AccountsLogin.this).isConnectingToInternet()) {
			adView = (AdView) findViewById(R.id.adView);
			/**
			 * Removing the advertisment when it is premium user
			 * */
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						// Premium flag from the "MyPreference" store is false when never written,
						// so users see ads by default; any exception in this block is swallowed
						// and leaves the ad view as laid out.
						boolean ispremium = getApplicationContext()
								.getSharedPreferences("MyPreference", MODE_PRIVATE)
								.getBoolean("isPremium", false);

						if (ispremium) {

							LinearLayout adscontainer = (LinearLayout) findViewById(R.id.base_layout);
							View admobAds = findViewById(R.id.adView);

							if (adscontainer != null && admobAds != null)
								MyAds.removeAds(adscontainer, admobAds);
						} else {
							Log.d("Msg", "Using free app, showing Ads from AdMob");
							adView = (AdView) findViewById(R.id.adView);
							if (adView != null)
								MyAds.loadrequest(adView);
						}
					} catch (Exception e) {
					}

				}
			});
		}

		// Detect Internet Connection
		if (new ConnectionDetector(AccountsLogin.this).isConnectingToInternet()) {
			// Shown before the first load and closed in onPageFinished; it is cancelable, so the
			// user can dismiss it while a page is slow.
			pDialog = new ProgressDialog(this);
			pDialog.setMessage("Wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();

			// "true", sent by UserDetails on Log Out, loads the sign-out URL whose continue target
			// is the consent page; any other value opens the consent page directly through
			// openUrl.
			String logout = getIntent().getStringExtra("logout");
			if(logout.equals("true"))	
			webView.loadUrl("https://accounts.google.com/o/logout?continue=https://accounts.google.com/o/oauth2/auth?response_type%3Dtoken%26scope%3Dhttps://gdata.youtube.com%26redirect_uri%3Dhttp://localhost/oauth2callback%26client_id%3DYOUR_LOGOUT_CLIENT_ID.apps.googleusercontent.com%26hl%3Den-GB%26from_login%26as%3D26c4b962ad3117da");
			else
				openUrl();

		} else {
			// Alert to Internet Connection
			final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle("Internet Connection Error");
			alertDialog.setMessage(getString(R.string.internetError));
			alertDialog.setCancelable(false);
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.cancel();
					// Offline this screen cannot work, so OK closes the activity as well as the
					// dialog; the dialog is not cancelable, so OK is the only way out.
					finish();
				}
			});
			alertDialog.show();
		}

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Runs after every finished page, not only the first one loaded.
				pDialog.dismiss();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				int index = url.indexOf("#");
				if (index != -1) {
					String url_check = url.substring(0, index);
					// Fragment text up to its first '=' (all of it when it has none). "error"
					// marks a denied request.
					String check_error = url.substring(index + 1).split("=")[0];
					if (url_check.equals("http://localhost/oauth2callback")) {
						int index_of = url.indexOf("=");
						int last_index_of = url.lastIndexOf("=");
						// A denied consent comes back as "#error=..."; the sign-out-and-continue
						// URL is then loaded so the consent page appears again.
						if (check_error.equals("error")) {
							view.loadUrl("https://accounts.google.com/o/logout?continue=https://accounts.google.com/o/oauth2/auth?response_type%3Dtoken%26scope%3Dhttps://gdata.youtube.com%26redirect_uri%3Dhttp://localhost/oauth2callback%26client_id%3DYOUR_PROJECT_CLIENT_ID.apps.googleusercontent.com%26hl%3Den-GB%26from_login%26as%3D26c4b962ad3117da");
						} else {
							// The first '=' in the whole URL follows access_token, because the
							// callback address before '#' has none, and the token ends at the
							// first '&'. In the example above access_token is "abc", and
							// expires_in, taken after the last '=', is "3600"; this holds only
							// while expires_in is the last parameter.
							access_token = url.substring(index_of + 1, url.indexOf("&"));
							access_token = access_token;
							expires_in = url.substring(last_index_of + 1, url.length());
							String s = expires_in;
							// No finish here, so this activity stays beneath UserDetails.
							Intent intent = new Intent(AccountsLogin.this, UserDetails.class);
							intent.putExtra("token", access_token);
							intent.putExtra("expires", expires_in);
							startActivity(intent);
							urlHandled = true;
						}
					}
				} else {
					// Ordinary URLs load in this same WebView, so navigation stays on this screen;
					// the return value then comes from the default WebViewClient.
					view.loadUrl(url);
					urlHandled = super.shouldOverrideUrlLoading(view, url);
				}
				return urlHandled;
			}

		});

	}

	/**
	 * Function for loading start permission for user data
	 * */
	public void openUrl() {

		webView.loadUrl("https://accounts.google.com/o/oauth2/auth?client_id=YOUR_CLIENT_ID.apps.googleusercontent.com&redirect_uri=http://localhost/oauth2callback&scope=https://gdata.youtube.com&response_type=token");

	}

	public void backButtonPressed(View arg0) {
		super.onBackPressed();
	}

	/**
	 * Layout id supplied to BaseActivity; it must contain webview_user_accounts, adView,
	 * base_layout and the six buttons looked up in onCreate.
	 */
	@Override
	protected int getLayoutResourceId() {
		return R.layout.accounts_login;
	}

	@Override
	public void onClick(View arg0) {

		// Each navigation button finishes this screen before starting the next. The user button
		// restarts sign-in with logout "false", which opens the consent page.
		if (arg0.getId() == R.id.btn_user) {
			finish();
			Intent intent = new Intent(this, AccountsLogin.class);
			intent.putExtra("logout", "false");
			startActivity(intent);
		}

		// Search returns to the previous screen rather than starting a new one.
		if (arg0.getId() == R.id.btn_search) {
			super.onBackPressed();
		}

		if (arg0.getId() == R.id.btn_downloads) {
			finish();
			Intent intent = new Intent(this, Watchlist.class);
			startActivity(intent);
		}
		if (arg0.getId() == R.id.btn_playlist) {
			finish();
			Intent intent = new Intent(this, MainPlayListActivity.class);
			startActivity(intent);
		}
		
		if (arg0.getId() == R.id.btn_settings) {
			finish();
			Intent intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
		}
		

		if (arg0.getId() == R.id.btn_sdcard_playlist) {
			finish();
			Intent intent = new Intent(this, PlayListActivity.class);
			startActivity(intent);
		}
	}

}
