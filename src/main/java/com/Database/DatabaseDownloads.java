/*
 * Stores songs queued for download in a SQLite database with two tables keyed by the same text id:
 * one row of song details per download and one row holding that download's file size.
 * addSongToDownloads writes both rows, insertSizeOfFile later fills in the size, and
 * getTotalSize_Corsponding_to_ID reads it back, so the add must come first for the size update to
 * find a row. The read methods return plain string lists. Most methods open the writable database,
 * do one job and close it again, logging or ignoring failures rather than throwing.
 */
package com.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DatabaseDownloads extends SQLiteOpenHelper {

	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "DownLoadManager";
	// Table names
	private static final String TABLE_Downloads = "tableDownloads";
	/**
	 * Table holding one size per download id, kept apart from the song details table.
	 */
	private static final String TABLE_FILESIZE = "tableFilesize";

	// Table column names
	public static final String UNIQUE_ID = "id";
	public static final String KEY_DEFAULT = "default1";
	public static final String KEY_UPLOADING_DATE = "uploadingDate";
	public static final String KEY_TITLE = "songTitle";
	public static final String KEY_UPLOADER = "uploader";
	public static final String KEY_THUMB_URL = "albumThumb";
	public static final String KEY_ASPECT_RATIO = "aspectRatio";
	public static final String KEY_SONG_DURATION = "songDuration";
	public static final String FILE_SIZE = "filesize";
	/**
	 * KEY_ID and UNIQUE_ID both name the "id" column, so deletes that use UNIQUE_ID and inserts
	 * that use KEY_ID act on the same key.
	 */
	public static final String KEY_ID = "id";
    public Context context;
	/**
	 * Each instance keeps its own context.
	 */
	public DatabaseDownloads(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context=context;
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Columns are created in this order, which getAllRows relies on when it reads positions 0
		// to 8; the trailing Size column is never written by addSongToDownloads, so it stays null
		// for rows added there.
		String CREATE_CONTACTS_TABLE = "create table " + TABLE_Downloads + " ("
				+ KEY_ID + " text primary key ," + KEY_UPLOADING_DATE + " text,"
				+ KEY_TITLE + " text," + KEY_UPLOADER + " text,"
				+ KEY_THUMB_URL + " text," + KEY_ASPECT_RATIO + " text,"
				+ KEY_SONG_DURATION + " text," + KEY_DEFAULT 
				+ " text,"  + "Size integer);";
		// Each table is created in its own try block, so a failure on the first still lets the
		// second be attempted.
		try
		{
			db.execSQL(CREATE_CONTACTS_TABLE);
		}
		catch(Exception e)
		{
			e.toString();
		}
		String CREATE_TABLE_FILESIZE = "create table " + TABLE_FILESIZE
				+ " (" + KEY_ID + " text primary key ,"
				+ FILE_SIZE + " integer);";
		try
		{
			db.execSQL(CREATE_TABLE_FILESIZE);
		}
		catch(Exception e)
		{
			String stack=e.toString();
		}

	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 
	 * All CRUD(Create,Read,Upadte,Delete) operations
	 *
	 * 
	 */

	/**
	 * 
	 * Adding new song to the downloading list
	 * 
	 */
	public void addSongToDownloads(String key_id, String key_uploading_date,
			String key_title, String key_uploader, String key_thumb_url,
			String key_aspect_ratio, String key_song_duration,
			String key_default) {
		// Both inserts share one try block, so an exception in the first skips the second; insert
		// itself reports a conflict such as a duplicate id by returning -1 rather than throwing,
		// and the log lines are written either way.
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(KEY_ID, key_id);
			values.put(KEY_UPLOADING_DATE, key_uploading_date);
			values.put(KEY_TITLE, key_title);
			values.put(KEY_UPLOADER, key_uploader);
			values.put(KEY_THUMB_URL, key_thumb_url);
			values.put(KEY_ASPECT_RATIO, key_aspect_ratio);
			values.put(KEY_SONG_DURATION, key_song_duration);
			values.put(KEY_DEFAULT, key_default);
			// Inserting Row
			db.insert(TABLE_Downloads, null, values);
			Log.e("TAG", "value Inserted Succesfully");
			db.close(); // Closing database connection
			// The size row starts with only the id, leaving filesize null until insertSizeOfFile
			// updates it; getWritableDatabase opens the helper again after the close above.
			SQLiteDatabase db1 = this.getWritableDatabase();
			ContentValues values1 = new ContentValues();
			values1.put(KEY_ID, key_id);
			db1.insert(TABLE_FILESIZE, null, values1);
			Log.e("TAG", "value Inserted Succesfully");
			db1.close();
		} catch (Exception e) {
			Log.e("Error", e.toString());
		}
	}

	/**
	 * 
	 * fetching all the songs from the databse that are downloading
	 * 
	 * @return
	 */
	public ArrayList<ArrayList<String>> getAllRows() {
		// Each inner list holds the nine column values of one row as strings, in table order: id,
		// uploading date, title, uploader, thumbnail, aspect ratio, duration, default value and
		// Size. An empty table or a failed query gives an empty outer list.
		ArrayList<ArrayList<String>> songsList = new ArrayList<ArrayList<String>>();

		// Select All Query
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT  * FROM " + TABLE_Downloads;
		try {

			Cursor cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					ArrayList<String> rowArray = new ArrayList<String>();
					rowArray.add(cursor.getString(0));
					rowArray.add(cursor.getString(1));
					rowArray.add(cursor.getString(2));
					rowArray.add(cursor.getString(3));
					rowArray.add(cursor.getString(4));
					rowArray.add(cursor.getString(5));
					rowArray.add(cursor.getString(6));
					rowArray.add(cursor.getString(7));
					rowArray.add(cursor.getString(8));
					songsList.add(rowArray);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			Log.e("a", e.toString());
		}

		db.close();

		// returning list
		return songsList;
	}

	/**
	 * 
	 * 
	 * fetching all Unique_ids of downloading songs
	 */
	public ArrayList<String> getUniqueIds_of_Downloading_list() {
		ArrayList<String> uniqueIds = new ArrayList<String>();

		// Select All Query
		SQLiteDatabase db = this.getWritableDatabase();
		// Only the id column is read, in the order the query yields rows; the list is empty if
		// there are no rows or the query fails.
		String selectQuery = "SELECT  " + KEY_ID + " FROM " + TABLE_Downloads;
		try {

			Cursor cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					uniqueIds.add(cursor.getString(0));

				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			Log.e("a", e.toString());
		}

		db.close();

		// returning list
		return uniqueIds;
	}

	/**
	 * 
	 * deleting the song from the database corresponding to the id passed to
	 * this function
	 * 
	 * @param key_id_of_song
	 */
	public void deleteSelectedSong(String key_id_of_song) {
		// Removes only the matching row from the downloads table; the row with the same id in the
		// size table is left in place. No try block here, so a database error reaches the caller.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_Downloads, UNIQUE_ID + "=?",
				new String[] { String.valueOf(key_id_of_song) });

		db.close();

	}

	/**
	 * 
	 * @return size of file corresponding to the ID we passed
	 */
	public int getTotalSize_Corsponding_to_ID(String key_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		int filesize = 0;
		try {
			Cursor cursor = db.query(TABLE_FILESIZE, new String[] { FILE_SIZE },
					KEY_ID + "=?", new String[] { String.valueOf(key_id) }, null, null,
					null);
			// The loop walks backward and overwrites filesize on each row, so the result is the
			// value of the first row; with id as primary key there is at most one. No matching
			// row, or any error, leaves the result at 0.
			if (cursor.moveToLast()) {
				do {
					try {
						filesize = cursor.getInt(0);
					} catch (Exception e) {
						String stack = e.toString();
					}
				} while (cursor.moveToPrevious());
			}
			cursor.close();
		} catch (Exception e) {
			String stack = e.toString();
		}
		db.close();
		return filesize;
	}

	/**
	 * 
	 * Update the size corresponding to their uniquely connected ID.
	 */

	public void insertSizeOfFile(int size, String key_id_of_song) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues values = new ContentValues();
			// update changes existing rows only: if no size row exists for this id, nothing is
			// written and no error is raised.
			values.put(FILE_SIZE, size);

			// updating the row
			db.update(TABLE_FILESIZE, values, KEY_ID + "=?",
					new String[] { String.valueOf(key_id_of_song) });

			db.close();
		} catch (Exception e) {

		}

	}
	/**
	 * Deletes all rows of the downloads table
	 */
	public void deleteTableDownloads() {
		try
		{
			// Clears only the downloads table, not the size table, and leaves the database open.
			SQLiteDatabase db = this.getWritableDatabase();
			db.delete(TABLE_Downloads, null, null);
		}
		catch(Exception e)
		{
			
		}
		
	}
}
