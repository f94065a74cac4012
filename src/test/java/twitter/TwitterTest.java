package twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.Utils.ServerSetting;
import com.Velverex.SettingActivity;
import com.lorvinia.videobox.AppRunner;

import facebook.facebookActivity;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import twitter4j.auth.AccessToken;

@RunWith(RobolectricTestRunner.class)
public class TwitterTest {

	public static final String APP_LINK = "https://play.google.com/store/apps/details?id=com.example.videobox";

	@Before
	public void setUp() throws Exception {
		AppRunner.startServer();
		TwitterLogIn.accessToken = null;
		TwitterLogIn.screen_name = null;
		facebookActivity.facebookConnector.logout();
	}

	/** The stand-in server AppRunner started, for read-backs. */
	/** Does the browser's part: fetches the sign-in page the WebView was asked for and hands its redirect to the page's client. */
	public static void followSignIn(WebView webView) throws Exception {
		AppRunner.waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null, 10000);
		HttpURLConnection c = (HttpURLConnection) new URL(ServerSetting.apply(shadowOf(webView).getLastLoadedUrl()))
				.openConnection();
		c.setInstanceFollowRedirects(false);
		String location = c.getHeaderField("Location");
		c.disconnect();
		assertNotNull(location);
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, location);
	}

	/** Opens Settings' share popup and presses the named button in it. */
	public static void pressInSharePopup(String button) {
		((SettingActivity) AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)))
				.shareApp(null);
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), button);
	}

	public static void click(View v, String text) {
		if (v instanceof Button && ((Button) v).getText().toString().equals(text))
			v.performClick();
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				click(((ViewGroup) v).getChildAt(i), text);
	}

	@Test
	public void tweetsTheLinkAfterSigningInAndLogsOut() throws Exception {
		int before = AppRunner.server.statuses().size();
		pressInSharePopup("Twitter");
		TwitterLogIn logIn = (TwitterLogIn) AppRunner.startNext(2000);
		followSignIn(logIn.webView);
		assertTrue(AppRunner.waitFor(() -> logIn.isFinishing(), 10000));
		Activity update = AppRunner.startNext(2000);
		View screen = update.getWindow().getDecorView();
		assertEquals("lenaharper\n" + APP_LINK + "\nUpdate\nLog Out\n", AppRunner.texts(screen));
		click(screen, "Update");
		assertTrue(AppRunner.waitFor(() -> "Status tweeted successfully".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(before + 1, AppRunner.server.statuses().size());
		assertEquals(APP_LINK, AppRunner.server.statuses().get(before));

		click(screen, "Log Out");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.waitFor(() -> update.isFinishing(), 2000);
		assertNull(TwitterLogIn.accessToken);
		assertTrue(update.isFinishing());
	}

	@Test
	public void aRefusedTweetSaysSo() {
		Activity update = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), UpdateStatus.class)
				.putExtra("access_token", new AccessToken("1-revoked", "secret")));
		click(update.getWindow().getDecorView(), "Update");
		assertTrue(AppRunner.waitFor(() -> "Status update failed".equals(ShadowToast.getTextOfLatestToast()), 10000));
	}

	@Test
	public void aSlowThenFailingRequestTokenNeitherFreezesNorStrandsTheScreen() throws Exception {
		ServerSocket slow = new ServerSocket(0);
		CountDownLatch release = new CountDownLatch(1);
		AtomicBoolean answered = new AtomicBoolean();
		new Thread(() -> {
			try (ServerSocket s = slow; Socket c = s.accept()) {
				release.await(5, TimeUnit.SECONDS);
				answered.set(true);
			} catch (Exception e) {
			}
		}).start();
		System.setProperty("twitter4j.oauth.requestTokenURL", "http://127.0.0.1:" + slow.getLocalPort() + "/oauth/request_token");
		try {
			Activity logIn = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), TwitterLogIn.class));
			assertFalse(answered.get());
			release.countDown();
			assertTrue(AppRunner.waitFor(() -> logIn.isFinishing(), 10000));
			assertEquals("Twitter login failed", ShadowToast.getTextOfLatestToast());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			AppRunner.startServer();
		}
	}

	@Test
	public void offlineShowsTheErrorAndOkCloses() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity logIn = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), TwitterLogIn.class));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Internet Connection Error", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.waitFor(() -> logIn.isFinishing(), 2000);
		assertTrue(logIn.isFinishing());
		assertFalse(dialog.isShowing());
	}
}
