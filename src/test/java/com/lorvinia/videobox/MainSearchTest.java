/*
 * Exercises the search screen end to end under Robolectric: setUp starts the local server, mounts
 * storage and resets shared player and download state, then each test opens MainSearch, types or
 * taps, and checks the result list, suggestions, history, dialogs and the intents it starts. The
 * helpers share the screen and list fields that show sets, so open or show must run before any
 * helper that reads rows. A request counts as finished once the list's adapter object is replaced,
 * and fetch waits on exactly that for searches, order-by clicks, suggestion and history taps and
 * More results.
 */
package com.lorvinia.videobox;

import static com.lorvinia.videobox.AppRunner.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.Database.*;
import com.Utils.GlobalVariables;
import com.Velverex.SettingActivity;
import com.google.ads.AdView;
import com.user.account.AccountsLogin;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import qualarel.MyAds;

@RunWith(RobolectricTestRunner.class)
public class MainSearchTest {

	/**
	 * The application Robolectric creates for the test; intents, databases, system services and
	 * shared preferences all go through it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Titles of the three results for "guitar", named once because several tests compare their
	 * orders.
	 */
	private final String blues = "Blues Guitar Riffs Explained", first = "My First Guitar Lesson", week2 = "Guitar Practice Week Two";
	/**
	 * Replaced on every open or show, so after a second open the helpers read the newest screen,
	 * not the first.
	 */
	private MainSearch screen;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		startServer();
		mountStorage();
		// "nil" is the value the download-row test also uses for no running download, so each test
		// starts with no row showing progress.
		GlobalVariables.setCurrentdownloadingId("nil");
		// The player is a static field, so it is cleared here to keep plays() from seeing a player
		// left by an earlier test.
		VideoPlayer.mMediaPlayer = null;
		// Every media source reports a 5000 ms duration and no preparation delay, so any stream or
		// cached file the player opens can prepare at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
	}

	private void open() {
		// An explicit intent straight to MainSearch, unlike launch(), which follows the launcher
		// chain as the first test does.
		show(start(new Intent(app, MainSearch.class)));
	}

	private void show(Activity activity) {
		screen = (MainSearch) activity;
		list = screen.findViewById(R.id.searchlist);
	}

	/** Types into the box, which has the focus as after a tap. */
	private EditText type(String text) {
		EditText box = screen.findViewById(R.id.search_edit);
		shadowOf(screen).setCurrentFocus(box);
		box.setText(text);
		return box;
	}

	private void search(String query) {
		EditText box = type(query);
		// The keyboard's search action is what starts the request; fetch then waits for its page.
		fetch(() -> box.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
	}

	/** Runs the action and waits until the result list has its new page. */
	private void fetch(Runnable action) {
		// The adapter is compared by reference: a finished request installs a new one, so the old
		// object tells the new page apart. Tests where no request should run, such as the empty
		// query, do not use fetch, since nothing would replace it.
		Object before = list.getAdapter();
		action.run();
		// Fails after 10 seconds instead of letting the test hang on a request that never
		// completes.
		assertTrue(waitFor(() -> list.getAdapter() != before, 10000));
	}

	/** Row i of the result list as the list draws it. */
	private View row(int i) {
		// Asking with no view to reuse gets row i as bound now, whether or not the list has laid
		// that row out on screen.
		return list.getAdapter().getView(i, null, list);
	}

	private List<String> titles() {
		List<String> titles = new ArrayList<>();
		// Footer rows are left out: after the first page of 25 the adapter counts 26, the last
		// being the "More results" row, so 25 titles are read. The title is the first text line of
		// a row, which reads title, uploader, date, quality, duration.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
			titles.add(texts(row(i)).split("\n")[0]);
		return titles;
	}

	private static List<String> items(ListAdapter adapter) {
		List<String> items = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++)
			items.add(adapter.getItem(i).toString());
		return items;
	}

	private static String status(View row) {
		return ((TextView) row.findViewById(R.id.status_of_songs)).getText().toString();
	}

	/** Clicks the button showing this text inside root. */
	private static void press(View root, String text) {
		// Searches depth first and clicks every Button whose text matches exactly; no match clicks
		// nothing and raises no error, so callers check the effect afterwards.
		if (root instanceof Button && ((Button) root).getText().toString().equals(text))
			root.performClick();
		else if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				press(((ViewGroup) root).getChildAt(i), text);
	}

	private Intent next() {
		// Takes the next activity start the shadow application recorded, so each call consumes one
		// intent; the loops over buttons rely on one start per click.
		return shadowOf(app).getNextStartedActivity();
	}

	private static File cached(String id) {
		// A cached download is a file named by the video id in the storage's "Video Box Cached"
		// folder; the cache and long-press tests both create or check it here.
		return new File(Environment.getExternalStorageDirectory(), "Video Box Cached/" + id + ".mp4");
	}

	/** Opens the player and gives it its surface, as its window would. */
	private static VideoPlayer startPlayer(Intent intent) {
		VideoPlayer player = (VideoPlayer) start(intent);
		SurfaceView surface = player.findViewById(R.id.surface_view);
		// Calls surfaceCreated on each callback the player registered on the fake holder, which is
		// the step that lets the player begin.
		for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			c.surfaceCreated(shadowOf(surface).getFakeSurfaceHolder());
		return player;
	}

	private static boolean plays(String prefix) {
		// Rereads the static player on every poll, since moving along the list can put a new one
		// there; callers end the prefix with "&" so one id cannot match a longer one.
		return waitFor(() -> {
			MediaPlayer p = VideoPlayer.mMediaPlayer;
			DataSource s = p == null ? null : shadowOf(p).getDataSource();
			return s != null && ReflectionHelpers.<String>getField(s, "dataSource").startsWith(prefix);
		}, 5000);
	}

	@Test
	public void searchShowsTheRowsInRelevanceOrderAndStoresTheQuery() {
		// launch reaches the search screen the way the app starts, through its launcher activity.
		show(launch());
		search("piano");
		assertEquals(asList("Moonlight Sonata Piano Cover", "Video Game Themes On Piano", "Synth Pads For Beginners"), titles());
		assertEquals("Moonlight Sonata Piano Cover\npixelpiano\n2011-12-24\nHQ\n06:02\n", texts(row(0)));
		ImageView thumb = row(0).findViewById(R.id.thumbnailimage);
		// Thumbnails arrive after the rows, so the test waits up to 5 seconds for a 120-pixel-wide
		// bitmap rather than whatever the row shows first.
		assertTrue(waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 120, 5000));
		// A search also records its query, once, in the history database.
		assertEquals(asList("piano"), new DatabaseHandler(app).getAllSongs());
	}

	@Test
	public void anEmptyQueryOrNoConnectionSearchesAndStoresNothing() {
		open();
		// Not waited on with fetch: an empty query starts no request, which the missing progress
		// dialog confirms.
		type("").onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		// Reopening after the network is removed shows the connection alert, so the check runs as
		// the screen opens.
		open();
		assertEquals("Internet Connection Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		type("piano").onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// Neither attempt wrote a query to history.
		assertEquals(asList(), new DatabaseHandler(app).getAllSongs());
	}

	@Test
	public void aSearchRunsOnceTheConnectionIsBackThoughTheScreenOpenedOffline() {
		ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		open();
		// The connection returns before the search, so opening offline must not block a later
		// request.
		shadowOf(connectivity).setActiveNetworkInfo(network);
		search("piano");
		assertEquals(3, titles().size());
	}

	@Test
	public void aSearchWhoseConnectionFailsShowsNoRowsNotTheLastResults() {
		open();
		search("guitar");
		String base = System.getProperty("videobox.server");
		System.setProperty("videobox.server", "http://127.0.0.1:1"); // nothing listens there
		search("piano");
		// Restored before the assert so a failing assert cannot leave later tests pointing at the
		// dead port.
		System.setProperty("videobox.server", base);
		assertEquals(asList(), titles());
	}

	@Test
	public void theDownloadRowTicksOnlyWhileItsDownloadAndScreenLastAndAScrollRebindsNoShownRow() {
		// The id of the first "guitar" row, so that row shows download progress.
		GlobalVariables.setCurrentdownloadingId("Vb7Guitar18");
		open();
		search("guitar");
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		assertEquals("Connecting...", status(list.getChildAt(0)));
		GlobalVariables.setCurrentdownloadingId("nil");
		// Two seconds of main-looper time with the id cleared; an empty queue afterwards means the
		// row stopped rescheduling its updates.
		looper.idleFor(Duration.ofSeconds(2));
		assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime()); // nothing left to tick
		GlobalVariables.setCurrentdownloadingId("Vb7Guitar18");
		// Binds the row again while the id is set, so finishing the screen is what has to stop the
		// ticking this time.
		row(0);
		screen.finish();
		looper.idleFor(Duration.ofSeconds(2));
		assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());

		TextView title = list.getChildAt(1).findViewById(R.id.title);
		// Overwritten by hand: if scrolling bound this visible row again, its real title would
		// come back.
		title.setText("x"); // a rebind would write the row's title again
		list.scrollListBy(200);
		looper.idle();
		assertEquals("x", title.getText().toString());
	}

	@Test
	public void suggestionsShowFromThreeLettersAndATappedOneIsSearched() {
		open();
		ListView suggestions = screen.findViewById(R.id.list_suggestions);
		View orderBy = screen.findViewById(R.id.btnsOrderby);
		type("pi");
		// Two letters keep the suggestion list hidden; the third letter fetches suggestions.
		assertEquals(View.GONE, suggestions.getVisibility());
		type("pia");
		assertTrue(waitFor(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getCount() == 2, 5000));
		assertEquals(asList("Moonlight Sonata Piano Cover", "Video Game Themes On Piano"), items(suggestions.getAdapter()));
		assertEquals(View.VISIBLE, suggestions.getVisibility());
		// While suggestions show, the order-by buttons are hidden, and clearing the box swaps them
		// back.
		assertEquals(View.GONE, orderBy.getVisibility());
		type("");
		assertEquals(View.GONE, suggestions.getVisibility());
		assertEquals(View.VISIBLE, orderBy.getVisibility());
		type("pia");
		// Position 1 is the second suggestion; tapping it searches that exact title, so only that
		// one video is listed.
		fetch(() -> suggestions.performItemClick(null, 1, 1));
		assertEquals(asList("Video Game Themes On Piano"), titles());
		assertEquals(View.GONE, suggestions.getVisibility());
	}

	private static void runInBackground(List<Runnable> tasks) throws InterruptedException {
		// Runs the held tasks one after another on another thread and joins it, so answers arrive
		// off the main thread, in the order the tasks were started.
		Thread t = new Thread(() -> tasks.forEach(Runnable::run));
		t.start();
		t.join();
	}

	@Test
	public void overlappingSuggestionsAndAMorePageLeaveTheShownListsAloneUntilTheirAnswerIsIn() throws Exception {
		open();
		ListView suggestions = screen.findViewById(R.id.list_suggestions);
		List<Runnable> held = new ArrayList<>(); // the answers come in after the next task has begun
		// Collects each AsyncTask's work instead of running it, so both requests start before
		// either answer comes in.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		type("pia");
		type("gui");
		ShadowPausedAsyncTask.overrideExecutor(null);
		runInBackground(held);
		assertTrue(waitFor(() -> suggestions.getAdapter() != null, 5000));
		// The guitar titles show, from the later of the two requests.
		assertEquals(asList(blues, first, week2), items(suggestions.getAdapter()));

		search("e");
		held.clear();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		// Row 25 is the footer after a full first page.
		press(row(25), "More results");
		ShadowPausedAsyncTask.overrideExecutor(null);
		runInBackground(held);
		ReflectionHelpers.callInstanceMethod(list, "layoutChildren"); // threw: the rows grew unannounced
		// An empty action: the held page has already run, so this only waits for its adapter,
		// after which 27 rows are listed.
		fetch(() -> {});
		assertEquals(27, titles().size());
	}

	@Test
	public void eachOrderByAreaIsHighlightedAndRefetchesPageOneInItsOrder() {
		open();
		search("guitar");
		int[] areas = { R.id.layout_published, R.id.layout_view, R.id.layout_ratings, R.id.layout_relvance };
		// Expected orders for published, views, ratings and relevance; relevance matches the order
		// of the original search.
		List<List<String>> orders = asList(asList(week2, first, blues), asList(blues, first, week2),
				asList(blues, week2, first), asList(blues, first, week2));
		for (int i = 0; i < areas.length; i++) {
			View area = screen.findViewById(areas[i]);
			fetch(() -> area.performClick());
			assertEquals(orders.get(i), titles());
			// Only the area just clicked has the selected background; each of the other three
			// shows the plain one.
			for (int other : areas)
				assertEquals(other == areas[i] ? R.drawable.selected : R.drawable.orderby_buttons,
						shadowOf(screen.findViewById(other).getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void moreResultsAppendsThePageAfterTheRowsShown() throws Exception {
		open();
		search("e"); // 27 catalogue videos: a full page of 25, then 2
		List<String> firstPage = titles();
		assertEquals(25, firstPage.size());
		fetch(() -> press(list.getAdapter().getView(25, null, list), "More results"));
		// Page two starts at 26, one past the 25 rows shown, so the index is one-based.
		assertEquals(26, MainSearch.jsonObject.getJSONObject("data").getInt("startIndex"));
		List<String> shown = titles();
		assertEquals(firstPage, shown.subList(0, 25));
		// 27 distinct titles means the two pages share no video.
		assertEquals(27, new HashSet<String>(shown).size());
		// The footer now sits at 27; a further press installs a new adapter with the same rows, as
		// the catalogue has nothing past 27.
		fetch(() -> press(list.getAdapter().getView(27, null, list), "More results"));
		assertEquals(shown, titles());
	}

	@Test
	public void historyListsQueriesNewestFirstAndATappedOneIsSearchedAgain() {
		open();
		search("guitar");
		search("piano");
		ListView history = screen.findViewById(R.id.list__History);
		View root = screen.findViewById(R.id.linear);
		press(root, "History");
		// Newest first: "piano" was searched after "guitar".
		assertEquals(asList("piano", "guitar"), items(history.getAdapter()));
		assertEquals(View.GONE, list.getVisibility());
		// The History button toggles between the history list and the results.
		press(root, "History");
		assertEquals(View.GONE, history.getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());
		press(root, "History");
		// Position 1 is "guitar", which is searched again.
		fetch(() -> history.performItemClick(null, 1, 1));
		assertEquals(asList(blues, first, week2), titles());
	}

	@Test
	public void playOpensThePlayerAtTheRowWhichPlaysItsStreamAndMovesAlongTheList() {
		open();
		search("guitar");
		// Row 1 is the video whose stream the player opens first; item 0 of the dialog plays it.
		list.performItemClick(null, 1, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent intent = next();
		assertEquals(1, intent.getIntExtra("Index", -1));
		assertEquals("internet", intent.getStringExtra("playedVia"));
		assertEquals("internet", VideoPlayer.playingVia);
		String media = System.getProperty("videobox.server") + "/videoplayback?id=";
		VideoPlayer player = startPlayer(intent);
		assertTrue(plays(media + "Vb7Lena0015&"));
		// Next moves to row 2, then Previous twice goes back past row 1 to row 0.
		player.nextClicked(null);
		assertTrue(plays(media + "Vb7Lena0016&"));
		player.previousClicked(null);
		player.previousClicked(null);
		assertTrue(plays(media + "Vb7Guitar18&"));
	}

	@Test
	public void cacheDownloadsTheFileWhichThenPlaysAtOnceAndAnUnknownIdShowsTheError() {
		// Gives the storage 1000 free and available blocks so the space the app reads for it is
		// not zero.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		open();
		search("guitar");
		list.performItemClick(null, 0, 0);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the dialog caches the video, recording it in both the downloads and the
		// playlist databases.
		shadowOf(choice).clickOnItem(1);
		assertEquals(asList("Vb7Guitar18"), new DatabaseDownloads(app).getUniqueIds_of_Downloading_list());
		assertEquals(asList("Vb7Guitar18"), new DatabasePlaylist(app).getAllSongs());
		File file = cached("Vb7Guitar18");
		// Waits for the whole 153600-byte file, then for the row's status to turn to "Cached".
		assertTrue(waitFor(() -> file.length() == 153600, 10000));
		View row = row(0);
		assertTrue(waitFor(() -> status(row).equals("Cached"), 3000));

		list.performItemClick(null, 0, 0);
		// A cached row opens the player directly; the latest dialog is still the earlier choice.
		assertEquals(choice, ShadowAlertDialog.getLatestAlertDialog());
		startPlayer(next());
		assertTrue(plays(file.getPath()));

		// A video gone from the site since the search:
		MainSearch.songsList.get(1).put("id", "Vb7Gone0000");
		// The changed id makes the cache request fail, which shows the "Caching error" alert.
		list.performItemClick(null, 1, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(waitFor(() -> "Caching error".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()), 5000));
	}

	@Test
	public void longPressPopupOpensPagesRemovesTheCacheAndShares() throws Exception {
		// An empty file under the id is enough for row 0 to show "Cached".
		cached("Vb7Guitar18").getParentFile().mkdirs();
		new FileOutputStream(cached("Vb7Guitar18")).close();
		open();
		search("guitar");
		assertEquals("Cached", status(row(0)));
		AppRunner.longPress(list, 0);
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		assertEquals(blues, ((TextView) popup.findViewById(R.id.popup_title)).getText().toString());
		// Each popup button starts an activity; its extra carries the row's id, uploader or page
		// link.
		press(popup, "Related videos");
		assertEquals("Vb7Guitar18", next().getStringExtra("Title"));
		press(popup, "Uploader's videos");
		assertEquals("stringhall", next().getStringExtra("UploadersName"));
		press(popup, "View page");
		assertTrue(next().getStringExtra("Link").endsWith("/watch?v=Vb7Guitar18&feature=youtube_gdata_player"));
		press(popup, "Remove cache");
		// Removing the cache deletes the file and clears the row's status.
		assertFalse(cached("Vb7Guitar18").exists());
		assertEquals("", status(row(0)));
		press(popup, "Share");
		assertTrue(texts(shadowOf(app).getLatestPopupWindow().getContentView()).contains("Facebook\nTwitter\n"));
	}

	@Test
	public void bottomButtonsAndFeedsOpenTheirScreens() {
		open();
		int[] buttons = { R.id.btn_downloads, R.id.btn_playlist, R.id.btn_sdcard_playlist, R.id.btn_user, R.id.btn_settings,
				R.id.btn_feeds, R.id.btn_search };
		Class<?>[] screens = { Watchlist.class, MainPlayListActivity.class, PlayListActivity.class, AccountsLogin.class,
				SettingActivity.class, StandardFeedActivity.class, MainSearch.class };
		for (int i = 0; i < buttons.length; i++) {
			screen.findViewById(buttons[i]).performClick();
			// One started intent per button, in the same order as the screens array.
			assertEquals(screens[i].getName(), next().getComponent().getClassName());
		}
	}

	@Test
	public void freeUserGetsTheAdAndThePromptUntilReviewPremiumUserNoAd() {
		// Cleared so the check below shows this open built the ad request.
		ReflectionHelpers.setStaticField(MyAds.class, "adRequest", null);
		open();
		assertTrue(screen.findViewById(R.id.adView) instanceof AdView);
		assertNotNull(ReflectionHelpers.getStaticField(MyAds.class, "adRequest"));
		AlertDialog review = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please leave a review", shadowOf(review).getTitle());
		// Declining dismisses the prompt, but the next open asks again.
		review.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowAlertDialog.reset();
		open();
		review = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please leave a review", shadowOf(review).getTitle());
		review.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the positive button posted, which starts the store page for the app's
		// package.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.lorvinia.videobox", next().getDataString());
		ShadowAlertDialog.reset();
		// With the premium preference set, the screen shows neither the prompt nor an ad view.
		app.getSharedPreferences("MyPreference", 0).edit().putBoolean("isPremium", true).commit();
		open();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(screen.findViewById(R.id.adView));
	}
}
