/*
 * Checks, on a temporary folder, that SongsManager lists only the video files lying directly in
 * the folder, skipping the text file and the file in the subfolder. Each entry is a two-key map of
 * the full path and the name without its extension, and a missing folder yields an empty list.
 */
package com.lorvinia.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SongsManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void listsOnlyTheVideoFilesDirectlyInTheFolder() throws Exception {
		File dir = tmp.getRoot();
		new File(dir, "clip.mp4").createNewFile();
		new File(dir, "talk.3gp").createNewFile();
		new File(dir, "notes.txt").createNewFile();
		new File(dir, "sub").mkdir();
		new File(dir, "sub/deep.mkv").createNewFile();

		ArrayList<HashMap<String, String>> list = new SongsManager(dir.getPath()).getPlayList();
		assertEquals(2, list.size());
		assertEquals(dir.getPath() + "/clip.mp4", list.get(0).get("songPath"));
		assertEquals("clip", list.get(0).get("songTitle"));
		assertEquals("talk", list.get(1).get("songTitle"));
		assertEquals(2, list.get(0).size());

		assertTrue(new SongsManager(dir.getPath() + "/missing").getPlayList().isEmpty());
	}
}
