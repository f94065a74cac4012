/*
 * Downloads a JSON list of other apps in the background and shows it in a list; tapping a row
 * opens that app's URL with an ACTION_VIEW intent. When no connection is reported, an alert closes
 * the screen instead. The AsyncTask passes its data through the jsonobjct field, not its return
 * value: doInBackground stores the parsed object, and onPostExecute reads it on the main thread to
 * fill the static alist_more list. onItemClick later indexes that list by row position, and the
 * progress dialog made in onPreExecute is shared with the back handling.
 */
package com.Velverex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Utils.Jsondownload;
import com.meldeto.MoreAppAdapter;
import com.lorvinia.videobox.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import twitter.ConnectionDetector;

public class MoreAppsActivity extends Activity implements AdapterView.OnItemClickListener 
{

     /**
      * Static, so these outlive this instance and are shared by every instance of the activity.
      */
     static ListView listView_more;
     public static boolean dataRecieved=false;
     public static Context context;
     ProgressDialog pDialog;
     JSONObject jsonobjct;
     String jsonUrl="";
     /**
      * Filled only in onPostExecute; until then a tap that reaches onItemClick throws, and catchme
      * logs the exception.
      */
     public static  ArrayList<HashMap<String,String>> alist_more;
     
	MoreAppAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.more_apps);
			
			listView_more = (ListView) findViewById(R.id.list_more_apps);
			listView_more.setOnItemClickListener(this);
		
	        ConnectionDetector cd=new ConnectionDetector(this);
	        if( cd.isConnectingToInternet() )
	        {
	        	// Started only when ConnectionDetector reports a connection; the task's parameters
	        	// and result are unused.
	        	new AsyncTask<String, String, String>() {
    				
	        		protected void onPostExecute(String result) {
	        			super.onPostExecute(result);
	        			
	        			// A fresh list is created on each completion and replaces any list from an
	        			// earlier instance.
	        			alist_more=new ArrayList<HashMap<String, String>>();
	        			
	        			 try {

	        				 	 JSONArray storearray;
		        				 // The response must hold an "applications" array, and each entry
		        				 // needs all six keys below, since getString throws on a missing
		        				 // one and the list is then left without an adapter.
		        				 storearray = jsonobjct.getJSONArray("applications");
			        			
			        			 for (int i = 0; i < storearray.length(); i++) {
			        				 HashMap<String, String> hmap=new HashMap<String, String>();
			        			 JSONObject jgetobjct=storearray.getJSONObject(i);	 
		        			 hmap.put("appID", jgetobjct.getString("appID"));
		        			 hmap.put("appName", jgetobjct.getString("appName"));
		        			 hmap.put("appSubmittedName", jgetobjct.getString("appSubmittedName"));
		        			 hmap.put("appIcon", jgetobjct.getString("appIcon"));
		        			 hmap.put("appURL", jgetobjct.getString("appURL"));
		        			 hmap.put("order", jgetobjct.getString("order"));
		        			 alist_more.add(hmap);
		        		 }
			        			 
			        			adapter=new MoreAppAdapter(MoreAppsActivity.this, alist_more);
			        			listView_more.setAdapter(adapter);
			        			pDialog.dismiss();
		        			} catch (Exception e) {
		        				// A failed request (null) or an entry missing a field ends the wait too.
		        				e.printStackTrace();
		        				pDialog.dismiss();
		        			}
	        			 
	        			
	        		}
	        		
	        		protected void onPreExecute() {
	        			super.onPreExecute();
	        			try {
	        			pDialog = new ProgressDialog(MoreAppsActivity.this);
	        	    	pDialog.setMessage("Wait...");
	        	    	pDialog.setIndeterminate(false);
	        	    	pDialog.setCanceledOnTouchOutside(false);
	        	    	// Cancelable so that the back key reaches the key listener below.
	        	    	pDialog.setCancelable(true);
	        	    	pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
	    					@Override
	    					public boolean onKey(DialogInterface arg0, int keyCode,
	    							KeyEvent event) {
	    						// Back on the dialog cancels it and finishes the activity, so the
	    						// user is not left on an empty list.
	    						if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
	    							pDialog.cancel();
	    							finish();
	    						}
	    						// Returning false leaves the key event unconsumed.
	    						return false;
	    					}
	    				});
	        	    	pDialog.show();
	        			} catch (Exception e) {
							catchme("pre execute", e);
						}
	        		}

	        		@Override
	        		protected String doInBackground(String... params) {
	        			jsonUrl ="http://appmaker.example/moreapps.php";
	        			// Runs on the worker thread; the value is kept in the field for
	        			// onPostExecute to read.
	        			jsonobjct=Jsondownload.getJsonObject(jsonUrl);
	                    return null;
	        		}
	    	     }.execute(null, null, null);
	    		    
	        	
	        }
	        else {
	        	AlertDialog alertDialog = new AlertDialog.Builder(this).create();
	 			alertDialog.setTitle("Internet Connection Error");
	 			alertDialog.setMessage(getString(R.string.internetError));
	 			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	 				public void onClick(DialogInterface dialog, int which) {
	 				alertDialog.cancel();
	 				finish();
	 				}
	 			});

	 			alertDialog.show();
	        	
	        }
			
		} catch (Exception e) {
			Log.e("Error", "tab_more on create"+e.toString());
		}
	}


   
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	

	@Override
	protected void onStart() {
		super.onStart();
		
	}

	
	@Override
	protected void onDestroy() {
	
		super.onDestroy();
	}

	
	public static void loaddatainList() {
	
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
		try {
			// The position maps directly into alist_more because the adapter was built from that
			// list.
			String url=alist_more.get(position).get("appURL").toString();
			Intent intent3 = new Intent(Intent.ACTION_VIEW);
			Uri data = Uri.parse(url);
			intent3.setData(data);
			startActivity(intent3);
			
		} catch (Exception e) {
			catchme("onitmclick", e);
		}
		
	}
	
	public void backButtonPressed(View v) {
		super.onBackPressed();
	}
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// the progress dialog only exists once the download task has started
		if (pDialog != null) {
			pDialog.cancel();
		}
	}

	
	/**
	 * Logs the location tag with the exception text, falling back to "NULL" if toString throws.
	 */
	private void catchme(String location,Exception e) {
		String mess="NULL";
		try {
			mess=e.toString();
		} catch (Exception e2) {
		}
		Log.e("error", "In Tab_More "+location+"..."+mess);
		
	}
	
	
	
}
