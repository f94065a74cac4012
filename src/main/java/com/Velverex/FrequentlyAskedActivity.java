/*
 * Shows a remote FAQ page in a WebView behind a progress dialog that is dismissed when a page
 * finishes loading. Links starting with "mailto" open an email chooser with a feedback subject
 * that carries the Android release. Other links keep loading inside the same WebView.
 */
package com.Velverex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvinia.videobox.R;

public class FrequentlyAskedActivity extends Activity {
	
	
	ProgressDialog pDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frequently_asked);
		WebView webView = (WebView) findViewById(R.id.webview_faq);
		
		pDialog = new ProgressDialog(this);
    	pDialog.setMessage("Wait.....");
    	pDialog.setIndeterminate(false);
    	// Not cancelable, so the user waits until onPageFinished dismisses it.
    	pDialog.setCancelable(false);
    	pDialog.show();
		
		webView.loadUrl("http://appmaker.example/apps/videobox/faq.html");
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				try {
					pDialog.dismiss();
				} catch (Exception e) {
					Log.e("Error",e.toString());
				}
				
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Every mailto link gets the same fixed recipient, whatever address the link
				// itself carries.
				if (url.startsWith("mailto")) {
					String version = null;
					try {
						version = Build.VERSION.RELEASE;
					} catch (Exception e) {
					}

					/* Create the Intent */
					try {
						final Intent emailIntent = new Intent(Intent.ACTION_SEND);
						/* Fill it with Data */
						emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "info@appmaker.example" });
						// With release "10" the subject reads "Feedback Android(10)"; if reading
						// the release failed, the subject contains "null".
						emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback Android(" + version + ")");
						emailIntent.putExtra(Intent.EXTRA_TEXT, "");
						/* Send it off to the Activity-Chooser */
						emailIntent.setType("message/rfc822");
						startActivity(Intent.createChooser(emailIntent,"Choose an Email client :"));
					} catch (Exception e) {
						Log.e("Error", e.toString());
					}

				} else {
					view.loadUrl(url);
					return false;
				}

				// Returning true tells the WebView not to load the mailto URL itself.
				return true;
			}
		});
		
	}
	
}
