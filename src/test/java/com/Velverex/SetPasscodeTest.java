/*
 * Drives the passcode keypad screen under Robolectric and checks what it leaves in the database.
 * `open` starts the screen with a statusPasscode extra, and `type` clicks one key per digit. The
 * test first sets a code with status "false". It then reopens the screen with "true": a wrong code
 * keeps the screen open with a toast, and the right code finishes it and turns the stored status
 * back to "false".
 */
package com.Velverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.Database.DatabaseHandler;
import com.lorvinia.videobox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetPasscodeTest {

	/**
	 * The array is indexed by digit value, so button11 is the key for 0 and buttonN is the key for
	 * N from 1 to 9; `type` relies on this order.
	 */
	static final int[] KEYS = { R.id.button11, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
			R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9 };

	static Activity open(String status) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetPasscodeAcivity.class);
		intent.putExtra("statusPasscode", status);
		intent.putExtra("playlist", "false");
		return Robolectric.buildActivity(SetPasscodeAcivity.class, intent).setup().get();
	}

	/**
	 * Each character c selects KEYS[c - '0'], so "2580" clicks button2, button5, button8 and then
	 * button11; a non-digit character would index outside the array.
	 */
	static void type(Activity a, String code) {
		for (char c : code.toCharArray())
			a.findViewById(KEYS[c - '0']).performClick();
	}

	@Test
	public void setsACodeThenRefusesAWrongOneAndTurnsOffWithTheRightOne() {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		Activity set = open("false");
		type(set, "2580");
		assertTrue(set.isFinishing());
		assertEquals("2580", db.getPassCodeValue());
		assertEquals("true", db.getStatusOfPasscode());

		Activity ask = open("true");
		type(ask, "1111");
		assertFalse(ask.isFinishing());
		assertEquals("Wrong passcode", ShadowToast.getTextOfLatestToast());
		type(ask, "2580");
		assertTrue(ask.isFinishing());
		assertEquals("false", db.getStatusOfPasscode());
	}
}
