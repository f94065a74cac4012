package com.lorvinia.videobox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;

import com.application.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SplashScreen extends Activity {
	public static boolean isPremium;

	ArrayList<String> arrayList = new ArrayList<String>();
	Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);

		try {
			SharedPreferences sp = getApplicationContext().getSharedPreferences("MyPreference",
					Context.MODE_PRIVATE);
			// isPremium stays false when the preference is missing or cannot be read.
			isPremium = sp.getBoolean("isPremium", false);
		} catch (Exception e) {
		}

		// Check Music directory
		Boolean isSDPresent = android.os.Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);
		String sDCardPath = Environment.getExternalStorageState();
		File storageDirectory = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
		// The "Video Box" folder is only made when external storage is mounted. mkdirs does
		// nothing if the folder exists.
		if (isSDPresent) {
			// yes SD-card is present

			// Getting Android SD Card Path
			File file = Environment.getExternalStorageDirectory();
			try {
				file.isDirectory();
				// Selecting the storage directory then append extra directory
				// Name
				File videoDir = new File(file + "/Video Box");
				// mkdirs creates the directory and any missing parents
				videoDir.mkdirs();
				// Getting Default Path
				if (((MyApplication) getApplication()).getVideoPath()
						.equals("mnt/sdcard/Video Box")) {
					// Saving the new video path
					((MyApplication) getApplication()).setVideoPath(file
							+ "/Video Box");
				}

			} catch (Exception e) {
			}
		}
		// Timer that opens the main screen after 3 seconds
		timer = new Timer();
		// MyTask runs after 3000 ms on the Timer's own thread, not the UI thread. finish() closes
		// the splash so that Back from MainSearch does not return to it.
		timer.schedule(new MyTask(), 3000);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Back or a rotation during the splash drops its pending launch (the new instance has its
		// own), and after the launch this ends the Timer's thread.
		timer.cancel();
	}

	class MyTask extends TimerTask {
		public void run() {

			// intent to redirect to the main search screen
			Intent i = new Intent(SplashScreen.this, MainSearch.class);
			// kill this activity
			finish();
			// now launch the main search screen
			startActivity(i);
		}
	}
}
