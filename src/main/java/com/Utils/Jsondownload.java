/*
 * Performs a blocking HTTP GET on a URL, first passing it through ServerSetting.apply, and parses
 * the response body as a JSON object or array. Both methods log any exception and return null, so
 * callers must check for null. Because they block on the network, Android requires them to run off
 * the UI thread.
 */
package com.Utils;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class Jsondownload {
	/**
	 * Fetches the URL with HTTP GET and parses the body as a JSON object; null on any network or
	 * parse failure.
	 */
	public static JSONObject getJsonObject(String name_URL) {
		JSONObject json = null;
		try {
			HttpClient client = new DefaultHttpClient();
			HttpUriRequest httpGet = new HttpGet(ServerSetting.apply(name_URL));
				HttpResponse httpResponse = client.execute(httpGet);
				String jsonstring = StreamUtils.convertToString(httpResponse
						.getEntity().getContent());
				json = new JSONObject(jsonstring);
			
		} catch (Exception e) {
			e.toString();
			Log.e("Error", e.toString());
		}
		return json;
	}

	/**
	 * Same steps as getJsonObject but parses a top-level JSON array; a body holding an object
	 * fails the parse and yields null.
	 */
	public static JSONArray getjasonurl(String name_URL) {
		JSONArray jsonArray = null;
		try {
			HttpClient client = new DefaultHttpClient();
			HttpUriRequest httpGet = new HttpGet(ServerSetting.apply(name_URL));
			
				HttpResponse httpResponse = client.execute(httpGet);
				String jsonstring = StreamUtils.convertToString(httpResponse
						.getEntity().getContent());
				jsonArray = new JSONArray(jsonstring);
			
		} catch (Exception e) {
			e.toString();
			Log.e("Error", e.toString());

		}
		return jsonArray;

	}
}
