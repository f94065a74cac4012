package com.lorvinia.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
