// Stand-in for the old Google AdMob SDK class com.google.ads.AdView: a view that layouts can hold
// in the place of a banner ad. It shows a plain "Ad" placeholder and loadAd makes no request.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView implements Ad {

	public AdView(Context context) {
		super(context);
		showPlaceholder();
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		showPlaceholder();
	}

	public AdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		showPlaceholder();
	}

	private void showPlaceholder() {
		setText("Ad");
		setGravity(Gravity.CENTER);
	}

	/** Nothing is fetched: the placeholder stays as it is. */
	public void loadAd(AdRequest request) {
	}
}
