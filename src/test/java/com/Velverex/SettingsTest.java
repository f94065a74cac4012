/*
 * Exercises the settings screen and the screens it opens under Robolectric, reaching views mostly
 * by their shown text. `press` turns a label into a click, and `open` turns a click into the
 * activity it requested, started as Android would. `answer` clicks a dialog button and then drains
 * the main looper. Results are read from the application's getters, the databases, files on shadow
 * external storage and the intents the shadow application recorded. Tests that mark a purchase or
 * change the server property restore them in finally blocks, so later tests in the same JVM do not
 * inherit them.
 */
package com.Velverex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.Database.*;
import com.Utils.GlobalVariables;
import com.android.utils.IabHelper;
import com.application.MyApplication;
import com.lorvinia.videobox.AppRunner;
import com.lorvinia.videobox.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	static SettingActivity settings() {
		return (SettingActivity) AppRunner.start(new Intent(app(), SettingActivity.class));
	}

	/**
	 * Depth-first search from v for the first TextView whose text equals the label, returning null
	 * when none matches, so `press` on a missing label throws a NullPointerException. Buttons and
	 * checkboxes are TextViews, so their labels match too.
	 */
	static View find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	static void press(Activity a, String text) {
		find(a.getWindow().getDecorView(), text).performClick();
	}

	/**
	 * After the click, startNext waits up to one second for an activity request and starts it; it
	 * returns null when the click requested none.
	 */
	static Activity open(Activity a, String text) {
		press(a, text);
		return AppRunner.startNext(1000);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Idling the main looper after the click lets work posted by the button's handler run before
	 * the test checks its effects.
	 */
	static void answer(int button) {
		dialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * A chooser start carries the real intent under EXTRA_INTENT, so this unwraps it from the next
	 * started intent.
	 */
	static Intent chosen() {
		return next().getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/**
	 * Writes a zero-filled file of the given size under external storage, creating its parent
	 * folders first; a size of 0 gives an empty marker file such as .nomedia.
	 */
	static File file(String path, int bytes) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), new byte[bytes]);
		return f;
	}

	/**
	 * One horizontal gesture at mid-height: down at `from`, a move to `to` 100 ms later and an up
	 * 150 ms after down, all sharing down time t so the view treats them as one touch.
	 */
	static void drag(View v, float from, float to) {
		long t = SystemClock.uptimeMillis();
		float y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, to, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, to, y, 0));
	}

	@Test
	public void seekBarsShowSecondsAndSetTheSpeeds() {
		SettingActivity s = settings();
		SeekBar fwd = s.findViewById(R.id.seek_forward_speed), back = s.findViewById(R.id.seek_backward_speed);
		// Both drags end past an end of the bar, so progress is clamped to the maximum and to
		// zero; the assertions expect these to show as 20s and 0s and to become the application's
		// speeds 20 and 0.
		drag(fwd, fwd.getWidth() / 2, fwd.getWidth() + 40);
		drag(back, back.getWidth() / 2, -40);
		assertEquals("20s 0s", text(s, R.id.text_forwardspeed) + " " + text(s, R.id.text_backwardspeed));
		assertEquals("20 0", app().getForwardSpeed() + " " + app().getBackwardSpeed());
	}

	@Test
	public void checkboxesSetTheAppAndThePasscodeBoxOpensTheKeypad() {
		DatabasePlaylist db = new DatabasePlaylist(app());
		db.addSongsInsdcardPlaylist("a.mp4");
		db.updateSongCurrentposition("a.mp4", "5000");
		SettingActivity s = settings();
		// Each click toggles a box from its starting state; the assertion below expects auto-hide
		// and save-state on and background play off afterwards.
		for (int id : new int[] { R.id.checkbox_autohide, R.id.checkbox_play_background, R.id.checkbox_saveplaystate })
			s.findViewById(id).performClick();
		assertTrue(app().getAutoHideControls() && !app().getBackgroundstate() && app().getSaveState());
		// The stored position 5000 survives turning save-state on; the second click turns it off
		// and the position then reads 0.
		assertEquals("5000", db.getCurrentPostionoftheSong("a.mp4"));
		s.findViewById(R.id.checkbox_saveplaystate).performClick();
		assertEquals("false 0", app().getSaveState() + " " + db.getCurrentPostionoftheSong("a.mp4"));

		// With no passcode stored, the box requests the keypad with statusPasscode "false" to set
		// a new code. Once a code is stored, a new settings screen shows the box checked, and a
		// click requests the keypad with "true".
		s.findViewById(R.id.checkbox_setpasscode).performClick();
		Intent keypad = next();
		assertEquals(SetPasscodeAcivity.class.getName(), keypad.getComponent().getClassName());
		assertEquals("false false", keypad.getStringExtra("statusPasscode") + " " + keypad.getStringExtra("playlist"));
		new DatabaseHandler(app()).enterPassCode("2580");
		CheckBox box = settings().findViewById(R.id.checkbox_setpasscode);
		assertTrue(box.isChecked());
		box.performClick();
		assertEquals("true", next().getStringExtra("statusPasscode"));
	}

	@Test
	public void cachePolicyDialogsShowAndStoreTheChoice() {
		SettingActivity s = settings();
		press(s, "Cache policy on Wi-Fi");
		// The Wi-Fi dialog offers three choices with the first checked. Item 1 stores NEXT_TRACK
		// and item 2 in the 3G dialog stores ALL_TRACKS. A new settings screen then shows their
		// labels, so the choice outlives the screen that made it.
		assertEquals(3, dialog().getListView().getCount());
		assertEquals(0, dialog().getListView().getCheckedItemPosition());
		shadowOf(dialog().getListView()).performItemClick(1);
		press(s, "Cache policy on 3G");
		shadowOf(dialog().getListView()).performItemClick(2);
		assertEquals("NEXT_TRACK ALL_TRACKS", app().getCachePolicyWifi() + " " + app().getCachePolicy3G());
		s = settings();
		assertEquals("Next Track All Tracks", text(s, R.id.cache_wifi) + " " + text(s, R.id.cache_3g));
	}

	@Test
	public void chosenFolderIsListedByLocalVideos() throws Exception {
		// Only folders are expected in the chooser: Movies and Clips, but not notes.txt, even
		// though Movies holds only an empty .nomedia file. Picking Clips stores its full path, and
		// the local list then shows "holiday", the file name without its extension.
		AppRunner.mountStorage();
		file("Clips/holiday.mp4", 10);
		file("Movies/.nomedia", 0);
		file("notes.txt", 10);
		SettingActivity s = settings();
		ListView list = open(s, "Choose video folder").findViewById(R.id.list_choosePath);
		assertEquals(new HashSet<>(Arrays.asList("Movies", "Clips")),
				new HashSet<>(Arrays.asList(AppRunner.texts(list).split("\n"))));
		shadowOf(list).performItemClick(((ArrayAdapter) list.getAdapter()).getPosition("Clips"));
		assertEquals(Environment.getExternalStorageDirectory() + "/Clips", app().getVideoPath());
		s.findViewById(R.id.btn_sdcard_playlist).performClick();
		ListActivity local = (ListActivity) AppRunner.startNext(1000);
		AppRunner.waitFor(() -> local.getListAdapter() != null, 5000);
		assertEquals("holiday\n", AppRunner.texts(local.getListView()));
	}

	@Test
	public void manageCacheShowsSizesAndEachActionRemovesItsFilesAndRows() throws Exception {
		AppRunner.mountStorage();
		// 3 << 20 gives 3 MiB for the cached file and 1 << 19 gives 0.5 MiB for the temporary one,
		// which the screen shows as 3.00MB in use, 0.50MB not in use and 3.50MB in total.
		File cached = file("Video Box Cached/c1.mp4", 3 << 20), temp = file("Video Box Temporary/t1.mp4", 1 << 19);
		DatabaseDownloads downloads = new DatabaseDownloads(app());
		// Rows t1 and t2 match files created below in the temporary folder, while d3 and p4 have
		// no file. Deleting unused cache is expected to drop the t1 and t2 rows and keep d3 and
		// p4.
		downloads.addSongToDownloads("t1", "", "T1", "", "", "", "", "");
		downloads.addSongToDownloads("d3", "", "D3", "", "", "", "", "");
		DatabasePlaylist playlists = new DatabasePlaylist(app());
		playlists.addListItem("Mine");
		playlists.addSongToEachPlayList(1, "t2", "", "T2", "", "", "", "", "");
		playlists.addSongToEachPlayList(1, "p4", "", "P4", "", "", "", "", "");
		new DatabaseHandler(app()).addSong("cats");
		Activity m = open(settings(), "Manage cache");
		assertEquals("3.00MB  0.50MB  3.50MB  ", text(m, R.id.inplaylist_size) + text(m, R.id.not_inplaylist_size)
				+ text(m, R.id.totalsize));
		// Removing temporary files deletes t1.mp4 but must leave the cached file in place.
		press(m, "Remove unused (temporary files)");
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(temp.exists());
		assertTrue(cached.exists());
		// The temporary files are written again because the previous step deleted t1.mp4, and the
		// next action must find files to remove.
		file("Video Box Temporary/t1.mp4", 1);
		file("Video Box Temporary/t2.mp4", 1);
		press(m, "Delete unused cache and its videos");
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(temp.exists());
		assertEquals("[d3] [p4]", downloads.getUniqueIds_of_Downloading_list() + " "
				+ playlists.getAllUniqueIdsFromEachPlaylist());
		// A download id is set here so the check afterwards shows that removing all cache resets
		// it to "nil".
		GlobalVariables.setCurrentdownloadingId("v1");
		press(m, "Remove all cache");
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(cached.exists());
		assertEquals("nil", GlobalVariables.getCurrentDownloadingId());
		// Deleting the entire data is expected to empty downloads, the playlist list, the playlist
		// items and the search history.
		press(m, "Delete entire data");
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("[] [] [] []", downloads.getUniqueIds_of_Downloading_list() + " " + playlists.getAllPlayList()
				+ " " + playlists.getAllUniqueIdsFromEachPlaylist() + " " + new DatabaseHandler(app()).getAllSongs());
	}

	@Test
	public void withNoStorageDeletingUnusedCacheKeepsTheRows() {
		new DatabaseDownloads(app()).addSongToDownloads("d1", "", "D1", "", "", "", "", "");
		Activity m = open(settings(), "Manage cache");
		press(m, "Delete unused cache and its videos");
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("[d1]", new DatabaseDownloads(app()).getUniqueIds_of_Downloading_list().toString());
	}

	@Test
	public void deleteSearchHistoryEmptiesItOnYesOnly() {
		DatabaseHandler db = new DatabaseHandler(app());
		db.addSong("cats");
		SettingActivity s = settings();
		// The negative button must leave the history untouched; only the positive button empties
		// it.
		press(s, "Delete search history");
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("cats"), db.getAllSongs());
		press(s, "Delete search history");
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(db.getAllSongs().isEmpty());
	}

	@Test
	public void tellRateAndSupportSendTheirIntents() {
		SettingActivity s = settings();
		// "Tell a friend" and "Support" go through a chooser, so `chosen` unwraps them, while the
		// rating action starts its market URI directly and `next` reads it.
		press(s, "Tell a friend");
		Intent tell = chosen();
		assertEquals(Intent.ACTION_SEND + " message/rfc822 Video Box", tell.getAction() + " " + tell.getType() + " "
				+ tell.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(tell.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("I just found this cool app"));
		press(s, "Rate on the store");
		assertEquals("market://details?id=com.lorvinia.videobox", next().getDataString());
		press(s, "Support");
		Intent mail = chosen();
		assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Feedback Android(" + Build.VERSION.RELEASE + ")", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void helpScreensShowTheirPagesAndScreenshots() throws Exception {
		SettingActivity s = settings();
		// Finishing the FAQ page must leave the latest dialog hidden, and a mailto link is handled
		// by the client and becomes an email chooser.
		Activity faq = open(s, "Frequently asked questions");
		WebView web = faq.findViewById(R.id.webview_faq);
		assertEquals("http://appmaker.example/apps/videobox/faq.html", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:info@appmaker.example"));
		assertEquals("info@appmaker.example", chosen().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		web = open(s, "Understand settings").findViewById(R.id.webview_understand_settings);
		assertEquals("file:///android_asset/settings.html", shadowOf(web).getLastLoadedUrl());
		for (String title : new String[] { "Understand Interface", "Tutorial" }) {
			// Each help screen titles itself. Its pager is taken as the second child of the
			// title's grandparent and must hold five pages. A right-to-left drag scrolls exactly
			// one page width, and a left-to-right drag returns to 0.
			Activity a = open(s, title.equals("Tutorial") ? "Short tutorial" : "Understand interface");
			assertEquals(title, text(a, R.id.textView));
			HorizontalPager pager = (HorizontalPager) ((ViewGroup) a.findViewById(R.id.textView).getParent().getParent())
					.getChildAt(1);
			assertEquals(5, pager.getChildCount());
			drag(pager, pager.getWidth() - 10, 10);
			assertEquals(pager.getWidth(), pager.getScrollX());
			drag(pager, 10, pager.getWidth() - 10);
			assertEquals(0, pager.getScrollX());
		}
	}

	@Test
	public void moreAppsListsTheServersAppsAndOpensOne() throws Exception {
		// The wait needs three rows, and every row's icon must be something other than the
		// no_image drawable, so the loaded images have replaced the placeholder. Tapping row 1
		// then opens that app's store page.
		AppRunner.startServer();
		ListView list = open(settings(), "More apps").findViewById(R.id.list_more_apps);
		assertTrue(AppRunner.waitFor(() -> list.getChildCount() == 3 && Arrays.stream(new int[] { 0, 1, 2 })
				.allMatch(i -> shadowOf(((ImageView) list.getChildAt(i).findViewById(R.id.app_icon)).getDrawable())
						.getCreatedFromResId() != R.drawable.no_image), 5000));
		assertEquals("Photo Frame Live\nAppmaker Studio\nRadio Box\nAppmaker Studio\nPocket Metronome\nAppmaker Studio\n",
				AppRunner.texts(list));
		shadowOf(list).performItemClick(1);
		assertEquals("https://play.google.com/store/apps/details?id=com.example.radiobox", next().getDataString());
	}

	@Test
	public void moreAppsWhoseRequestFailsEndsItsWaitWithAnEmptyList() throws Exception {
		// The base URL is kept so the finally block can restore it. Otherwise startServer, which
		// leaves an already-set property alone, would hand later tests the dead address.
		String base = AppRunner.startServer();
		System.setProperty("videobox.server", "http://127.0.0.1:1"); // nothing listens there
		try {
			ListView list = open(settings(), "More apps").findViewById(R.id.list_more_apps);
			assertTrue(AppRunner.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
			assertEquals(0, list.getCount());
		} finally {
			System.setProperty("videobox.server", base);
		}
	}

	@Test
	public void shareAppPopupSetsTheAppsLinkAndOpensTwitterOrFacebook() {
		// The static share fields are cleared first so that values left by earlier tests cannot
		// satisfy the assertions.
		facebook.facebookActivity.link_to_be_updated = twitter.UpdateStatus.status = null;
		facebook.facebookActivity.sharingApp = false;
		SettingActivity s = settings();
		press(s, "Share the app");
		// popupWindow is read directly from the activity. Choosing Facebook dismisses it, starts
		// facebookActivity with the app's share link and sets sharingApp. Choosing Twitter starts
		// the login screen with the app's store link as the status.
		assertTrue(s.popupWindow.isShowing());
		find(s.popupWindow.getContentView(), "Facebook").performClick();
		assertFalse(s.popupWindow.isShowing());
		assertEquals(facebook.facebookActivity.class.getName(), next().getComponent().getClassName());
		assertEquals("www.share-host.example/videobox/share.html", facebook.facebookActivity.link_to_be_updated);
		assertTrue(facebook.facebookActivity.sharingApp);
		press(s, "Share the app");
		find(s.popupWindow.getContentView(), "Twitter").performClick();
		assertEquals(twitter.TwitterLogIn.class.getName(), next().getComponent().getClassName());
		assertEquals("https://play.google.com/store/apps/details?id=com.example.videobox", twitter.UpdateStatus.status);
	}

	@Test
	public void backClosesTheOverlaysFirstAndBottomButtonsOpenTheirScreens() {
		SettingActivity s = settings();
		View set = s.findViewById(R.id.layout_set), tut = s.findViewById(R.id.layout_tut);
		set.setVisibility(View.VISIBLE);
		tut.setVisibility(View.VISIBLE);
		s.onBackPressed();
		assertEquals(View.GONE + " " + View.VISIBLE, set.getVisibility() + " " + tut.getVisibility());
		s.onBackPressed();
		assertEquals(View.GONE, tut.getVisibility());
		s.findViewById(R.id.btn_settings).performClick();
		assertFalse(s.isFinishing());
		String screens = "";
		for (int id : new int[] { R.id.btn_downloads, R.id.btn_playlist, R.id.btn_sdcard_playlist, R.id.btn_user }) {
			s.findViewById(id).performClick();
			Intent i = next();
			screens += i.getComponent().getClassName() + i.getStringExtra("logout") + " ";
		}
		assertEquals("com.lorvinia.videobox.Watchlistnull com.lorvinia.videobox.MainPlayListActivitynull "
				+ "com.lorvinia.videobox.PlayListActivitynull com.user.account.AccountsLoginfalse ", screens);
		assertTrue(s.isFinishing());
		s = settings();
		s.findViewById(R.id.btn_search).performClick();
		assertTrue(s.isFinishing());
	}

	@Test
	public void removeAdsShowsThePriceAndOnlyAMarkedPurchaseRemovesTheAds() throws Exception {
		// Any marked purchase is cleared up front. With nothing marked, Buy must not create
		// isPremium, and the ad view still shows "Ad". After a purchase is marked, reopening sets
		// isPremium and shows a dialog. Its positive button finishes the screen, and a new
		// settings screen has no ad view.
		IabHelper.clearPurchasedForTest();
		SharedPreferences prefs = app().getSharedPreferences("MyPreference", 0);
		try {
			SettingActivity s = settings();
			Activity free = open(s, "Remove ads");
			assertTrue(AppRunner.waitFor(() -> text(free, R.id.tv_price).equals("Price: $0.99"), 2000));
			press(free, "Buy");
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(prefs.contains("isPremium"));
			assertEquals("Ad", text(settings(), R.id.adView));
			IabHelper.setPurchasedForTest(RemoveAds.SKU_PREMIUM);
			Activity paid = open(s, "Remove ads");
			AppRunner.waitFor(() -> dialog() != null && dialog().isShowing(), 2000);
			assertTrue(prefs.getBoolean("isPremium", false));
			answer(DialogInterface.BUTTON_POSITIVE);
			assertTrue(paid.isFinishing());
			assertNull(settings().findViewById(R.id.adView));
		} finally {
			forgetPurchase();
		}
	}

	@Test
	public void restorePurchaseAsksTheStoreAgain() throws Exception {
		// After the price has loaded, a purchase is marked, and Restore must query again for
		// isPremium to become true and the ad view to disappear.
		IabHelper.clearPurchasedForTest();
		try {
			Activity ads = open(settings(), "Remove ads");
			assertTrue(AppRunner.waitFor(() -> text(ads, R.id.tv_price).equals("Price: $0.99"), 2000));
			IabHelper.setPurchasedForTest(RemoveAds.SKU_PREMIUM);
			press(ads, "Restore purchase");
			assertTrue(AppRunner.waitFor(
					() -> app().getSharedPreferences("MyPreference", 0).getBoolean("isPremium", false), 2000));
			assertNull(settings().findViewById(R.id.adView));
		} finally {
			forgetPurchase();
		}
	}

	/** Undoes a test's marked purchase and the premium flag RemoveAds keeps statically. */
	static void forgetPurchase() throws Exception {
		IabHelper.clearPurchasedForTest();
		// mIsPremium is a private static field, so reflection with setAccessible is needed, and
		// set(null, ...) writes the static value.
		Field premium = RemoveAds.class.getDeclaredField("mIsPremium");
		premium.setAccessible(true);
		premium.set(null, false);
	}
}
