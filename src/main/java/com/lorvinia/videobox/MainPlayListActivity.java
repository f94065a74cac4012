/*
 * Lists the saved playlists from DatabasePlaylist, adds new ones through a dialog, and opens a
 * tapped playlist, sending it through the passcode screen when it is locked. showplayList rebuilds
 * the adapter and refreshes s_nos_withLockEnabled, which onItemClick reads. It runs in onCreate,
 * after each successful add, and in onResume. The other toolbar buttons finish this screen before
 * starting their target, while search acts as Back. onResume also shows or hides ads based on
 * connectivity and a stored premium flag.
 */
package com.lorvinia.videobox;

import qualarel.MyAds;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.Database.DatabaseHandler;
import com.Database.DatabasePlaylist;
import com.Velverex.SetPasscodeAcivity;
import com.Velverex.SettingActivity;
import com.meldeto.PlayListAdapter;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.user.account.AccountsLogin;

import java.util.ArrayList;
import java.util.List;

import twitter.ConnectionDetector;

public class MainPlayListActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
	  private AdView adView;
	  private AdRequest adRequest;
	ListView playlist;
	/**
	 * Serial numbers of locked playlists; this is null until showplayList first succeeds.
	 */
	ArrayList<Integer> s_nos_withLockEnabled;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main_play_list);

		ImageButton download = (ImageButton) findViewById(R.id.btn_downloads);		
		download.setOnClickListener(this);
		ImageButton playlistBtn = (ImageButton) findViewById(R.id.btn_playlist);
		playlistBtn.setOnClickListener(this);
		
		ImageButton sdcardPlaylist=(ImageButton) findViewById(R.id.btn_sdcard_playlist);
		sdcardPlaylist.setOnClickListener(this);
		
		ImageButton userBtn = (ImageButton) findViewById(R.id.btn_user);		
		userBtn.setOnClickListener(this);
		
		ImageButton settings = (ImageButton) findViewById(R.id.btn_settings);
		settings.setOnClickListener(this);
		
		ImageButton search = (ImageButton) findViewById(R.id.btn_search);
		search.setOnClickListener(this);
		
		playlist= (ListView) findViewById(R.id.list_play_list_names);
		playlist.setOnItemClickListener(this);

		showplayList();
		
		   final PhoneStateListener phoneStateListener = new PhoneStateListener() {
		        @Override
		        public void onCallStateChanged(int state, String incomingNumber) {
		            super.onCallStateChanged(state, incomingNumber);
		        }
		    };
		    final TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		    if (mgr != null) {
		        mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		    }    
		
		
	}

	
public void addNewPlaylist(View v){
	
	try{
		final Dialog mydialog= new Dialog(this);
		mydialog.setContentView(R.layout.alert_dailog_playlist);
		mydialog.setTitle("Enter the Name of Playlist");
		mydialog.setCancelable(true);
		mydialog.show();
		Button btn_done = (Button) mydialog.findViewById(R.id.savePlaylist);
		
		
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addPlayList();
			}

			// Compares the trimmed name with every stored name, ignoring case. With "Movies"
			// stored, typing " movies " counts as existing: a second dialog opens and the input
			// dialog stays open for editing. The returned flag is ignored by onClick.
			private boolean addPlayList() {
				boolean isplaylistExists= false;
				EditText ed = (EditText) mydialog.findViewById(R.id.playlistname);
				String str = ed.getText().toString().trim();
				
				DatabasePlaylist db = new DatabasePlaylist(MainPlayListActivity.this);
				List<String> arrlist = db.getAllPlayList();
				for(int i=0;i<arrlist.size();i++){
					
					if(str.equalsIgnoreCase(arrlist.get(i))){
						final Dialog mydialog1 = new Dialog(MainPlayListActivity.this);
						mydialog1.setContentView(R.layout.alert_playlist_exists);
						mydialog1.setTitle("Playlist with this name alraedy exists");
						mydialog1.setCancelable(true);
						mydialog1.show();
						isplaylistExists = true;
						
						Button ok = (Button) mydialog1.findViewById(R.id.ok_btn);
						ok.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
							mydialog1.dismiss();
								
							}
						});
					}
				}
				
				// When there is no match the dialog closes even for a blank name; the blank check
				// only skips the database insert, so no empty name is stored.
				if(!isplaylistExists){
					if(!(ed.getText().toString().trim().equals("")) && ed.getText().toString().trim().length()!=0 ){
						db.addListItem(ed.getText().toString().trim());
					}
					showplayList();
					mydialog.dismiss();	
				}
				return isplaylistExists;
			}
			
			
			
		};
		
		
		btn_done.setOnClickListener(listener);
		
		
		
	}catch(Exception e){
		Log.e("Error",e.toString());
	}
	
	
}




