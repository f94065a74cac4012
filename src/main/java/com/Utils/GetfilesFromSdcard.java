/*
 * Finds two folders at the root of external storage, one for finished downloads and one for
 * partial ones, creating each when missing. It lists the video files in them by name without
 * extension. Both path methods return null when storage is not mounted, and the list methods then
 * return an empty list. The lists are fields that each call appends to and never clears, so
 * CacheData makes a new instance for each lookup.
 */
package com.Utils;

import android.os.Environment;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class GetfilesFromSdcard {
	ArrayList<String> temporayFileNames = new ArrayList<String>();
	ArrayList<Long> temporaryfilesizes = new ArrayList<Long>();
	ArrayList<String> cachedFileNames = new ArrayList<String>();

	public String getCachedpath() {
		String cachepath = null;
		Boolean isSDPresent = android.os.Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);
		if (isSDPresent) {
			File dir1 = Environment.getExternalStorageDirectory();
			File dir = new File(dir1+"/"+"Video Box Cached");
			if (!dir.exists()) // create directory if not present
			{
				// mkdir creates only the last level, which is enough here because the storage root
				// already exists when mounted.
				dir.mkdir();
			}
			cachepath = dir.getPath();
		}
		return cachepath;
	}

	public String getTemporaryPath() {
		String temporaryPath = null;
		Boolean isSDPresent = android.os.Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);
		if (isSDPresent) {
			File dir1 = Environment.getExternalStorageDirectory();
			File dir = new File(dir1 + "/" + "Video Box Temporary");
			if (!dir.exists()) // create directory if not present
			{
				dir.mkdir();
			}
			temporaryPath = dir.getPath();
		}

		return temporaryPath;
	}

	/**
	 * Names come back without their extension, and sizes are collected at the same indexes. With
	 * storage not mounted the list is empty.
	 */
	public ArrayList<String> getTemporaryFiles() {
		String strtemporarypath = getTemporaryPath();
		if (strtemporarypath == null)
			return temporayFileNames;
		File filetemporary = new File(strtemporarypath);

		if (!filetemporary.exists()) // create directory if not present
		{
			filetemporary.mkdir();
		}
		filetemporary.listFiles();

		int len = filetemporary.listFiles(new FileExtensionFilter()).length;
		if (len > 0) {
			for (File f : filetemporary.listFiles(new FileExtensionFilter())) {
				// Cutting the last four characters removes the extension, since every accepted
				// extension is four characters: "abc.mp4" becomes "abc", matching the ids
				// CacheData uses as file names.
				temporayFileNames.add(f.getName().substring(0,
						f.getName().length() - 4));
				temporaryfilesizes.add(f.length());
				
			}
		}

		return temporayFileNames;
	}

	/**
	 * Filled only by getTemporaryFiles on this same instance, with one size in bytes per name at
	 * the same index; it is empty before that call.
	 */
	public ArrayList<Long> getTemporaryFileSizes() {

		return temporaryfilesizes;
	}

	public ArrayList<String> getCahedFiles() {
		String strcachedpath = getCachedpath();
		// With storage not mounted there is no folder, so the list is empty.
		if (strcachedpath == null)
			return cachedFileNames;
		File fileCached = new File(strcachedpath);

		if (!fileCached.exists()) // create directory if not present
		{
			fileCached.mkdir();
		}
		fileCached.listFiles();

		int len = fileCached.listFiles(new FileExtensionFilter()).length;
		if (len > 0) {
			for (File f : fileCached.listFiles(new FileExtensionFilter())) {
				cachedFileNames.add(f.getName().substring(0,
						f.getName().length() - 4));
			}
		}
		return cachedFileNames;
	}

	class FileExtensionFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			// Matching is case-sensitive, and only .mp4 is also accepted in upper case, so ".MKV"
			// or ".WMV" files are left out.
			return (name.endsWith(".mp4") || name.endsWith(".MP4")
					|| name.endsWith(".wmv") || name.endsWith(".3gp") || name
					.endsWith(".mkv"));
		}
	}
}
