/*
 * Shows a bundled HTML page from the app's assets in a WebView with JavaScript enabled;
 * backButtonPressed returns to the previous screen.
 */
package com.Velverex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvinia.videobox.R;

public class UnderstandSettings extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.understand_settings);
		WebView webview=(WebView)findViewById(R.id.webview_understand_settings);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl("file:///android_asset/settings.html");
		// Once a client is set, links clicked in the page load in this WebView rather than in
		// another app, since the override defers to super, which returns false.
		webview.setWebViewClient(new WebViewClient() {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
			
		}
	});
	}
	public void backButtonPressed(View v) {
	    super.onBackPressed();
	}
}
