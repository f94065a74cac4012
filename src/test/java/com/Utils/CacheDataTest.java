package com.Utils;

import static org.junit.Assert.assertEquals;

import com.lorvinia.videobox.AppRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheDataTest {

	@Test
	public void queueWalksTheListOnceFromTheFinishedVideoAndAllTracksTakesUpPartialFiles() throws Exception {
		AppRunner.mountStorage();
		GetfilesFromSdcard dirs = new GetfilesFromSdcard();
		for (String id : new String[] { "a", "c" })
			new File(dirs.getCachedpath(), id + ".mp4").createNewFile();
		new File(dirs.getTemporaryPath(), "x.mp4").createNewFile();
		ArrayList<String> list = new ArrayList<>(Arrays.asList("a", "b", "c", "d", "e"));
		CacheData data = new CacheData();
		assertEquals(Arrays.asList("d", "e", "b", "x"), data.generateQeuedListForDownloading(list, "c", "ALL_TRACKS"));
		assertEquals(Arrays.asList("d"), data.generateQeuedListForDownloading(list, "c", "NEXT_TRACK"));
		assertEquals(Arrays.asList("x"), data.generateQeuedListForDownloading(list, "z", "ALL_TRACKS"));
		assertEquals(List.of(), data.generateQeuedListForDownloading(new ArrayList<>(List.of("a", "c")), "a", "NEXT_TRACK"));
	}
}
