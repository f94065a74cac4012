/*
 * Shows the signed-in user's menu of account sections and routes each choice onward. It needs the
 * "token" and "expires" extras from AccountsLogin and copies them once into a reusable UserResults
 * intent. Uploads, Favorites and New Subscription Videos reuse that intent with a different
 * "type". PlayList and Subscriptions open UserPlayLists with only the token and a type. Log Out
 * returns to AccountsLogin in sign-out mode.
 */
package com.user.account;

import qualarel.MyAds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lorvinia.videobox.R;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import twitter.ConnectionDetector;

/**
 * Class For Loading Users Account Details
 * 
 */
public class UserDetails extends Activity implements AdapterView.OnItemClickListener {
	AdRequest adRequest;
	AdView adView;
	
	/**
	 * Built once in onCreate and reused by three menu entries; each putExtra("type") overwrites
	 * the previous value, so the latest choice is what UserResults receives.
	 */
	Intent intent;
	String access_token;
	String expires_in;
	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_details);

		// Ads are only touched when online; for premium users the ad view is removed from the
		// user_details container, otherwise a request is loaded.
		if (new ConnectionDetector(UserDetails.this).isConnectingToInternet()) {
			adView = (AdView) findViewById(R.id.adView);
			/**
			 * Removing the advertisment when it is premium user
			 * */
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						boolean ispremium = getApplicationContext()
								.getSharedPreferences("MyPreference",
										MODE_PRIVATE)
								.getBoolean("isPremium", false);
						if (ispremium) {
							RelativeLayout adscontainer = (RelativeLayout) findViewById(R.id.user_details);
							View admobAds = findViewById(R.id.adView);

							if (adscontainer != null && admobAds != null)
								MyAds.removeAds(adscontainer, admobAds);
						} else {
							Log.d("Msg",
									"Using free app, showing Ads from AdMob");

							adView = (AdView) findViewById(R.id.adView);
							if (adView != null)
								MyAds.loadrequest(adView);
						}
					} catch (Exception e) {
					}

				}
			});
		}

		listView = (ListView) findViewById(R.id.list_user_interests);
		intent = new Intent(UserDetails.this, UserResults.class);

		// array of user interests
		String[] user_Interests = getResources().getStringArray(
				R.array.user_interests);
		
		//get data intent from previous activity
		Bundle b = getIntent().getExtras();
		// Extras must be present; these keys match the ones AccountsLogin puts on its intent.
		access_token = b.getString("token");
		expires_in = b.getString("expires");
		
		// pass token and expiry on to the results screen, then create arrayadapter
		intent.putExtra("token", access_token);
		intent.putExtra("expires", expires_in);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				UserDetails.this, R.layout.listelments_user, R.id.textview,
				user_Interests);
		// show listview with adapter
		listView.setAdapter(adapter);
		//set listitem listener
		listView.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
		// Rows are matched by their exact label text from R.array.user_interests, so a label
		// changed there but not here makes that row do nothing.
		if (arg0.getItemAtPosition(arg2).equals("Uploads")) {
			intent.putExtra("type", "uploads");
			startActivity(intent);
		}
		
		if (arg0.getItemAtPosition(arg2).equals("Favorites")) {
			intent.putExtra("type", "favorites");
			startActivity(intent);
		}
		if (arg0.getItemAtPosition(arg2).equals("PlayList")) {
			// UserPlayLists gets the token and type but not the expiry value.
			Intent intent = new Intent(this,UserPlayLists.class);
			intent.putExtra("token", access_token);
			intent.putExtra("type","playlists");
			startActivity(intent);
		}
		
		if (arg0.getItemAtPosition(arg2).equals("Subscriptions")) {
			Intent intent = new Intent(this,UserPlayLists.class);
			intent.putExtra("type","subscriptions");
			intent.putExtra("token", access_token);
			startActivity(intent);
		}
		if (arg0.getItemAtPosition(arg2).equals("New Subscription Videos")) {
			intent.putExtra("type", "newsubscriptionvideos");
			startActivity(intent);
		}
		// finish removes this menu from the back stack; AccountsLogin treats "true" as a request
		// to load the sign-out page.
		if(arg0.getItemAtPosition(arg2).equals("Log Out")){
			finish();
			Intent intent = new Intent(UserDetails.this, AccountsLogin.class);
			intent.putExtra("logout", "true");
			startActivity(intent);
		}
	}
	public void backButtonPressed(View arg0) {
		super.onBackPressed();
	}
}
