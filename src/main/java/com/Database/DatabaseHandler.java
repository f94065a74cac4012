/*
 * Keeps the app's search history and passcode settings in a SQLite database with two tables.
 * History holds one text column of song names: addSong removes earlier copies of a name before
 * appending it, and getAllSongs reads rows back to front. Settings holds a status string, "true"
 * or "false", and a passcode. enterPassCode inserts a row, the two update methods rewrite every
 * row, and the getters read only the first row, falling back to defaults when the table is empty.
 */
package com.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "contactsManager";

	// Table names
	private static final String TABLE_SEARCH_HISTORY = "history";
	private static final String TABLE_SETTINGS = "settings";

	// Table column names
	private static final String STATUS_FACEBOOK = "facebook_status";
	private static final String USER_NAME = "user-name";
	private static final String KEY_NAME = "song";
	private static final String STATUS_PASSCODE = "STATUS_PASSCODE";
	private static final String PASSCODE_VALUE = "passcode_value";

	private static final String TABLE_FACEBOOK = "facebook";

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_SEARCH_HISTORY
				+ "(" + KEY_NAME + " TEXT" + ")";
		db.execSQL(CREATE_CONTACTS_TABLE);

		// The status column stores the strings "true" and "false", with "false" as the default;
		// passcode_value has no default.
		String CREATE_SETTINGS_TABLE = "CREATE TABLE " + TABLE_SETTINGS + "("
				+ STATUS_PASSCODE + " TEXT default false," + PASSCODE_VALUE
				+ " TEXT" + ")";
		db.execSQL(CREATE_SETTINGS_TABLE);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 
	 * 
	 * All CRUD(Create,Read,Upadte,Delete) operations
	 * 
	 */

	/*
	 * 
	 * Adding new song to search history
	 */
	public void addSong(String addSong) {
		try {
			this.getWritableDatabase();
		} catch (Exception e) {
			Log.e("Error", e.toString());
		}
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		String selectQuery = "SELECT  * FROM " + TABLE_SEARCH_HISTORY;

		// Every row equal to addSong triggers a delete of all rows with that name, so after the
		// insert below the name is stored only once; for example, rows a and b become b followed
		// by a newly inserted a.
		Cursor cursor = db.rawQuery(selectQuery, null);
		// remove earlier entries of the same song so it is stored only once
		if (cursor.moveToLast()) {
			do {
				String tempSong = cursor.getString(0);
				if (tempSong.equals(addSong)) {
					db.delete(TABLE_SEARCH_HISTORY, KEY_NAME + " = ?",
							new String[] { addSong });
				}
			} while (cursor.moveToPrevious());
		}

		values.put(KEY_NAME, addSong); // Song Name
		// Inserting Row
		db.insert(TABLE_SEARCH_HISTORY, null, values);
		Log.e("TAG", "value Inserted Succesfully");
		cursor.close();
		db.close(); // Closing database connection
	}

	/*
	 * 
	 * 
	 * 
	 * fetching all the songs from the database
	 */
	public List<String> getAllSongs() {
		List<String> songList = new ArrayList<String>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_SEARCH_HISTORY;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToLast()) {
			do {
				songList.add(cursor.getString(0));
			} while (cursor.moveToPrevious());
		}
		// closing connection
		cursor.close();
		db.close();

		// returning list
		return songList;
	}

	/*
	 * 
	 * 
	 * Clearing search history from database
	 */
	public void deleteAllSearchHistory() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_SEARCH_HISTORY, null, null);
		db.close();
	}

	/*
	 * 
	 * 
	 * 
	 * Entering passcode in the database
	 */
	public void enterPassCode(String passcode) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(STATUS_PASSCODE, "true");
		values.put(PASSCODE_VALUE, passcode);
		try {
			// Each call adds another row; the updates do not distinguish rows, and the getters
			// read only the first.
			db.insert(TABLE_SETTINGS, "abc", values);
		} catch (Exception e) {

		}
		db.close();
	}

	public String getPassCodeValue() {
		String Passcode = "no_data";
		String selectQuery = "SELECT  * FROM " + TABLE_SETTINGS;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// On an empty table moveToFirst fails and getString(1) throws, which is caught so the
		// method returns "no_data".
		cursor.moveToFirst();
		try {
			Passcode = cursor.getString(1);
		} catch (Exception e) {
			String stack=e.toString();
		}
		cursor.close();
		db.close();
		return Passcode;
	}

	public String getStatusOfPasscode() {
		String isEnabled = "false";
		String selectQuery = "SELECT  * FROM " + TABLE_SETTINGS;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// Column 0 is the status; an empty table makes getString throw, leaving the default
		// "false".
		cursor.moveToFirst();
		try {
			isEnabled = cursor.getString(0);
		} catch (Exception e) {
			String stack=e.toString();
		}
		cursor.close();
		db.close();
		return isEnabled;
	}

	/*
	 * true is stored when we are entering pin, and false is stored when we have
	 * disabled passcode
	 */
	public void updateStatusPasscode() {
		try {
			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues values = new ContentValues();
			// Only the status changes; the stored passcode value stays, and every row is updated
			// since there is no where clause.
			values.put(STATUS_PASSCODE, "false");

			// updating the row
			db.update(TABLE_SETTINGS, values, null, null);
			Log.e("Error", "Value Updated Successfully");
			db.close();
		} catch (Exception e) {

		}

	}

	public void updataPasscode(String passcode) {
		try {
			// With no settings row yet this update changes nothing, so enterPassCode must have
			// inserted a row first for the new passcode to be stored.
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(PASSCODE_VALUE, passcode);
			values.put(STATUS_PASSCODE, "true");

			// updating the row
			db.update(TABLE_SETTINGS, values, null, null);
			Log.e("Error", "Value Updated Successfully");
			db.close();
		} catch (Exception e) {

		}	
	}

}
