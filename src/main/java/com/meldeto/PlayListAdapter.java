/*
 * Shows playlist names with an item count and either a lock icon or a plain icon. For each row it
 * looks up the playlist's serial number by name in the playlist database and then counts the items
 * stored under that number. The lock icon is chosen only when the passcode status from
 * DatabaseHandler is the exact string "true" and the serial number is in the list given to the
 * constructor.
 */
package com.meldeto;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Database.DatabaseHandler;
import com.Database.DatabasePlaylist;
import com.lorvinia.videobox.R;

import java.util.ArrayList;
import java.util.List;

public class PlayListAdapter extends BaseAdapter {

	private Activity activity;
	List<String> data = null;
	/**
	 * Serial numbers of the playlists that get the lock icon; the caller's list is kept by
	 * reference.
	 */
	ArrayList<Integer> s_nos_with_passcodeenabled = null;
	private static LayoutInflater inflater = null;

	public PlayListAdapter(Activity a, List<String> d,
			ArrayList<Integer> s_nos_withpassCode_enabled) {
		activity = a;
		data = d;
		s_nos_with_passcodeenabled = s_nos_withpassCode_enabled;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup arg2) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.list_row_playlist, null);
		TextView playlistName = (TextView) vi.findViewById(R.id.playlist_name); // title
		ImageView imageView = (ImageView) vi.findViewById(R.id.image_playlist);
		TextView title_no_of_items = (TextView) vi
				.findViewById(R.id.playlist_no_of_items);
		// New database helpers are created on every row bind, so each getView call runs two
		// playlist lookups and one passcode lookup.
		DatabasePlaylist db_pLaylist=new DatabasePlaylist(activity);
		int s_no=db_pLaylist.getS_NOCorsponding_to_Playlist(data.get(position));
		int no_of_items = db_pLaylist.getItemsCorspondingTo_S_No(s_no);
		DatabaseHandler dbHandler=new DatabaseHandler(activity);
	  
		// The count is joined with the fixed word, so 3 shows "3 Items" and 1 shows "1 Items".
		title_no_of_items.setText(no_of_items+" "+"Items");
		// The status string must not be null, and the comparison is case-sensitive, so "True"
		// counts as disabled.
		if(dbHandler.getStatusOfPasscode().equals("true")){
			// s_no is autoboxed to an Integer, so contains matches by value.
			if(s_nos_with_passcodeenabled.contains(s_no)){
				imageView.setImageResource(R.drawable.playlist_icon_lock);
			}
			else{
				imageView.setImageResource(R.drawable.playlist_icon);
			}
		}else{
			imageView.setImageResource(R.drawable.playlist_icon);
		}
		playlistName.setText(data.get(position));
		return vi;
	}

}
