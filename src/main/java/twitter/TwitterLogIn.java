/*
 * Runs a Twitter OAuth sign-in inside a WebView. onCreate shows a loading dialog when online, or
 * an error alert when offline, installs a WebViewClient, then calls openUrl. openUrl builds the
 * shared twitter4j client, fetches a request token in the background and loads its authentication
 * page. When the page redirects to the callback URL, the verifier is exchanged for an access token
 * in the background. On success, the token and screen name go into static fields and UpdateStatus
 * starts with the token as an extra. The static twitter and requestToken fields must be set by
 * openUrl before the callback exchange reads them.
 */
package twitter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lorvinia.videobox.R;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Login Activity
 */
public class TwitterLogIn extends Activity {

	static String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	static String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

	// Preference Constants
	static String PREFERENCE_NAME = "twitter_oauth";
	static final String PREF_KEY_OAUTH_TOKEN = "oauth_token";
	static final String PREF_KEY_OAUTH_SECRET = "oauth_token_secret";
	static final String PREF_KEY_TWITTER_LOGIN = "isTwitterLogedIn";

	/**
	 * Any redirect whose URL starts with this prefix is caught in shouldOverrideUrlLoading rather
	 * than loaded.
	 */
	static final String TWITTER_CALLBACK_URL = "oauth://videoTube";

	// Twitter oauth urls
	static final String URL_TWITTER_AUTH = "auth_url";
	static final String URL_TWITTER_OAUTH_VERIFIER = "oauth_verifier";
	static final String URL_TWITTER_OAUTH_TOKEN = "oauth_token";

	// Shows the Twitter authentication page
	WebView webView;

	/**
	 * Both fields are written by openUrl and read by the callback exchange, so the verifier is
	 * redeemed against the request token from the latest openUrl run.
	 */
	private static RequestToken requestToken;
	private static Twitter twitter;
	public static AccessToken accessToken;
	/**
	 * Read by UpdateStatus.onCreate to show which account is signed in.
	 */
	public static String screen_name;

	// ------------------------------------------------------------------
	boolean urlHandled = false;
	// The loading dialog, shown while online until a page has loaded.
	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.twitter_log_in);

		webView = (WebView) findViewById(R.id.webview_twitter_log_in);

		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_layout);

		// The loading dialog is shown only when online; openUrl's failure path tests isShowing to
		// tell the online and offline cases apart.
		if (new ConnectionDetector(TwitterLogIn.this)
				.isConnectingToInternet()) {

			dialog.show();
		}

		else {

			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle("Internet Connection Error");
			alertDialog.setMessage(getString(R.string.internetError));
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					alertDialog.cancel();
					// Pressing OK closes the activity; openUrl is still called further down in
					// onCreate.
					TwitterLogIn.this.finish();
				}
			});

			alertDialog.show();
		}

		// This policy only turns on network detection; openUrl and the callback below make their
		// token calls on a background task.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.detectNetwork().build();

		StrictMode.setThreadPolicy(policy);

		webView.getSettings().setJavaScriptEnabled(true);

		try {
			webView.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					dialog.dismiss();
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view,
						String url) {

					if (url.startsWith(TWITTER_CALLBACK_URL)) {
						urlHandled = true;

						// the verifier is the value after the last '='
						final String verifier = url.substring(url.lastIndexOf("=") + 1);

						// The exchange runs off the UI thread; null means it failed.
						new AsyncTask<String, String, AccessToken>() {
							@Override
							protected AccessToken doInBackground(String... args) {
								try {
									return twitter.getOAuthAccessToken(
											requestToken, verifier);
								} catch (TwitterException e) {
									e.printStackTrace();
								}
								return null;
							}

							@Override
							protected void onPostExecute(AccessToken token) {
								if (token == null) {
									Toast.makeText(TwitterLogIn.this, "Twitter login failed", Toast.LENGTH_SHORT).show();
									// On failure, the activity closes without opening
									// UpdateStatus.
									finish();
									return;
								}
								accessToken = token;
								accessToken.getTokenSecret();
								screen_name=accessToken.getScreenName();
								Intent intent = new Intent(TwitterLogIn.this,
								UpdateStatus.class);

								// AccessToken is stored as a Serializable extra, which
								// UpdateStatus reads back under the same key.
								intent.putExtra("access_token", accessToken);
								startActivity(intent);
								finish();
							}
						}.execute();

					} else {

						// Any other URL is loaded in this same WebView; urlHandled records which
						// branch ran and becomes the return value.
						view.loadUrl(url);
						urlHandled = false;
					}

					return urlHandled;
				}
			});
			// Called after setWebViewClient, so the authentication page and its redirects go
			// through the client above.
			openUrl();

		} catch (Exception e) {
			e.toString();

		}

	}

	/**
	 * Each call replaces the static twitter client and, once its task finishes, the static
	 * requestToken.
	 */
	public void openUrl() {

		ConfigurationBuilder builder = new ConfigurationBuilder();

		builder.setOAuthConsumerKey(TWITTER_CONSUMER_KEY);
		builder.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET);
		Configuration configuration = builder.build();
		TwitterFactory factory = new TwitterFactory(configuration);
		twitter = factory.getInstance();

		// The request token is fetched off the UI thread; null means it failed.
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... args) {
				try {
					// Twitter redirects to this callback after authorization, and the
					// WebViewClient intercepts that redirect.
					requestToken = twitter.getOAuthRequestToken(TWITTER_CALLBACK_URL);
					return requestToken.getAuthenticationURL().toString();
				} catch (TwitterException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.toString();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String uriString) {
				if (uriString != null) {
					// When this page finishes loading, onPageFinished dismisses the loading
					// dialog.
					webView.loadUrl(uriString);
				} else if (dialog.isShowing()) {
					// Online, but no page will load: say so and close. Offline, the error
					// alert is already up.
					dialog.dismiss();
					Toast.makeText(TwitterLogIn.this, "Twitter login failed", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		}.execute();

	}

	public void finishActivity() {
		finish();
	}
}
