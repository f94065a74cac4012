package com.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DatabasePlaylist extends SQLiteOpenHelper
{

	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "PlayListManager";

	// PlayList table name
	private static final String TABLE_PlayList = "playList";

	static final private String TABLE_SDCARD_PLAYLIST = "table_sdcard";

	// PlayList Table Columns names
	private static final String KEY_NAME = "PlaylistItem";

	public static final String SONG_NAME = "songName";
	public static final String SONG_CURRENT_POSITION = "song_current_position";

	// Each play List table name

	private static final String TABLE_EACH_PlayList = "eachplayList";

	public static final String KEY_ID = "id";

	public static final String KEY_UPLOADING_DATE = "uploadingDate";
	public static final String KEY_TITLE = "songTitle";
	public static final String KEY_UPLOADER = "uploader";
	public static final String KEY_THUMB_URL = "albumThumb";
	public static final String KEY_ASPECT_RATIO = "aspectRatio";
	public static final String KEY_SONG_DURATION = "songDuration";

	public static final String KEY_DEFAULT = "default1";

	private static final String KEY_LOCK = "lockenabeled";

	public DatabasePlaylist(Context context)
	{
		// onCreate runs only when the database file does not exist yet. A schema change needs a
		// higher DATABASE_VERSION and a matching onUpgrade, which now does nothing.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db)
	{

		// Column order is PlaylistItem, S_NO, lockenabeled, and the readers that use SELECT * rely
		// on it, so index 1 is S_NO. AUTOINCREMENT numbers start at 1 and are never reused, even
		// after every row is deleted, so 0 can mean "no playlist" and a new playlist never takes
		// an old number.
		String CREATE_PlayList_TABLE = "CREATE TABLE " + TABLE_PlayList + "("
				+ KEY_NAME + " TEXT ," + "S_NO"
				+ " integer primary key autoincrement not null," + KEY_LOCK
				+ " TEXT default false" + ")";
		db.execSQL(CREATE_PlayList_TABLE);

		// Columns in table order are id, S_NO, a column named text, uploadingDate, songTitle,
		// uploader, albumThumb, aspectRatio, songDuration and default1. Because id is unique, a
		// song id can sit in only one playlist at a time, and a second insert with the same id is
		// rejected.
		String MYDATABASE_TABLE = "create table " + TABLE_EACH_PlayList + " ("
				+ KEY_ID + " text unique,S_NO integer, text primary key ,"
				+ KEY_UPLOADING_DATE + " text," + KEY_TITLE + " text,"
				+ KEY_UPLOADER + " text," + KEY_THUMB_URL + " text,"
				+ KEY_ASPECT_RATIO + " text," + KEY_SONG_DURATION + " text,"
				+ KEY_DEFAULT + " text);";
		db.execSQL(MYDATABASE_TABLE);

		String CREATE_SDCARD_TABLE = "CREATE TABLE " + TABLE_SDCARD_PLAYLIST
				+ "(" + SONG_NAME + " TEXT  primary key,"
				+ SONG_CURRENT_POSITION + " TEXT default 0" + ")";
		db.execSQL(CREATE_SDCARD_TABLE);

	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

	}

	/**
	 * songName is the primary key, so adding a name that is already present is rejected and its
	 * saved position is kept. A new row starts at position 0.
	 */
	public void addSongsInsdcardPlaylist(String name)
	{

		try
		{
			// Adding songName to playlist list
			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(SONG_NAME, name); // Song Name
			// Inserting playlist Row
			db.insert(TABLE_SDCARD_PLAYLIST, null, values);
			db.close();
		} 
		catch (Exception e)
		{}
	}

	/**
	 * Only changes an existing row, so an unknown name adds nothing. A null name becomes the
	 * string "null" through String.valueOf and matches only a row with that name.
	 */
	public void updateSongCurrentDuration(String songname,
			String currentPosition)
	{

		try
		{
			// Updating songName Currentposition to songs playList
			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues values = new ContentValues();

			values.put(SONG_CURRENT_POSITION, currentPosition);
			// Updating row
			db.update(TABLE_SDCARD_PLAYLIST, values, SONG_NAME + "=?",
					new String[] { String.valueOf(songname) });
			db.close();
		}
		catch (Exception e)
		{
		}

	}

	public String getCurrentPostionoftheSong(String songTitle)
	{

		String res = "0";
		try
		{

			SQLiteDatabase db = this.getWritableDatabase();

			// here query contains the column which you want to fetch
			Cursor cursor = db.query(TABLE_SDCARD_PLAYLIST,
					new String[] { SONG_CURRENT_POSITION }, SONG_NAME + "=?",
					new String[] { String.valueOf(songTitle) }, null, null,
					null);

			// For a song with no row, res stays "0".
			// cursor.getString(0) fetches the value from the first colume
			// which
			// you have fetched
			if (cursor.moveToFirst()) // it will takes the cursor to first position
				res = cursor.getString(0);

			cursor.close();
			db.close();
		}

		catch (Exception e)
		{
			Log.e("Error", e.toString());

		}
		return res;
	}

	/**
	 * Same effect as updateSongCurrentDuration.
	 */
	public void updateSongCurrentposition(String songname,
			String currentposition)
	{
		try
		{
			// Updating songName Currentposition to songs playList
			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues values = new ContentValues();

			values.put(SONG_CURRENT_POSITION, currentposition);
			// Updating row
			db.update(TABLE_SDCARD_PLAYLIST, values, SONG_NAME + "=?",
					new String[] { String.valueOf(songname) });
			db.close();
		}
		catch (Exception e)
		{
		}

	}

	public void updateSongCurrentPositionToZero()
	{
		try
		{
			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(DatabasePlaylist.SONG_CURRENT_POSITION, "0");

			// A null where clause updates every row.
			db.update(TABLE_SDCARD_PLAYLIST, values, null, null);
			db.close();
		}
		catch (Exception e)
		{
		}

	}

	public ArrayList<String> getAllSongs()
	{
		ArrayList<String> songsList = new ArrayList<String>();

		try
		{

			SQLiteDatabase db = this.getWritableDatabase();
			String selectQuery = "SELECT  * FROM " + TABLE_SDCARD_PLAYLIST;

			Cursor cursor = db.rawQuery(selectQuery, null);
			// looping through all rows and adding to list
			if (cursor.moveToFirst())
			{
				do
				{
					// Index 0 is songName, so only names are returned, not positions.
					songsList.add(cursor.getString(0));

				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
		}
		catch (Exception e)
		{
			Log.e("Error", e.toString());
		}
		return songsList;
	}

	public ArrayList<ArrayList<String>> getAllsongsInPlaylists()
	{

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT  * FROM " + TABLE_EACH_PlayList;

		Cursor cursor = db.rawQuery(selectQuery, null);

		ArrayList<ArrayList<String>> songsList = new ArrayList<ArrayList<String>>();
		try
		{

			// looping through all rows and adding to list
			if (cursor.moveToFirst())
			{
				do
				{
					ArrayList<String> rowArray = new ArrayList<String>();

					// SELECT * returns columns in the order set in onCreate, so index 0 is id, 1
					// is S_NO and 2 is the column named text.
					rowArray.add(cursor.getString(0));

					rowArray.add(cursor.getString(1));
					rowArray.add(cursor.getString(2));
					rowArray.add(cursor.getString(3));
					rowArray.add(cursor.getString(4));
					rowArray.add(cursor.getString(5));
					rowArray.add(cursor.getString(6));
					rowArray.add(cursor.getString(7));

					songsList.add(rowArray);

				} while (cursor.moveToNext());
			}
		}
		catch (Exception e)
		{

			String s = e.toString();

		}
		cursor.close();

		db.close();

		return songsList;
	}

	// Adding new PlayListItem
	public void addListItem(String playlistName)
	{
		try
		{

			SQLiteDatabase db1 = this.getWritableDatabase();

		}
		catch (Exception e)
		{
			Log.e("Error", e.toString());

		}

		// Adding playlist to playlist table
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		String selectQuery = "SELECT  * FROM " + TABLE_PlayList;

		Cursor cursor = db.rawQuery(selectQuery, null);
		// Names are not unique, so adding an existing name makes a second row with its own S_NO.
		values.put(KEY_NAME, playlistName); // PlayList Name
		// Inserting playlist Row
		db.insert(TABLE_PlayList, null, values);
		Log.e("TAG", "value Inserted Succesfully" + playlistName);

		cursor.close();
		db.close(); // Closing database connection
	}

	// Getting All PlayListItems
	public List<String> getAllPlayList()
	{
		List<String> PlayList = new ArrayList<String>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_PlayList;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToLast())
		{
			do
			{
				PlayList.add(cursor.getString(0));
				cursor.getString(1);

			} while (cursor.moveToPrevious());
		}

		cursor.close();
		db.close();
		// return Playlist list
		return PlayList;
	}

	public List<Integer> getAllS_nos()
	{
		List<Integer> s_nos = new ArrayList<Integer>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_PlayList;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToLast())
		{
			do
			{
				// Index 1 is S_NO, per the column order in onCreate.
				s_nos.add(cursor.getInt(1));
				cursor.getString(1);

			} while (cursor.moveToPrevious());
		}

		cursor.close();
		db.close();
		// return Playlist list
		return s_nos;
	}

	// Getting passcode Status
	public ArrayList<Integer> getpasscodeStatusCors_to_S_No()
	{
		ArrayList<Integer> s_nos = new ArrayList<Integer>();

		SQLiteDatabase db = this.getWritableDatabase();
		try
		{
			// here query contains the column which you want to fetch
			Cursor cursor = db.query(TABLE_PlayList, new String[] { "S_NO" },
					KEY_LOCK + "='" + "true" + "'", null, null, null, null);

			cursor.moveToFirst(); // it will takes the cursor to first position

			// looping through all rows and adding to list
			if (cursor.moveToLast())
			{
				do
				{
					// it will moveToPrevious via cursor position

					// cursor.getString(0) fetches the value from the first
					// colume
					// which
					// you have fetched
					s_nos.add(cursor.getInt(0));
				} while (cursor.moveToPrevious());
			}

			cursor.close();

		}
		catch (Exception e)
		{
			String a = e.toString();

		}

		db.close();
		return s_nos;

	}

	public String getStatusCorstos_no(int s_no)
	{

		// The row must exist, since with no match getString throws to the caller. "S_No" matches
		// the S_NO column because SQLite column names ignore case.
		SQLiteDatabase db = this.getWritableDatabase();

		// here query contains the column which you want to fetch
		Cursor cursor = db.query(TABLE_PlayList,
				new String[] { DatabasePlaylist.KEY_LOCK }, "S_No" + "="
						+ s_no, null, null, null, null);

		cursor.moveToFirst(); // it will takes the cursor to first position

		// cursor.getString(0) fetches the value from the first colume
		// which
		// you have fetched
		String status = cursor.getString(0);

		cursor.close();

		db.close();
		return status;

	}

	public void deleteAll()
	{
		SQLiteDatabase db = this.getWritableDatabase();
		// Only the playlist table is cleared. Rows in eachplayList keep their old S_NO, and new
		// playlists get higher numbers.
		db.delete(TABLE_PlayList, null, null);
		db.close();

	}

	// get S_no corresponding to Playlist
	public int getS_NOCorsponding_to_Playlist(String playlistName)
	{

		int s_no = 0;
		SQLiteDatabase db = this.getWritableDatabase();

		try
		{
			Cursor cursor = db.query(TABLE_PlayList,
					new String[] { "S_NO" }, KEY_NAME + "=?",
					new String[] { String.valueOf(playlistName) }, null, null, null);

			// Because the loop runs backwards, with several playlists of the same name it ends on
			// the first row in query order. Returns 0 when no name matches.
			if (cursor.moveToLast())
			{
				do
				{
					s_no = cursor.getInt(0);

				} while (cursor.moveToPrevious());
			}

			cursor.close();
		}
		catch (Exception e)
		{
			Log.e("tag", e.toString());
		}
		db.close();

		return s_no;
	}

	// Adding each playListItem
	public void addSongToEachPlayList(int s_no, String key_id,
			String key_uploading_date, String key_title, String key_uploader,
			String key_thumb_url, String key_aspect, String key_song_duration,
			String default1)
	{
		try
		{
			// Adding song to eachplaylistitem list
			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues values = new ContentValues();
			// S_NO ties the song to its row in playList. Nothing here checks that such a playlist
			// exists.
			values.put("S_NO", s_no);
			values.put(KEY_ID, key_id);
			values.put(KEY_UPLOADING_DATE, key_uploading_date); // PlayListItemUploadingDate
			values.put(KEY_TITLE, key_title); // PlayListItemTitle
			values.put(KEY_UPLOADER, key_uploader); // PlayListItemUploader
			values.put(KEY_THUMB_URL, key_thumb_url); // PlayListItemThumbUrl
			values.put(KEY_ASPECT_RATIO, key_aspect);
			values.put(KEY_SONG_DURATION, key_song_duration);
			values.put(KEY_DEFAULT, default1);

			// Inserting Row
			db.insert(TABLE_EACH_PlayList, null, values);
			Log.e("TAG", "value Inserted Succesfully");
			db.close();
		}
		catch (Exception e)
		{
			Log.e("Error", e.toString());
		}
	}

	// Get S_No

	public int getS_noCorsponding_to_Id(String key_id2)
	{

		// id is unique, so at most one row matches, and 0 means the id is in no playlist.
		int s_no = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		try
		{

			Cursor cursor = db.query(TABLE_EACH_PlayList,
					new String[] { "S_NO" }, KEY_ID + "=?",
					new String[] { String.valueOf(key_id2) }, null, null, null);

			if (cursor.moveToLast())
			{
				do
				{
					s_no = cursor.getInt(0);
				} while (cursor.moveToPrevious());
			}
			cursor.close();

		}
		catch (Exception e)
		{

			Log.e("tag", e.toString());
		}

		db.close();

		return s_no;
	}

	// To get the video details corresponding to s_no
	public ArrayList<ArrayList<String>> getSongsCorspondingToS_No(int s_no)
	{
		SQLiteDatabase db;
		ArrayList<ArrayList<String>> songsList = new ArrayList<ArrayList<String>>();
		try
		{
			// Returns seven fields per song, id through songDuration, without default1.
			// getSongCorsplondingtoPlayList adds default1 as an eighth.
			db = this.getWritableDatabase();
			// here query contains the column which you want to fetch
			Cursor cursor = db.query(TABLE_EACH_PlayList,
					new String[] { "id", "uploadingDate", "songTitle",
							"uploader", "albumThumb", "aspectRatio",
							"songDuration" }, "S_No" + "=" + s_no, null, null,
					null, null);

			if (cursor.moveToFirst())
			{
				do
				{
					// cursor.getString(0) fetches the value from the first
					// colume which
					// you have fetched

					ArrayList<String> rowArray = new ArrayList<String>();

					rowArray.add(cursor.getString(0));

					rowArray.add(cursor.getString(1));
					rowArray.add(cursor.getString(2));
					rowArray.add(cursor.getString(3));
					rowArray.add(cursor.getString(4));
					rowArray.add(cursor.getString(5));

					rowArray.add(cursor.getString(6));

					songsList.add(rowArray);

				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
		}

		catch (Exception e)
		{
			Log.e("a", e.toString());
		}
		return songsList;
	}

	public ArrayList<ArrayList<String>> getSongCorsplondingtoPlayList(
			String Playlist)
	{
		ArrayList<ArrayList<String>> songsList = new ArrayList<ArrayList<String>>();
		SQLiteDatabase db = this.getWritableDatabase();
		int id = 0;

		try
		{
			Cursor cursor = db.query(TABLE_PlayList, new String[] { "S_NO" },
					KEY_NAME + "=?", new String[] { String.valueOf(Playlist) },
					null, null, null);

			// This walks forwards, so with duplicate names the last row's S_NO wins. If no name
			// matches, id stays 0 and the second query asks for S_No=0.
			if (cursor.moveToFirst())
			{
				do
				{
					id = cursor.getInt(0);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		catch (Exception e)
		{
			Log.e("tag", e.toString());

		}

		try
		{

			Cursor cursor1 = db.query(TABLE_EACH_PlayList, new String[] { "id",
					"uploadingDate", "songTitle", "uploader", "albumThumb",
					"aspectRatio", "songDuration", "default1" }, "S_No" + "="
					+ id, null, null, null, null);

			if (cursor1.moveToFirst())
			{
				do
				{
					ArrayList<String> rowArray = new ArrayList<String>();

					rowArray.add(cursor1.getString(0));

					rowArray.add(cursor1.getString(1));
					rowArray.add(cursor1.getString(2));
					rowArray.add(cursor1.getString(3));
					rowArray.add(cursor1.getString(4));
					rowArray.add(cursor1.getString(5));

					rowArray.add(cursor1.getString(6));
					rowArray.add(cursor1.getString(7));

					songsList.add(rowArray);

				} while (cursor1.moveToNext());
			}

			cursor1.close();
		}

		catch (Exception e)
		{
			e.toString();

			Log.e("a", Playlist);
		}

		db.close();

		return songsList;
	}

	public int getItemsCorspondingTo_S_No(int s_no)
	{
		SQLiteDatabase db = this.getWritableDatabase();

		// here query contains the column which you want to fetch
		Cursor cursor = db.query(TABLE_EACH_PlayList, new String[] { "S_No" },
				"S_No" + "=" + s_no, null, null, null, null);
		// Counts the songs in the playlist, and an unknown S_NO gives 0.
		int songCount = cursor.getCount();

		cursor.close();

		db.close();

		return songCount;
	}

	public void deleteSelectedSong(String key_id_of_song)
	{

		SQLiteDatabase db = this.getWritableDatabase();
		// Since id is unique, this removes the song from the only playlist holding it.
		db.delete(TABLE_EACH_PlayList, KEY_ID + "=?",
				new String[] { String.valueOf(key_id_of_song) });

	}

	// update status for lockedplaylist or unlocked play list depending on
	// each playlist
	public void upDateStatusofPasscode_corstoPlaylist(int s_no, String status)
	{
		try
		{
			SQLiteDatabase db;
			db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(KEY_LOCK, status); // passcodeStatus

			db.update(TABLE_PlayList, values, "S_No" + "=" + s_no, null);

			db.close();

		}

		catch (Exception e)
		{

		}

	}

	public void updatePlaylistName(int s_no, String newPlaylistName)
	{
		try
		{
			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues values = new ContentValues();

			values.put(KEY_NAME, newPlaylistName); // PlayList Name

			db.update(TABLE_PlayList, values, "S_No" + "=" + s_no, null);
			db.close();
		}

		catch (Exception e)
		{

		}

	}

	public ArrayList<String> getUniqueIds_CorspondingtoS_no(int s_no)
	{

		SQLiteDatabase db;
		ArrayList<String> uniqueIds = new ArrayList<String>();
		try
		{
			db = this.getWritableDatabase();
			// here query contains the column which you want to fetch
			Cursor cursor = db.query(TABLE_EACH_PlayList,
					new String[] { "id" }, "S_No" + "=" + s_no, null, null,
					null, null);

			if (cursor.moveToFirst())
			{
				do
				{
					// cursor.getString(0) fetches the value from the first
					// colume which
					// you have fetched

					uniqueIds.add(cursor.getString(0));

				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
		}

		catch (Exception e)
		{
			Log.e("a", e.toString());
		}
		return uniqueIds;
	}

	public ArrayList<String> getAllUniqueIdsFromEachPlaylist()
	{

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT  " + KEY_ID + " FROM "
				+ TABLE_EACH_PlayList;

		Cursor cursor = db.rawQuery(selectQuery, null);

		ArrayList<String> songsList = new ArrayList<String>();
		try
		{

			// looping through all rows and adding to list
			if (cursor.moveToFirst())
			{
				do
				{
					songsList.add(cursor.getString(0));

				} while (cursor.moveToNext());
			}
		}
		catch (Exception e)
		{

			String s = e.toString();

		}
		cursor.close();

		db.close();

		return songsList;
	}

	public void deleteTablePlaylist()
	{

		try
		{
			SQLiteDatabase db = this.getWritableDatabase();

			// Empties both tables, and S_NO numbering still continues from the highest value ever
			// used.
			db.delete(TABLE_PlayList, null, null);

			db.delete(TABLE_EACH_PlayList, null, null);

		}

		catch (Exception e)
		{

		}

	}
}
