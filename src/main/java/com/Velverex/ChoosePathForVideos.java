/*
 * Lists the top-level folders of external storage in a single-choice list and saves the tapped
 * folder as the application's video path. If storage is not mounted, it shows an alert that closes
 * the screen. onCreate builds the list from the arrayList field, and the click listener reads that
 * same list by position, so list rows and entries stay in step. onResume, only when a connection
 * is reported, either loads or removes the ad view depending on a stored premium flag.
 */
package com.Velverex;

import qualarel.MyAds;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.application.MyApplication;
import com.lorvinia.videobox.R;
import com.google.ads.AdView;

import java.io.File;
import java.util.ArrayList;

import twitter.ConnectionDetector;

public class ChoosePathForVideos extends Activity {
	
	private AdView adView;
	
	
	/**
	 * Starts as a placeholder and is replaced in onCreate by the absolute external storage path;
	 * the click listener joins it with the chosen folder name.
	 */
	private  String SDCARD_PATH = "sdcard";
	
	/**
	 * Holds folder names in the order listFiles returned them; a row position in the list is an
	 * index into this list.
	 */
	ArrayList<String> arrayList=new ArrayList<String>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosepath_for_videos);

        File externalDir = Environment.getExternalStorageDirectory();
        // The absolute path makes the saved video path a full path, e.g. "/storage/emulated/0"
        // plus "/" plus "Movies".
        SDCARD_PATH=externalDir.getAbsolutePath();
		
		Boolean isSDPresent=Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(isSDPresent){
			  File home = new File(SDCARD_PATH);
			try {
			  // listFiles returns null when the directory cannot be read, so the loop then throws;
			  // the catch below logs it and the list view gets no adapter.
			  for (File file : home.listFiles()) {
			    // Only directories become choices; plain files at the top level are skipped.
			    if (file.isDirectory()) {
			    	arrayList.add(file.getName());
			    }
			  }

			ListView pathListView=(ListView) findViewById(R.id.list_choosePath);
			pathListView.setAdapter(new ArrayAdapter(this,android.R.layout.simple_list_item_multiple_choice,arrayList));
			}
			catch (Exception e) {
				Log.e("Error", "error null pointer exception");
			}
			
			
				((ListView)findViewById(R.id.list_choosePath)).setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				((ListView)findViewById(R.id.list_choosePath)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
						
						// The click position indexes arrayList directly because the adapter was
						// built from it; every tap stores a new full path in MyApplication, so the
						// last tap wins.
						String selectedPath=arrayList.get(arg2);
						
						((MyApplication) getApplication()).setVideoPath(SDCARD_PATH+"/"+arrayList.get(arg2));
						
					}
				});
		}
		
		else            {
			 AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setTitle(" Sdcard not inserted");
				alertDialog.setMessage("Unable to detect sdcard.Please make sure that sdcard is properly inserted");
				// Tapping OK cancels the dialog and finishes the activity, since this screen has
				// nothing to offer without mounted storage.
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					alertDialog.cancel();
					finish();
					}
				});
			
				alertDialog.show();
		}
			
	}
	
	public void backButtonPressed(View v) {
		super.onBackPressed();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		try{
            	ConnectionDetector cd=new ConnectionDetector(this);
            	if( cd.isConnectingToInternet() )
            	{
            		adView=(AdView) findViewById(R.id.adView);
            		runOnUiThread(new Runnable() {
                      	 public void run() {
                      		try {
                  				// The premium flag is read from the private "MyPreference" file on
                  				// every resume and defaults to false, so a user without the flag
                  				// gets the ad request.
                  				SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPreference",  Context.MODE_PRIVATE);
                  				boolean ispremium = pref.getBoolean("isPremium", false);
                  				// For premium users the ad container and ad view are handed to
                  				// MyAds.removeAds, only when both views exist in the layout.
                  				if(ispremium){
                  					RelativeLayout adscontainer = (RelativeLayout) findViewById(R.id.layout_test);
                  					View admobAds = (View)findViewById(R.id.adView);
                  					if(adscontainer!=null && admobAds!=null){
                  						MyAds.removeAds(adscontainer, admobAds);	
                  					}
                  				}else{
                  					Log.d("Msg", "Using free app, showing Ads from AdMob");
                  					adView = (AdView) findViewById(R.id.adView);
                  					if(adView!=null){
                  						MyAds.loadrequest(adView);
                  					}
                  				}
                  			} catch (Exception e) {
                  				
                  			}
                      	 }
	                 });
            	}
            }
            catch(Exception e){
            }
	}
}
