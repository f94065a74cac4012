package com.Velverex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.Database.DatabaseHandler;
import com.Database.DatabasePlaylist;
import com.lorvinia.videobox.EachPlayListActivity;
import com.lorvinia.videobox.R;

/**
 * Four-digit passcode keypad. With the "statusPasscode" extra "true" it asks for the stored code:
 * the right code opens the "PLayListName" playlist when the "playlist" extra is "true", otherwise
 * turns the passcode off. With any other status it sets a new code, and for a playlist also locks
 * that playlist. The screen closes once the code is accepted or set.
 */
public class SetPasscodeAcivity extends Activity {

	private static final int CODE_LENGTH = 4;

	private StringBuilder enteredCode = new StringBuilder();
	private TextView[] codeBoxes;
	private boolean checkPasscode;
	private boolean forPlaylist;
	private String playListName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_pass_code);

		checkPasscode = "true".equals(getIntent().getStringExtra("statusPasscode"));
		forPlaylist = "true".equals(getIntent().getStringExtra("playlist"));
		playListName = getIntent().getStringExtra("PLayListName");

		TextView title = (TextView) findViewById(R.id.title_set_passcode);
		if (checkPasscode)
			title.setText("Enter your passcode");
		else
			title.setText("Enter a new passcode");

		codeBoxes = new TextView[] { (TextView) findViewById(R.id.passcode1),
				(TextView) findViewById(R.id.passcode2),
				(TextView) findViewById(R.id.passcode3),
				(TextView) findViewById(R.id.passcode4) };
		showCode();
	}

	/**
	 * Handler of the digit keys; the key's text is the digit.
	 */
	public void digitPressed(View v) {
		if (enteredCode.length() >= CODE_LENGTH)
			return;
		enteredCode.append(((TextView) v).getText().toString());
		showCode();
		if (enteredCode.length() == CODE_LENGTH)
			codeEntered(enteredCode.toString());
	}

	public void deletePressed(View v) {
		if (enteredCode.length() > 0)
			enteredCode.deleteCharAt(enteredCode.length() - 1);
		showCode();
	}

	/**
	 * Leaves without changing anything.
	 */
	public void cancelPressed(View v) {
		finish();
	}

	private void showCode() {
		for (int i = 0; i < codeBoxes.length; i++) {
			codeBoxes[i].setText(i < enteredCode.length() ? "*" : "-");
		}
	}

	private void clearCode() {
		enteredCode.setLength(0);
		showCode();
	}

	private void codeEntered(String code) {
		DatabaseHandler db = new DatabaseHandler(this);
		if (checkPasscode) {
			if (!code.equals(db.getPassCodeValue())) {
				Toast.makeText(this, "Wrong passcode", Toast.LENGTH_SHORT).show();
				clearCode();
				return;
			}
			if (forPlaylist) {
				Intent intent = new Intent(this, EachPlayListActivity.class);
				intent.putExtra("PLayListName", playListName);
				startActivity(intent);
			} else {
				db.updateStatusPasscode();
				Toast.makeText(this, "Passcode turned off", Toast.LENGTH_SHORT).show();
			}
		} else {
			// getPassCodeValue gives "no_data" only while the settings table has no row, and
			// updataPasscode changes existing rows only.
			if ("no_data".equals(db.getPassCodeValue()))
				db.enterPassCode(code);
			else
				db.updataPasscode(code);
			if (forPlaylist) {
				DatabasePlaylist dbPlaylist = new DatabasePlaylist(this);
				int s_no = dbPlaylist.getS_NOCorsponding_to_Playlist(playListName);
				dbPlaylist.upDateStatusofPasscode_corstoPlaylist(s_no, "true");
			}
			Toast.makeText(this, "Passcode set", Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
