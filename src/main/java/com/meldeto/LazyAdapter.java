/*
 * Binds song records, each a map of strings, to list rows that show a title, upload date,
 * duration, thumbnail and a colored status label. The status comes from the name lists the caller
 * passes in and from the download database. The item whose id matches the current download id gets
 * a ticker on the handler that redraws its caching percentage about once a second. Other items
 * show a queued, cached or empty status. setValues swaps in new lists and rebinds, and the single
 * runnable field tracks the latest ticker so that a rebind can cancel it.
 */
package com.meldeto;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Database.DatabaseDownloads;
import com.Utils.GetfilesFromSdcard;
import com.Utils.GlobalVariables;
import com.Utils.ProgressUpdateForDownloadingFile;
import com.Utils.StringUtils;
import com.Utils.TimeUtils;
import com.lorvinia.videobox.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class LazyAdapter extends BaseAdapter {

	/**
	 * The caller's lists are stored by reference, not copied, so changes the caller makes to them
	 * show up the next time a row is bound.
	 */
	public LazyAdapter(Activity a, ArrayList<HashMap<String, String>> d,
			ArrayList<String> temporaryFilenames,
			ArrayList<Long> temporaryfilesizes,
			ArrayList<String> cachedFileNames,
			ArrayList<String> songAlreadySearched) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
		this.temporaryFilenames = temporaryFilenames;
		this.temporaryfilesizes = temporaryfilesizes;
		this.cachedFileNames = cachedFileNames;
		context = a;
		databaseDownloads = new DatabaseDownloads(context);
		this.songAlreadySearched = songAlreadySearched;
	}

	ArrayList<String> temporaryFilenames = new ArrayList<String>();
	ArrayList<Long> temporaryfilesizes = new ArrayList<Long>();
	ArrayList<String> cachedFileNames = new ArrayList<String>();
	Context context;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the adapter, so ticker
	 * callbacks, which write to row views, run on that thread.
	 */
	Handler handler = new Handler();
	/**
	 * Holds only the most recently started ticker: getView cancels it before starting another, and
	 * each tick reposts whatever this field holds at that moment.
	 */
	Runnable runnable;
	DatabaseDownloads databaseDownloads;
	ArrayList<String> songAlreadySearched = new ArrayList<String>();

	@Override
	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
	}

	/**
	 * Replaces every list and the database helper but keeps the activity and context from the
	 * constructor; notifyDataSetChanged then makes the list bind its visible rows again through
	 * getView.
	 */
	public void setValues(Activity a, ArrayList<HashMap<String, String>> d,
			ArrayList<String> temporaryFilenames,
			ArrayList<Long> temporaryfilesizes,
			ArrayList<String> cachedFileNames, ArrayList<String> songAlreadySearched) {
		data = d;
		this.temporaryFilenames = temporaryFilenames;
		this.temporaryfilesizes = temporaryfilesizes;
		this.cachedFileNames = cachedFileNames;
		databaseDownloads = new DatabaseDownloads(context);
		this.songAlreadySearched = songAlreadySearched;
		notifyDataSetChanged();
	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position itself rather than the song map.
	 */
	public Object getItem(int position) {
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are recycled, so every status branch below sets the label text, and the last branch
	 * clears it to an empty string.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.list_row, null);

		TextView title = (TextView) vi.findViewById(R.id.title); // title
		TextView uploadedDate =(TextView)vi.findViewById(R.id.uploadingDate); //uploading date
		TextView status_of_song = (TextView) vi.findViewById(R.id.status_of_songs);
		TextView duration = (TextView) vi.findViewById(R.id.duration); // duration
		ImageView thumb_image = (ImageView) vi.findViewById(R.id.thumbnailimage); // thumb
		
		TextView uploader = (TextView) vi.findViewById(R.id.uploader); // uploader name
		TextView id_of_song = (TextView) vi.findViewById(R.id.id_of_song); // id of song
		TextView hq = (TextView) vi.findViewById(R.id.aspectRatio);
		HashMap<String, String> song = new HashMap<String, String>();
		song = data.get(position);
        Log.e("Position..........", Integer.toString(position));
		// Setting all values in listview
        String aspect = song.get("aspectRatio");
        // Each map needs an "aspectRatio" entry, since a missing key gives null and the call
        // throws; the value "notfound" hides the label.
        if (aspect.equals("notfound")) {
            hq.setVisibility(View.GONE);
        } else {
            hq.setVisibility(View.VISIBLE);
        }
        String setDuration = song.get("songDuration");
		 setDuration = TimeUtils.secondsToFinal(setDuration);
		 String uploadingdate = song.get("uploadingDate");
		 uploadingdate = TimeUtils.setDate(uploadingdate);
		title.setText(song.get("songTitle"));
		uploadedDate.setText(uploadingdate);
		duration.setText(setDuration);
		// The view named uploader receives the song's "id" and id_of_song receives "uploader";
		// every status check below, and the ticker, reads the id back from the uploader view.
		id_of_song.setText(song.get("uploader"));
		uploader.setText(song.get("id"));

		// setting status of song
		if (GlobalVariables.getCurrentDownloadingId().equalsIgnoreCase(
				uploader.getText().toString())) {
			String filesize = Integer.toString(databaseDownloads.getTotalSize_Corsponding_to_ID(song.get("id")));
			Log.e("error", "in if loop");
			// Stops the previous ticker before starting one for this row, so one recycled view is
			// not redrawn by two tickers.
			if (runnable != null) {
				handler.removeCallbacks(runnable);
			}
			updatelist(uploader, filesize, status_of_song);
		} else if (temporaryFilenames.contains(uploader.getText().toString())) {
			try {
				int index = temporaryFilenames.indexOf(uploader.getText()
						.toString());
				String filesize = Integer.toString(databaseDownloads.getTotalSize_Corsponding_to_ID(song.get("id")));
				// temporaryFilenames and temporaryfilesizes must be parallel lists. For example,
				// 2,500,000 bytes of a 10,000,000-byte total gives 250,000,000 / 10,000,000 = 25,
				// shown as "Queued...25.0 %". A zero or unparsable total throws, and the catch
				// leaves the label as it was.
				long current = temporaryfilesizes.get(index);
				long percentage = (100 * current) / Long.parseLong(filesize);
				float percent = percentage;
				status_of_song.setText("Queued..." + percent + " %");
				status_of_song.setTextColor(Color.WHITE);
				status_of_song.setBackgroundColor(Color.parseColor("#800080"));
			} catch (Exception e) {
			}
		} else if (cachedFileNames.contains(uploader.getText().toString())) {

			status_of_song.setText("Cached");
			status_of_song.setTextColor(Color.BLACK);
			status_of_song.setBackgroundColor(Color.parseColor("#008000"));
		} else if (songAlreadySearched.contains(uploader.getText().toString())) {

			status_of_song.setText("Queued");
			status_of_song.setTextColor(Color.WHITE);
			status_of_song.setBackgroundColor(Color.parseColor("#800080"));
		} else {

			status_of_song.setText("");
		}
		DatabaseDownloads db = new DatabaseDownloads(activity);
		String fileStringPath = "/sdcard/Temporary/";
		int indx = fileStringPath.lastIndexOf(File.separator);
		String temp_path = fileStringPath.substring(0, indx);
		// The thumbnail is loaded through ImageLoader from the "albumThumb" URL.
		imageLoader.DisplayImage(song.get("albumThumb"), thumb_image);

		return vi;
	}

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Static, so all instances share one inflater, and each constructor replaces it.
	 */
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;

	// Updates the caching status of the currently downloading item every second
	public void updatelist(final TextView textValue, String filesize,
			final TextView status_of_song) {
		runnable = new Runnable() {

			String filesize;

			@Override
			public void run() {
				// if file is cached tell cached if not tell caching according
				// to its percentage
				if (GlobalVariables.getCurrentDownloadingId().equalsIgnoreCase(
						textValue.getText().toString())) {
					filesize = Integer.toString(databaseDownloads
							.getTotalSize_Corsponding_to_ID(textValue.getText()
									.toString()));
					Long current = ProgressUpdateForDownloadingFile
							.getfileSize(textValue.getText().toString());
					// When the total is zero or no bytes have been read yet, the label shows
					// "Connecting..." and the division is skipped.
					if (!filesize.equals("0")
							&& !(current.longValue() == 0)) {
						try {
							long percentage = (100 * current)
									/ Long.parseLong(filesize);
							double percent = percentage / 1.0;
							// Above 90 percent the cached list is reloaded from the sd card and
							// the field points to the new list. For example, 9,600,000 of
							// 10,000,000 gives 96 and triggers the reload.
							if (percent > 90.0) {
								GetfilesFromSdcard getfiles = new GetfilesFromSdcard();
								cachedFileNames = getfiles.getCahedFiles();
							}
							// percentage is a whole number, so 25 formats as "25", and
							// Float.valueOf prints it as "25.0", giving "Caching....25.0% of "
							// plus the total in MB.
							DecimalFormat twoDForm = new DecimalFormat("#.##");
							StringUtils stringUtil = new StringUtils();
							String totalString = stringUtil
									.convertBytesToMegaBytes(Long
											.parseLong(filesize));
							if (cachedFileNames.contains(textValue.getText()
									.toString())) {
								status_of_song.setText("Cached");
								status_of_song.setBackgroundColor(Color
										.parseColor("#008000"));
								status_of_song.setTextColor(Color.BLACK);
							} else {
								status_of_song.setBackgroundColor(Color
										.parseColor("#008000"));
								status_of_song.setText("Caching...."
										+ Float.valueOf(twoDForm
												.format(percent)) + "% of "
										+ totalString + "MB");
								status_of_song.setTextColor(Color.BLACK);
							}
						} catch (Exception e) {
						}

					} else {
						status_of_song.setText("Connecting...");
						status_of_song.setTextColor(Color.BLACK);
					}
				}
				// Reposts whatever the runnable field holds at the time of the tick, only while this
				// row is still downloading and not yet cached and the screen is not closing; binding
				// the row again starts a new ticker.
				String id = textValue.getText().toString();
				if (!activity.isFinishing() && !cachedFileNames.contains(id)
						&& GlobalVariables.getCurrentDownloadingId().equalsIgnoreCase(id))
					handler.postDelayed(runnable, 1000);
			}
		};
		handler.post(runnable);
	}

}
