/*
 * Holds three static string lists, created empty, that any class in the process can read or
 * change.
 */
package com.Utils;

import java.util.ArrayList;

public class NextSongUtils 
{
	public static ArrayList<String> songsCurrentlyInPlayingList=new ArrayList<String>();
	public static ArrayList<String> songUniqueIds=new ArrayList<String>();
	public static ArrayList<String> songTitles=new ArrayList<String>();
	

}
