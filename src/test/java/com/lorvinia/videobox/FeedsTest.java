package com.lorvinia.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.Database.DatabaseDownloads;
import com.Utils.GlobalVariables;
import com.Utils.NextSongUtils;
import com.Utils.QueryUtils;

import facebook.facebookActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import qualarel.MyAds;

import twitter.UpdateStatus;

/** Standard feeds, their results, related videos, an uploader's videos and the video page. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

	Application app;
	String base;

	@Before
	public void setUp() throws Exception {
		base = AppRunner.startServer();
		AppRunner.mountStorage();
		app = RuntimeEnvironment.getApplication();
		// "nil" is the value SettingsTest sees once all cache is removed, so setting it here keeps
		// a download id from an earlier test from carrying over.
		GlobalVariables.setCurrentdownloadingId("nil");
	}

	/** The texts of the list's rows on screen, once the load has filled it. */
	static String rows(Activity a, int listId) {
		ListView list = a.findViewById(listId);
		// The wait is capped at 10 seconds and its result is ignored, so a slow load shows up as a
		// text mismatch in the caller's assertion.
		AppRunner.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0, 10000);
		return AppRunner.texts(list);
	}

	static Button button(View v, String text) {
		if (v instanceof Button && ((Button) v).getText().toString().equals(text))
			return (Button) v;
		// On a match the child is searched a second time to return the button, which repeats the
		// recursive walk for that branch.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (button(((ViewGroup) v).getChildAt(i), text) != null)
				return button(((ViewGroup) v).getChildAt(i), text);
		return null;
	}

	/** The topmost window: the popup last shown. */
	static View top() {
		// The shadow window manager keeps windows in the order they were added, so the last entry
		// is the newest popup.
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		return windows.get(windows.size() - 1);
	}

	/** Presses every button the window shows; each must find its handler on the screen. */
	static void pressAll(View v) {
		// Hidden views and their children are skipped, so buttons a popup keeps hidden are never
		// pressed.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof Button)
			v.performClick();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			pressAll(((ViewGroup) v).getChildAt(i));
	}

	/** The feed results screen as a tap on the feed list leaves it. */
	Activity feed(String key) {
		// The results screen reads its query from this static field, set here the way a tap on the
		// feeds list would set it.
		StandardFeedActivity.finalQuery = QueryUtils.standardFeedQuery(key);
		StandardFeedResultsActivity.songsList = null; // as a freshly started app has it
		return AppRunner.start(new Intent(app, StandardFeedResultsActivity.class).putExtra("title", key));
	}

	/**
	 * Long-presses the row and presses every button of its popup, then of the share popup; returns
	 * the popup's texts and the screens asked for, one a line, the row's link written as LINK.
	 */
	String popup(Activity a, int listId, int row, List<Intent> started) {
		ListView list = a.findViewById(listId);
		// longPress also clears pending starts and asserts that no dialog or screen followed, so
		// the drain below collects only what the popup buttons requested.
		AppRunner.longPress(list, row);
		// The share fields are cleared after the long press so the trailing "shared" line reflects
		// only this popup's Share buttons.
		facebookActivity.link_to_be_updated = UpdateStatus.status = null;
		View popup = top();
		StringBuilder b = new StringBuilder(AppRunner.texts(popup).replace('\n', '|'));
		pressAll(popup);
		// The second pass reaches the share popup that the first pass's Share button opened on
		// top.
		pressAll(top());
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;)
			started.add(0, i); // newest first
		for (Intent i : started) {
			// The regex drops everything up to the last dot, leaving the simple class name, and
			// each extra is then appended as key=value.
			b.append('\n').append(i.getComponent().getClassName().replaceAll(".*\\.", ""));
			for (String k : i.getExtras() == null ? new String[0] : i.getExtras().keySet().toArray(new String[0]))
				b.append(' ').append(k).append('=').append(i.getExtras().get(k));
		}
		// In these rows the uploader view shows the video id (for example Vb7Piano007), so this
		// rebuilds the link the popup passes on; writing it as LINK keeps the expected strings
		// independent of the server's port.
		String link = base + "/watch?v=" + ((TextView) list.getChildAt(row).findViewById(R.id.uploader)).getText()
				+ "&feature=youtube_gdata_player";
		b.append("\nshared ").append(facebookActivity.link_to_be_updated).append(' ').append(UpdateStatus.status);
		return b.toString().replace(link, "LINK");
	}

	static Intent find(List<Intent> started, Class<?> c) {
		for (Intent i : started)
			if (i.getComponent().getClassName().equals(c.getName()))
				return i;
		return null;
	}

	@Test
	public void feedsListOpensEachFeedTitledInTheServersOrderAndOfflineShowsTheError() throws Exception {
		StandardFeedResultsActivity.songsList = null; // as on the first open; onResume threw on it
		Activity feeds = AppRunner.start(new Intent(app, StandardFeedActivity.class));
		assertEquals("Top Rated\nTop Favorites\nMost Viewed\nMost Popular\nMost Recent\nMost Discussed\n"
				+ "Most Responded\nRecently Featured\n", rows(feeds, R.id.standardFeedList));
		ListView list = feeds.findViewById(R.id.standardFeedList);
		StringBuilder opened = new StringBuilder();
		// Each of the eight rows is tapped, and the title extra is paired with the feed key cut
		// from finalQuery between "/IN/" and "?". Some expected titles differ in case from the row
		// texts, so the extra is not simply the row's text.
		for (int i = 0; i < 8; i++) {
			list.performItemClick(list.getChildAt(i), i, i);
			Intent next = next(StandardFeedResultsActivity.class);
			opened.append(next.getStringExtra("title").trim()).append('=')
					.append(StandardFeedActivity.finalQuery.replaceAll(".*/IN/|\\?.*", "")).append(',');
		}
		assertEquals("Top Rated=top_rated,Top favorites=top_favorites,Most Viewed=most_viewed,Most Popular=most_popular,"
				+ "Most recent=most_recent,Most Discussed=most_discussed,Most Responded=most_responded,"
				+ "Recently featured=recently_featured,", opened.toString());

		list.performItemClick(list.getChildAt(2), 2, 2);
		List<Runnable> held = new ArrayList<Runnable>(); // its load ends after onResume, as on a phone
		// The executor override stores tasks instead of running them; it is undone right after the
		// start, and the held tasks then run with the screen already resumed.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		Activity results = AppRunner.start(next(StandardFeedResultsActivity.class));
		ShadowPausedAsyncTask.overrideExecutor(null);
		held.forEach(Runnable::run);
		assertEquals("Most Viewed", ((TextView) results.findViewById(R.id.title_feed_result)).getText().toString());
		assertEquals("Cat Meets Robot Vacuum\nlazycatclips\n2013-06-01\n01:02\n"
				+ "Moonlight Sonata Piano Cover\npixelpiano\n2011-12-24\nHQ\n06:02\n"
				+ "Video Game Themes On Piano\npixelpiano\n2013-03-11\nHQ\n15:05\n", rows(results, R.id.feed_result_list));
		// Only three rows are on screen, but the adapter must hold all 28 results.
		assertEquals(28, ((ListView) results.findViewById(R.id.feed_result_list)).getAdapter().getCount());
		button(results.getWindow().getDecorView(), "Back").performClick();
		assertTrue(results.isFinishing());

		// With no active network, a tap must show the connection error, and its positive button
		// finishes the feeds list without starting any results screen.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		list.performItemClick(list.getChildAt(0), 0, 0);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Internet Connection Error", shadowOf(error).getTitle());
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(AppRunner.waitFor(feeds::isFinishing, 2000));
		assertNull(shadowOf(app).getNextStartedActivity());
		// A fresh feeds list must close through its own Back button.
		Activity again = AppRunner.start(new Intent(app, StandardFeedActivity.class));
		button(again.getWindow().getDecorView(), "Back").performClick();
		assertTrue(again.isFinishing());
	}

	Intent next(Class<?> c) {
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void popupsOpenRelatedVideosUploadersVideosAndThePageEveryButtonHasItsHandler() throws Exception {
		String shared = "\nfacebookActivity\nTwitterLogIn\nshared LINK LINK";
		List<Intent> started = new ArrayList<Intent>();
		Activity results = feed("most_viewed");
		rows(results, R.id.feed_result_list);
		assertEquals("Moonlight Sonata Piano Cover|View page|Related videos|Uploader's videos|Share|Cancel|\n"
				+ "ShowYouTubeActivity Link=LINK\nShowRelatedVideos Title=Vb7Piano007\n"
				+ "ShowUpLoadersVideos UploadersName=pixelpiano" + shared,
				popup(results, R.id.feed_result_list, 1, started));

		// adRequest is cleared so that a non-null value after the start shows the related screen
		// made an ad request.
		ReflectionHelpers.setStaticField(MyAds.class, "adRequest", null);
		Activity related = AppRunner.start(find(started, ShowRelatedVideos.class));
		assertNotNull(ReflectionHelpers.getStaticField(MyAds.class, "adRequest")); // its load still running
		assertEquals("Video Game Themes On Piano\npixelpiano\n2013-03-11\nHQ\n15:05\n"
				+ "Synth Pads For Beginners\npixelpiano\n2013-09-01\n08:00\n", rows(related, R.id.list_related_videos));
		started.clear();
		// Popups on the related and uploader screens add a "Remove cache" button that the feed
		// results popup lacks.
		assertEquals("Video Game Themes On Piano|View page|Related videos|Uploader's videos|Share|Remove cache|Cancel|\n"
				+ "ShowYouTubeActivity Link=LINK\nShowRelatedVideos Title=Vb7Piano008\n"
				+ "ShowUpLoadersVideos UploadersName=pixelpiano" + shared,
				popup(related, R.id.list_related_videos, 0, started));

		Activity uploaders = AppRunner.start(find(started, ShowUpLoadersVideos.class));
		assertEquals("Synth Pads For Beginners\npixelpiano\n2013-09-01\n08:00\n"
				+ "Video Game Themes On Piano\npixelpiano\n2013-03-11\nHQ\n15:05\n"
				+ "Moonlight Sonata Piano Cover\npixelpiano\n2011-12-24\nHQ\n06:02\n",
				rows(uploaders, R.id.list_uloaders_videos));
		started.clear();
		assertEquals("Moonlight Sonata Piano Cover|View page|Related videos|Uploader's videos|Share|Remove cache|Cancel|\n"
				+ "ShowYouTubeActivity Link=LINK\nShowRelatedVideos Title=Vb7Piano007\n"
				+ "ShowUpLoadersVideos UploadersName=pixelpiano" + shared,
				popup(uploaders, R.id.list_uloaders_videos, 2, started));

		Activity page = AppRunner.start(find(started, ShowYouTubeActivity.class));
		assertEquals(base + "/watch?v=Vb7Piano007&feature=youtube_gdata_player",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		page.onBackPressed();
		button(related.getWindow().getDecorView(), "Back").performClick();
		button(uploaders.getWindow().getDecorView(), "Back").performClick();
		assertTrue(page.isFinishing() && related.isFinishing() && uploaders.isFinishing());
	}

	/** What the screen shows, shares and plays: its rows, its first row's popup and the player's list. */
	String seen(Activity a, int listId) {
		return rows(a, listId) + popup(a, listId, 0, new ArrayList<Intent>()) + NextSongUtils.songUniqueIds;
	}

	/** Opens the screen for one extra value, then over it the same screen for another, then Back. */
	void backKeepsTheFirstList(Class<? extends Activity> c, int listId, String extra, String first, String second) {
		// The first screen is built through a controller so it can be paused and resumed like a
		// covered activity. The second instance, with a different extra, is then opened over it
		// and closed with Back.
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(c, new Intent(app, c).putExtra(extra, first)).setup();
		String own = seen(screen.get(), listId);
		screen.pause();
		Activity over = AppRunner.start(new Intent(app, c).putExtra(extra, second));
		rows(over, listId);
		over.onBackPressed();
		screen.resume();
		// Rows, popup and the player's id list must all match what the first screen showed before
		// it was covered.
		assertEquals(own, seen(screen.get(), listId));
	}

	@Test
	public void backFromASecondRelatedOrUploadersScreenLeavesTheFirstItsOwnList() {
		backKeepsTheFirstList(ShowRelatedVideos.class, R.id.list_related_videos, "Title", "Vb7Piano007", "Vb7Guitar18");
		backKeepsTheFirstList(ShowUpLoadersVideos.class, R.id.list_uloaders_videos, "UploadersName", "pixelpiano", "stringhall");
	}

	@Test
	public void cachingFromAnUploadersListStoresTheVideosOwnAspectRatio() {
		// Registers block counts for the external storage directory so StatFs queries on it report
		// free space.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		Activity uploaders = AppRunner.start(new Intent(app, ShowUpLoadersVideos.class).putExtra("UploadersName", "stringhall"));
		rows(uploaders, R.id.list_uloaders_videos);
		ListView list = uploaders.findViewById(R.id.list_uloaders_videos);
		// Because the uploader view shows the id, this picks whichever of the first two rows is
		// Vb7Guitar18.
		int i = ((TextView) list.getChildAt(0).findViewById(R.id.uploader)).getText().toString().equals("Vb7Guitar18") ? 0 : 1;
		list.performItemClick(list.getChildAt(i), i, i);
		// Item 1 of the tap dialog caches the video. Its downloads row must store "widescreen" in
		// column 5, and the file must reach 153600 bytes.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("widescreen", new DatabaseDownloads(app).getAllRows().get(0).get(5));
		File cached = new File(Environment.getExternalStorageDirectory(), "Video Box Cached/Vb7Guitar18.mp4");
		assertTrue(AppRunner.waitFor(() -> cached.length() == 153600, 15000));
	}

	@Test
	public void aTapPlaysOrCachesTheRowAndACachedRowPlaysAtOnce() throws Exception {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		Activity results = feed("most_viewed");
		rows(results, R.id.feed_result_list);
		ListView list = results.findViewById(R.id.feed_result_list);

		// Tapping an uncached row shows "Select", and item 0 plays it. The player gets Index 1 and
		// playedVia "internet", and the player lists hold the id and the autoplay URL at position
		// 1.
		list.performItemClick(list.getChildAt(1), 1, 1);
		AlertDialog select = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Select", shadowOf(select).getTitle());
		shadowOf(select).clickOnItem(0);
		Intent play = next(VideoPlayer.class);
		assertEquals(1, play.getIntExtra("Index", -1));
		assertEquals("internet", play.getStringExtra("playedVia"));
		assertEquals("Vb7Piano007", NextSongUtils.songUniqueIds.get(1));
		assertEquals(base + "/watch?v=Vb7Piano007&feature=youtube_gdata_player&autoplay=1",
				NextSongUtils.songsCurrentlyInPlayingList.get(1));

		list.performItemClick(list.getChildAt(0), 0, 0);
		// Item 1 caches row 0; the wait ends once the file reaches 28672 bytes, and the looper is
		// then advanced two seconds so the row's status can show "Cached".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		File cached = new File(Environment.getExternalStorageDirectory(), "Video Box Cached/Vb7Cat00020.mp4");
		assertTrue(AppRunner.waitFor(() -> cached.length() == 28672, 15000));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the row's status ticks each second
		assertTrue(AppRunner.texts(list.getChildAt(0)).endsWith("Cached\n"));
		assertTrue(new DatabaseDownloads(app).getUniqueIds_of_Downloading_list().contains("Vb7Cat00020"));

		// A tap on the now-cached row must play it directly at index 0 without a new dialog, so
		// the latest dialog must still be this one.
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(0, next(VideoPlayer.class).getIntExtra("Index", -1));
		assertEquals(last, ShadowAlertDialog.getLatestAlertDialog());
	}
}
