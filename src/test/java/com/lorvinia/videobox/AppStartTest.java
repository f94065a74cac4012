/*
 * Checks the app's start path. The first test uses AppRunner.launch, which starts the manifest's
 * launcher activity and follows each requested activity until none comes within four seconds; it
 * must end on MainSearch with its search field, order buttons and downloads button showing. The
 * second test checks the splash timing: after a recreate, only one MainSearch request follows, and
 * after Back and destroy, none does.
 */
package com.lorvinia.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherLandsOnMainSearchAfterTheSplash() throws Exception {
		AppRunner.startServer();
		AppRunner.mountStorage();
		Activity screen = AppRunner.launch();
		assertEquals(MainSearch.class, screen.getClass());
		assertTrue(screen.findViewById(R.id.search_edit).isShown());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btnsOrderby).getVisibility());
		assertTrue(screen.findViewById(R.id.btn_downloads).isShown());
	}

	@Test
	public void aRotationDuringTheSplashOpensTheSearchScreenOnceAndBackNever() throws Exception {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Robolectric.buildActivity(SplashScreen.class).setup().recreate();
		// The test relies on the splash's request arriving within this 3.5-second real-time sleep.
		Thread.sleep(3500);
		assertEquals(MainSearch.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
		// A second empty read shows the recreated splash did not schedule its own extra start.
		assertNull(app.getNextStartedActivity());
		ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
		// Back followed by pause, stop and destroy must cancel the pending start, so nothing is
		// requested after the same wait.
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		Thread.sleep(3500);
		assertNull(app.getNextStartedActivity());
	}
}
