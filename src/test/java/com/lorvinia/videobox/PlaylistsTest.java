/*
 * Drives the playlist screens under Robolectric: the list of playlists, one playlist's rows, the
 * player started from them and the passcode keypad. Each test seeds playlists straight into the
 * playlist database through playlist(), starts screens through AppRunner and acts on them with the
 * helpers below, which wait for rows, click views by their text and fill the name dialog. setUp
 * resets the static selection and download state the screens read, and makes the cached-videos
 * folder, where an empty file named by a video id plus ".mp4" counts that video as cached.
 */
package com.lorvinia.videobox;

import static com.lorvinia.videobox.AppRunner.start;
import static com.lorvinia.videobox.AppRunner.startNext;
import static com.lorvinia.videobox.AppRunner.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Database.DatabaseDownloads;
import com.Database.DatabaseHandler;
import com.Database.DatabasePlaylist;
import com.Utils.CacheData;
import com.Utils.GlobalVariables;
import com.Utils.ProgressUpdateForDownloadingFile;
import com.application.MyApplication;
import com.meldeto.TestAdapter;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Playlists, one playlist's screen and its passcode (a screen tall enough to show every row). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PlaylistsTest {

	/**
	 * Parallel arrays: a video number passed to playlist() picks the id and the title at the same
	 * index.
	 */
	static final String[] IDS = { "Vb7SunBay01", "Vb7Piano007", "Vb7Harbor03" };
	static final String[] TITLES = { "Sunset Over The Bay", "Moonlight Sonata Piano Cover", "Harbor Lights At Night" };
	/**
	 * The main screen's list of playlists and one playlist's list of rows, as passed to row() and
	 * clickRow().
	 */
	static final int NAMES = R.id.list_play_list_names, LIST = R.id.list_each_playlist_name;
	Application app = RuntimeEnvironment.getApplication();
	DatabasePlaylist db = new DatabasePlaylist(app);
	/**
	 * Tests create empty files here to mark videos cached, and check downloads and deletions here.
	 */
	File cached;

	@Before
	public void setUp() throws Exception {
		AppRunner.startServer();
		AppRunner.mountStorage();
		cached = new File(Environment.getExternalStorageDirectory(), "Video Box Cached");
		cached.mkdirs();
		// These fields are static, so a value left by an earlier test would otherwise carry into
		// this one.
		EachPlayListActivity.selectAll = EachPlayListActivity.deselectAll = false;
		TestAdapter.itemsselected = null;
		new CacheData().setAdapter(null);
		GlobalVariables.setCurrentdownloadingId("nil");
		ProgressUpdateForDownloadingFile.setFileSize("nil", 0L);
	}

	/** A playlist of catalogue videos (made unless it exists), as the downloads screen files them. */
	void playlist(String name, int... videos) {
		// The name is added only when it is missing, so a later call appends videos to an existing
		// playlist.
		if (!db.getAllPlayList().contains(name))
			db.addListItem(name);
		String base = System.getProperty("videobox.server");
		// Every video is stored under the playlist's number, looked up by name, with a fixed date,
		// uploader and server links; playlist("Morning", 0, 2) adds Vb7SunBay01 and then
		// Vb7Harbor03.
		for (int v : videos)
			db.addSongToEachPlayList(db.getS_NOCorsponding_to_Playlist(name), IDS[v], "2013-05-02T18:20:11.000Z",
					TITLES[v], "coastalfilms", base + "/vi/" + IDS[v] + "/hqdefault.jpg", "widescreen", "245",
					base + "/watch?v=" + IDS[v] + "&feature=youtube_gdata_player");
	}

	Activity main() {
		return start(new Intent(app, MainPlayListActivity.class));
	}

	Activity open(String name) {
		return start(new Intent(app, EachPlayListActivity.class).putExtra("PLayListName", name));
	}

	static View decor(Activity a) {
		return a.getWindow().getDecorView();
	}

	/**
	 * Calls waitFor with a condition that already holds and no time budget before the texts are
	 * read.
	 */
	static String shown(View v) {
		waitFor(() -> true, 0);
		return AppRunner.texts(v);
	}

	/**
	 * Reads only the rows laid out as children of the ListView, which is why the class asks for a
	 * tall screen; a short one would drop the later titles.
	 */
	static List<String> titles(Activity each) {
		ListView list = each.findViewById(LIST);
		waitFor(() -> true, 0);
		List<String> t = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++)
			t.add(((TextView) list.getChildAt(i).findViewById(R.id.test_title)).getText().toString());
		return t;
	}

	/**
	 * Clicks every TextView in the tree whose text matches exactly, not just the first one, so a
	 * text shown twice is clicked twice.
	 */
	static void click(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			root.performClick();
		else if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				click(((ViewGroup) root).getChildAt(i), text);
	}

	/**
	 * Waits up to 2000 ms for more than i children; if that never happens, getChildAt returns
	 * null.
	 */
	static View row(Activity a, int list, int i) {
		ListView l = a.findViewById(list);
		waitFor(() -> l.getChildCount() > i, 2000);
		return l.getChildAt(i);
	}

	static void clickRow(Activity a, int list, int i) {
		((ListView) a.findViewById(list)).performItemClick(row(a, list, i), i, i);
	}

	/**
	 * Uses Robolectric's shadow of the drawable to get the resource it was created from, so icons
	 * compare as resource ids.
	 */
	static int icon(View v, int id) {
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Returns the same dialog so that a test can check whether saving closed it.
	 */
	static Dialog save(Dialog d, String name) {
		((EditText) d.findViewById(R.id.playlistname)).setText(name);
		d.findViewById(R.id.savePlaylist).performClick();
		return d;
	}

	static void type(Activity keypad, String code) {
		for (char c : code.toCharArray())
			click(decor(keypad), String.valueOf(c));
	}

	/**
	 * The list starts empty. Then Morning gets three videos and a locked status, and a passcode is
	 * stored; Evening, made later, is listed first, and only Morning's row has the lock icon.
	 */
	@Test
	public void listsPlaylistsNewestFirstWithCountsAndLockIcons() {
		assertTrue(main().findViewById(R.id.no_item).isShown());
		playlist("Morning", 0, 1, 2);
		playlist("Evening");
		db.upDateStatusofPasscode_corstoPlaylist(db.getS_NOCorsponding_to_Playlist("Morning"), "true");
		new DatabaseHandler(app).enterPassCode("1234");
		Activity main = main();
		assertFalse(main.findViewById(R.id.no_item).isShown());
		assertEquals("Evening\n0 Items\nMorning\n3 Items\n", shown(main.findViewById(NAMES)));
		assertEquals(R.drawable.playlist_icon, icon(row(main, NAMES, 0), R.id.image_playlist));
		assertEquals(R.drawable.playlist_icon_lock, icon(row(main, NAMES, 1), R.id.image_playlist));
		// A fresh list screen is started so that the icon is read again after
		// updateStatusPasscode.
		new DatabaseHandler(app).updateStatusPasscode();
		assertEquals(R.drawable.playlist_icon, icon(row(main(), NAMES, 1), R.id.image_playlist));
	}

	@Test
	public void createsATrimmedNewNameAndRefusesAnExistingOrBlankOne() {
		Activity main = main();
		click(decor(main), "New playlist");
		// The name is trimmed, so "  Road Trip " is stored as "Road Trip".
		assertFalse(save(ShadowDialog.getLatestDialog(), "  Road Trip ").isShowing());
		assertEquals("Road Trip\n0 Items\n", shown(main.findViewById(NAMES)));

		click(decor(main), "New playlist");
		// "road TRIP" differs from the stored name only in case, yet it is refused; the alert
		// opens over the entry dialog, which stays open for another try.
		Dialog entry = save(ShadowDialog.getLatestDialog(), "road TRIP");
		Dialog exists = ShadowDialog.getLatestDialog();
		assertEquals("Playlist with this name alraedy exists", shadowOf(exists).getTitle());
		assertTrue(entry.isShowing());
		exists.findViewById(R.id.ok_btn).performClick();
		// A blank name closes the dialog and adds nothing.
		assertFalse(save(entry, "   ").isShowing());
		assertEquals(asList("Road Trip"), db.getAllPlayList());
		assertEquals("Road Trip\n0 Items\n", shown(main.findViewById(NAMES)));
	}

	/**
	 * Only video 1 starts cached, so a tap on it plays while a tap on video 0 asks Play or Cache.
	 * Free storage, an active Wi-Fi network and the NEXT_TRACK Wi-Fi policy drive the caching at
	 * the end.
	 */
	@Test
	public void opensAPlaylistPlaysThroughItAndCachesWithTheNextUncachedFollowing() throws Exception {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		((MyApplication) app).setCachePolicyWifi("NEXT_TRACK");
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(245000, 0));
		playlist("Morning", 0, 1, 2);
		new File(cached, IDS[1] + ".mp4").createNewFile();

		Activity main = main();
		clickRow(main, NAMES, 0);
		Activity each = startNext(1000);
		assertEquals(asList(TITLES), titles(each));

		// A cached video plays without asking; next and previous walk the playlist.
		clickRow(each, LIST, 1);
		Activity player = startNext(1000);
		SurfaceView surface = player.findViewById(R.id.surface_view);
		// Robolectric creates no real surface, so the player's SurfaceHolder callbacks are fired
		// by hand.
		for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			c.surfaceCreated(surface.getHolder());
		TextView title = player.findViewById(R.id.song_title_label);
		assertEquals(TITLES[1], title.getText().toString());
		player.findViewById(R.id.btn_next).performClick();
		assertTrue(waitFor(() -> title.getText().toString().equals(TITLES[2]), 10000));
		player.findViewById(R.id.btnPrevious).performClick();
		assertTrue(waitFor(() -> title.getText().toString().equals(TITLES[1]), 10000));
		player.finish();

		// Caching the first fetches it, then the next one not cached yet (the third).
		clickRow(each, LIST, 0);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of this chooser is Cache.
		assertEquals("[Play, Cache]", Arrays.toString(shadowOf(chooser).getItems()));
		shadowOf(chooser).clickOnItem(1);
		// The video after the first is already cached, so the third is the one fetched next; each
		// file is expected at its own byte length.
		File third = new File(cached, IDS[2] + ".mp4");
		assertTrue(waitFor(() -> third.length() == 40960, 20000));
		assertEquals(61440, new File(cached, IDS[0] + ".mp4").length());
		assertTrue(shown(row(each, LIST, 0)).endsWith("Cached\n"));
	}

	/**
	 * The screen is built with a controller so that it can be paused and resumed. "evening"
	 * matches Evening apart from case and is refused while the title stays Morning; " Sunrise " is
	 * trimmed and renames the playlist.
	 */
	@Test
	public void renamesRefusingAnExistingNameAndKeepsWorkingUnderTheNewOne() {
		playlist("Morning", 0, 1);
		playlist("Evening");
		new DatabaseHandler(app).enterPassCode("1234");
		ActivityController<EachPlayListActivity> screen = Robolectric.buildActivity(EachPlayListActivity.class,
				new Intent(app, EachPlayListActivity.class).putExtra("PLayListName", "Morning")).setup();
		Activity each = screen.get();
		TextView name = each.findViewById(R.id.each_playlist_name);
		click(decor(each), "Rename");
		save(ShadowDialog.getLatestDialog(), "evening");
		assertEquals("Playlist with this name already exists", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals("Morning", name.getText().toString());

		click(decor(each), "Rename");
		save(ShadowDialog.getLatestDialog(), " Sunrise ");
		assertEquals("Sunrise", name.getText().toString());
		assertEquals(asList("Evening", "Sunrise"), db.getAllPlayList());
		// After resuming, the rows are loaded under the new name, and both videos are still there.
		screen.pause().resume();
		assertEquals(asList(TITLES[0], TITLES[1]), titles(each));
		// A passcode was stored at the start, so this tap locks Sunrise without the keypad and
		// shows the lock drawable.
		each.findViewById(R.id.p_lock).performClick();
		assertEquals("true", db.getStatusCorstos_no(db.getS_NOCorsponding_to_Playlist("Sunrise")));
		assertEquals(R.drawable.lock, icon(decor(each), R.id.p_lock));
	}

	@Test
	public void editModeSelectsDeletesAndMovesToAnotherOrANewPlaylist() throws Exception {
		playlist("Morning", 0, 1, 2);
		playlist("Evening");
		for (String id : IDS)
			new File(cached, id + ".mp4").createNewFile();
		Activity each = open("Morning");

		// The selection made on this screen is the one kept on leaving edit mode.
		each.findViewById(R.id.p_edit_button).performClick();
		row(each, LIST, 1).findViewById(R.id.check).performClick();
		each.findViewById(R.id.p_edit_button).performClick();
		// Leaving edit mode keeps index 1 in the screen's static selection list.
		assertEquals(asList(1), EachPlayListActivity.itemsselected);

		// In edit mode again, row 0 is ticked and deleted; the confirmation counts one item, and
		// confirming removes the row and its cached file.
		each.findViewById(R.id.p_edit_button).performClick();
		row(each, LIST, 0).findViewById(R.id.check).performClick();
		each.findViewById(R.id.p_btn_delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want delete 1 Items?", shadowOf(confirm).getMessage());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(asList(TITLES[1], TITLES[2]), titles(each));
		assertFalse(new File(cached, IDS[0] + ".mp4").exists());

		// Row 0 now holds video 1; moving it to a new playlist, Later, stores its id there and
		// removes the row from this screen.
		row(each, LIST, 0).findViewById(R.id.check).performClick();
		click(decor(each), "Move to new playlist");
		save(ShadowDialog.getLatestDialog(), "Later");
		assertEquals(asList(IDS[1]), db.getUniqueIds_CorspondingtoS_no(db.getS_NOCorsponding_to_Playlist("Later")));
		assertEquals(asList(TITLES[2]), titles(each));
		each.findViewById(R.id.p_edit_button).performClick();
		// The row() calls wait for the list to show a row before the next button is pressed.
		row(each, LIST, 0);
		each.findViewById(R.id.p_selectAll).performClick();
		row(each, LIST, 0);
		each.findViewById(R.id.p_moveToPlayList).performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		// The chooser lists every playlist, Morning included, so item 1 is Evening; moving the
		// last row there empties this screen.
		assertEquals("[Later, Evening, Morning]", Arrays.toString(shadowOf(chooser).getItems()));
		shadowOf(chooser).clickOnItem(1);
		assertEquals(asList(), titles(each));
		assertEquals(asList(IDS[2]), db.getUniqueIds_CorspondingtoS_no(db.getS_NOCorsponding_to_Playlist("Evening")));
	}

	/**
	 * Saving a name with nothing ticked shows "No video selected" exactly once among all the
	 * dialogs shown, yet Later is still created, empty. With a row ticked, a blank name creates
	 * nothing and moves nothing.
	 */
	@Test
	public void movingToANewPlaylistAlertsOnceWithNothingSelectedAndMovesNothingUnderABlankName() {
		playlist("Morning", 0, 1, 2);
		Activity each = open("Morning");
		each.findViewById(R.id.p_edit_button).performClick();
		click(decor(each), "Move to new playlist");
		save(ShadowDialog.getLatestDialog(), "Later");
		assertEquals(1, ShadowDialog.getShownDialogs().stream()
				.filter(d -> " No video selected".equals(String.valueOf(shadowOf(d).getTitle()))).count());

		row(each, LIST, 0).findViewById(R.id.check).performClick();
		click(decor(each), "Move to new playlist");
		save(ShadowDialog.getLatestDialog(), "   ");
		assertEquals(asList("Later", "Morning"), db.getAllPlayList());
		assertEquals(asList(TITLES), titles(each));
	}

	/**
	 * Deleting row 0 leaves two rows; the cached row 1 plays at once, and the player's titles are
	 * only the two that are left.
	 */
	@Test
	public void afterDeletingRowsTheRemainingOnesPlay() throws Exception {
		playlist("Morning", 0, 1, 2);
		for (String id : IDS)
			new File(cached, id + ".mp4").createNewFile();
		Activity each = open("Morning");
		each.findViewById(R.id.p_edit_button).performClick();
		row(each, LIST, 0).findViewById(R.id.check).performClick();
		each.findViewById(R.id.p_btn_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		clickRow(each, LIST, 1);
		assertEquals(asList(TITLES[1], TITLES[2]), ((VideoPlayer) startNext(1000)).songTitles);
	}

	/**
	 * Pause and resume reload the rows, and the third one, added after the first load, can be
	 * ticked and deleted on its own.
	 */
	@Test
	public void rowsAddedWhileThePlaylistWasAwayCanBeTickedAndDeleted() {
		playlist("Morning", 0, 1);
		ActivityController<EachPlayListActivity> screen = Robolectric.buildActivity(EachPlayListActivity.class,
				new Intent(app, EachPlayListActivity.class).putExtra("PLayListName", "Morning")).setup();
		playlist("Morning", 2); // cached into it from another screen meanwhile
		screen.pause().resume();
		Activity each = screen.get();
		each.findViewById(R.id.p_edit_button).performClick();
		row(each, LIST, 2).findViewById(R.id.check).performClick();
		each.findViewById(R.id.p_btn_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(asList(TITLES[0], TITLES[1]), titles(each));
	}

	/**
	 * The filter ignores case: "LIGHT" matches "Moonlight" and "Lights", and the player gets the
	 * filtered titles only.
	 */
	@Test
	public void searchFiltersThePlaylistByTitleAndPlaysTheFilteredRows() throws Exception {
		playlist("Morning", 0, 1, 2);
		for (String id : IDS)
			new File(cached, id + ".mp4").createNewFile();
		Activity each = open("Morning");
		((EditText) each.findViewById(R.id.search_list)).setText("LIGHT");
		assertEquals(asList(TITLES[1], TITLES[2]), titles(each));
		clickRow(each, LIST, 1);
		assertEquals(asList(TITLES[1], TITLES[2]), ((VideoPlayer) startNext(1000)).songTitles);
	}

	/**
	 * With no passcode stored, the first lock tap opens the keypad; four digits finish it, store
	 * the code and lock the playlist. Later taps only toggle the icon. Opening the playlist from
	 * the main list then asks for the code: a wrong one shows a toast and keeps the keypad open,
	 * and the right one opens the playlist.
	 */
	@Test
	public void lockSetsAPasscodeFirstThenTogglesAndALockedPlaylistAsksForTheCode() {
		playlist("Morning", 0);
		Activity each = open("Morning");
		View lock = each.findViewById(R.id.p_lock);
		lock.performClick();
		Activity keypad = startNext(1000);
		type(keypad, "2580");
		assertTrue(keypad.isFinishing());
		assertEquals("2580", new DatabaseHandler(app).getPassCodeValue());
		int sNo = db.getS_NOCorsponding_to_Playlist("Morning");
		assertEquals("true", db.getStatusCorstos_no(sNo));

		lock.performClick();
		assertEquals(R.drawable.unlock, icon(decor(each), R.id.p_lock));
		lock.performClick();
		assertEquals(R.drawable.lock, icon(decor(each), R.id.p_lock));

		clickRow(main(), NAMES, 0);
		keypad = startNext(1000);
		type(keypad, "1111");
		assertFalse(keypad.isFinishing());
		assertEquals("Wrong passcode", ShadowToast.getTextOfLatestToast());
		type(keypad, "2580");
		assertTrue(keypad.isFinishing());
		assertEquals(asList(TITLES[0]), titles(startNext(1000)));
	}

	/**
	 * The tick on row 0 survives inflating row 2 with no view to reuse, so the confirmation still
	 * counts one item.
	 */
	@Test
	public void editTicksSurviveARowInflatedAsTheListScrolls() {
		playlist("Morning", 0, 1, 2);
		Activity each = open("Morning");
		each.findViewById(R.id.p_edit_button).performClick();
		row(each, LIST, 0).findViewById(R.id.check).performClick();
		ListView list = each.findViewById(LIST);
		list.getAdapter().getView(2, null, list); // the last row, inflated afresh as on scrolling to it
		each.findViewById(R.id.p_btn_delete).performClick();
		assertEquals("Are you sure you want delete 1 Items?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/**
	 * A long press on row 1 shows a popup titled with its video and starts no activity.
	 */
	@Test
	public void aLongPressOpensTheRowsPopupAndNoPlayer() throws Exception {
		playlist("Morning", 0, 1);
		new File(cached, IDS[1] + ".mp4").createNewFile(); // a tap on it would start the player
		Activity each = open("Morning");
		row(each, LIST, 1);
		AppRunner.longPress(each.findViewById(LIST), 1);
		TextView title = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popup_title);
		assertEquals(TITLES[1], title.getText().toString());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/**
	 * The downloads table records 4194304 bytes and 1048576 have arrived, so after a second the
	 * row shows "Caching....25.0%" (1048576 / 4194304 = 0.25). After the screen is left, progress
	 * moves to 2097152 bytes, which is 50 percent, yet the text stays as it was.
	 */
	@Test
	public void theDownloadingRowStopsFollowingTheDownloadOnceTheScreenIsLeft() {
		playlist("Morning", 0);
		new DatabaseDownloads(app).addSongToDownloads(IDS[0], "", TITLES[0], "", "", "", "245", "");
		new DatabaseDownloads(app).insertSizeOfFile(4194304, IDS[0]);
		GlobalVariables.setCurrentdownloadingId(IDS[0]);
		ProgressUpdateForDownloadingFile.setFileSize(IDS[0], 1048576L);
		Activity each = open("Morning");
		TextView status = row(each, LIST, 0).findViewById(R.id.status_of_song);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		String shown = status.getText().toString();
		assertTrue(shown, shown.startsWith("Caching....25.0%"));
		each.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ProgressUpdateForDownloadingFile.setFileSize(IDS[0], 2097152L);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(shown, status.getText().toString());
	}
}
