/*
 * Drives the account screens end to end under Robolectric, against a local server that is started
 * before each test. The sign-in WebView's redirect is fetched over HTTP and handed back to the
 * WebView client, which starts the account menu with the token. From there, tap clicks a list row
 * and returns the activity the app started, and rows reads each row's first text line once the
 * adapter is set. The tests walk the feed lists, the Play/Cache choice, the long-press popup,
 * log-out, and the premium flag on resume. Each started activity is dequeued by
 * getNextStartedActivity, so helpers must be called in the order the app starts screens.
 */
package com.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.Database.DatabaseDownloads;
import com.Utils.NextSongUtils;
import com.Utils.ServerSetting;
import com.lorvinia.videobox.AppRunner;
import com.lorvinia.videobox.MainSearch;
import com.lorvinia.videobox.R;
import com.lorvinia.videobox.VideoPlayer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import twitter.TwitterLogIn;
import twitter.UpdateStatus;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * The application under test; intents are built against it, and its shadow reports the
	 * activities the app started.
	 */
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * Server address returned by startServer; the expected watch links are built from it.
	 */
	String base;

	@Before
	public void setUp() throws Exception {
		base = AppRunner.startServer();
		AppRunner.mountStorage();
	}

	/** The sign-in page the WebView was asked for, fetched as the browser would: its redirect. */
	static HttpURLConnection fetch(WebView web) throws Exception {
		// The WebView only records the URL it was asked to load, so that URL is passed through
		// ServerSetting.apply and opened as a real HTTP connection.
		HttpURLConnection c = (HttpURLConnection) new URL(ServerSetting.apply(shadowOf(web).getLastLoadedUrl())).openConnection();
		// Redirects are not followed, so the caller can read the Location header and give it to
		// the WebView client, as a browser would.
		c.setInstanceFollowRedirects(false);
		// Sends the request, so headers and body are ready once the connection is returned.
		c.getResponseCode();
		return c;
	}

	/** The search screen's Account button, then the sign-in redirect; returns the next intent. */
	Intent signIn() throws Exception {
		// Clicking btn_user queues the login activity, which the next line takes and starts.
		AppRunner.start(new Intent(app, MainSearch.class)).findViewById(R.id.btn_user).performClick();
		Activity login = AppRunner.start(shadowOf(app).getNextStartedActivity());
		WebView web = (WebView) login.findViewById(R.id.webview_user_accounts);
		String redirect = fetch(web).getHeaderField("Location");
		// True means the client handled the redirect itself; in doing so it starts the activity
		// returned below.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect));
		return shadowOf(app).getNextStartedActivity();
	}

	/** Taps the row with this label (or position) and returns the intent the app sent. */
	Intent tap(Activity a, int listId, Object row) {
		ListView list = (ListView) a.findViewById(listId);
		// The adapter is set later than the activity starts, so this waits for it, with a limit of
		// 10000.
		AppRunner.waitFor(() -> list.getAdapter() != null, 10000);
		// An Integer is used as the position. Any other value is looked up by its first text line
		// through rows, so an absent label gives position -1.
		int pos = row instanceof Integer ? (Integer) row : rows(a, listId).indexOf(row);
		// Builds a fresh view for the row and clicks it, passing the position as the row id too.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		// Null when the click started no activity, for example when it opened a dialog instead.
		return shadowOf(app).getNextStartedActivity();
	}

	/** The first text of each row once the list is loaded. */
	static List<String> rows(Activity a, int listId) {
		ListView list = (ListView) a.findViewById(listId);
		AppRunner.waitFor(() -> list.getAdapter() != null, 10000);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(AppRunner.texts(list.getAdapter().getView(i, null, list)).split("\n")[0]);
		return rows;
	}

	@Test
	public void signInRedirectOpensTheAccountMenuWithTheToken() throws Exception {
		Intent next = signIn();
		assertEquals(UserDetails.class.getName(), next.getComponent().getClassName());
		// Checks only the token's prefix, because the rest of the token is not fixed.
		assertTrue(next.getStringExtra("token").startsWith("ya29."));
		// The expiry arrives as the string "3600", not as a number.
		assertEquals("3600", next.getStringExtra("expires"));
		// The menu shows exactly these six entries, in this order.
		assertEquals("[Uploads, Favorites, New Subscription Videos, PlayList, Subscriptions, Log Out]",
				rows(AppRunner.start(next), R.id.list_user_interests).toString());
		// A denied request signs out and reloads the consent page instead.
		Activity login = AppRunner.start(new Intent(app, AccountsLogin.class).putExtra("logout", "false"));
		WebView web = (WebView) login.findViewById(R.id.webview_user_accounts);
		// The error fragment on the callback URL must start no activity and must send the page to
		// the logout URL.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost/oauth2callback#error=access_denied");
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("/o/logout?continue="));
		// Other links with a fragment neither crash the screen nor sign in.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://accounts.google.com/ServiceLogin?hl=en#identifier");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://support.google.com/accounts#topic");
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void accountMenuListsTheUsersVideosPlaylistsAndSubscriptions() throws Exception {
		Activity menu = AppRunner.start(signIn());
		// Each pair is a menu label and the titles its feed must list, in order.
		String[][] feeds = {
				{ "Uploads", "[Sunset From My Balcony, Guitar Practice Week Two, My First Guitar Lesson]" },
				{ "Favorites", "[Moonlight Sonata Piano Cover, Sourdough Bread From Scratch, Blues Guitar Riffs Explained, Cat Meets Robot Vacuum]" },
				{ "New Subscription Videos", "[Ukulele Chords In Five Minutes, Harbor Lights At Night, Fresh Pasta In Ten Minutes,"
						+ " Sunset Over The Bay, Sourdough Bread From Scratch, Blues Guitar Riffs Explained,"
						+ " Tides Of The North Coast, Quick Vegetable Curry]" } };
		for (String[] feed : feeds)
			assertEquals(feed[1], rows(AppRunner.start(tap(menu, R.id.list_user_interests, feed[0])), R.id.user_list_videos).toString());
		Activity playlists = AppRunner.start(tap(menu, R.id.list_user_interests, "PlayList"));
		assertEquals("[Morning Chill, Weekend Cooking, Guitar Practice]", rows(playlists, R.id.user_playlists).toString());
		Intent playlist = tap(playlists, R.id.user_playlists, "Weekend Cooking");
		// A playlist row passes its id on as the PlaylistId extra.
		assertEquals("PLvbxCooking", playlist.getStringExtra("PlaylistId"));
		UserResults cooking = (UserResults) AppRunner.start(playlist);
		assertTrue(cooking.final_query.startsWith("https://"));
		assertEquals("[Sourdough Bread From Scratch, Fresh Pasta In Ten Minutes, Quick Vegetable Curry]",
				rows(cooking, R.id.user_list_videos).toString());
		Activity channels = AppRunner.start(tap(menu, R.id.list_user_interests, "Subscriptions"));
		// Subscriptions reuses the user_playlists list to show channel names.
		assertEquals("[Coastal Films, String Hall, Kitchen Lab]", rows(channels, R.id.user_playlists).toString());
		assertEquals("[Ukulele Chords In Five Minutes, Blues Guitar Riffs Explained]",
				rows(AppRunner.start(tap(channels, R.id.user_playlists, "String Hall")), R.id.user_list_videos).toString());
	}

	/**
	 * Clicks the first view whose text matches; get(0) throws when nothing matches.
	 */
	static void press(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	@Test
	public void userVideosPlayCacheAndShareTheRowFromTheLongPressPopup() throws Exception {
		// Reports 1000 total, free and available blocks for external storage, so the cache step
		// finds room.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		// A placeholder status, so the last assertion proves that Share overwrote it.
		UpdateStatus.status = "stale link";
		Activity videos = AppRunner.start(tap(AppRunner.start(signIn()), R.id.list_user_interests, "Uploads"));
		String link = base + "/watch?v=Vb7Lena0017&feature=youtube_gdata_player";
		// An uncached row opens the Play/Cache dialog rather than an activity, hence null.
		assertNull(tap(videos, R.id.user_list_videos, 0));
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("[Play, Cache]", Arrays.toString(shadowOf(choice).getItems()));
		shadowOf(choice).clickOnItem(0);
		Intent play = shadowOf(app).getNextStartedActivity();
		assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
		// The Index extra points into the shared playing list, whose entry is the row link with
		// autoplay=1 added.
		assertEquals(link + "&autoplay=1", NextSongUtils.songsCurrentlyInPlayingList.get(play.getIntExtra("Index", -1)));
		tap(videos, R.id.user_list_videos, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The second row, Vb7Lena0016, is cached as an mp4 in the Video Box Cached folder.
		File cached = new File(Environment.getExternalStorageDirectory(), "Video Box Cached/Vb7Lena0016.mp4");
		// Caching runs in the background, so this waits for the file to reach the full 35840
		// bytes.
		assertTrue(AppRunner.waitFor(() -> cached.length() == 35840, 10000));
		assertTrue(new DatabaseDownloads(videos).getUniqueIds_of_Downloading_list().contains("Vb7Lena0016"));
		// A cached row plays at once.
		assertEquals(VideoPlayer.class.getName(), tap(videos, R.id.user_list_videos, 1).getComponent().getClassName());
		// Held down on the first row (once the list has laid out): the popup opens, and no
		// Play/Cache choice follows.
		ListView list = (ListView) videos.findViewById(R.id.user_list_videos);
		// Remembered so that assertSame below proves the long press opened no new dialog.
		AlertDialog lastDialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AppRunner.longPress(list, 0);
		assertSame(lastDialog, ShadowAlertDialog.getLatestAlertDialog());
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		assertEquals("Sunset From My Balcony\nView page\nRelated videos\nUploader's videos\nShare\nRemove cache\nCancel\n",
				AppRunner.texts(popup));
		press(popup, "View page");
		// View page passes the plain link, without autoplay.
		assertEquals(link, shadowOf(app).getNextStartedActivity().getStringExtra("Link"));
		press(popup, "Share");
		// Share opens a second popup, and its Twitter entry starts TwitterLogIn.
		press(shadowOf(app).getLatestPopupWindow().getContentView(), "Twitter");
		assertEquals(TwitterLogIn.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(link, UpdateStatus.status);
	}

	@Test
	public void logOutEndsTheTokenAndTheAccountFeedsThenRefuseIt() throws Exception {
		Activity menu = AppRunner.start(signIn());
		// Taken before logging out, so this intent carries the old token; it is started at the end
		// to show the feed now refuses it.
		Intent uploads = tap(menu, R.id.list_user_interests, "Uploads");
		Intent login = tap(menu, R.id.list_user_interests, "Log Out");
		assertTrue(menu.isFinishing());
		assertEquals("true", login.getStringExtra("logout"));
		HttpURLConnection page = fetch((WebView) AppRunner.start(login).findViewById(R.id.webview_user_accounts));
		// After a log-out, the sign-in page body reports the sign-out.
		assertTrue(new String(page.getInputStream().readAllBytes()).contains("Signed out."));
		assertEquals(0, rows(AppRunner.start(uploads), R.id.user_list_videos).size());
	}

	@Test
	public void premiumBoughtMeanwhileDropsTheAdWhenTheVideosScreenResumes() throws Exception {
		Intent uploads = tap(AppRunner.start(signIn()), R.id.list_user_interests, "Uploads");
		// Built through a controller so the test can pause and resume the same screen.
		ActivityController<UserResults> screen = Robolectric.buildActivity(UserResults.class, uploads).setup();
		assertNotNull(screen.get().findViewById(R.id.adView));
		screen.pause();
		// commit writes synchronously, so the flag is set before the screen resumes.
		app.getSharedPreferences("MyPreference", 0).edit().putBoolean("isPremium", true).commit();
		screen.resume();
		assertNull(screen.get().findViewById(R.id.adView));
	}
}
