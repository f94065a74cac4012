package utilities;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.Utils.AsynctaskCompleted;
import com.Utils.CacheData;

/**
 * QueryYouTube.java Class to receive the url and pass it to the listener
 * interface
 */

public class QueryYouTube extends AsyncTask<String, String, String>
{
	/* Interface */
	AsynctaskCompleted listener;
	Context context;
	String videoId = null;

	public QueryYouTube(String videoId, Context context,
			AsynctaskCompleted completed)
	{
		Log.e("error constructor", videoId);
		this.context = context;
		this.listener = completed;
		this.videoId = videoId;
	}

	@Override
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);
		CacheData cacheData = new CacheData();

		// The result is null when the lookup threw or found no URL. The videoId passed back is the
		// constructor's, not videoIds[0].
		listener.onTaskCompleted(result, videoId);

		Log.e("error onpostexecute", videoId);
	}

	@Override
	protected String doInBackground(String... videoIds)
	{

		// Cancellation is checked before and after the network lookup, and each check returns
		// null.
		if (isCancelled())
		{
			Log.e("Error", "background thread is canceled");
			return null;
		}

		String finalURL = null;

		try
		{

			// The number for the quality of the play
			// format has to be specified correctly
			String formatNumber = "18";

			// this thread will receive the id of the video id
			String videoID = videoIds[0];

			if (isCancelled())
			{
				Log.e("Error", "async is cancelled");
				return null;
			}

			// Find URL

			String URL = YouTubeUtility.findYouTubeUrl(formatNumber, true,
					videoID);

			if (isCancelled())
			{

				return null;

			}

			// Any exception leaves finalURL null, and that null reaches the listener.
			if (URL != null)
			{
				finalURL = URL;

			}

		}
		catch (Exception e)
		{
			Log.e("Error", "Error in receving url from you tube");
		}
		return finalURL;
	}
}
