package com.lorvinia.videobox;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvinia.stubserver.StandInServer;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Does the host's part for tests and the launcher: the stand-in server, mounted storage, and
 * starting activities from their intents as Android would.
 */
public class AppRunner {

	public static StandInServer server;

	/** Starts the stand-in server once per JVM, unless videobox.server already names one. */
	public static String startServer() throws IOException {
		if (server == null && System.getProperty("videobox.server") == null) {
			server = new StandInServer(0);
			server.start();
			System.setProperty("videobox.server", server.baseUrl());
		}
		StandInServer.pointTwitter4j(System.getProperty("videobox.server"));
		return System.getProperty("videobox.server");
	}

	public static void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Runs the main looper and waits (up to ms) until the condition holds; returns it. */
	public static boolean waitFor(BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Holds a finger on the row for a second, then lifts it: no click (dialog or screen) may follow. */
	public static void longPress(ListView list, int row) {
		View child = list.getChildAt(row);
		float x = child.getWidth() / 2f, y = (child.getTop() + Math.min(child.getBottom(), list.getHeight())) / 2f;
		Dialog before = ShadowDialog.getLatestDialog();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(before, ShadowDialog.getLatestDialog());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}

	/** Creates, starts and resumes the activity the intent names. */
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Opens the next activity the app asked for, if it asked for one within ms. */
	public static Activity startNext(long ms) {
		Application app = RuntimeEnvironment.getApplication();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, ms);
		return next[0] == null ? null : start(next[0]);
	}

	/** Starts the manifest's launcher activity, then each activity it starts; returns the last. */
	public static Activity launch() {
		Application app = RuntimeEnvironment.getApplication();
		Activity current = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		for (Activity next; (next = startNext(4000)) != null;)
			current = next;
		return current;
	}

	/** The texts a person sees on the screen, one a line. */
	public static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return "";
		StringBuilder b = new StringBuilder();
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t.length() == 0 && v instanceof EditText && ((EditText) v).getHint() != null)
				t = "[" + ((EditText) v).getHint() + "]";
			if (t.length() > 0)
				b.append(t).append('\n');
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}
}
