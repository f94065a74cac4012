/*
 * Base for screens with a shared layout. onCreate inflates the layout id that a subclass returns
 * from getLayoutResourceId and attaches a listener to the downloads button. Each public open
 * method starts one screen without finishing the current one.
 */
package com.lorvinia.videobox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.Velverex.SettingActivity;
import com.user.account.AccountsLogin;

public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getLayoutResourceId is called here, before the subclass's own onCreate body runs, so it
		// must not depend on fields set there. The layout must contain btn_downloads, because the
		// lookup result is used without a null check.
		setContentView(getLayoutResourceId());
		
		ImageButton downloads =(ImageButton) findViewById(R.id.btn_downloads);
		downloads.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
			}
		});
		
	}

	/**
	 * Takes a View so it fits the signature of a click handler; the View itself is not used.
	 */
	public void openDownloads(View v){
		Intent intent = new Intent(this,Watchlist.class);
		startActivity(intent);
	}
	
	public void openSearch(View v){
		Intent intent = new Intent(this,MainSearch.class);
		startActivity(intent);
	}
	
	public void openPlaylist(View v){
		Intent intent = new Intent(this,MainPlayListActivity.class);
		startActivity(intent);
	}
	
	public void openUserAccount(View v){
		Intent intent = new Intent(this,AccountsLogin.class);
		startActivity(intent);
	}
	
	public void openImport(View v){
		Intent intent = new Intent(this,PlayListActivity.class);
		startActivity(intent);
	}
	
	public void openSettings(View v){
		Intent intent = new Intent(this,SettingActivity.class);
		startActivity(intent);
	}
	
	
	abstract protected int getLayoutResourceId();
}
