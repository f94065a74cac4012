/*
 * Exercises the Facebook share flow against the stub server, starting each test signed out of both
 * Facebook and Twitter. A test opens the share screen, follows the sign-in page shown in the
 * latest dialog, and presses Update. postAfter then waits for the confirmation toast and reads the
 * server's recorded posts. The post count taken before the action tells which recorded post is
 * new. Helpers from TwitterTest press share-popup entries, follow sign-in pages and click labelled
 * views.
 */
package facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lorvinia.stubserver.StandInServer.FacebookPost;
import com.lorvinia.videobox.AppRunner;
import com.lorvinia.videobox.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import twitter.TwitterLogIn;
import twitter.TwitterTest;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

	@Before
	public void setUp() throws Exception {
		AppRunner.startServer();
		// Both sign-ins are held in static state that outlives a test, so they are cleared here.
		TwitterLogIn.accessToken = null;
		facebookActivity.facebookConnector.logout();
	}

	/** The WebView of the sign-in dialog on screen now. */
	static WebView signInPage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		View v = dialog.getWindow().getDecorView();
		// Descends through the first child at each level until it reaches a WebView.
		while (!(v instanceof WebView))
			v = ((ViewGroup) v).getChildAt(0);
		return (WebView) v;
	}

	static WebView twitterSignInPage(Activity logIn) {
		return (WebView) logIn.findViewById(R.id.webview_twitter_log_in);
	}

	/** Waits for the toast and returns the one post the feed took after the first before. */
	static FacebookPost postAfter(int before) throws Exception {
		AppRunner.waitFor(() -> "Posted on Facebook".equals(ShadowToast.getTextOfLatestToast()), 10000);
		List<FacebookPost> posts = AppRunner.server.facebookPosts();
		// Exactly one post may have been added.
		assertEquals(before + 1, posts.size());
		// The new post sits at index before, just after the earlier ones.
		return posts.get(before);
	}

	@Test
	public void sharingTheAppSignsInAndPostsTheAppLink() throws Exception {
		int before = AppRunner.server.facebookPosts().size();
		TwitterTest.pressInSharePopup("Facebook");
		Activity fb = AppRunner.startNext(2000);
		TwitterTest.followSignIn(signInPage());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		TwitterTest.click(fb.getWindow().getDecorView(), "Update");
		FacebookPost post = postAfter(before);
		// The posted link is a host and path, without a scheme.
		assertEquals("www.share-host.example/videobox/share.html", post.link());
		assertTrue(post.message(), post.message().contains(TwitterTest.APP_LINK));
	}

	@Test
	public void updateSignsInFirstWhenTheSignInWasClosed() throws Exception {
		int before = AppRunner.server.facebookPosts().size();
		// The static fields are set before the screen starts, so it shares this video instead of
		// the app.
		facebookActivity.link_to_be_updated = "http://www.youtube.com/watch?v=Vb7Bread004";
		facebookActivity.songTitle = "Sourdough Bread From Scratch";
		facebookActivity.sharingApp = false;
		Activity fb = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), facebookActivity.class));
		// Closing the sign-in dialog leaves the user signed out, so Update must open sign-in
		// again.
		ShadowDialog.getLatestDialog().cancel();
		TwitterTest.click(fb.getWindow().getDecorView(), "Update");
		TwitterTest.followSignIn(signInPage());
		assertEquals(new FacebookPost("Sourdough Bread From Scratch", "http://www.youtube.com/watch?v=Vb7Bread004"),
				postAfter(before));
	}

	@Test
	public void logOutOfBothAsksToSignInAgain() throws Exception {
		AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), facebookActivity.class));
		TwitterTest.followSignIn(signInPage());
		TwitterTest.followSignIn(twitterSignInPage(
				AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), TwitterLogIn.class))));
		// Twitter sign-in ends by starting another activity, and this waits for it.
		AppRunner.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null, 10000);
		assertTrue(TwitterLogIn.accessToken != null && facebookActivity.facebookConnector.isSignedIn());

		TwitterTest.pressInSharePopup("Log out of Facebook and Twitter");
		assertNull(TwitterLogIn.accessToken);
		TwitterTest.pressInSharePopup("Facebook");
		AppRunner.startNext(2000);
		// Facebook sign-in has to load its authorization dialog again.
		assertTrue(shadowOf(signInPage()).getLastLoadedUrl().contains("/dialog/oauth?"));
		TwitterTest.pressInSharePopup("Twitter");
		WebView twitterPage = twitterSignInPage(AppRunner.startNext(2000));
		// String.valueOf keeps the check from failing while no URL has loaded yet.
		assertTrue(AppRunner.waitFor(() -> String.valueOf(shadowOf(twitterPage).getLastLoadedUrl()).contains("/oauth/authenticate?"), 10000));
	}
}
