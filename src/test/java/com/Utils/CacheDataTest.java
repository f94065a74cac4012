/*
 * Drives CacheData on mounted test storage. One test replaces a download that is stalled on a bare
 * socket and checks that the replacement still finishes. The other checks how
 * generateQeuedListForDownloading builds its queue from cached and partial files.
 */
package com.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.lorvinia.videobox.AppRunner;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class CacheDataTest {

	@Test
	public void aReplacedDownloadThatFailsLeavesItsReplacementRunning() throws Exception {
		AppRunner.mountStorage();
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		String base = AppRunner.startServer();
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// The site accepts the connection but never answers, so the old download hangs until the
		// socket is closed.
		try (ServerSocket site = new ServerSocket(0)) {
			new CacheData().startDownLoading("http://127.0.0.1:" + site.getLocalPort() + "/v", "old", screen, "watchlist");
			Socket request = site.accept();
			// Started while the old request is still open, this download for the same screen and
			// list replaces it.
			new CacheData().startDownLoading(base + "/videoplayback?id=Vb7Harbor03", "new", screen, "watchlist");
			request.close(); // the old download fails only now
		}
		File cached = new File(new GetfilesFromSdcard().getCachedpath(), "new.mp4");
		assertTrue(AppRunner.waitFor(() -> cached.exists(), 10000));
	}

	@Test
	public void queueWalksTheListOnceFromTheFinishedVideoAndAllTracksTakesUpPartialFiles() throws Exception {
		AppRunner.mountStorage();
		GetfilesFromSdcard dirs = new GetfilesFromSdcard();
		for (String id : new String[] { "a", "c" })
			new File(dirs.getCachedpath(), id + ".mp4").createNewFile();
		new File(dirs.getTemporaryPath(), "x.mp4").createNewFile();
		ArrayList<String> list = new ArrayList<>(Arrays.asList("a", "b", "c", "d", "e"));
		CacheData data = new CacheData();
		// From "c" the walk goes d, e, then wraps to b, skipping the cached a and c; ALL_TRACKS
		// then adds x for its partial file.
		assertEquals(Arrays.asList("d", "e", "b", "x"), data.generateQeuedListForDownloading(list, "c", "ALL_TRACKS"));
		assertEquals(Arrays.asList("d"), data.generateQeuedListForDownloading(list, "c", "NEXT_TRACK"));
		// An id missing from the list queues only the partial file.
		assertEquals(Arrays.asList("x"), data.generateQeuedListForDownloading(list, "z", "ALL_TRACKS"));
		// With every listed video cached, NEXT_TRACK queues nothing.
		assertEquals(List.of(), data.generateQeuedListForDownloading(new ArrayList<>(List.of("a", "c")), "a", "NEXT_TRACK"));
	}
}
