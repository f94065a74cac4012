package utilities;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Public class which retrieves the direct you tube url then that can be used by
 * videoview or mediaplayer
 * 
 */
public class YouTubeUtility
{
	/**
	 * Returns the first mp4 "medium" URL, or else the last mp4 "small" URL, or else null. pFormat
	 * and pFallback are not read. Every exception is caught inside, so failures give null or the
	 * last small URL found.
	 */
	public static String findYouTubeUrl(String pFormat, boolean pFallback,
			String unique_video_id) throws IOException,
			ClientProtocolException, UnsupportedEncodingException
	{
		String final_uriString = null;
		String url = "http://www.youtube.com/watch?v=" + unique_video_id;

		// Creates a new HTTP object with the given URL
		HttpGet lGetMethod = new HttpGet(com.Utils.ServerSetting.apply(url));

		try
		{

			// Sets the timeout in milliseconds used when a connection is
			// established.
			HttpParams httpParameters = new BasicHttpParams();
			// 20000 ms is a 20 s connection timeout. No read timeout is set.
			int timeoutConnection = 20000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			DefaultHttpClient httpClient = new DefaultHttpClient(
					httpParameters);

			// Executes The GET Request, And Returns The Response In An
			// HttpResponse Object.
			HttpResponse lResp = httpClient.execute(lGetMethod);

			ByteArrayOutputStream byte_array_stream = new ByteArrayOutputStream();
			String return_text = new String(byte_array_stream.toString());
			String information_string = EntityUtils.toString(lResp.getEntity()); // converting
																				// information
																				// to
																				// string

			int streamMapIndex = information_string.toString().indexOf("url_encoded_fmt_stream_map");
			Log.e("Error", "information string found");

			// If the marker is missing, streamMapIndex is -1 and substring throws. The outer catch
			// then returns null.
			String url_encoded_fmt_stream_map = information_string
					.substring(streamMapIndex);
			int firstC = url_encoded_fmt_stream_map.indexOf(":");

			// Find second occurance of :
			String sec = url_encoded_fmt_stream_map.substring(firstC + 1);
			int secondC = sec.indexOf(":");
			String streamMapValue = url_encoded_fmt_stream_map.substring(firstC + 3,
					firstC + 1 + secondC);
			// The stream-map entries are separated by commas.
			String[] strings = streamMapValue.split(",");

			ArrayList<String> arrayList = new ArrayList<String>();

			/********* only mp4 in medium or small quality is being handled ************/
			for (int i = 0; i < strings.length; i++)
			{

				String arg = strings[i];
				Map<String, String> arg_maps = new HashMap<String, String>();

				// I cannot split by '&' because each url contains &
				// url contains our breaking stuff
				String[] array = arg.split("\\\\u0026");

				for (int j = 0; j < array.length; j++)
				{

					// Only the first two parts are kept. A field with no '=' throws and ends the
					// whole search in the outer catch.
					String[] keyValue = array[j].split("=");
					arg_maps.put(keyValue[0], URLDecoder.decode(keyValue[1]));
				}

				String quality = arg_maps.get("quality");

				String type = arg_maps.get("type");

				if (type.contains("mp4"))
				{

					try
					{
						// A medium match returns at once. A small match is only stored, so a later
						// small entry overwrites an earlier one.
						if (quality.equalsIgnoreCase("medium"))
						{
							String urls = arg_maps.get("url");
							String signature = arg_maps.get("sig");

							// If "sig" is missing, this appends "signature=null".
							urls += "&signature=" + signature;

							final_uriString = urls;

							return final_uriString;

						}
						else if (quality.equalsIgnoreCase("small"))
						{
							String urls = arg_maps.get("url");
							String signature = arg_maps.get("sig");
							urls += "&signature=" + signature;

							final_uriString = urls;
						}

					}
					catch (Exception e)
					{

					}

				}

			}
		}
		catch (Exception e)
		{
		}

		return final_uriString;

	}
}
