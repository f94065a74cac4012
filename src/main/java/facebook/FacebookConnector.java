package facebook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.Utils.ServerSetting;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Signs in to Facebook in a WebView dialog (OAuth with response_type=token) and posts a message
 * with a link to the user's feed through the Graph API.
 */
public class FacebookConnector {

	/**
	 * The sign-in dialog ends by loading this address with "#access_token=..." in its fragment.
	 */
	static final String REDIRECT_URL = "https://www.facebook.com/connect/login_success.html";
	static final String DIALOG_URL = "https://www.facebook.com/dialog/oauth";
	static final String FEED_URL = "https://graph.facebook.com/me/feed";

	/**
	 * Static, so the sign-in lasts for the process whichever connector made it; logout clears it.
	 */
	private static String accessToken;

	private String appId;
	private Activity activity;
	private Context context;
	private String[] permissions;

	public FacebookConnector(String appId, Activity activity, Context context, String[] permissions) {
		this.appId = appId;
		this.activity = activity;
		this.context = context;
		this.permissions = permissions;
	}

	public boolean isSignedIn() {
		return accessToken != null;
	}

	/**
	 * Shows the sign-in page in a dialog on the activity. When the page redirects to REDIRECT_URL,
	 * the token is kept, the dialog closes and onSignedIn runs (if the redirect carries no token,
	 * as on a refusal, only the dialog closes).
	 */
	public void login(final Runnable onSignedIn) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		WebView webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return redirected(url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// A redirect the server answers itself may arrive here without the call above.
				redirected(url);
			}

			private boolean redirected(String url) {
				if (url == null || !url.startsWith(REDIRECT_URL)) {
					return false;
				}
				if (dialog.isShowing()) {
					dialog.dismiss();
					String fragment = Uri.parse(url).getEncodedFragment();
					String token = null;
					for (String pair : (fragment == null ? "" : fragment).split("&")) {
						if (pair.startsWith("access_token=")) {
							token = Uri.decode(pair.substring("access_token=".length()));
						}
					}
					if (token != null) {
						accessToken = token;
						if (onSignedIn != null) {
							onSignedIn.run();
						}
					}
				}
				return true;
			}
		});
		StringBuilder scope = new StringBuilder();
		for (String permission : permissions) {
			scope.append(scope.length() == 0 ? "" : ",").append(permission);
		}
		webView.loadUrl(DIALOG_URL + "?client_id=" + Uri.encode(appId) + "&redirect_uri="
				+ Uri.encode(REDIRECT_URL) + "&response_type=token&scope=" + Uri.encode(scope.toString()));
		dialog.setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.show();
	}

	/**
	 * Posts on a background thread (message, link and access_token as form fields) and then shows
	 * a toast saying whether the feed took it.
	 */
	public void postMessageOnWall(final String message, final String link) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean posted = false;
				try {
					String body = "message=" + URLEncoder.encode(message, "UTF-8") + "&link="
							+ URLEncoder.encode(link, "UTF-8") + "&access_token="
							+ URLEncoder.encode(accessToken, "UTF-8");
					HttpURLConnection connection = (HttpURLConnection) new URL(ServerSetting.apply(FEED_URL))
							.openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = connection.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
					posted = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
					connection.disconnect();
				} catch (Exception e) {
				}
				final boolean result = posted;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, result ? "Posted on Facebook" : "Could not post on Facebook",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}).start();
	}

	/**
	 * Forgets the token and the WebView's cookies, so the next sign-in asks again.
	 */
	public void logout() {
		accessToken = null;
		try {
			CookieManager.getInstance().removeAllCookie();
		} catch (Exception e) {
		}
	}
}
