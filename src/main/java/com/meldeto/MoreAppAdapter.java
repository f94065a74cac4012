/*
 * Fills each row of an app list from a string map, setting the app name, the submitted name and an
 * icon that ImageLoader fetches from the "appIcon" URL. A row view passed back by the list is
 * reused instead of inflating a new one.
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

public class MoreAppAdapter extends BaseAdapter {
	private final Activity context;
	/**
	 * Static, so it is reset to a new empty list every time an adapter is constructed, and all
	 * instances share the list the latest constructor made.
	 */
	public static ArrayList<Integer> itemsselected;

	ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	/**
	 * Static, shared by all instances and replaced by each constructor.
	 */
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;

	public MoreAppAdapter(Activity context,
			ArrayList<HashMap<String, String>> arrylist) {
		itemsselected = new ArrayList<Integer>();
		this.context = context;
		this.data = arrylist;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(context.getApplicationContext());

	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position itself, not the app map.
	 */
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		View view = convertView;
		if (convertView == null) {
			view = inflater.inflate(R.layout.more_app_row, null);
		}
		TextView appName = (TextView) view.findViewById(R.id.app_name);
		// A map with no "appName" entry yields null, which is what gets passed to setText.
		appName.setText(data.get(position).get("appName"));
		TextView appSubmittedName = (TextView) view.findViewById(R.id.app_submitted_name);
		appSubmittedName.setText(data.get(position).get("appSubmittedName"));
		// getting icon
		ImageView iconImg = (ImageView) view.findViewById(R.id.app_icon);
		String appicon_url = data.get(position).get("appIcon");
		imageLoader.DisplayImage(data.get(position).get("appIcon"), iconImg);
		return view;
	}

}
