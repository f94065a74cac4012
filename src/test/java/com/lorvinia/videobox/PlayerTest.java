/*
 * Drives the video players with fake media: videos() creates empty files in storage and registers
 * each as a 20-second source with ShadowMediaPlayer, so the players can open them. Players are
 * started from the local list (playLocal), from a VIEW intent resolved through the manifest
 * (view), from a plain intent, or from an ActivityController when lifecycle steps matter; show
 * then hands over the surface and waits for playback. Checks read the static
 * VideoPlayerPhone.mMediaPlayer through mp() each time, because a new surface gives a new player,
 * and move the main looper's clock with idle() to reach completions, loops and timers.
 */
package com.lorvinia.videobox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Utils.NextSongUtils;
import com.application.MyApplication;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import utilities.QueryYouTube;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	/**
	 * The application's own class, whose setters hold the settings tests change: the video folder,
	 * seek speeds, saved position and background play.
	 */
	private static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	/** Files in a folder of the storage, each a 20-second video to the player; their paths. */
	private static String[] videos(String folder, String... names) throws Exception {
		AppRunner.mountStorage();
		File dir = new File(Environment.getExternalStorageDirectory(), folder);
		dir.mkdirs();
		String[] paths = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			// Creates the empty file and keeps its path for the test to compare data sources
			// against.
			new File(paths[i] = dir + "/" + names[i]).createNewFile();
			media(paths[i]);
		}
		return paths;
	}

	private static void media(String source) {
		// A 20000 ms duration and no preparation delay, which is why tests idle 20 seconds to
		// reach the end of a video.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(20000, 0));
	}

	/** The local-videos list, of the folder SplashScreen sets. */
	private static Activity localList() {
		// Set here because the list is started directly rather than after SplashScreen.
		app().setVideoPath(Environment.getExternalStorageDirectory() + "/Video Box");
		return AppRunner.start(new Intent(app(), PlayListActivity.class));
	}

	/** The player a tap on the row opens. */
	private static Activity playLocal(int row) {
		ListActivity list = (ListActivity) localList();
		// Waits up to 5 seconds for the list to get its adapter before tapping a row.
		AppRunner.waitFor(() -> list.getListAdapter() != null, 5000);
		shadowOf(list.getListView()).performItemClick(row);
		return show(AppRunner.startNext(1000));
	}

	/** A file opened from another app: the VIEW intent, resolved through the manifest. */
	private static Activity view(String path) {
		Intent in = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(path)), "video/mp4");
		// resolveActivity finds the activity whose manifest filter accepts a video/mp4 file;
		// setting it as the component makes the start explicit.
		return show(AppRunner.start(in.setComponent(in.resolveActivity(app().getPackageManager()))));
	}

	/** The window gives the player its surface; waits until the video plays. */
	private static Activity show(Activity player) {
		surface(player, true);
		// The result is not asserted here; tests that need a given file playing call await.
		AppRunner.waitFor(() -> mp() != null && mp().isPlaying(), 10000);
		return player;
	}

	private static void surface(Activity player, boolean created) {
		SurfaceView sv = player.findViewById(R.id.surface_view);
		// true announces the surface to each callback, false takes it away; idle(0) then runs
		// whatever the player posted in reply.
		for (SurfaceHolder.Callback c : shadowOf(sv).getFakeSurfaceHolder().getCallbacks())
			if (created)
				c.surfaceCreated(sv.getHolder());
			else
				c.surfaceDestroyed(sv.getHolder());
		idle(0);
	}

	private static MediaPlayer mp() {
		return VideoPlayerPhone.mMediaPlayer;
	}

	private static void await(String source) {
		assertTrue(source, AppRunner.waitFor(() -> mp().isPlaying()
				&& DataSource.toDataSource(source).equals(shadowOf(mp()).getDataSource()), 10000));
	}

	private static void idle(long ms) {
		// Advances the fake clock by ms, running every task due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle(0);
	}

	private static int icon(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void fling(Activity a, int x1, int y1, int x2, int y2) {
		long t = SystemClock.uptimeMillis();
		a.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		// A down, a move to the midpoint 20 ms later and an up at 40 ms. In these tests horizontal
		// flings seek and vertical ones change the video.
		a.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
		a.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x2, y2, 0));
		idle(0);
	}

	@Test
	public void localVideosListThenPlayTheTappedOne() throws Exception {
		AppRunner.startServer();
		AppRunner.mountStorage();
		Activity search = AppRunner.launch();
		String[] v = videos("Video Box", "alpha.mp4", "beta.mp4");
		// Frame extraction for alpha throws, so its row keeps the icon_video drawable, while beta
		// gets the 16-pixel-wide frame.
		ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(v[0]), new IllegalArgumentException());
		ShadowMediaMetadataRetriever.addFrame(v[1], 5000L, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
		click(search, R.id.btn_sdcard_playlist);
		ListActivity list = (ListActivity) AppRunner.startNext(1000);
		AppRunner.waitFor(() -> list.getListAdapter() != null, 5000);
		ListView lv = list.getListView();
		View alpha = list.getListAdapter().getView(0, null, lv), beta = list.getListAdapter().getView(1, null, lv);
		assertEquals("alpha\n", AppRunner.texts(alpha));
		assertEquals(R.drawable.icon_video, shadowOf(((ImageView) alpha.findViewById(R.id.thumbnail)).getDrawable()).getCreatedFromResId());
		assertEquals("beta\n", AppRunner.texts(beta));
		assertEquals(16, ((BitmapDrawable) ((ImageView) beta.findViewById(R.id.thumbnail)).getDrawable()).getBitmap().getWidth());

		shadowOf(lv).performItemClick(1);
		Intent in = shadowOf(app()).getNextStartedActivity();
		assertEquals(1, in.getIntExtra("Index", -1));
		// The list marks playback as coming from the storage before the player starts.
		assertEquals("sdcard", VideoPlayer.playingVia);
		Activity player = show(AppRunner.start(in));
		await(v[1]);
		assertTrue(AppRunner.texts(player.getWindow().getDecorView()).contains("\nbeta\n"));
	}

	@Test
	public void localVideosAlertsCloseTheList() throws Exception {
		// The first round finds no storage; videos() then mounts it with an empty folder, so the
		// second round finds no video.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		for (String title : new String[] { " Sdcard not inserted", " No video exists" }) {
			Activity list = localList();
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(title, shadowOf(alert).getTitle());
			alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle(0);
			assertTrue(list.isFinishing());
			videos("Video Box");
		}
		assertEquals("No Video exists in the Video Box folder ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void internetPlaysTheStreamOrTheCachedFileAndMovesThroughTheList() throws Exception {
		AppRunner.startServer();
		String cached = videos("Video Box Cached", "Vb7Tides002.mp4")[0];
		String[] link = new String[1];
		// Asks the local server for the stream link of the first id; the callback stores it, and
		// it is registered as media so the player can open it.
		new QueryYouTube("Vb7SunBay01", app(), (url, id) -> link[0] = url).execute("Vb7SunBay01");
		AppRunner.waitFor(() -> link[0] != null, 10000);
		media(link[0]);
		// what a result list leaves for the player
		NextSongUtils.songUniqueIds.clear();
		NextSongUtils.songUniqueIds.addAll(Arrays.asList("Vb7SunBay01", "Vb7Tides002"));
		NextSongUtils.songTitles.clear();
		NextSongUtils.songTitles.addAll(Arrays.asList("Sunset Over The Bay", "Tides Of The North Coast"));
		VideoPlayer.playingVia = "internet";
		Activity p = show(AppRunner.start(new Intent(app(), VideoPlayer.class).putExtra("Index", 0)));
		await(link[0]);
		assertTrue(AppRunner.texts(p.getWindow().getDecorView()).contains("\nSunset Over The Bay\n"));
		// The list has two entries, the second cached, so Next, Previous and each fling swap
		// between the stream and the cached file, wrapping past either end.
		click(p, R.id.btn_next);
		await(cached);
		click(p, R.id.btn_next);
		await(link[0]);
		click(p, R.id.btnPrevious);
		await(cached);
		fling(p, 100, 100, 100, 400);
		await(link[0]);
		fling(p, 100, 400, 100, 100);
		await(cached);
	}

	@Test
	public void fileFromAnotherAppPlaysWithTheOthersInItsFolder() throws Exception {
		String[] v = videos("Movies", "a.mp4", "b.mp4", "c.mkv");
		Activity p = view(v[1]);
		assertEquals(VideoPlayerPhone.class, p.getClass());
		await(v[1]);
		// From b, Next plays c.mkv, then wraps to a; Previous from a goes back to c, so files of
		// another extension count too.
		click(p, R.id.btn_next);
		await(v[2]);
		click(p, R.id.btn_next);
		await(v[0]);
		click(p, R.id.btnPrevious);
		await(v[2]);
	}

	@Test
	public void playPauseSeekFlingsAndSeekBar() throws Exception {
		// Seek steps of 5 seconds forward and 3 back.
		app().setForwardSpeed(5);
		app().setBackwardSpeed(3);
		Activity p = view(videos("Movies", "clip.mp4")[0]);
		assertEquals(R.drawable.pause, icon(p, R.id.btn_play));
		idle(10000);
		click(p, R.id.btn_play);
		assertFalse(mp().isPlaying());
		assertEquals(R.drawable.play, icon(p, R.id.h_btn_play));
		int at = mp().getCurrentPosition();
		fling(p, 100, 300, 400, 300);
		// A rightward fling jumps 5000 ms ahead; a leftward one goes back 3000, leaving at + 2000
		// and labelling "-00:3".
		assertEquals(at + 5000, mp().getCurrentPosition());
		fling(p, 400, 300, 100, 300);
		assertEquals("-00:3", text(p, R.id.forward_rewind));
		assertEquals(at + 2000, mp().getCurrentPosition());
		SeekBar bar = p.findViewById(R.id.song_progress_bar);
		bar.setProgress(50);
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 50, true);
		idle(0);
		// Progress 50 of the 20-second clip seeks to 10000 ms, so the bar reads as a percentage.
		assertEquals(10000, mp().getCurrentPosition());
		click(p, R.id.h_btn_play);
		assertTrue(mp().isPlaying());
		assertEquals(R.drawable.pause, icon(p, R.id.btn_play));
	}

	@Test
	public void repeatModesCycleAndCompletionFollowsThem() throws Exception {
		String[] v = videos("Video Box", "a.mp4", "b.mp4", "c.mp4");
		// Starts at b; finishing it moves on to c.
		Activity p = playLocal(1);
		idle(20000); // in order
		await(v[2]);
		click(p, R.id.btn_repeat);
		assertEquals(R.drawable.repeat_on, icon(p, R.id.btn_repeat));
		idle(20000); // all: wraps
		await(v[0]);
		click(p, R.id.btn_repeat);
		assertEquals(R.drawable.repeat_on_one, icon(p, R.id.h_btn_repeat));
		MediaPlayer one = mp();
		// 20.5 seconds passes the end, and the same player object starts over near zero.
		idle(20500); // one: the same video again
		assertTrue(one == mp() && mp().isPlaying() && mp().getCurrentPosition() < 1000);
		click(p, R.id.btn_repeat);
		assertEquals(R.drawable.shuffle, icon(p, R.id.btn_repeat));
		idle(20000); // shuffle: any one, and Next goes on from it
		// The shuffled video is found from the title label, then Next plays the one after it in
		// folder order.
		int k = Arrays.asList("a", "b", "c").indexOf(text(p, R.id.song_title_label));
		await(v[k]);
		click(p, R.id.btn_next);
		await(v[(k + 1) % 3]);
		click(p, R.id.btn_repeat);
		assertEquals(R.drawable.repeat_off, icon(p, R.id.btn_repeat));
		// Steps on to c, the last; with repeat off its end finishes the player.
		for (int i = (k + 1) % 3; i < 2; i++)
			click(p, R.id.btn_next);
		await(v[2]);
		idle(20000); // in order: the last one closes the player
		assertTrue(p.isFinishing());
	}

	@Test
	public void abLoopAndBookmarks() throws Exception {
		// Converts the time label into milliseconds, the unit the player positions use.
		Utilities u = new Utilities();
		Activity p = view(videos("Movies", "clip.mp4")[0]);
		idle(2000);
		int a = u.timertomillisecond(text(p, R.id.song_current_duration));
		click(p, R.id.abloop);
		idle(2000);
		int b = u.timertomillisecond(text(p, R.id.song_current_duration));
		click(p, R.id.abloop);
		assertEquals(R.drawable.ab_full, icon(p, R.id.h_abloop));
		idle(6000);
		// Marks a and b about two seconds apart; six seconds later playback is still between them,
		// so it looped.
		assertTrue(mp().getCurrentPosition() >= a && mp().getCurrentPosition() < b + 1000);
		click(p, R.id.abloop);
		assertEquals(R.drawable.ab_blank, icon(p, R.id.abloop));
		idle(5000);
		assertTrue(mp().getCurrentPosition() > b + 1000);

		String mark = text(p, R.id.song_current_duration);
		click(p, R.id.add_book_mark);
		click(p, R.id.show_bookmark);
		ListView marks = p.findViewById(R.id.list_book_mark);
		assertEquals(mark + "\n", AppRunner.texts(marks.getAdapter().getView(0, null, marks)));
		assertTrue(marks.isShown());
		idle(3000);
		// Paused before the tap so the position is exactly the bookmark's time.
		click(p, R.id.btn_play);
		shadowOf(marks).performItemClick(0);
		idle(0);
		assertEquals(u.timertomillisecond(mark), mp().getCurrentPosition());
	}

	@Test
	public void zoomLockInfoAndVolume() throws Exception {
		videos("Video Box", "clip.mp4");
		Activity p = playLocal(0);
		click(p, R.id.btn_zoom);
		// The zoom button cycles: strech_3, then the surface sized to the whole display, then
		// strech_2.
		assertEquals(R.drawable.strech_3, icon(p, R.id.btn_zoom));
		click(p, R.id.btn_zoom);
		Display d = p.getWindowManager().getDefaultDisplay();
		ViewGroup.LayoutParams lp = p.findViewById(R.id.surface_view).getLayoutParams();
		assertEquals(d.getWidth() + "x" + d.getHeight(), lp.width + "x" + lp.height);
		click(p, R.id.btn_zoom);
		assertEquals(R.drawable.strech_2, icon(p, R.id.btn_zoom));

		click(p, R.id.btn_lock);
		// The lock holds portrait, and the second lock button releases it.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, p.getRequestedOrientation());
		click(p, R.id.h_btn_lock);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, p.getRequestedOrientation());

		click(p, R.id.btn_information);
		assertFalse(p.findViewById(R.id.song_title_label).isShown());
		click(p, R.id.h_information);
		assertTrue(p.findViewById(R.id.song_title_label).isShown());

		AudioManager am = (AudioManager) p.getSystemService(Context.AUDIO_SERVICE);
		SeekBar bar = p.findViewById(R.id.volume_progress_bar), hbar = p.findViewById(R.id.h_volume_progress_bar);
		bar.setProgress(4);
		// The two volume bars stay in step, and the volume key raises the music stream from 4 to
		// 5.
		assertEquals(4, hbar.getProgress());
		p.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(5, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(5, hbar.getProgress());
	}

	@Test
	public void savedPositionResumesOnlyWithTheSetting() throws Exception {
		String[] v = videos("Video Box", "a.mp4", "b.mp4");
		app().setSaveState(true);
		Activity p = playLocal(0);
		idle(3000);
		click(p, R.id.back_button);
		assertTrue(p.isFinishing());
		playLocal(0);
		await(v[0]);
		// With the setting on, the second open resumes between 3000 and 4000 ms.
		assertTrue(mp().getCurrentPosition() >= 3000 && mp().getCurrentPosition() < 4000);

		app().setSaveState(false);
		p = playLocal(1);
		idle(3000);
		p.onBackPressed();
		playLocal(1);
		await(v[1]);
		// With the setting off, the same steps start near zero.
		assertTrue(mp().getCurrentPosition() < 1000);
	}

	@Test
	public void bookmarksShownThenNextEmptiesTheList() throws Exception {
		String[] v = videos("Movies", "a.mp4", "b.mp4");
		Activity p = view(v[0]);
		idle(2000);
		click(p, R.id.add_book_mark);
		click(p, R.id.show_bookmark);
		click(p, R.id.btn_next);
		await(v[1]);
		// Next clears the bookmarks shown for the previous video.
		assertEquals(0, ((ListView) p.findViewById(R.id.list_book_mark)).getCount());
	}

	@Test
	public void screenOffAndOnLeavesOnePlayer() throws Exception {
		Intent in = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(videos("Movies", "clip.mp4")[0])));
		ActivityController<VideoPlayerPhone> c = Robolectric.buildActivity(VideoPlayerPhone.class, in).setup();
		show(c.get());
		MediaPlayer before = mp();
		// Stopping and taking the surface away, as turning the screen off does; on return a new
		// player starts and the old one is in the END state.
		c.pause().stop();
		surface(c.get(), false);
		c.restart().start().resume();
		show(c.get());
		assertNotSame(before, mp());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(before).getState());
	}

	@Test
	public void homeKeepsPlayingOnlyWithBackgroundPlay() throws Exception {
		Intent in = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(videos("Movies", "clip.mp4")[0])));
		ActivityController<VideoPlayerPhone> c = Robolectric.buildActivity(VideoPlayerPhone.class, in).setup();
		show(c.get());
		// With no setting changed, leaving by Home keeps the video playing and the activity alive.
		c.userLeaving().pause().stop();
		idle(3000);
		assertTrue(mp().isPlaying());
		assertFalse(c.get().isFinishing());
		c.restart().start().resume();
		show(c.get());

		app().setBackgroundstate(false);
		c.userLeaving().pause().stop();
		// With background play off, leaving pauses playback and finishes the activity.
		assertFalse(mp().isPlaying());
		assertTrue(c.get().isFinishing());
	}

	@Test
	public void backFromBackgroundPlayGoesOnToTheNextAndAnotherFileOpens() throws Exception {
		String[] v = videos("Movies", "a.mp4", "b.mp4");
		ActivityController<VideoPlayerPhone> c = Robolectric.buildActivity(VideoPlayerPhone.class,
				new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(v[0])))).setup();
		show(c.get());
		c.userLeaving().pause().stop().restart().start().resume();
		show(c.get());
		// After returning, the end of a plays b, and the player stays open.
		idle(20000);
		await(v[1]);
		assertFalse(c.get().isFinishing());
		c.userLeaving().pause().stop();
		String other = videos("Other", "x.mp4")[0];
		// A VIEW intent for another file while the player is in the background plays that file.
		view(other);
		await(other);
	}

	@Test
	public void ringingPausesThePlayerAndItResumesThere() throws Exception {
		videos("Video Box", "clip.mp4");
		Activity p = playLocal(0);
		idle(4000);
		int at = mp().getCurrentPosition();
		TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call pauses the player.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		assertFalse(mp().isPlaying());
		// the call screen covers the player, then it is shown again: a new player, paused there
		MediaPlayer before = mp();
		surface(p, false);
		// Recreating the surface builds a new player, paused at the same position, with the play
		// icon shown.
		surface(p, true);
		idle(1000);
		assertNotSame(before, mp());
		assertEquals(at, mp().getCurrentPosition());
		assertFalse(mp().isPlaying());
		assertEquals(R.drawable.play, icon(p, R.id.btn_play));
		p.onBackPressed();

		view(videos("Movies", "other.mp4")[0]);
		// A player opened from a file also pauses when a call rings.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		assertFalse(mp().isPlaying());
	}
}
