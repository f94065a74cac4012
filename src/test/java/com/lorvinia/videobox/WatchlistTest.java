/*
 * Drives the downloads screen, Watchlist, and the caching it starts, against the server whose base
 * address AppRunner.startServer returns. Each test seeds rows through add(), opens the screen, and
 * reads or clicks rows through helpers that skip the list's header row. Files under "Video Box
 * Cached" and "Video Box Temporary" stand for finished and partial downloads, ShadowStatFs
 * supplies free space, and the application's cache policies together with the active network
 * choose what else is cached after a download. setUp resets the current download id and the static
 * select flags.
 */
package com.lorvinia.videobox;

import static com.lorvinia.videobox.AppRunner.texts;
import static com.lorvinia.videobox.AppRunner.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.*;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.Database.DatabaseDownloads;
import com.Database.DatabasePlaylist;
import com.Utils.*;
import com.application.MyApplication;

import java.io.*;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class WatchlistTest {

	/** Catalogue videos, in id order, as a search hands them to "Cache": id, uploaded, title, uploader, seconds. */
	static final String[] VIDEOS = { "Vb7Cat00020|2013-06-01T18:03:09.000Z|Cat Meets Robot Vacuum|lazycatclips|62",
			"Vb7Harbor03|2013-08-30T21:05:42.000Z|Harbor Lights At Night|coastalfilms|187",
			"Vb7Knots014|2011-08-09T13:14:15.000Z|Camping Knots Everyone Should Know|trailrunnerjo|356",
			"Vb7Lena0017|2013-08-11T19:50:00.000Z|Sunset From My Balcony|lenaharper|94",
			"Vb7SunBay01|2013-05-02T18:20:11.000Z|Sunset Over The Bay|coastalfilms|245",
			"Vb7Uke00019|2013-09-20T15:45:00.000Z|Ukulele Chords In Five Minutes|stringhall|301" };
	/**
	 * Cast so that tests can set the 3G and Wi-Fi cache policies.
	 */
	MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
	String base;
	/**
	 * Set by open(); the row, click and popup helpers all read it.
	 */
	Watchlist w;

	@Before
	public void setUp() throws Exception {
		base = AppRunner.startServer();
		AppRunner.mountStorage();
		// Registers storage with free and available blocks, so the space check before a download
		// passes; one test later registers zero.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		GlobalVariables.setCurrentdownloadingId("nil");
		// These flags are static, so a value from an earlier test would otherwise carry over.
		Watchlist.selectAll = Watchlist.deselectAll = false;
	}

	/** Adds the first n videos to the downloads, then opens the list as the app does. */
	Watchlist open(int n) {
		add(0, n);
		w = (Watchlist) AppRunner.start(new Intent(app, Watchlist.class));
		// Gives the freshly started screen 100 ms before its rows are read.
		settle(100);
		return w;
	}

	/** Adds videos from (inclusive) to to (exclusive) to the downloads. */
	void add(int from, int to) {
		// Each entry splits at "|" into id, date, title, uploader and seconds; the aspect ratio is
		// the literal "aspectRatio", and the thumbnail and the link point at the test server.
		for (String line : Arrays.copyOfRange(VIDEOS, from, to)) {
			String[] v = line.split("\\|");
			new DatabaseDownloads(app).addSongToDownloads(v[0], v[1], v[2], v[3], base + "/vi/" + v[0] + "/hqdefault.png",
					"aspectRatio", v[4], link(v[0]));
		}
	}

	String link(String id) {
		return base + "/watch?v=" + id + "&feature=youtube_gdata_player";
	}

	/**
	 * Creates the parent folder as a side effect, so cachedIds() can list the folder even before
	 * anything has been cached.
	 */
	static File file(String dir, String id) {
		File f = new File(Environment.getExternalStorageDirectory(), "Video Box " + dir + "/" + id + ".mp4");
		f.getParentFile().mkdirs();
		return f;
	}

	/**
	 * Joins the sorted file names with spaces and removes ".mp4"; an empty folder gives "", and
	 * two files give, for example, "Vb7Cat00020 Vb7Harbor03".
	 */
	static String cachedIds() {
		String[] names = file("Cached", "x").getParentFile().list();
		Arrays.sort(names);
		return String.join(" ", names).replace(".mp4", "");
	}

	/**
	 * The condition never holds, so the wait can end only by its time limit, giving queued work ms
	 * milliseconds.
	 */
	static void settle(int ms) {
		waitFor(() -> false, ms);
	}

	/**
	 * Child 0 of the list is a header, so row i is child i + 1; the list positions in click() and
	 * popup() carry the same offset.
	 */
	View row(int i) {
		return ((ListView) w.findViewById(R.id.test_list_downloads)).getChildAt(i + 1);
	}

	void click(int i) {
		((ListView) w.findViewById(R.id.test_list_downloads)).performItemClick(row(i), i + 1, 0);
	}

	void cache(int i) {
		click(i);
		choose(1);
	}

	/**
	 * Clicks an item of the newest alert; on a row's chooser, item 0 is Play and item 1 is Cache.
	 */
	static void choose(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/**
	 * Joins the title and message with ": ", so a test can match both in one string.
	 */
	static String alert() {
		ShadowAlertDialog a = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		return a.getTitle() + ": " + a.getMessage();
	}

	Intent next() {
		return shadowOf(w).getNextStartedActivity();
	}

	/** Long-presses row i, then presses the popup's buttons with these texts. */
	void popup(int i, String... buttons) {
		// Calls the long-click listener directly, then for each text clicks the first matching
		// view in whichever popup is newest at that moment, so a later text is looked up in any
		// popup an earlier click opened.
		ListView lv = w.findViewById(R.id.test_list_downloads);
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(i), i + 1, 0);
		for (String text : buttons) {
			ArrayList<View> found = new ArrayList<>();
			shadowOf(app).getLatestPopupWindow().getContentView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			found.get(0).performClick();
		}
	}

	/**
	 * With no downloads, the empty view shows. Four rows are then reopened after the disk and the
	 * recorded sizes change: video 0 has a cached file; video 1 has 10240 of 40960 bytes in the
	 * temporary folder, so it reads "Queued 25.0%"; video 2 is the current download with no
	 * progress yet, so it reads "Connecting..."; video 3 has nothing.
	 */
	@Test
	public void showsEachDownloadWithItsStatus() throws Exception {
		assertEquals(View.VISIBLE, open(0).findViewById(R.id.no_item).getVisibility());
		assertTrue(texts(w.getWindow().getDecorView()).contains("No downloads yet."));

		open(4);
		file("Cached", "Vb7Cat00020").createNewFile();
		new FileOutputStream(file("Temporary", "Vb7Harbor03")).write(new byte[10240]);
		GlobalVariables.setCurrentdownloadingId("Vb7Knots014");
		new DatabaseDownloads(app).insertSizeOfFile(40960, "Vb7Harbor03"); // sizes as the downloads recorded them
		new DatabaseDownloads(app).insertSizeOfFile(20480, "Vb7Knots014");
		open(0);
		assertEquals(View.GONE, w.findViewById(R.id.no_item).getVisibility());
		// 62 seconds are shown as 01:02, the date is cut to its day, and HQ appears for the stored
		// aspect ratio.
		assertEquals("Cat Meets Robot Vacuum\nlazycatclips\n2013-06-01\n01:02\nHQ\nCached\n", texts(row(0)));
		assertTrue(texts(row(1)).endsWith("\nQueued 25.0%\n"));
		assertTrue(texts(row(2)).endsWith("\nConnecting...\n"));
		assertEquals("Sunset From My Balcony\nlenaharper\n2013-08-11\n01:34\nHQ\nQueued\n", texts(row(3)));
		// 10240 of the 20480 recorded bytes is 50.0%, and 20480 bytes show as 0.02MB once the
		// status poll runs.
		ProgressUpdateForDownloadingFile.setFileSize("Vb7Knots014", 10240L);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(texts(row(2)).endsWith("\nCaching....50.0% of 0.02MB\n"));
		ImageView thumb = row(0).findViewById(R.id.test_thumbnailimage);
		// The thumbnail, fetched from the test server, must arrive as a bitmap 120 pixels wide
		// within five seconds.
		assertTrue(waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 120, 5000));
	}

	/**
	 * "sUNSET" matches both sunset titles regardless of case; only two rows remain, and
	 * NextSongUtils holds just their titles. Playing filtered row 1 passes index 1, and the
	 * playing list's entry there is the watch link with "&autoplay=1" added.
	 */
	@Test
	public void filterKeepsMatchingRowsAndThePlayerFollows() {
		open(5);
		((EditText) w.findViewById(R.id.searchview)).setText("sUNSET");
		settle(100);
		assertTrue(texts(row(0)).startsWith("Sunset From My Balcony\nlenaharper\n"));
		assertTrue(texts(row(1)).startsWith("Sunset Over The Bay\ncoastalfilms\n"));
		assertNull(row(2));
		assertEquals(Arrays.asList("Sunset From My Balcony", "Sunset Over The Bay"), NextSongUtils.songTitles);
		click(1);
		choose(0);
		assertEquals(1, next().getIntExtra("Index", -1));
		assertEquals(link("Vb7SunBay01") + "&autoplay=1", NextSongUtils.songsCurrentlyInPlayingList.get(1));
	}

	@Test
	public void playsAndCachesRowsResumingAPartialFile() throws Exception {
		// The whole file is read straight from the server, but only its first 1000 bytes go into
		// the temporary file, so caching has to resume it, and the result must equal the full
		// bytes.
		byte[] full = new URL(base + "/videoplayback?id=Vb7Harbor03").openStream().readAllBytes();
		file("Cached", "Vb7Cat00020").createNewFile();
		new FileOutputStream(file("Temporary", "Vb7Harbor03")).write(full, 0, 1000);
		open(2);
		new DatabaseDownloads(app).insertSizeOfFile(full.length, "Vb7Harbor03");
		// Row 0 is cached, so a tap plays it at once; row 1 is not, so its tap first asks Play or
		// Cache.
		click(0);
		Intent play = next();
		assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
		assertEquals(0, play.getIntExtra("Index", -1));
		assertEquals("internet", play.getStringExtra("playedVia"));
		click(1);
		choose(0);
		assertEquals(1, next().getIntExtra("Index", -1));
		cache(1);
		assertTrue(waitFor(() -> file("Cached", "Vb7Harbor03").length() == full.length, 20000));
		assertTrue(waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the row's status ticks each second
			return texts(row(1)).endsWith("\nCached\n");
		}, 5000));
		// Once the file is complete, it sits in the cached folder and the temporary part is gone.
		assertFalse(file("Temporary", "Vb7Harbor03").exists());
		assertArrayEquals(full, Files.readAllBytes(file("Cached", "Vb7Harbor03").toPath()));
	}

	/**
	 * From the popup, "Remove cache" deletes a cached file and also stops a download still waiting
	 * in the queue. The other buttons start screens with the row's id, uploader or link, or share
	 * the link, and "Delete video and cache" drops the row and its file.
	 */
	@Test
	public void popupRemovesOrDeletesAndOpensTheOtherLists() throws Exception {
		file("Cached", "Vb7Cat00020").createNewFile();
		open(3);
		popup(0, "Remove cache");
		assertTrue(texts(shadowOf(app).getLatestPopupWindow().getContentView()).startsWith("Cat Meets Robot Vacuum\n"));
		assertEquals("", cachedIds());
		assertTrue(waitFor(() -> texts(row(0)).endsWith("\nQueued\n"), 1000));

		// A download of the row, waiting behind another task, is stopped by "Remove cache".
		CountDownLatch gate = new CountDownLatch(1);
		cache(1);
		// This task blocks the app's serial AsyncTask queue until the gate opens, so the Harbor
		// download is marked current but cannot run yet.
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... v) {
				try {
					gate.await();
				} catch (InterruptedException e) {
				}
				return null;
			}
		}.execute();
		assertTrue(waitFor(() -> GlobalVariables.getCurrentDownloadingId().equals("Vb7Harbor03"), 5000));
		popup(1, "Remove cache");
		gate.countDown();
		// After the gate opens and a second passes, neither a cached nor a temporary Harbor file
		// exists.
		settle(1000);
		assertEquals("", cachedIds());
		assertFalse(file("Temporary", "Vb7Harbor03").exists());

		popup(2, "Related videos");
		assertEquals("Vb7Knots014", next().getStringExtra("Title"));
		popup(2, "Uploader's videos");
		assertEquals("trailrunnerjo", next().getStringExtra("UploadersName"));
		popup(2, "View page");
		assertEquals(link("Vb7Knots014"), next().getStringExtra("Link"));
		// Twitter, found after Share is pressed, starts the login screen and leaves the row's link
		// as the status.
		popup(2, "Share", "Twitter");
		assertEquals(twitter.TwitterLogIn.class.getName(), next().getComponent().getClassName());
		assertEquals(link("Vb7Knots014"), twitter.UpdateStatus.status);

		file("Cached", "Vb7Harbor03").createNewFile();
		popup(1, "Delete video and cache");
		settle(100);
		assertEquals("", cachedIds());
		assertTrue(texts(row(1)).startsWith("Camping Knots"));
	}

	/**
	 * The options popup is titled with the harbor video; its delete button closes the popup and
	 * removes that id from the downloads, leaving the other two.
	 */
	@Test
	public void aLongPressOpensOnlyTheOptionsAndDeleteClosesThem() {
		open(3);
		AppRunner.longPress(w.findViewById(R.id.test_list_downloads), 2); // row 1, below the header
		settle(300);
		assertNull(ShadowAlertDialog.getLatestAlertDialog()); // no Play/Cache choice
		PopupWindow options = shadowOf(app).getLatestPopupWindow();
		assertTrue(texts(options.getContentView()).startsWith("Harbor Lights At Night\n"));
		ArrayList<View> delete = new ArrayList<>();
		options.getContentView().findViewsWithText(delete, "Delete video and cache", View.FIND_VIEWS_WITH_TEXT);
		delete.get(0).performClick();
		assertFalse(options.isShowing());
		assertEquals(Arrays.asList("Vb7Cat00020", "Vb7Knots014"), new DatabaseDownloads(app).getUniqueIds_of_Downloading_list());
	}

	/**
	 * Under a German default locale the size uses a decimal comma, 0,02MB, while the percentage
	 * keeps its point. The status poll ends when the screen is left and, on a second visit, once
	 * the file is cached; in both cases no main-looper task is left scheduled.
	 */
	@Test
	public void progressShowsInACommaLocaleAndItsPollingEndsWithTheScreenOrTheDownload() throws Exception {
		add(0, 3);
		new DatabaseDownloads(app).insertSizeOfFile(20480, "Vb7Knots014");
		GlobalVariables.setCurrentdownloadingId("Vb7Knots014");
		ProgressUpdateForDownloadingFile.setFileSize("Vb7Knots014", 10240L);
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			open(0);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			assertTrue(texts(row(2)).endsWith("\nCaching....50.0% of 0,02MB\n"));
			w.onBackPressed();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
			// A zero next-task time means the main looper has nothing queued, so no poll is
			// pending.
			assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
			open(0);
			file("Cached", "Vb7Knots014").createNewFile();
			ProgressUpdateForDownloadingFile.setFileSize("Vb7Knots014", 20480L);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			assertTrue(texts(row(2)).endsWith("\nCached\n"));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
			assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
		} finally {
			// Restored in finally so the next tests format numbers as before, even if an assertion
			// fails.
			Locale.setDefault(locale);
		}
	}

	CheckBox box(int i) {
		return row(i).findViewById(R.id.check);
	}

	/**
	 * Clicks, then waits 300 ms so the screen can update before the next check.
	 */
	void press(int id) {
		w.findViewById(id).performClick();
		settle(300);
	}

	static void save(Dialog d, String name) {
		((EditText) d.findViewById(R.id.playlistname)).setText(name);
		d.findViewById(R.id.savePlaylist).performClick();
	}

	/**
	 * Returns the first field of the playlist's first video row, which tests compare with a video
	 * id.
	 */
	String firstIn(String playlist) {
		DatabasePlaylist db = new DatabasePlaylist(app);
		return db.getSongsCorspondingToS_No(db.getS_NOCorsponding_to_Playlist(playlist)).get(0).get(0);
	}

	/**
	 * Select All ticks every row and a second tap clears them; deleting with none ticked says so.
	 * Deleting the ticked Harbor row removes its cached file, and moving sends the ticked row to
	 * the existing Road Trip, item 0 of the chooser. For a new playlist, a blank name closes the
	 * dialog, "road TRIP" is refused as existing regardless of case, and the same dialog then
	 * takes "Evening".
	 */
	@Test
	public void editModeSelectsDeletesAndMovesToPlaylists() throws Exception {
		new DatabasePlaylist(app).addListItem("Road Trip");
		file("Cached", "Vb7Harbor03").createNewFile();
		open(5);
		press(R.id.t_edit_button);
		assertEquals(View.VISIBLE, w.findViewById(R.id.t_edit_layout).getVisibility());
		assertEquals(View.VISIBLE, box(0).getVisibility());
		press(R.id.t_selectAll);
		assertTrue(box(0).isChecked() && box(4).isChecked());
		press(R.id.t_selectAll);
		assertFalse(box(0).isChecked() || box(4).isChecked());
		press(R.id.t_btn_delete);
		assertTrue(alert().startsWith(" No video selected: "));

		box(1).performClick();
		press(R.id.t_btn_delete);
		assertEquals("Confirm Delete...: Are you sure you want delete 1 Items?", alert());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(100);
		assertEquals("", cachedIds());
		assertTrue(texts(row(1)).startsWith("Camping Knots"));

		box(0).performClick();
		press(R.id.t_moveToPlayList);
		choose(0);
		settle(100);
		assertEquals("Vb7Cat00020", firstIn("Road Trip"));
		assertTrue(texts(row(0)).startsWith("Camping Knots"));

		box(0).performClick();
		press(R.id.t_moveToNewPlayList);
		Dialog name = ShadowDialog.getLatestDialog();
		save(name, "  ");
		assertFalse(name.isShowing());
		press(R.id.t_moveToNewPlayList);
		name = ShadowDialog.getLatestDialog();
		save(name, "road TRIP");
		assertEquals("Message: Playlist entered  with this name already exists", alert());
		save(name, "Evening");
		settle(100);
		// Road Trip and Evening are the only playlists, so the blank name created none.
		assertEquals(2, new DatabasePlaylist(app).getAllPlayList().size());
		assertEquals("Vb7Knots014", firstIn("Evening"));
		assertTrue(texts(row(0)).startsWith("Sunset From My Balcony\n"));
	}

	/**
	 * Three rows are added while the screen is paused; after resuming, box 4, the fifth row, can
	 * be ticked, and deleting removes only Vb7SunBay01.
	 */
	@Test
	public void rowsFoundOnResumeBeyondTheFirstLoadCanBeTickedAndDeleted() {
		add(0, 2);
		ActivityController<Watchlist> screen = Robolectric.buildActivity(Watchlist.class, new Intent(app, Watchlist.class)).setup();
		w = screen.get();
		add(2, 5); // cached from another screen while Downloads is in the background
		screen.pause().resume();
		settle(100);
		press(R.id.t_edit_button);
		box(4).performClick();
		press(R.id.t_btn_delete);
		assertEquals("Confirm Delete...: Are you sure you want delete 1 Items?", alert());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(100);
		assertEquals(Arrays.asList("Vb7Cat00020", "Vb7Harbor03", "Vb7Knots014", "Vb7Lena0017"),
				new DatabaseDownloads(app).getUniqueIds_of_Downloading_list());
	}

	@Test
	public void ticksSurviveARowInflatedAsTheListScrolls() {
		open(5);
		press(R.id.t_edit_button);
		box(0).performClick();
		ListView list = w.findViewById(R.id.test_list_downloads);
		list.getAdapter().getView(5, null, list); // the last row, inflated afresh as on scrolling to it
		press(R.id.t_btn_delete);
		assertEquals("Confirm Delete...: Are you sure you want delete 1 Items?", alert());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(100);
		assertFalse(new DatabaseDownloads(app).getUniqueIds_of_Downloading_list().contains("Vb7Cat00020"));
	}

	/**
	 * Select All is left on, then the search or playlist tab leaves the screen; reopening finds no
	 * ticks and delete reports nothing selected, so the flag does not outlive the visit.
	 */
	@Test
	public void selectAllEndsWhenATabLeavesDownloads() {
		add(0, 3);
		for (int tab : new int[] { R.id.btn_search, R.id.btn_playlist }) {
			open(0);
			press(R.id.t_edit_button);
			press(R.id.t_selectAll);
			assertTrue(box(2).isChecked());
			w.findViewById(tab).performClick();
			open(0);
			press(R.id.t_edit_button);
			assertFalse(box(0).isChecked() || box(2).isChecked());
			press(R.id.t_btn_delete);
			assertTrue(alert().startsWith(" No video selected: "));
		}
	}

	/**
	 * Until a Wi-Fi network is set, the 3G policy decides, as the first two rounds show:
	 * CURRENT_TRACK caches only the chosen video, and NEXT_TRACK also caches the one after it
	 * (Harbor, then Knots). With Wi-Fi and ALL_TRACKS, caching one video leads to all six being
	 * cached.
	 */
	@Test
	public void afterADownloadThePolicyOfTheConnectionChoosesWhatElseToCache() {
		open(6);
		app.setCachePolicy3G("CURRENT_TRACK");
		app.setCachePolicyWifi("ALL_TRACKS");
		cache(0);
		assertTrue(waitFor(() -> file("Cached", "Vb7Cat00020").exists(), 5000));
		// A second and a half of quiet lets any further download start, so the single file shows
		// that the policy fetched nothing more.
		settle(1500);
		assertEquals("Vb7Cat00020", cachedIds());

		app.setCachePolicy3G("NEXT_TRACK");
		app.setCachePolicyWifi("CURRENT_TRACK");
		cache(1);
		assertTrue(waitFor(() -> file("Cached", "Vb7Knots014").exists(), 5000));
		settle(1500);
		assertEquals("Vb7Cat00020 Vb7Harbor03 Vb7Knots014", cachedIds());

		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.setCachePolicy3G("CURRENT_TRACK");
		app.setCachePolicyWifi("ALL_TRACKS");
		cache(3);
		assertTrue(waitFor(() -> cachedIds().split(" ").length == 6, 10000));
	}

	/** Searches on the search screen of a freshly started app, where no list screen has been open. */
	ListView search(String query) {
		// Clearing both saved adapters stands for a fresh app in which no list screen has been
		// open.
		new CacheData().setAdapter(null);
		new CacheData().setDownloadAdapter(null);
		MainSearch s = (MainSearch) AppRunner.start(new Intent(app, MainSearch.class));
		ListView results = s.findViewById(R.id.searchlist);
		EditText box = s.findViewById(R.id.search_edit);
		shadowOf(s).setCurrentFocus(box);
		box.setText(query);
		Object before = results.getAdapter();
		// Focus, text and the search action mimic the keyboard's search key; a new adapter marks
		// the results as loaded.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(waitFor(() -> results.getAdapter() != before, 10000));
		return results;
	}

	/**
	 * With a null view, the click goes only by position; item 1 of the chooser then caches.
	 */
	static void cacheFrom(ListView results, int i) {
		results.performItemClick(null, i, i);
		choose(1);
	}

	/** Puts work on the app's task queue, where look-ups and downloads run one at a time. */
	static void queue(Runnable work) {
		// AsyncTask.execute runs tasks one at a time in submission order, so this work holds back
		// every task queued after it.
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... v) {
				work.run();
				return null;
			}
		}.execute();
	}

	/**
	 * The second download, Vb7Lena0015, becomes current first and finishes at 25600 bytes; the
	 * NEXT_TRACK 3G policy then fetches the first, Vb7Guitar18, to 153600 bytes.
	 */
	@Test
	public void withNoListOpenTheNextTrackPolicyCachesTheVideoLeftQueued() throws Exception {
		app.setCachePolicy3G("NEXT_TRACK");
		ListView results = search("guitar");
		// Both look-ups, then both downloads, wait behind a task: the second download stops the
		// first before it starts, leaving it queued.
		CountDownLatch lookUps = new CountDownLatch(1), answered = new CountDownLatch(1), downloads = new CountDownLatch(1);
		queue(() -> await(lookUps));
		cacheFrom(results, 0); // Blues Guitar Riffs Explained
		cacheFrom(results, 1); // My First Guitar Lesson
		queue(() -> {
			answered.countDown();
			await(downloads);
		});
		lookUps.countDown();
		// answered opens only once the tasks queued before it, the look-ups, have run.
		assertTrue(answered.await(5, TimeUnit.SECONDS));
		assertTrue(waitFor(() -> GlobalVariables.getCurrentDownloadingId().equals("Vb7Lena0015"), 5000));
		downloads.countDown();
		assertTrue(waitFor(() -> file("Cached", "Vb7Lena0015").length() == 25600, 10000));
		// The policy takes up the first, though no list is open to start it with.
		assertTrue(waitFor(() -> file("Cached", "Vb7Guitar18").length() == 153600, 10000));
	}

	/**
	 * An interruption is ignored and the method just returns, so the queued task ends.
	 */
	static void await(CountDownLatch latch) {
		try {
			latch.await();
		} catch (InterruptedException e) {
		}
	}

	/**
	 * The video without an aspect ratio in the catalogue shows no HQ label, while the widescreen
	 * one shows HQ. It was cached first and is row 0.
	 */
	@Test
	public void aVideoCachedFromASearchIsMarkedHQOnlyIfItHasAnAspectRatio() {
		ListView results = search("guitar");
		cacheFrom(results, 1); // My First Guitar Lesson: no aspect ratio in the catalogue
		assertTrue(waitFor(() -> file("Cached", "Vb7Lena0015").length() == 25600, 10000));
		cacheFrom(results, 0); // Blues Guitar Riffs Explained: widescreen
		assertTrue(waitFor(() -> file("Cached", "Vb7Guitar18").length() == 153600, 10000));
		open(0);
		assertTrue(texts(row(0)).startsWith("My First Guitar Lesson\nlenaharper\n2013-04-18\n04:35\n"));
		assertEquals(View.INVISIBLE, row(0).findViewById(R.id.test_aspectRatio).getVisibility());
		assertTrue(texts(row(1)).startsWith("Blues Guitar Riffs Explained\nstringhall\n2012-12-01\n14:02\nHQ\n"));
	}

	@Test
	public void offlineOutOfSpaceOrUnknownVideoCachesNothingAndSaysSo() throws Exception {
		// VIDEOS is static, so the unknown id is put back straight after open() has added it,
		// leaving the array unchanged for other tests.
		VIDEOS[5] = VIDEOS[5].replace("Vb7Uke00019", "Vb7Gone0099"); // a video the site no longer has
		open(6);
		VIDEOS[5] = VIDEOS[5].replace("Vb7Gone0099", "Vb7Uke00019");
		cache(5);
		// The unknown video ends in the download error alert, and the current download id goes
		// back to "nil".
		assertTrue(waitFor(() -> alert().startsWith(w.getString(R.string.downloading_error_title)), 5000));
		assertEquals("nil", GlobalVariables.getCurrentDownloadingId());

		// Zero free and available blocks make the space check fail with "Not enough memory", and
		// nothing is cached.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 0, 0);
		cache(0);
		assertTrue(waitFor(() -> alert().startsWith("Not enough memory: "), 5000));
		assertEquals("nil", GlobalVariables.getCurrentDownloadingId());
		assertEquals("", cachedIds());

		file("Cached", "Vb7Harbor03").createNewFile();
		// With no active network, the uncached row 0 raises an alert and starts nothing, while the
		// cached Harbor row still plays.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		click(0);
		assertTrue(alert().startsWith("Internet Connection Error: "));
		assertNull(next());
		click(1);
		assertEquals(1, next().getIntExtra("Index", -1));
	}

	/**
	 * Each of the four other bottom buttons starts its screen and finishes Watchlist; the
	 * downloads button keeps it open, and the search button finishes it without any started
	 * activity being recorded.
	 */
	@Test
	public void bottomButtonsOpenTheOtherScreens() {
		int[] buttons = { R.id.btn_playlist, R.id.btn_settings, R.id.btn_sdcard_playlist, R.id.btn_user };
		Class<?>[] screens = { MainPlayListActivity.class, com.Velverex.SettingActivity.class, PlayListActivity.class,
				com.user.account.AccountsLogin.class };
		for (int i = 0; i < buttons.length; i++) {
			open(0).findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), next().getComponent().getClassName());
			assertTrue(w.isFinishing());
		}
		open(0).findViewById(R.id.btn_downloads).performClick();
		assertFalse(w.isFinishing());
		w.findViewById(R.id.btn_search).performClick();
		assertTrue(w.isFinishing());
		assertNull(next());
	}
}
