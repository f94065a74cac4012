package com.lorvinia.videobox;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Lists the video files lying directly in one folder (no subfolders), sorted by name.
 */
public class SongsManager {

	private String folder;

	public SongsManager(String folder) {
		this.folder = folder;
	}

	/**
	 * Each entry holds "songPath" (folder + "/" + file name) and "songTitle" (the file name less
	 * its last four characters, the dot and the extension). A missing or unreadable folder gives
	 * an empty list.
	 */
	public ArrayList<HashMap<String, String>> getPlayList() {
		ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
		try {
			if (folder == null)
				return songsList;
			File home = new File(folder);
			File[] files = home.listFiles(new FileExtensionFilter());
			if (files == null)
				return songsList;
			Arrays.sort(files);
			for (File file : files) {
				if (!file.isFile())
					continue;
				String name = file.getName();
				HashMap<String, String> song = new HashMap<String, String>();
				song.put("songPath", folder + "/" + name);
				song.put("songTitle", name.substring(0, name.length() - 4));
				songsList.add(song);
			}
		} catch (Exception e) {
		}
		return songsList;
	}

	/**
	 * The same extensions GetfilesFromSdcard takes.
	 */
	class FileExtensionFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			return (name.endsWith(".mp4") || name.endsWith(".MP4")
					|| name.endsWith(".3gp") || name.endsWith(".wmv")
					|| name.endsWith(".mkv"));
		}
	}
}
