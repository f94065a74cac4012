/*
 * Runs the video search screen, with three parts: a search box that fetches query suggestions from
 * Google's suggestion service as the user types, a history list kept through DatabaseHandler, and
 * a result list filled one page at a time from a JSON search in the order picked by four order
 * buttons. Every search goes through fireQuery. It parses a page on a background thread, then
 * replaces or extends the static songsList, builds a new LazyAdapter with the current storage
 * snapshots, and copies songsList into the NextSongUtils lists, which use the same positions. A
 * long press records a row in item_Clicked, and the popup actions that follow (view, related,
 * uploader, share, remove cache) act on that row. A plain tap either plays the row or, when online
 * and not cached, offers to cache it through QueryYouTube and CacheData. Static fields such as
 * QUERY, ORDERBY and isMoreResult carry the current search between these calls and moreResults.
 */
package com.lorvinia.videobox;

import qualarel.MyAds;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.TextView;

import com.Database.DatabaseDownloads;
import com.Database.DatabaseHandler;
import com.Database.DatabasePlaylist;
import com.Velverex.SettingActivity;
import com.Utils.AsynctaskCompleted;
import com.Utils.CacheData;
import com.Utils.GetfilesFromSdcard;
import com.Utils.GlobalVariables;
import com.Utils.Jsondownload;
import com.Utils.ManageList;
import com.Utils.NextSongUtils;
import com.Utils.PlaylistUtils;
import com.Utils.QueryUtils;
import com.Utils.StringUtils;
import com.meldeto.LazyAdapter;
import com.google.ads.AdView;
import com.user.account.AccountsLogin;

import facebook.facebookActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import twitter.ConnectionDetector;
import twitter.TwitterLogIn;
import twitter.UpdateStatus;

import utilities.QueryYouTube;

/**
 * The activity is its own listener for long presses, for taps on all three lists, and for clicks
 * on the toolbar buttons and order layouts. Each callback therefore tells the sources apart by
 * comparing the parent list or the view id.
 */
public class MainSearch extends BaseActivity implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, View.OnClickListener
{

    /**
     * These are the keys of each row map in songsList. fireQuery fills them from one JSON entry,
     * and the popup actions, the cache step and onResume read them back. KEY_DEFAULT holds the
     * play link taken from player.default.
     */
    public static final String KEY_THUMB_URL = "albumThumb";
    public static final String KEY_ASPECT_RATIO = "aspectRatio";
    public static final String KEY_DEFAULT = "default";
    public static final String KEY_ID = "id";
    public static final String KEY_SONG_DURATION = "songDuration";
    public static final String KEY_TITLE = "songTitle";
    public static final String KEY_UPLOADER = "uploader";
    public static final String KEY_UPLOADING_DATE = "uploadingDate";

    /**
     * Page size for every search.
     */
    public static final int MAX_RESULTS = 25;

    private AdView adView;
	public static TextView id_of_song;
	/**
	 * Created anew in each fireQuery onPreExecute and dismissed in its onPostExecute. Only the
	 * most recent dialog is referenced here.
	 */
	private ProgressDialog pDialog;
	ListView list, suggestionList, list_history;
	EditText editText;
	/**
	 * Inflates the popup layouts used by onItemLongClick and shareVideos.
	 */
	private LayoutInflater inflater;
	/**
	 * popupWindow is the action popup from a long press. mPopupWindow is the share popup, which
	 * shareVideos alone creates.
	 */
	private PopupWindow popupWindow = null;
	private PopupWindow mPopupWindow = null;
	/**
	 * Replaced by every fireQuery onPostExecute. Elsewhere it is only refreshed through setValues.
	 */
	LazyAdapter adapter;
	JSONArray jsonarry;
	/**
	 * When true, fireQuery keeps songsList and appends the next page to it. moreResults sets it.
	 * Editing the text or picking an order clears it, so a new search replaces the rows.
	 */
	public static boolean isMoreResult = false;
	/**
	 * count stays 0 until fireQuery has added the list footer once, which stops a second footer
	 * from being added. onCreate resets it. item_Clicked is the row position of the last long
	 * press, and every popup action reads it.
	 */
	public static int count = 0, item_Clicked = 0;
	/**
	 * Ids returned by PlaylistUtils, reloaded in onResume. They are passed to the adapter. When a
	 * row is cached, it is added to the downloads and playlist tables only if its id is not
	 * already listed here.
	 */
	public static ArrayList<String> songAlreadySearched = new ArrayList<String>();
	/**
	 * Result rows, shared statically. Its positions match the NextSongUtils lists rebuilt from it,
	 * and a tap passes one of its positions to VideoPlayer as the Index extra.
	 */
	public static ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
	/**
	 * The order and cleaned text of the current search. They are kept so that moreResults asks for
	 * the next page under the same terms, even if the box has been edited since.
	 */
	public static String ORDERBY = "relevance";
	public static String QUERY = "";
    AlertDialog alert;
    /**
     * Start index of the first page. Later pages start at the current row count plus one.
     */
    public static int START_INDEX = 1;
    /**
     * Toggle for showHistory. At 0 the next call opens the history list; at 1 it closes it. A
     * history tap sets it back to 0.
     */
    private int countForHistory = 0;
    /**
     * The last parsed search response. Every fireQuery overwrites it from its background thread.
     */
    public static JSONObject jsonObject;
    /**
     * The last connectivity result, written by checkinternetConnection. The history branch of
     * onItemClick reads it right after refreshing it.
     */
    public static boolean isConnectedTointernet = false; 