public void showplayList(){
	try{
		
	
		DatabasePlaylist db = new DatabasePlaylist(this);
		
		// Uses the same query as onItemClick, so a list position maps to the same name in both
		// places as long as the table does not change between the two calls.
		List<String> playLists = getPlayListNames();
		
		
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.no_item);
		  
	      // The no_item panel is brought to the front and shown only when no playlist exists;
	      // otherwise it is removed from the layout.
	      if(playLists.size() == 0)
	      {
	          relativeLayout.bringToFront();
	          relativeLayout.setVisibility(LinearLayout.VISIBLE);
	      }
	      else
	          relativeLayout.setVisibility(RelativeLayout.GONE);
		
          // Refreshed on every rebuild so that the adapter and onItemClick see the same lock data.
          s_nos_withLockEnabled= db.getpasscodeStatusCors_to_S_No();
		
		  ListView playList= (ListView) findViewById(R.id.list_play_list_names);
		
		  playList.setAdapter(new PlayListAdapter(this, playLists, s_nos_withLockEnabled));
		 
	}catch(Exception e){
		Log.e("Error",e.toString());
	}
}

	
	
	@Override
	public void onClick(View v) {
		// Every branch except search finishes this activity before starting the next one, so this
		// screen is not kept on the back stack. The playlist button matches no branch, so tapping
		// it does nothing here.
		if((v.getId()==R.id.btn_user)){
			
			this.finish();
			Intent intent = new Intent(this,AccountsLogin.class);
			intent.putExtra("logout", "false");
			this.startActivity(intent);
			
			return;
		}else if((v.getId()==R.id.btn_search)){
			// Search calls Activity.onBackPressed directly, which returns to whatever screen is
			// below this one.
			super.onBackPressed();
			return;
		}else if((v.getId()==R.id.btn_downloads)){
			this.finish();
			Intent intent = new Intent(this,Watchlist.class);
			this.startActivity(intent);
			
			return;
		}else if((v.getId()==R.id.btn_settings)){
			this.finish();
			Intent intent = new Intent(this,SettingActivity.class);
			this.startActivity(intent);
			return;
		
		}else if(v.getId()==R.id.btn_sdcard_playlist){
			this.finish();
			Intent intent = new Intent(this,PlayListActivity.class);
			this.startActivity(intent);
			return;
			
		}
	}
	
	
	
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	DatabasePlaylist	db= new DatabasePlaylist(this);
		
		
	  
	    
	    // Names are queried again rather than taken from the adapter, and the tapped position
	    // indexes this fresh list.
	    List<String> playLists = getPlayListNames();
	    try{
	     int s_no = db.getS_NOCorsponding_to_Playlist(playLists.get(position));
	      
	     DatabaseHandler db1 = new DatabaseHandler(this);
	     String passcodeStatus = db1.getStatusOfPasscode();
	      
	     // A playlist is locked only when the stored global status is the string "true" and its
	     // serial number is in the lock list. For example, with status "true" and lock list [3],
	     // serial 3 goes to SetPasscodeAcivity and serial 4 goes straight to EachPlayListActivity.
	     if(passcodeStatus.equals("true")){
	      if(s_nos_withLockEnabled.contains(s_no)){
	       Intent intent = new Intent(this,SetPasscodeAcivity.class);
	       intent.putExtra("statusPasscode", passcodeStatus);
	       intent.putExtra("PLayListName", playLists.get(position));
	       intent.putExtra("playlist", "true");
	       startActivity(intent);
	      }else{
	       Intent intent = new Intent(this,EachPlayListActivity.class);
	       intent.putExtra("PLayListName", playLists.get(position));
	       startActivity(intent);
	      }
	     }else{
	      Intent intent = new Intent(this,EachPlayListActivity.class);
	      intent.putExtra("PLayListName", playLists.get(position));
	      startActivity(intent);
	     }
	    }catch(Exception e){
	     // Any failure here, including a null lock list or an out-of-range position, leaves the
	     // tap with no effect.
	     e.toString();
	    }
	}

	
	public List<String> getPlayListNames(){
		
		DatabasePlaylist db= new DatabasePlaylist(this);
		List<String> playLists = db.getAllPlayList();
		
		return playLists;
	}
	
	@Override
	protected void onResume() {
	
		super.onResume();
		
		showplayList();
		try{
		// Ads are handled only when ConnectionDetector reports a connection; offline, the ad view
		// stays as the layout defines it.
		if(new ConnectionDetector(this).isConnectingToInternet())
		{
			
			runOnUiThread(new Runnable() {
				public void run()
				{
					   try{
							boolean ispremium = getApplicationContext().getSharedPreferences("MyPreference",
									Context.MODE_PRIVATE).getBoolean("isPremium",false);
							// Premium is read from key "isPremium" in "MyPreference", defaulting
							// to false. Premium removes the ad view from base_layout; otherwise an
							// ad request is loaded into it.
							if(ispremium)
							{
								LinearLayout adscontainer = (LinearLayout)findViewById(R.id.base_layout);
								View admobAds=(View)findViewById(R.id.adView);
								if(adscontainer!=null && admobAds!=null)
								 MyAds.removeAds(adscontainer, admobAds);
							}
							else
							{
								// initializing adview...
								 Log.d("Msg","Using free app, showing Ads from AdMob");
									adView = (AdView)findViewById(R.id.adView);
									if(adView!=null)
									     MyAds.loadrequest(adView);
							}
							
					  }catch(Exception e){}
					}
			  });
		}
		}catch(Exception e){}
	
		
	}
	
	public void backButtonPressed(View v){
		super.onBackPressed();
		
	}
	
	
}
