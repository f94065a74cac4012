/*
 * Activity whose only behaviour is to show the add_layout resource as its screen when created.
 */
package com.lorvinia.videobox;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class Web extends Activity {
	
	WebView views;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_layout);
	}
}