    /**
     * Snapshots of the temporary files, their sizes and the cached file names, taken from
     * GetfilesFromSdcard. They are reloaded before each adapter build or refresh so the rows match
     * what is on storage.
     */
    ArrayList<String> temporaryfiles = new ArrayList<String>();
    ArrayList<Long> temporaryfilesizes = new ArrayList<Long>();
    ArrayList<String> cachedFileNames = new ArrayList<String>();
    public static DatabaseDownloads db1;
    /**
     * Songs from every playlist, loaded from DatabasePlaylist in onCreate.
     */
    ArrayList<ArrayList<String>> songsList_playlist = new ArrayList<ArrayList<String>>();
    
	
	/**
	 * Suggestion payload of the latest suggestion task. It is a field, so each running task
	 * overwrites it.
	 */
	JSONArray suggestionArray;
	String[] suggestion_list_values;
	/**
	 * The search URL built by the last searchVideo, history tap or order choice.
	 */
	public String finalQuery;
	/**
	 * The list currently bound to the suggestion ListView. Each finished suggestion task replaces
	 * it.
	 */
	ArrayList<String> suggestionsList;
	ImageButton feeds,Downloads, search, settings,user,playList,sdcard_playlist;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.mainsearch;
    }
    
    /**
     * Order matters here. The review prompt and the connectivity check run first, then ads are set
     * up, then the order buttons, databases, search box and lists are wired in turn.
     * checkinternetConnection may already show an offline dialog at this point.
     */
    @Override
	 protected  void onCreate(Bundle savedInstanceState) 
     {
		 super.onCreate(savedInstanceState);
        // checkinternetConnection sets the static flag; searchVideo checks again before it fires.
        alertReview();
	    checkinternetConnection();
		showVersionUpdate();

       try {
            // Ads are only touched when a connection is present. Any exception from the detector
            // or the ad setup is swallowed so the screen still opens.
            ConnectionDetector cd = new ConnectionDetector(this);
            if (cd.isConnectingToInternet()) {
                adView = (AdView) this.findViewById(R.id.adView);
                // onCreate already runs on the UI thread, so this Runnable runs at once rather
                // than later.
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SharedPreferences prefs = MainSearch.this.getApplicationContext()
                                    .getSharedPreferences("MyPreference", Context.MODE_PRIVATE);
                            // The isPremium flag in MyPreference, false by default, decides the
                            // branch. Premium removes the ad view from the bottom container;
                            // otherwise an ad request is loaded into adView, provided the view
                            // exists.
                            final boolean ispremium = prefs.getBoolean("isPremium", false);
                            if (ispremium) {
                                LinearLayout adscontainer = (LinearLayout) MainSearch.this.findViewById(R.id.bottom);
                                View v = MainSearch.this.findViewById(R.id.adView);
                                if (adscontainer != null && v != null) {
                                    MyAds.removeAds(adscontainer, v);
                                }

                            } else {
                                Log.d("Msg", "Using free app, showing Ads from AdMob");

                                adView = (AdView) MainSearch.this.findViewById(R.id.adView);
                                if (adView != null) {
                                    MyAds.loadrequest(adView);

                                }
                            }
                        } catch (Exception e) {
                        }

                    }

                });
            }
        } catch (Exception e) {
        }

        // Marks relevance as the selected order and registers this activity as the click listener
        // for all four order layouts.
        setLayout();
        
        // The static db1 gets its own downloads database instance. The local db is a second
        // instance, used only for the getAllRows call below.
        db1 = new DatabaseDownloads(this);
		DatabaseDownloads db = new DatabaseDownloads(this);
        DatabasePlaylist db1 = new DatabasePlaylist(this);

        // The local DatabasePlaylist supplies every playlist's songs at startup.
        songsList_playlist = db1.getAllsongsInPlaylists();
        db.getAllRows();

      	editText = (EditText) findViewById(R.id.search_edit);

        // The keyboard's search action runs the search on the raw box text, and searchVideo cleans
        // it. Other IME actions return false, so default handling still applies to them.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    searchVideo(editText.getText().toString());
                    handled = true;
                }
                return handled;
            }
        });



        // The watcher uses list_history and suggestionList, which are looked up further down. It
        // only fires on user edits after onCreate has finished, so both are set by then.
        editText.addTextChangedListener(new TextWatcher()
                                        {
                                            public void onTextChanged(CharSequence s, int start, int before, int count)
                                            {
                                                String queryChanged="";
                                                try
                                                {
                                                    // Cleaned text used in the suggestion URL. Every
                                                    // edit also clears isMoreResult, so the next result
                                                    // fetch starts a fresh list. If cleaning throws,
                                                    // queryChanged stays empty.
                                                    queryChanged = StringUtils.checkBlankSpace(s.toString());
                                                    isMoreResult = false;
                                                } catch (Exception e)
                                                {

                                                }
                                                // In the condition below, lengths 1 and 2 never
                                                // fetch and every length from 3 up does.
                                                try
                                                {
                                                    // suggestions are fetched when the length is a multiple of 3 or above 3
                                                    if (((s.length() % 3) == 0 || s.length() > 3) && s.length() != 0 && new ConnectionDetector(MainSearch.this).isConnectingToInternet())
                                                    {
                                                        ((TextView) findViewById(R.id.text_search_suggestion)).setVisibility(View.VISIBLE);
                                                        ((TextView) findViewById(R.id.text_search_History)).setVisibility(View.GONE);
                                                        // While suggestions are being fetched, the history
                                                        // list, the history label and the order row are
                                                        // hidden, and the suggestion list is raised above
                                                        // the results.
                                                        list_history.setVisibility(View.GONE);
                                                        ((TableRow) findViewById(R.id.btnsOrderby)).setVisibility(View.GONE);
                                                        suggestionList.bringToFront();
                                                        suggestionList.setVisibility(View.VISIBLE);

                                                        // The cleaned text is appended as the q parameter
                                                        // with no further encoding.
                                                        final String query = "http://suggestqueries.google.com/complete/search?output=firefox&client=firefox&hl=%7Bmoz%3Alocale%7D&q=" + queryChanged + "&ds=yt";
                                                        new AsyncTask<String, String, String>()
                                                        {
                                                            // This task's own list, so an overlapping task's adds never land in it.
                                                            final ArrayList<String> suggestions = new ArrayList<String>();

                                                            protected String doInBackground(String... args)
                                                            {
                                                                // The response is a JSON array whose element at
                                                                // index 1 holds the suggestion strings. For example,
                                                                // a response of the form ["ab", ["ab one", "ab
                                                                // two"]] yields two suggestions. A null download
                                                                // leaves this task's list empty.
                                                                JSONArray jsonarry = Jsondownload.getjasonurl(query);
                                                                try
                                                                {
                                                                    if (jsonarry != null)
                                                                    {
                                                                        suggestionArray = jsonarry.getJSONArray(1);
                                                                        int lenArray = suggestionArray.length();
                                                                        if (lenArray != 0)
                                                                        {
                                                                            for (int i = 0; i < suggestionArray.length(); i++)
                                                                            {
                                                                                HashMap<String, String> map = new HashMap<String, String>();
                                                                                final String s1 = suggestionArray.getString(i);
                                                                                suggestion_list_values = new String[suggestionArray.length()];
                                                                                suggestion_list_values[i] = suggestionArray.getString(i);
                                                                                // Each add is posted to the UI thread while the
                                                                                // background loop runs. onPostExecute is delivered
                                                                                // later through the same main-thread queue, so all
                                                                                // adds have run before the list is bound.
                                                                                MainSearch.this.runOnUiThread(new Runnable()
                                                                                {
                                                                                    public void run()
                                                                                    {
                                                                                        suggestions.add(s1);
                                                                                    }
                                                                                });
                                                                            }
                                                                        }

                                                                    }
                                                                } catch (JSONException e)
                                                                {
                                                                    // A malformed response ends the loop. Suggestions
                                                                    // posted before the error are still shown.
                                                                    e.printStackTrace();
                                                                }

                                                                return null;
                                                            }

                                                            protected void onPostExecute(String file_url)
                                                            {

                                                                try
                                                                {
                                                                    runOnUiThread(new Runnable()
                                                                    {
                                                                        public void run()
                                                                        {
                                                                            // Each task binds a new ArrayAdapter over its own
                                                                            // list, replacing whatever an earlier task showed.
                                                                            // When tasks finish out of order, the last one to
                                                                            // finish stays on screen.
                                                                            suggestionsList = suggestions;
                                                                            suggestionList.setAdapter(new ArrayAdapter<String>(MainSearch.this, R.layout.list_elements_suggestions, R.id.textview, suggestionsList));
                                                                        }
                                                                    });
                                                                } catch (Exception e)
                                                                {

                                                                }


                                                            }

                                                        }.execute();
                                                    }
                                                    // Clearing the box hides the history and suggestion
                                                    // lists and the suggestion label, and brings back
                                                    // the order row. The result list keeps its rows.
                                                    if (s.length() == 0)
                                                    {
                                                        try
                                                        {


                                                            list_history.setVisibility(View.GONE);

                                                            suggestionList.setVisibility(View.GONE);
                                                            ((TextView) findViewById(R.id.text_search_suggestion)).setVisibility(View.GONE);
                                                            ((TableRow) findViewById(R.id.btnsOrderby)).setVisibility(View.VISIBLE);
                                                        } catch (Exception e)
                                                        {

                                                        }

                                                    }
                                                } catch (Exception e)
                                                {
                                                    Log.e("Error", "error in on textchange");
                                                    Log.e("Error", e.toString());
                                                }
                                            }

                                            public void beforeTextChanged(CharSequence s, int start, int count, int after)
                                            {
                                            }

                                            @Override
                                            public void afterTextChanged(Editable s)
                                            {
                                            }
                                        }
        );


        // Reset here so that the first result page with rows adds the footer.
        count = 0;
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        list = (ListView) findViewById(R.id.searchlist);
        // All three lists share onItemClick, which tells them apart by the parent it receives.
        // Only the result list handles long presses.
        list.setOnItemClickListener(this);
        suggestionList = (ListView) findViewById(R.id.list_suggestions);
        suggestionList.setOnItemClickListener(this);
        list_history = (ListView) findViewById(R.id.list__History);
        list_history.setOnItemClickListener(this);

        list.setOnItemLongClickListener(MainSearch.this);

        user = (ImageButton) findViewById(R.id.btn_user);
        playList = (ImageButton) findViewById(R.id.btn_playlist);
        playList.setOnClickListener(this);
        Downloads = (ImageButton) findViewById(R.id.btn_downloads);
        Downloads.setOnClickListener(this);
        
        settings = (ImageButton) findViewById(R.id.btn_settings);
        sdcard_playlist = (ImageButton) findViewById(R.id.btn_sdcard_playlist);
        sdcard_playlist.setOnClickListener(this);
        
        settings.setOnClickListener(this);
        user.setOnClickListener(this);


        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_layout);
        
        
     }


    /**
     * Relevance starts as the selected order. The other three get no background here, while
     * onClick later gives unselected ones the orderby_buttons drawable.
     */
    public void setLayout()
    {
        ((LinearLayout) findViewById(R.id.layout_relvance)).setBackgroundResource(R.drawable.selected);
        ((LinearLayout) findViewById(R.id.layout_published)).setBackgroundResource(0);
        ((LinearLayout) findViewById(R.id.layout_view)).setBackgroundResource(0);
        ((LinearLayout) findViewById(R.id.layout_ratings)).setBackgroundResource(0);
        ((LinearLayout) findViewById(R.id.layout_relvance)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.layout_published)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.layout_view)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.layout_ratings)).setOnClickListener(this);
    }


    /**
     * The caller sets isMoreResult first. False replaces songsList with a new empty list before
     * the request; true keeps it so the page is appended. An adapter bound earlier still holds the
     * old list object until onPostExecute binds a new adapter over songsList.
     */
    public void fireQuery(final String finalQuery)
    {

        if (!isMoreResult)
        {
            songsList = new ArrayList<HashMap<String, String>>();
        }
        new AsyncTask<String, String, String>()
        {
            // The page is parsed here on the background thread and added to songsList, which the
            // shown adapter may hold, only in onPostExecute on the UI thread.
            final ArrayList<HashMap<String, String>> page = new ArrayList<HashMap<String, String>>();

            protected void onPreExecute()
            {
                try
                {
                	
                	 // The progress dialog cannot be cancelled, so the screen waits until
                	 // onPostExecute dismisses it. onPreExecute already runs on the UI thread, so
                	 // the posted show runs right away.
                	 pDialog = new ProgressDialog(MainSearch.this);
                	  
                	 pDialog.setMessage("Wait...");
                	 
                     pDialog.setIndeterminate(false);
                	 
                	 pDialog.setCancelable(false);
                     runOnUiThread(new Runnable()
                	  {
                		  public void run()
                		  {
                			  pDialog.show();
                		  }
                	  });
                		 

                	    
                } catch (Exception e)
                {
                    Log.e("Error", "error in async task in mainsearch");
                }

            }

            @Override
            protected String doInBackground(String... arg0)
            {
                // Overwrites the static jsonObject. A null download leaves the page empty, so
                // onPostExecute adds nothing and songsList keeps whatever fireQuery left in it.
                jsonObject = Jsondownload.getJsonObject(finalQuery);

                try
                {
                    if (jsonObject != null)
                    {

                        // Entries are read from data.items. A missing required field throws out of
                        // the loop, so the entries parsed before it stay in the page and the rest
                        // are dropped.
                        JSONArray jsonarry = jsonObject.getJSONObject("data").getJSONArray("items");


                        // Entries are read in response order, so row positions follow the order of
                        // data.items.
                        for (int i = 0; i < jsonarry.length(); i++)
                        {
                            HashMap<String, String> map = new HashMap<String, String>();
                            JSONObject e = jsonarry.getJSONObject(i);
                            map.put(KEY_UPLOADING_DATE, "" + e.getString("uploaded"));
                            map.put(KEY_UPLOADER, "" + e.getString("uploader"));
                            map.put(KEY_TITLE, "" + e.getString("title"));
                            map.put(KEY_SONG_DURATION, e.getString("duration"));
                            map.put(KEY_ID, e.getString("id"));
                            try
                            {

                                // aspectRatio is optional. When it is missing, the row stores
                                // notfound instead of being dropped.
                                map.put(KEY_ASPECT_RATIO, e.getString("aspectRatio"));
                            } catch (Exception x)
                            {
                                map.put(KEY_ASPECT_RATIO, "notfound");
                            }
                            // player.default becomes the row's play link and thumbnail.hqDefault
                            // its thumbnail URL. If either is missing, parsing throws and the page
                            // ends before this entry.
                            map.put("default", jsonarry.getJSONObject(i).getJSONObject("player").getString("default"));
                            map.put(KEY_THUMB_URL, jsonarry.getJSONObject(i).getJSONObject("thumbnail").getString("hqDefault"));
                            page.add(map);
                        }

                    }
                } catch (Exception e)
                {

                }

                return null;
            }

            @Override
            protected void onPostExecute(String file_url)
            {
                // onPostExecute runs on the UI thread, so appending here cannot overlap with the
                // adapter reading songsList. For a first page, songsList is the empty list made in
                // fireQuery, so it ends up holding exactly this page.
                songsList.addAll(page);
                try
                {
                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            // Dismissed even when the request failed, because doInBackground
                            // catches its own errors and the task still completes.
                            pDialog.dismiss();
                        }
                    });
               
                } catch (Exception e)
                {
                   
                }
                // The footer is inflated with the result list as parent but not attached, so its
                // layout parameters fit the list.
                LayoutInflater infalter = getLayoutInflater();
                ViewGroup footer = (ViewGroup) infalter.inflate(R.layout.list_footer, list, false);

                try
                {

                    // The footer is added once per activity: count stays at 1 afterwards, so
                    // paging or a new order does not stack footers. An empty first result delays
                    // the footer until a page with rows arrives.
                    if (count == 0 && songsList.size() != 0)
                    {
                        list.addFooterView(footer);
                        count++;
                    }

                    // Fresh storage snapshots taken now let the new adapter mark rows that are
                    // partly or fully cached.
                    GetfilesFromSdcard fromSdcard = new GetfilesFromSdcard();
                    temporaryfiles = fromSdcard.getTemporaryFiles();
                    temporaryfilesizes = fromSdcard.getTemporaryFileSizes();
                    cachedFileNames = fromSdcard.getCahedFiles();

                    // A new adapter is built each time over the current songsList and
                    // already-searched ids, so a replaced list object is shown as well.
                    adapter = new LazyAdapter(MainSearch.this, songsList, temporaryfiles, temporaryfilesizes, cachedFileNames, songAlreadySearched);
                    list.setAdapter(adapter);




                    // The three NextSongUtils lists are rebuilt to match songsList. Entry i holds
                    // row i's play link with &autoplay=1 appended, its title and its id. For
                    // example, after two pages of 25 each list has 50 entries, and index 30
                    // corresponds to row 30.
                    NextSongUtils.songsCurrentlyInPlayingList.clear();
                    NextSongUtils.songTitles.clear();
                    NextSongUtils.songUniqueIds.clear();

                    for (int i = 0; i < songsList.size(); i++)
                    {
                        NextSongUtils.songsCurrentlyInPlayingList.add(songsList.get(i).get("default") + "&autoplay=1");
                        NextSongUtils.songTitles.add(songsList.get(i).get("songTitle"));
                        NextSongUtils.songUniqueIds.add(songsList.get(i).get("id"));
                    }

                } catch (Exception e)
                {

                }

            }

        }.execute();


    }

	    /**
	     * Paging uses the stored QUERY and ORDERBY, not the current box text. For example, with 25
	     * rows shown, the request starts at index 26 and asks for MAX_RESULTS more, which
	     * fireQuery appends.
	     */
	    public void moreResults(View v)
		  {
		    isMoreResult=true;
		    // The next page starts after the rows already shown (start-index counts from 1).
		    fireQuery(QueryUtils.makeQueryMain(ORDERBY,QUERY,songsList.size()+1,MAX_RESULTS));
		  }
	    
	    
	    /**
	     * Opens the action popup at the bottom, as wide as the screen, and records the row so that
	     * every popup button acts on it. The remove-cache button is hidden for search results.
	     */
	    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) 
	    { 
	    	TextView showButtonsinPopUp=(TextView)findViewById(R.id.popup_title);
	    	int screenWidth=getWindowManager().getDefaultDisplay().getWidth();
	    	getWindowManager().getDefaultDisplay().getHeight();
	        popupWindow = new PopupWindow(inflater.inflate(R.layout.popup_window,null,false),screenWidth,ViewGroup.LayoutParams.WRAP_CONTENT, true);
	        popupWindow.showAtLocation((View) findViewById(R.id.linear), Gravity.BOTTOM, 0, 0);
	        popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
	        
	        item_Clicked =position;
	        
	        ((TextView)popupWindow.getContentView().findViewById(R.id.popup_title)).setText(songsList.get(position).get("songTitle"));
	        ((Button)popupWindow.getContentView().findViewById(R.id.deletecache)).setVisibility(View.GONE);


	        // Returning true consumes the long press, so no plain click follows it.
	        return true; 
	    }
	    
	    /**
	     * Replaces the action popup with the share popup. mPopupWindow is created only here, so
	     * facebookClicked, twitterClicked, dismissPopUpShare and logOutClicked expect this to have
	     * run first.
	     */
	    public void shareVideos(View view)
	    {
	    	int screenWidth=getWindowManager().getDefaultDisplay().getWidth();
	    	getWindowManager().getDefaultDisplay().getHeight();
	    	popupWindow.dismiss();
	        mPopupWindow = new PopupWindow(inflater.inflate(R.layout.pop_up_share,null,false),screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT,true);
	        mPopupWindow.showAtLocation((View) findViewById(R.id.linear), Gravity.BOTTOM, 0, 0);
	    }
	    /**
	     * Closes the action popup opened by the last long press.
	     */
	    public void dismissPopUp(View view)
	    {
	    	popupWindow.dismiss();
	    }
	
	public void dismissPopUpShare(View view)
    {
    	mPopupWindow.dismiss();
    	
    }
	/**
	 * Opens the long-pressed row's play link in ShowYouTubeActivity, passed under the Link extra.
	 */
	public void viewPage(View view)
	{
		 Intent intent=new Intent(MainSearch.this,ShowYouTubeActivity.class);
		  intent.putExtra("Link",songsList.get(item_Clicked).get("default")); 
		  startActivity(intent);
		
		
	}
	/**
	 * Passes the row's id, not its title, under the Title extra.
	 */
	public void relatedVideos(View view)
	{
		Intent intent=new Intent(MainSearch.this,ShowRelatedVideos.class);
		intent.putExtra("Title",songsList.get(item_Clicked).get("id"));
		
		startActivity(intent); 
	}
	/**
	 * Passes the row's uploader name so the next screen can list that uploader's videos.
	 */
	public void upLoadersVideos(View view)
	{
		Intent intent=new Intent(MainSearch.this,ShowUpLoadersVideos.class);
		intent.putExtra("UploadersName",songsList.get(item_Clicked).get("uploader"));
		startActivity(intent); 
	}
	
    /**
     * Hands the row's play link and title to facebookActivity through its static fields and clears
     * sharingApp before starting it.
     */
    public void facebookClicked(View view)
    {

    	mPopupWindow.dismiss();
		facebookActivity.link_to_be_updated=songsList.get(item_Clicked).get("default"); 
		facebookActivity.songTitle = songsList.get(item_Clicked).get("songTitle");
		facebookActivity.sharingApp=false;
        Intent intent=new Intent(this, facebookActivity.class);
        startActivity(intent);
        
        
    }
    /**
     * The row's play link is stored in UpdateStatus.status before the Twitter login screen starts.
     */
    public void twitterClicked(View view)
    {
    	mPopupWindow.dismiss();
		Intent intent=new Intent(this, TwitterLogIn.class);
		UpdateStatus.status=songsList.get(item_Clicked).get("default");
		startActivity(intent);
        
        
    }
    
    
    /**
     * The search runs, and the text is saved to history, only when the cleaned query is non-empty
     * and a fresh connectivity check succeeds (offline, it shows the connection error).
     */
    public void searchVideo(String result)
    {
		  // Setting the box text first means a tapped suggestion appears in the search box.
		  editText.setText(result);
		  list.setVisibility(View.VISIBLE);
		  ((TableRow) findViewById(R.id.btnsOrderby)).setVisibility(View.VISIBLE);
		  // Hides the keyboard from whichever view has focus.
		  InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		  imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		  
		  QUERY=StringUtils.checkBlankSpace(result);
		  // A new search always restarts at relevance and the first page, and the relevance layout
		  // is highlighted to match.
		  ORDERBY = "relevance";
		  finalQuery=QueryUtils.makeQueryMain("relevance", QUERY, START_INDEX, MAX_RESULTS);
		  if(!QUERY.equals("") && checkinternetConnection())
		  {
		  	// History stores the text as given, not the cleaned QUERY.
		  	new DatabaseHandler(this).addSong(result);
		  	fireQuery(finalQuery);
		  }
		  // Once a search is chosen, the suggestion list and both helper labels are hidden,
		  // leaving the results and order row.
		  suggestionList.setVisibility(View.GONE);
		  ((LinearLayout)findViewById(R.id.layout_relvance)).setBackgroundResource(R.drawable.selected); 
		  ((LinearLayout)findViewById(R.id.layout_published)).setBackgroundResource(0);
		  ((LinearLayout)findViewById(R.id.layout_view)).setBackgroundResource(0);
		  ((LinearLayout)findViewById(R.id.layout_ratings)).setBackgroundResource(0);
		  ((TextView) findViewById(R.id.text_search_History)).setVisibility(View.GONE);
		  ((TextView)findViewById(R.id.text_search_suggestion)).setVisibility(View.GONE);
    }
    
    /**
     * The three branches are separate ifs keyed on which list was tapped. A tap comes from one
     * list, so one branch acts.
     */
    public void onItemClick(AdapterView<?> parent, final View view,final int position, long id)
    {
    	
    	if( parent== suggestionList)
    	{
    		String result=parent.getItemAtPosition(position).toString();
    		// A tapped suggestion runs the full search, including the fresh connectivity check and
    		// the history save.
    		searchVideo(result);
    		
    	} 
    	
    	   	if( parent== list_history)
    	{

    		// A history tap saves the text again and runs the same relevance search as
    		// searchVideo. Whether it fires depends on isConnectedTointernet, which is refreshed
    		// only when the cleaned query is non-empty.
    		String result=parent.getItemAtPosition(position).toString();
    		DatabaseHandler db=new DatabaseHandler(this);
  		  db.addSong(result);
    		  
    		editText.setText(result);
    		// Reset so that the next showHistory call opens the history again instead of closing
    		// it.
    		countForHistory = 0;
    		QUERY=StringUtils.checkBlankSpace(result);
    		ORDERBY = "relevance";
    		((LinearLayout)findViewById(R.id.layout_relvance)).setBackgroundResource(R.drawable.selected); 
    		((LinearLayout)findViewById(R.id.layout_published)).setBackgroundResource(0);
    		((LinearLayout)findViewById(R.id.layout_view)).setBackgroundResource(0);
    		((LinearLayout)findViewById(R.id.layout_ratings)).setBackgroundResource(0);
    		  finalQuery=QueryUtils.makeQueryMain("relevance", QUERY, START_INDEX, MAX_RESULTS);
    		  ((TextView) findViewById(R.id.text_search_History)).setVisibility(View.GONE);
      		((TextView)findViewById(R.id.text_search_suggestion)).setVisibility(View.GONE);
    		  if(!QUERY.equals("") )
    		  {
    			  	
    			  checkinternetConnection();
    		  }
    		  if(isConnectedTointernet)
    		  {
    			  fireQuery(finalQuery); 
    		  }
    		  ((TableRow) findViewById(R.id.btnsOrderby)).setVisibility(View.VISIBLE);
    		  list.setVisibility(View.VISIBLE);
    		  list_history.setVisibility(View.GONE);
    		  suggestionList.setVisibility(View.GONE);
    	}
    	
    	if(parent==list)
		{
		
			  // The row id is checked against the cached file names on storage. A cached row plays
			  // straight away, whether or not a connection is present.
			  final String key_id = songsList.get(position).get("id");
					  GetfilesFromSdcard fromSdcard = new GetfilesFromSdcard();


					  cachedFileNames = fromSdcard.getCahedFiles();
					  final boolean cached = (cachedFileNames.contains(key_id));

            ConnectionDetector cd = new ConnectionDetector(this);
            if (cd.isConnectingToInternet()) {

                // When online and not cached, the user chooses between Play and Cache. Index 0 is
                // Play and index 1 is Cache.
                final CharSequence[] items = {"Play", "Cache"};

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Select");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {

                        if (item == 0)
                        {
                            Intent intent = new Intent(MainSearch.this, VideoPlayer.class);
                            // VideoPlayer receives the row position and the internet play mode,
                            // both as extras and through its static playingVia field.
                            intent.putExtra("Index", position);
                            VideoPlayer.playingVia = "internet";
                            intent.putExtra("playedVia", "internet");
                            startActivity(intent);
                        }

                        else if (item == 1) {//cache
                            // The downloads table and the storage playlist receive this row only
                            // if its id is not already in songAlreadySearched. The download itself
                            // starts either way.
                            if (!songAlreadySearched.contains(key_id)) {
                                DatabaseDownloads db = new DatabaseDownloads(MainSearch.this);
                                db.addSongToDownloads(songsList.get(position).get(KEY_ID), songsList.get(position).get(KEY_UPLOADING_DATE), songsList.get(position).get(KEY_TITLE), songsList.get(position).get(KEY_UPLOADER), songsList.get(position).get(KEY_THUMB_URL), songsList.get(position).get(KEY_ASPECT_RATIO), songsList.get(position).get(KEY_SONG_DURATION), songsList.get(position).get(KEY_DEFAULT));

                                DatabasePlaylist db1 = new DatabasePlaylist(MainSearch.this);
                                db1.addSongsInsdcardPlaylist(songsList.get(position).get(KEY_ID));
                            }

                            String idWatchList;
                            idWatchList = songsList.get(position).get("id");
                            // QueryYouTube looks up a download link for the row id and reports the
                            // link and the unique id to this callback.
                            QueryYouTube obj = (QueryYouTube) new QueryYouTube(idWatchList, MainSearch.this, new AsynctaskCompleted() {
                                @Override
                                public void onTaskCompleted(String linkDown, String unique_id) {
                                    // The adapter is refreshed with new storage snapshots as soon
                                    // as the link lookup ends, before any download begins.
                                    GetfilesFromSdcard fromSdcard = new GetfilesFromSdcard();
                                    temporaryfiles = fromSdcard.getTemporaryFiles();
                                    temporaryfilesizes = fromSdcard.getTemporaryFileSizes();
                                    cachedFileNames = fromSdcard.getCahedFiles();
                                    adapter.setValues(MainSearch.this, songsList, temporaryfiles, temporaryfilesizes, cachedFileNames, songAlreadySearched);
                                    if (linkDown != null) {
                                        // Marks this id as the current download. CacheData then
                                        // starts the transfer under the watchlist tag, with
                                        // nextTrackDownloaded cleared first.
                                        GlobalVariables.setCurrentdownloadingId(unique_id);
                                        Log.e(unique_id, linkDown);

                                        CacheData cacheData = new CacheData();
                                        CacheData.nextTrackDownloaded = false;
                                        cacheData.startDownLoading(linkDown, unique_id, MainSearch.this, "watchlist");
                                    } else
                                    {//link==null , which means that error occured in downloading information of the video
                                        // A null link means the lookup failed. The current
                                        // download id is set to nil and a non-cancelable error
                                        // dialog is shown until the user taps OK.
                                        GlobalVariables.setCurrentdownloadingId("nil");
                                        adapter.setValues(MainSearch.this, songsList, temporaryfiles, temporaryfilesizes, cachedFileNames, songAlreadySearched);
                                        AlertDialog alertDialog = new AlertDialog.Builder(MainSearch.this).create();
                                        alertDialog.setTitle(getString(R.string.downloading_error_title) + "");
                                        alertDialog.setCancelable(false);
                                        alertDialog.setMessage(getString(R.string.downloading_error) + "");
                                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });
                                        alertDialog.show();


                                    }
                                }

                            }
                            ).execute(idWatchList);
                        }
                        // alert is assigned right after this listener is built and before the
                        // dialog can be shown, so it is set whenever this click runs.
                        alert.dismiss();
                    }
                });

                alert = builder.create();


					  // Cached rows skip the choice dialog and play at once with the same extras
					  // as Play.
					  if(cached)
					  {
						  	Intent intent=new Intent(MainSearch.this,VideoPlayer.class);
						  	intent.putExtra("Index", position);
						  	VideoPlayer.playingVia = "internet";
						  	intent.putExtra("playedVia", "internet");
						  	startActivity(intent);
					  }
					  else
					  {
						  alert.show();
					  }
					  
				  }
				  else
				  {
            if (cached) {
                Intent intent = new Intent(MainSearch.this, VideoPlayer.class);
                intent.putExtra("Index", position);
                VideoPlayer.playingVia = "internet";
                intent.putExtra("playedVia", "internet");
                startActivity(intent);
            } else {
                // Offline and not cached, this call only shows the connection error dialog.
                checkinternetConnection();
            }
        }
			  
				  
				  
		}
    	
    }
    
    /**
     * Toggles the history view. The first call loads every saved query from DatabaseHandler into
     * list_history and hides suggestions, results and the order row. The next call hides the
     * history and restores the results and the order row.
     */
    public void showHistory(View view)
    {
    	if(countForHistory==0)
    	 {
    		 DatabaseHandler db=new DatabaseHandler(this);
    			List<String> songList=db.getAllSongs();
    			suggestionList.setVisibility(View.GONE);
    			((TextView) findViewById(R.id.text_search_suggestion)).setVisibility(View.GONE);
    			list_history.setVisibility(View.VISIBLE);
    			list_history.bringToFront();
    			((TableRow) findViewById(R.id.btnsOrderby)).setVisibility(View.GONE);
    			list.setVisibility(View.GONE); 
    			 ((TextView) findViewById(R.id.text_search_History)).setVisibility(View.VISIBLE);
    			list_history.setAdapter(new ArrayAdapter<String>(this,R.layout.list_elements_suggestions,R.id.textview,songList));
    			  countForHistory++;
    	 }
    	else 
    	{
    		((TextView) findViewById(R.id.text_search_History)).setVisibility(View.GONE);
    		suggestionList.setVisibility(View.GONE);
    		 list_history.setVisibility(View.GONE);
    		 list.setVisibility(View.VISIBLE);
    		 ((TableRow) findViewById(R.id.btnsOrderby)).setVisibility(View.VISIBLE);
    		 countForHistory = 0;
    	}
    	
    }
    
    /**
     * Toolbar ids are checked by independent ifs, while the four order layouts form one else-if
     * chain. A view has one id, so at most one branch acts.
     */
    public void onClick(View v)
    {
    	if(v.getId() == R.id.btn_user)
    	{
    		Intent intent=new Intent(this, AccountsLogin.class);
    		intent.putExtra("logout", "false");
    		startActivity(intent);
    		
    	}
    	if(v.getId() == R.id.btn_feeds)
    	{
    		Intent intent=new Intent(this, StandardFeedActivity.class);
    		startActivity(intent);
    		
    	}
    		
    	if(v.getId() == R.id.btn_downloads)
    	{
    		// Downloads opens through openDownloads, passing along the clicked view.
    		openDownloads(v);
    	}
    	if(v.getId() == R.id.btn_playlist)
    	{
    		Intent intent = new Intent(this, MainPlayListActivity.class);
			startActivity(intent);
    	}
    	if(v.getId() == R.id.btn_settings)
    	{
    		Intent intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
    		
    	}
    	if(v.getId() == R.id.btn_sdcard_playlist)
    	{
    		Intent intent = new Intent(this, PlayListActivity.class);
			startActivity(intent);
    		
    	}
    	// Each order choice reads and cleans the current box text and stores it with the new order
    	// in QUERY and ORDERBY. It clears isMoreResult so the results are replaced, and fires only
    	// when the text is non-empty. For example, picking views stores viewCount and requests
    	// from START_INDEX 1, 25 rows.
    	if (v.getId()==R.id.layout_relvance)
	  {
                ((LinearLayout)findViewById(R.id.layout_relvance)).setBackgroundResource(R.drawable.selected); 
                ((LinearLayout)findViewById(R.id.layout_published)).setBackgroundResource(R.drawable.orderby_buttons);
                ((LinearLayout)findViewById(R.id.layout_view)).setBackgroundResource(R.drawable.orderby_buttons);
                ((LinearLayout)findViewById(R.id.layout_ratings)).setBackgroundResource(R.drawable.orderby_buttons);
                isMoreResult=false;
                QUERY=editText.getText().toString();
                QUERY=StringUtils.checkBlankSpace(QUERY);
                ORDERBY = "relevance";
                finalQuery=QueryUtils.makeQueryMain("relevance", QUERY, START_INDEX, MAX_RESULTS);
                if(!QUERY.equals(""))
                {
                  fireQuery(finalQuery);
                }
            
        
    	}
		
				else if(v.getId() == R.id.layout_published)
			{			
                        ((LinearLayout)findViewById(R.id.layout_published)).setBackgroundResource(R.drawable.selected);
                        ((LinearLayout)findViewById(R.id.layout_relvance)).setBackgroundResource(R.drawable.orderby_buttons);
                        ((LinearLayout)findViewById(R.id.layout_view)).setBackgroundResource(R.drawable.orderby_buttons);
                        ((LinearLayout)findViewById(R.id.layout_ratings)).setBackgroundResource(R.drawable.orderby_buttons);
                        isMoreResult=false;
                        QUERY=editText.getText().toString();
                        QUERY=StringUtils.checkBlankSpace(QUERY);
                        // Published order stores published, so moreResults keeps paging by upload
                        // time.
                        ORDERBY = "published";
                        finalQuery=QueryUtils.makeQueryMain(ORDERBY, QUERY, START_INDEX, MAX_RESULTS);
                        if(!QUERY.equals(""))
                        {
                        fireQuery(finalQuery);
      		
                        }
			}
			
			else if(v.getId() == R.id.layout_view)
			{

                       ((LinearLayout)findViewById(R.id.layout_view)).setBackgroundResource(R.drawable.selected);
                       ((LinearLayout)findViewById(R.id.layout_published)).setBackgroundResource(R.drawable.orderby_buttons);
                       ((LinearLayout)findViewById(R.id.layout_relvance)).setBackgroundResource(R.drawable.orderby_buttons);
                       ((LinearLayout)findViewById(R.id.layout_ratings)).setBackgroundResource(R.drawable.orderby_buttons);
                       isMoreResult=false;
                       QUERY=editText.getText().toString();
                       QUERY=StringUtils.checkBlankSpace(QUERY);
                       // Views order stores viewCount in ORDERBY.
                       ORDERBY = "viewCount";
                       finalQuery=QueryUtils.makeQueryMain(ORDERBY, QUERY, START_INDEX, MAX_RESULTS);
                       if(!QUERY.equals(""))
                       {
                       fireQuery(finalQuery);

                       }
			}
			else if(v.getId() == R.id.layout_ratings)
			{

                       ((LinearLayout)findViewById(R.id.layout_ratings)).setBackgroundResource(R.drawable.selected); 
                       ((LinearLayout)findViewById(R.id.layout_published)).setBackgroundResource(R.drawable.orderby_buttons);
                       ((LinearLayout)findViewById(R.id.layout_view)).setBackgroundResource(R.drawable.orderby_buttons);
                       ((LinearLayout)findViewById(R.id.layout_relvance)).setBackgroundResource(R.drawable.orderby_buttons);
                       isMoreResult=false;
                       QUERY=editText.getText().toString();
                       QUERY=StringUtils.checkBlankSpace(QUERY);
                       // Ratings order stores rating in ORDERBY.
                       ORDERBY = "rating";
                       finalQuery=QueryUtils.makeQueryMain(ORDERBY, QUERY, START_INDEX, MAX_RESULTS);
                       if(!QUERY.equals(""))
                       {
                       fireQuery(finalQuery);

                       }
			}
		
		
    }
    
    
   
    
	/**
	 * Storage snapshots and already-searched ids are reloaded on every resume, so row badges
	 * reflect caches finished while the screen was paused.
	 */
	protected void onResume() 
	{
		super.onResume();
		try
		{



			GetfilesFromSdcard fromSdcard= new GetfilesFromSdcard();
      temporaryfiles=fromSdcard.getTemporaryFiles();
      temporaryfilesizes=fromSdcard.getTemporaryFileSizes();
       cachedFileNames= fromSdcard.getCahedFiles();

       PlaylistUtils utils= new PlaylistUtils(MainSearch.this);
       songAlreadySearched=utils.getlistOfSongsAlreadySearched();
       // Before the first search, adapter is still null, so this call throws and the catch skips
       // it. songAlreadySearched has already been refreshed by then.
       adapter.setValues(MainSearch.this, songsList, temporaryfiles, temporaryfilesizes, cachedFileNames, songAlreadySearched);

		}
		catch (Exception e)
		{
			
		}
    try
    {
        // Rebuilds the three NextSongUtils lists from songsList using the key constants, the same
        // keys fireQuery writes. Entries therefore line up with row positions again after
        // returning.
        NextSongUtils.songsCurrentlyInPlayingList.clear();
        NextSongUtils.songTitles.clear();
        NextSongUtils.songUniqueIds.clear();

        for (int i = 0; i < songsList.size(); i++)
        {
            NextSongUtils.songsCurrentlyInPlayingList.add(songsList.get(i).get(KEY_DEFAULT) + "&autoplay=1");
            NextSongUtils.songTitles.add(songsList.get(i).get(KEY_TITLE));
            NextSongUtils.songUniqueIds.add(songsList.get(i).get(KEY_ID));
        }

    } catch (Exception e)
    {

    }

	}


	
	
	 /**
	  * Clears the Twitter access token, the WebView session cookies and the Facebook session. A
	  * failure at any step, including a missing share popup, skips the remaining steps silently.
	  */
	 public void logOutClicked(View view) 
	 {
		
		try
		{		
		 	mPopupWindow.dismiss();
		   	TwitterLogIn.accessToken = null;
		   	CookieManager cookieManager = CookieManager.getInstance();
		   	cookieManager.removeSessionCookie();
				facebookActivity r1=new facebookActivity();
				r1.facebookConnector.logout();
	
		}
		catch (Exception e) {
		}
	}
	 
	 /**
	  * Returns the fresh result and also stores it in the static flag. When offline, it shows a
	  * dismissible error dialog. If a step throws, the flag keeps its earlier value and that value
	  * is returned.
	  */
	 public boolean checkinternetConnection()
	 {
			try
		{
				ConnectionDetector detector=new ConnectionDetector(this);
			isConnectedTointernet=detector.isConnectingToInternet();
			if(!isConnectedTointernet)
			{
				final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		          alertDialog.setTitle("Internet Connection Error");
		          alertDialog.setMessage(getString(R.string.internetError));
		          alertDialog.setButton("OK", new DialogInterface.OnClickListener(){
			        public void onClick(DialogInterface dialog, int which) {
			        	alertDialog.cancel();
			        	
			        }
		          });

		         
		         alertDialog.show();
			}
		} catch (Exception e) {
		}
		return isConnectedTointernet;
		}
	 
	 
    /**
     * The review prompt is shown on every call until the user taps Review, which stores
     * ALREADY_RATED. No Thanks only dismisses it, so the prompt returns on the next call.
     */
    public void alertReview()
    {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPreference", Context.MODE_PRIVATE);
        int runCount  = prefs.getInt("RUN_COUNT", 0);
        boolean isRated = prefs.getBoolean("ALREADY_RATED",false);
        final SharedPreferences preferences=prefs;
        if(isRated==false)
        {
            AlertDialog.Builder msgbox= new AlertDialog.Builder(this);
            msgbox.setMessage("Enjoying the App? Your rating and feedback is appreciated.");
            msgbox.setTitle("Please leave a review");
            msgbox.setNegativeButton("No Thanks", new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    arg0.dismiss();
                }
            });
            msgbox.setPositiveButton("Review", new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface arg0, int arg1)
                {
                    arg0.dismiss();
                    SharedPreferences.Editor RatedEditor=preferences.edit();
                    RatedEditor.putBoolean("ALREADY_RATED",true);
                    RatedEditor.commit();

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // A market URI with this package name opens the store listing for the app.
                    Uri data = Uri.parse("market://details?id=" +getPackageName());
                    intent.setData(data);
                    startActivity(intent);



                }

            });
            msgbox.show();
            }
        // RUN_COUNT is incremented and committed on every call, whatever the rating state. For
        // example, a stored 4 becomes 5.
        runCount++;

        SharedPreferences.Editor MyEditor=prefs.edit();
        MyEditor.putInt("RUN_COUNT",runCount);
        MyEditor.commit();
    }

    /**
     * Removes the cache for the long-pressed row's id through ManageList, then reloads the storage
     * snapshots so the adapter shows the change. Any failure is swallowed.
     */
    public void removeCache(View view) {
        try {
            ManageList manageList = new ManageList();
            manageList.removecache(view, songsList.get(item_Clicked).get(KEY_ID));
            GetfilesFromSdcard fromSdcard = new GetfilesFromSdcard();
            temporaryfiles = fromSdcard.getTemporaryFiles();
            temporaryfilesizes = fromSdcard.getTemporaryFileSizes();
            cachedFileNames = fromSdcard.getCahedFiles();
            adapter.setValues(MainSearch.this, songsList, temporaryfiles, temporaryfilesizes, cachedFileNames, songAlreadySearched);
        } catch (Exception e) {

        }
    }

	/**
	 * Called from onCreate. Its body is empty, so it has no effect.
	 */
	public void showVersionUpdate()
	{
	}

	public void onBackPressed() {
	    super.onBackPressed();
	}

}
