/*
 * Lists the user's subscriptions or playlists, chosen by the "type" extra, and opens UserResults
 * for the tapped row. onCreate builds the query from the type and token through QueryUtils, then
 * runs one of two AsyncTasks. The subscriptions task fills the static subscriptions list from
 * feed.entry; the playlists task fills songsList from data.items. Each onPostExecute binds its
 * list to the ListView. onItemClick reads the same list by row position, so row order and list
 * order must stay equal.
 */
package com.user.account;

import qualarel.MyAds;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Utils.Jsondownload;
import com.Utils.QueryUtils;
import com.meldeto.UserPlaylistAdapter;
import com.lorvinia.videobox.R;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import twitter.ConnectionDetector;

public class UserPlayLists extends Activity implements AdapterView.OnItemClickListener{
	
	ListView list;
	AdRequest adRequest;
	AdView adView;
	/**
	 * Static, so all instances share it, and each subscriptions download replaces it with a fresh
	 * list. Each inner list is [display name, "$t" value], read by index 0 for the row text and
	 * index 1 when a row is tapped.
	 */
	static ArrayList<ArrayList<String>> subscriptions = new ArrayList<ArrayList<String>>();
	/**
	 * Playlist rows, each map holding songTitle, size, id and albumThumb; onItemClick reads "id"
	 * from the map at the tapped position.
	 */
	ArrayList<HashMap<String, String>> songsList;
	JSONObject jsonObject;
	String access_token;
	String final_query;
	public ProgressDialog pDialog = null;
	String user_data = null;
	String playListId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_playlists);
		
		if (new ConnectionDetector(UserPlayLists.this).isConnectingToInternet()) {
			adView = (AdView) findViewById(R.id.adView);
			/**
			 * Removing the advertisment when it is premium user
			 * */
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						boolean ispremium = getApplicationContext()
								.getSharedPreferences("MyPreference", MODE_PRIVATE).getBoolean(
										"isPremium", false);

						if (ispremium) {
							RelativeLayout adscontainer = (RelativeLayout) findViewById(R.id.user_playlist);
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
		
		TextView user_title = (TextView)findViewById(R.id.user_title);
		user_data = getIntent().getStringExtra("type");
		access_token = getIntent().getStringExtra("token");
		// Only "subscriptions" is treated specially; any other type, "playlists" included, queries
		// playlists.
		if (user_data.equals("subscriptions")) {	
			final_query = QueryUtils.userData(user_data,access_token);
			user_title.setText("Subscriptions");
		}
			
		else {	
			final_query = QueryUtils.userData("playlists",access_token);
			user_title.setText("Playlists");
		}
		
			
		list = (ListView)findViewById(R.id.user_playlists);
		list.setOnItemClickListener(this);

		if (new ConnectionDetector(UserPlayLists.this).isConnectingToInternet()) {
			
			if (user_data.equals("subscriptions")){
				new AsyncTask<String, String, String>() {
					// Creates the Progress Dialog showing loadingbuffering
				// during the AsyncTask task running on a separate thread
				@Override
				protected void onPreExecute() {
					UserPlayLists.this.pDialog = new ProgressDialog(UserPlayLists.this);
					pDialog.setMessage("Wait...");
					pDialog.setIndeterminate(false);
					pDialog.setCancelable(false);
					pDialog.show();

				}
				@Override
				protected String doInBackground(String... params) {
					
					// Replaced before parsing so rows from an earlier download never remain.
					subscriptions = new ArrayList<ArrayList<String>>();
						// Start Downloading JSon
						jsonObject = Jsondownload.getJsonObject(final_query);
						try {
						if(jsonObject!=null){
							// Each entry's yt$username object gives the shown text ("display") and
							// the value passed on ("$t"); a missing key ends parsing, keeping the
							// entries already added.
							JSONArray jsonarry = jsonObject.getJSONObject("feed").getJSONArray("entry");
							for (int i = 0; i < jsonarry.length(); i++) {
								// Getting JSON Array nodes
								ArrayList<String> item = new ArrayList<String>();
								JSONObject username = jsonarry.getJSONObject(i).getJSONObject("yt$username");
									item.add(username.getString("display"));
									item.add(username.getString("$t"));
									subscriptions.add(item);
							}
						}

						} catch (Exception e) {
						}
					return null;
				}

				@Override
				protected void onPostExecute(final String result) {
									
					// onPostExecute runs on the UI thread after doInBackground has finished, so
					// the list filled there is complete when read here.
					pDialog.dismiss();
					
					ArrayList<String> names = new ArrayList<String>();
					for(int i=0;i<subscriptions.size();i++)
						names.add(subscriptions.get(i).get(0));
					
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							UserPlayLists.this, R.layout.listelments_user, R.id.textview,
							names);
					// show listview with adapter
					list.setAdapter(adapter);
				}
			}.execute();
		} else {
		new AsyncTask<String, String, String>() {
			// Creates the Progress Dialog showing loadingbuffering
				// during the AsyncTask task running on a separate thread
			@Override
			protected void onPreExecute() {
				pDialog = new ProgressDialog(UserPlayLists.this);
				pDialog.setMessage("Wait...");
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(false);
				pDialog.show();

			}
			@Override
			protected String doInBackground(String... params) {
					// Start Downloading JSon
					jsonObject = Jsondownload.getJsonObject(final_query);
					
					// Created before parsing, so a null response or a parse error still leaves an
					// empty list for the adapter.
					songsList = new ArrayList<HashMap<String, String>>();
					try {
					if(jsonObject!=null){
						JSONArray jsonarry = jsonObject.getJSONObject("data").getJSONArray("items");
						for (int i = 0; i < jsonarry.length(); i++) {
							// Getting JSON Array nodes
							HashMap<String, String> map = new HashMap<String, String>();
							JSONObject playlist = jsonarry.getJSONObject(i);
								map.put("songTitle", "" + playlist.getString("title"));
								map.put("size", playlist.getString("size"));
								map.put("id",playlist.getString("id"));
								// The thumbnail's "hqDefault" URL is stored for the row image; an
								// entry without it stops parsing at that entry.
								map.put("albumThumb", jsonarry
										.getJSONObject(i).getJSONObject(
												"thumbnail").getString("hqDefault"));
								songsList.add(map);
						}
					}
					} catch (Exception e) {
					}
				
				return null;
			}
			@Override
			protected void onPostExecute(final String result) {
				pDialog.dismiss();	
				list.setAdapter(new UserPlaylistAdapter(UserPlayLists.this,songsList));
			}
		}.execute();
		} 
	}else {
			// Alert to Internet Connection
			final AlertDialog alertDialog = new AlertDialog.Builder(this)
					.create();
			alertDialog.setTitle("Internet Connection Error");
			alertDialog.setMessage(getString(R.string.internetError));
			alertDialog.setButton("OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							alertDialog.cancel();
						}
					});
			// Unlike the sign-in screen, this alert only closes itself; the activity stays open
			// with an empty list.
			alertDialog.show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
		Intent intent = new Intent(this,UserResults.class);
		intent.putExtra("token", access_token);
		if (new ConnectionDetector(UserPlayLists.this).isConnectingToInternet()) {

			if (user_data.equals("subscriptions")) {
				intent.putExtra("type","subscriptions");
				// arg2 is the tapped position and indexes the same list the adapter was built
				// from; for subscriptions the stored "$t" value is sent as "subscribed".
				intent.putExtra("subscribed", subscriptions.get(arg2).get(1));
				
			} else {
				// For playlists the row's "id" is sent as "PlaylistId" together with type
				// "playlists".
				playListId = songsList.get(arg2).get("id");
				intent.putExtra("type","playlists");
				intent.putExtra("PlaylistId",playListId);
			}
			startActivity(intent);

		} else {
			// Alert to Internet Connection
			final AlertDialog alertDialog = new AlertDialog.Builder(this)
					.create();
			alertDialog.setTitle("Internet Connection Error");
			alertDialog.setMessage("Please connect to working internet connection.");
			alertDialog.setButton("OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.cancel();
						}
					});
			alertDialog.show();
		}
		
	}
	/**
	 * Acts like the system back key; it takes a View so it can serve as a click callback.
	 */
	public void backButtonPressed(View arg0) {
		super.onBackPressed();
	}
}
