/*
 * Shows a fixed list of standard video feeds and opens a results screen for the feed the user
 * taps. A tap first checks for an internet connection. It then maps the tapped position to a feed
 * key and builds the query string into the static finalQuery through QueryUtils before launching
 * StandardFeedResultsActivity with a display title. On each resume, it either loads an AdMob
 * banner or removes it, depending on a premium flag in shared preferences.
 */
package com.lorvinia.videobox;

import qualarel.MyAds;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Utils.QueryUtils;
import com.google.ads.AdView;

import twitter.ConnectionDetector;

public class StandardFeedActivity extends Activity implements
		AdapterView.OnItemClickListener {
	public static ListView stndFeedList;
	/**
	 * Holds the query for the most recently tapped feed; it is empty until the first tap.
	 */
	public static String finalQuery = "";
	public static String feedClicked = null;
	/**
	 * Display labels for the list, in the same order as the switch cases in onItemClick, since the
	 * tapped position indexes both.
	 */
	public static String[] standardFeeds = { "Top Rated", "Top Favorites",
			"Most Viewed", "Most Popular", "Most Recent", "Most Discussed",
			"Most Responded", "Recently Featured" };
	private AdView adView;
	public Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.standard_feed);

		TextView label = (TextView) findViewById(R.id.label);

		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		stndFeedList = (ListView) findViewById(R.id.standardFeedList);
		ArrayAdapter<String> adapt = new ArrayAdapter<String>(this,
				R.layout.standard_list, R.id.label, standardFeeds);
		stndFeedList.setAdapter(adapt);

		stndFeedList.setOnItemClickListener(this);

	}

	/*
	 * Generate Query String
	 */
	public void generateQuery(String feed) {
		// Runs before startActivity in each case, so finalQuery already holds the new feed's query
		// when the results screen is launched.
		finalQuery = QueryUtils.standardFeedQuery(feed);

	}

	public void onItemClick(AdapterView<?> parent, View view, int arg2,
			long arg3) {
		// Connectivity is checked on every tap; without a connection the user gets an error dialog
		// instead of a results screen.
		if (new ConnectionDetector(this).isConnectingToInternet()) {

			// Reacts only to clicks coming from the feed list.
			if (parent == stndFeedList) {
				Log.e("Tag", "Hellooooo");
				// feedClicked first holds the display label, then the switch replaces it with the
				// feed key, e.g. position 2 gives "Most Viewed" and then "most_viewed".
				feedClicked = standardFeeds[arg2];
				Log.e("tag", feedClicked);
				Intent intent;
				// Positions 0 to 7 match the eight labels; any other position matches no case and
				// does nothing.
				switch (arg2) {
				case 0:
					feedClicked = "top_rated";
					generateQuery(feedClicked);
					intent = new Intent(this, StandardFeedResultsActivity.class);
					intent.putExtra("title", " Top Rated");
					startActivity(intent);
					break;
				case 1:
					feedClicked = "top_favorites";
					generateQuery(feedClicked);
					intent = new Intent(this, StandardFeedResultsActivity.class);
					intent.putExtra("title", " Top favorites");
					startActivity(intent);
					break;
				case 2:
					feedClicked = "most_viewed";
					generateQuery(feedClicked);
					intent = new Intent(this, StandardFeedResultsActivity.class);
					intent.putExtra("title", "Most Viewed");
					startActivity(intent);
					break;
				case 3:
					feedClicked = "most_popular";
					generateQuery(feedClicked);
					intent = new Intent(this, StandardFeedResultsActivity.class);
					intent.putExtra("title", " Most Popular");
					startActivity(intent);
					break;
				case 4:
					feedClicked = "most_recent";
					generateQuery(feedClicked);
					intent = new Intent(this, StandardFeedResultsActivity.class);
					intent.putExtra("title", " Most recent");
					startActivity(intent);
					break;
				case 5:
					feedClicked = "most_discussed";
					generateQuery(feedClicked);
					intent = new Intent(this, StandardFeedResultsActivity.class);
					intent.putExtra("title", " Most Discussed");
					startActivity(intent);
					break;
				case 6:
					feedClicked = "most_responded";
					generateQuery(feedClicked);
					intent = new Intent(this, StandardFeedResultsActivity.class);
					intent.putExtra("title", " Most Responded");
					startActivity(intent);

					break;
				case 7:
					feedClicked = "recently_featured";
					generateQuery(feedClicked);
					intent = new Intent(this, StandardFeedResultsActivity.class);
					intent.putExtra("title", " Recently featured");
					startActivity(intent);
					break;
				}
			}

		} else {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle("Internet Connection Error");
			alertDialog.setMessage(getString(R.string.internetError));
			// Pressing OK dismisses the dialog and also closes this activity.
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
	 * Passes the view's click through to the default back handling.
	 */
	public void backButtonPressed(View view){
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Ad setup is skipped entirely when there is no connection.
		if (new ConnectionDetector(this).isConnectingToInternet()) {
			adView = (AdView) this.findViewById(R.id.adView);
			runOnUiThread(new Runnable() {
				public void run() {
					// Any exception during ad setup is caught and ignored, so onResume still
					// completes.
					try {
						// Reads the "isPremium" flag from the "MyPreference" preferences, which
						// defaults to false, so users without the flag get the ad branch.
						if (getApplicationContext()
								.getSharedPreferences("MyPreference",
										MODE_PRIVATE)
								.getBoolean("isPremium", false) == true) {
							RelativeLayout adscontainer = (RelativeLayout) findViewById(R.id.standard_feeds);
							View admobAds = StandardFeedActivity.this
									.findViewById(R.id.adView);
							// The ad is removed only when both the container and the ad view exist
							// in the current layout.
							if (adscontainer != null && admobAds != null)
								MyAds.removeAds(adscontainer, admobAds);
						} else {
							Log.d("Msg",
									"Using free app, showing Ads from AdMob");
							adView = (AdView) findViewById(R.id.adView);
							if (adView != null)
								MyAds.loadrequest(adView);
						}

					} catch (Exception ex) {

					}

				}
			});

		}
	}

}
