/*
 * Lists sd card songs by title, each with a thumbnail taken from a bitmap list at the same index.
 * Where that index holds no bitmap, a default video icon is shown instead.
 */
package com.meldeto;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvinia.videobox.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SdcardPlaylistAdapter extends BaseAdapter {

	public ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
	/**
	 * Must line up index for index with songsList and be at least as long; an entry may be null.
	 */
	ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private Activity activity;
	/**
	 * Static, shared by all instances and replaced by each constructor.
	 */
	private static LayoutInflater inflater = null;

	public SdcardPlaylistAdapter(ArrayList<HashMap<String, String>> songList,
			Activity activity, ArrayList<Bitmap> bitmaps) {
		songsList = songList;
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.bitmaps = bitmaps;
	}

	public int getCount() {
		return songsList.size();
	}

	public Object getItem(int arg0) {
		return arg0;
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(int arg0, View convertView, ViewGroup arg2) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.list_row_sdcard_playlist, null);
		TextView songName = (TextView) vi.findViewById(R.id.song_name); // title
		ImageView imageView = (ImageView) vi.findViewById(R.id.thumbnail);
		// Each map supplies the row's text through its "songTitle" entry.
		songName.setText(songsList.get(arg0).get("songTitle"));
		Bitmap bitmap = bitmaps.get(arg0);
		// A null entry falls back to the default icon, which also replaces any bitmap left over on
		// a recycled row.
		if(bitmap==null){
			imageView.setImageResource(R.drawable.icon_video);
		}else{
		imageView.setImageBitmap(bitmap);
		}
		return vi;
	}

}
