/*
 * Shows a user's playlists, one row per map in data, with each playlist's name, its item count and
 * a thumbnail loaded through ImageLoader. Rows read the map keys "songTitle", "size" and
 * "albumThumb".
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

import com.lorvinia.videobox.R;

import java.util.ArrayList;
import java.util.HashMap;

public class UserPlaylistAdapter extends BaseAdapter{

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * This adapter's own inflater, from the activity that built it.
	 */
	private LayoutInflater inflater=null;
	public ImageLoader imageLoader;

	public UserPlaylistAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		data=d;
		imageLoader=new ImageLoader(activity.getApplicationContext());
		inflater = (LayoutInflater)activity.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position itself, not the playlist map.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		// A recycled view is reused as is; its child views are looked up again on every bind.
		if(convertView==null){
			vi = inflater.inflate(R.layout.user_playlist_row_item, null);
	  
		}
		TextView title = (TextView)vi.findViewById(R.id.user_playlist_names); // title
		TextView size = (TextView)vi.findViewById(R.id.user_playlist_size); // size
		ImageView thumb_image=(ImageView)vi.findViewById(R.id.user_playlist_thumbnail); // thumb image
		// The new map is replaced at once by the row's own map.
		HashMap<String, String> song = new HashMap<String, String>();
		song = data.get(position);
		// Setting all values in listview
		title.setText(song.get("songTitle"));
		String s=song.get("size");
		// A missing "size" key shows as "null items" through string concatenation.
		size.setText(song.get("size")+" "+"items");
		imageLoader.DisplayImage(song.get("albumThumb"), thumb_image);
		return vi;
	}
}
