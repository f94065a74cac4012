/*
 * Shows a list of videos loaded as JSON from the query held in StandardFeedActivity.finalQuery,
 * parsed off the UI thread into one map of string fields per video, then given to a LazyAdapter
 * together with lists of local temporary and cached files. The "default", "songTitle" and "id" of
 * each row are copied into the static NextSongUtils lists in list order, after loading and on
 * every resume, so a list position passed to VideoPlayer as "Index" points at the same video in
 * songsList and in those lists. A tap plays the row or queues it for caching through QueryYouTube
 * and CacheData. A long press opens a popup whose action methods read the static item_Clicked to
 * open the page, related or uploader videos, or a second popup for sharing.
 */
package com.lorvinia.videobox;

import qualarel.MyAds;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.CookieManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Database.DatabaseDownloads;
import com.Database.DatabasePlaylist;
import com.Utils.AsynctaskCompleted;
import com.Utils.CacheData;
import com.Utils.GetfilesFromSdcard;
import com.Utils.GlobalVariables;
import com.Utils.Jsondownload;
import com.Utils.NextSongUtils;
import com.Utils.PlaylistUtils;
import com.meldeto.LazyAdapter;
import com.google.ads.AdView;

import facebook.facebookActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import twitter.ConnectionDetector;
import twitter.TwitterLogIn;
import twitter.UpdateStatus;

import utilities.QueryYouTube;

/**
 * Handles both its own taps and long presses; onCreate registers this activity as both listeners
 * on the list.
 */
public class StandardFeedResultsActivity extends Activity implements AdapterView.OnItemLongClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Shown while the feed loads; it cannot be cancelled, so the screen stays blocked until
     * onPostExecute dismisses it.
     */
    public ProgressDialog pDialog = null;
    JSONObject jsonObject;
    ListView list;
    /**
     * Static and null until the first load of any instance finishes, which is why onResume checks
     * it for null before reading it.
     */
    static ArrayList<HashMap<String, String>> songsList;
    LazyAdapter adapter;
    private LayoutInflater inflater;
    /**
     * Position of the last long-pressed row, read later by the popup actions and the share
     * buttons.
     */
    public static int item_Clicked = 0;
    /**
     * The action popup from a long press; the methods that dismiss it expect onItemLongClick to
     * have created it.
     */
    private PopupWindow popupWindow = null;
    /**
     * The share popup, created only by shareVideos, so the share and dismiss methods expect that
     * call first.
     */
    private PopupWindow mPopupWindow = null;
    /**
     * The Play/Cache chooser, rebuilt on each online tap; its item listener dismisses it after
     * either choice.
     */
    AlertDialog alert;
    /**
     * Local file lists from GetfilesFromSdcard, refreshed after loading, on each tap, when a cache
     * query finishes and on resume, and passed to the adapter each time.
     */
    ArrayList<String> temporaryfiles = new ArrayList<String>();
    ArrayList<Long> temporaryfilesizes = new ArrayList<Long>();
    ArrayList<String> cachedFileNames = new ArrayList<String>();
    /**
     * Ids already searched, from PlaylistUtils; a Cache choice for an id in this list skips the
     * database inserts but still runs the query.
     */
    public static ArrayList<String> songAlreadySearched = new ArrayList<String>();
    private AdView adView;

    @SuppressWarnings({"ResourceType", "deprecation"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.standard_feed_results);

        list = (ListView) findViewById(R.id.feed_result_list);
        list.setOnItemLongClickListener(this);
        list.setOnItemClickListener(this);


        // Loaded before the background task starts, so the first adapter already has it.
        songAlreadySearched = new PlaylistUtils(this).getlistOfSongsAlreadySearched();

        inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);

        TextView title = (TextView) findViewById(R.id.title_feed_result);
        // The heading comes from the "title" extra of the starting intent.
        title.setText(getIntent().getStringExtra("title"));


        // Runs once per onCreate.
        new AsyncTask<String, String, String>() {
            // Filled on the background thread, and made songsList only in onPostExecute on the UI
            // thread, where onResume reads it.
            final ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

            @Override
            protected void onPreExecute() {
                pDialog = new ProgressDialog(StandardFeedResultsActivity.this);
                pDialog.setMessage("Wait...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
                pDialog.show();
            }

            @Override
            protected String doInBackground(String... params) {

                // The query is read from a static field, so it has to be set before this screen
                // starts.
                jsonObject = Jsondownload.getJsonObject(StandardFeedActivity.finalQuery);


                // A null response leaves rows empty. A failure partway keeps only the items added
                // before it, since one catch covers the whole loop.
                try {

                    if (jsonObject != null) {
                        // Each item must have uploaded, uploader, title, duration, id,
                        // player.default and thumbnail.hqDefault; a missing one throws and ends
                        // the loop at that item, since only aspectRatio has its own catch.
                        JSONArray jsonarry = jsonObject.getJSONObject("data")
                                .getJSONArray("items");

                        for (int i = 0; i < jsonarry.length(); i++) {

                            HashMap<String, String> map = new HashMap<String, String>();

                            JSONObject e = jsonarry.getJSONObject(i);

                            map.put("uploadingDate", "" + e.getString("uploaded"));
                            map.put("uploader", "" + e.getString("uploader"));
                            map.put("songTitle", "" + e.getString("title"));
                            map.put("songDuration", e.getString("duration"));
                            map.put("id", e.getString("id"));

                            try
                            {
                                // aspectRatio is the one optional field; when it is absent the row
                                // stores "notfound" instead.
                                map.put("aspectRatio", e.getString("aspectRatio"));

                            }
                            catch (Exception ex)
                            {
                                map.put("aspectRatio", "notfound");

                            }

                            map.put(
                                    "default",
                                    jsonarry.getJSONObject(i).getJSONObject("player")
                                            .getString("default"));

                            map.put(
                                    "albumThumb",
                                    jsonarry.getJSONObject(i).getJSONObject("thumbnail")
                                            .getString("hqDefault"));


                            rows.add(map);


                        }


                    }


                } catch (Exception e) {
                }
                // The result is not used; onPostExecute reads rows instead.
                return null;
            }

            @SuppressWarnings("deprecation")
            @Override
            protected void onPostExecute(String result) {

                // Assigned here, on the UI thread, so onResume and the click handlers never see a
                // half-filled list.
                songsList = rows;
                pDialog.dismiss();
                LayoutInflater infalter = getLayoutInflater();
                ViewGroup group = (ViewGroup) infalter.inflate(R.layout.list_footer,
                        list, false);


                // Cleared before refilling so the three lists hold exactly the new rows and stay
                // in step with songsList.
                NextSongUtils.songsCurrentlyInPlayingList.clear();
                NextSongUtils.songTitles.clear();
                NextSongUtils.songUniqueIds.clear();




                GetfilesFromSdcard fromSdcard = new GetfilesFromSdcard();
                temporaryfiles = fromSdcard.getTemporaryFiles();
                temporaryfilesizes = fromSdcard.getTemporaryFileSizes();
                cachedFileNames = fromSdcard.getCahedFiles();



                for (int i = 0; i < songsList.size(); i++) {
                    // A row whose "default" is v is stored as v + "&autoplay=1", in the same
                    // position as its title and id.
                    NextSongUtils.songsCurrentlyInPlayingList.add(songsList.get(i)
                            .get("default")
                            + "&autoplay=1");
                    NextSongUtils.songTitles.add(songsList.get(i)
                            .get("songTitle"));
                    NextSongUtils.songUniqueIds.add(songsList.get(i)
                            .get("id"));
                }

                // The adapter gets the rows plus the local file lists and the searched ids.
                adapter = new LazyAdapter(StandardFeedResultsActivity.this, songsList,
                        temporaryfiles, temporaryfilesizes, cachedFileNames,
                        songAlreadySearched);
                list.setAdapter(adapter);

            }

        }.execute();


    }


    // this method will be called when the item of list is long clicked

    @SuppressWarnings("deprecation")
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
                                   long arg3) {

        TextView view = (TextView) findViewById(R.id.popup_title);
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        // Full screen width, height wrapping its content, and focusable because the last argument
        // is true.
        popupWindow = new PopupWindow(inflater.inflate(R.layout.popup_window,
                null, false), width, LayoutParams.WRAP_CONTENT, true);
        popupWindow
                .showAtLocation((View) findViewById(R.id.layout_standard_results),
                        Gravity.BOTTOM, 0, 0);
        popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        // Recorded so the popup actions can find this row after the popup is closed.
        item_Clicked = arg2;
        TextView name = (TextView) popupWindow.getContentView().findViewById(
                R.id.popup_title);
        // The popup's own title view is filled from the pressed row.
        name.setText(songsList.get(arg2).get("songTitle"));

        Button cache = (Button) popupWindow.getContentView().findViewById(R.id.removeCache);
        // Both cache buttons are always hidden on this screen.
        cache.setVisibility(View.GONE);
        ((Button) popupWindow.getContentView().findViewById(R.id.deletecache)).setVisibility(View.GONE);

        // Returning true consumes the long press, so the list does not also treat it as a plain
        // click.
        return true;
    }

    /**
     * Replaces the action popup with the share popup, both anchored at the bottom of the screen.
     */
    public void shareVideos(View v) {

        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        popupWindow.dismiss();
        mPopupWindow = new PopupWindow(inflater.inflate(
                R.layout.pop_up_share, null, false), width,
                LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.showAtLocation((View) findViewById(R.id.layout_standard_results),
                Gravity.BOTTOM, 0, 0);

    }

    public void dismissPopUpShare(View v) {
        mPopupWindow.dismiss();
    }

    public void dismissPopUp(View v) {
        popupWindow.dismiss();
    }

    /**
     * The row's player link goes to ShowYouTubeActivity under the "Link" key.
     */
    public void viewPage(View v) {
        popupWindow.dismiss();
        Intent intent = new Intent(this, ShowYouTubeActivity.class);
        intent.putExtra("Link", songsList.get(item_Clicked).get("default"));
        startActivity(intent);

    }

    public void relatedVideos(View v) {
        popupWindow.dismiss();
        Intent intent = new Intent(this, ShowRelatedVideos.class);
        // The video id is sent under the extra key "Title".
        intent.putExtra("Title", songsList.get(item_Clicked).get("id"));
        startActivity(intent);

    }

    public void upLoadersVideos(View v) {
        popupWindow.dismiss();
        Intent intent = new Intent(this, ShowUpLoadersVideos.class);
        intent.putExtra("UploadersName", songsList.get(item_Clicked)
                .get("uploader"));
        startActivity(intent);

    }

    /**
     * Calls the default back handling, then finish.
     */
    public void backButtonPressed(View view) {
        super.onBackPressed();
        finish();
    }

    @SuppressWarnings("deprecation")
    public void twitterClicked(View view) {
        mPopupWindow.dismiss();
        // The link goes to the Twitter screen through a static field, not an intent extra, so it
        // must be set before the activity starts.
        UpdateStatus.status = songsList
                .get(item_Clicked).get("default");

        Intent intent = new Intent(this, TwitterLogIn.class);
        startActivity(intent);


    }

    /**
     * Clears the Twitter token, the session cookies and the Facebook session in that order; one
     * catch covers all steps, so a failure skips the steps after it with no message.
     */
    public void logOutClicked(View view) {

        try {
            mPopupWindow.dismiss();
            TwitterLogIn.accessToken = null;
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeSessionCookie();
            @SuppressWarnings("unused")
            facebookActivity face = new facebookActivity();
            facebookActivity.facebookConnector.logout();
        } catch (Exception ex) {
        }

    }

    public void facebookClicked(View view) {

        mPopupWindow.dismiss();
        Intent intent = new Intent(this, facebookActivity.class);
        // Link, title and sharing flag go to facebookActivity through static fields, set before it
        // starts.
        facebookActivity.link_to_be_updated = songsList.get(item_Clicked).get("default");
        facebookActivity.songTitle = songsList.get(item_Clicked).get("songTitle");
        facebookActivity.sharingApp = false;
        startActivity(intent);

    }


    /**
     * Chooses by two checks: online and cached plays at once; online and not cached shows the
     * Play/Cache chooser; offline and cached plays at once; offline and not cached shows the
     * connection alert.
     */
    public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2,
                            long arg3) {
        // Set to "internet" on every path, a cached file included.
        VideoPlayer.playingVia = "internet";


        final String key_id = songsList.get(arg2).get("id");
        GetfilesFromSdcard localFiles = new GetfilesFromSdcard();

        // Re-read on each tap so downloads finished since the adapter was built count as cached.
        cachedFileNames = localFiles.getCahedFiles();

        // Cached means the list holds a name exactly equal to this row's id.
        boolean cached = cachedFileNames.contains(key_id);


        if (new ConnectionDetector(StandardFeedResultsActivity.this)
                .isConnectingToInternet()) {

            final CharSequence[] items;

            // Position 0 is Play and position 1 is Cache, matching the checks in onClick below.
            items = new CharSequence[]{"Play", "Cache"};


            AlertDialog.Builder builder = new AlertDialog.Builder(
                    StandardFeedResultsActivity.this);

            builder.setTitle("Select");

            builder.setItems(items, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int item) {
                    if (item == 0) {


                        Intent intent = new Intent(StandardFeedResultsActivity.this, VideoPlayer.class);
                        // The list position works as the index because songsList and the
                        // NextSongUtils lists share one order.
                        intent.putExtra("Index", arg2);
                        VideoPlayer.playingVia = "internet";
                        intent.putExtra("playedVia", "internet");
                        startActivity(intent);


                    } else if (item == 1) {
                        if (!songAlreadySearched.contains(key_id)) {
                            DatabaseDownloads db = new DatabaseDownloads(StandardFeedResultsActivity.this);

                            db.addSongToDownloads(songsList.get(arg2).get("id"),
                                    songsList.get(arg2).get("uploadingDate"),
                                    songsList.get(arg2).get("songTitle"),
                                    songsList.get(arg2).get("uploader"),
                                    songsList.get(arg2).get("albumThumb"),
                                    songsList.get(arg2).get("aspectRatio"),
                                    songsList.get(arg2).get("songDuration"),
                                    songsList.get(arg2).get("default"));

                            DatabasePlaylist db1 = new DatabasePlaylist(StandardFeedResultsActivity.this);
                            db1.addSongsInsdcardPlaylist(songsList.get(arg2).get("id"));
                        }
                        String video_id = songsList.get(arg2).get("id");

                        // Looks up a link for the id off the main flow; the callback below gets
                        // the link and the id.
                        QueryYouTube query = new QueryYouTube(video_id, StandardFeedResultsActivity.this, new AsynctaskCompleted() {

                            @Override
                            public void onTaskCompleted(String link, String id) {
                                // link is what startDownLoading receives. A null link ends in an
                                // alert whose OK closes this screen; it is logged as "null", since
                                // Log throws on a null message.
                                Log.e(id, "" + link);
                                // When the link is null this is reset to "nil" below and the
                                // adapter is refreshed a second time.
                                GlobalVariables.setCurrentdownloadingId(id);

                                GetfilesFromSdcard localFiles = new GetfilesFromSdcard();

                                temporaryfiles = localFiles.getTemporaryFiles();
                                temporaryfilesizes = localFiles.getTemporaryFileSizes();
                                cachedFileNames = localFiles.getCahedFiles();

                                adapter.setValues(StandardFeedResultsActivity.this, songsList, temporaryfiles,
                                        temporaryfilesizes, cachedFileNames, songAlreadySearched);


                                if (link != null) {
                                    CacheData data = new CacheData();
                                    // Starts the download with nextTrackDownloaded false and the
                                    // "watchlist" tag.
                                    data.nextTrackDownloaded = false;
                                    data.startDownLoading(link, id, StandardFeedResultsActivity.this, "watchlist");
                                } else {
                                    GlobalVariables.setCurrentdownloadingId("nil");
                                    adapter.setValues(StandardFeedResultsActivity.this, songsList, temporaryfiles,
                                            temporaryfilesizes, cachedFileNames, songAlreadySearched);
                                    android.app.AlertDialog alertDialog = new AlertDialog.Builder(StandardFeedResultsActivity.this).create();

                                    alertDialog.setTitle("" + getString(R.string.downloading_error_title));
                                    alertDialog.setCancelable(false);
                                    alertDialog.setMessage("" + getString(R.string.downloading_error));
                                    // The alert cannot be cancelled; its OK closes this whole
                                    // screen, not only the dialog.
                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    });

                                    alertDialog.show();
                                }

                            }
                        });

                        query.execute(new String[]{video_id});
                    }

                    // Runs after either choice, so the chooser closes before the player opens or
                    // the query finishes.
                    alert.dismiss();

                }


            });
            // Built even on the cached path, where it is never shown.
            alert = builder.create();


            if (cached) {


                Intent intent = new Intent(StandardFeedResultsActivity.this, VideoPlayer.class);
                intent.putExtra("Index", arg2);
                VideoPlayer.playingVia = "internet";
                intent.putExtra("playedVia", "internet");
                startActivity(intent);

            } else {
                alert.show();
            }


        } else if (cached) {
            Intent intent = new Intent(StandardFeedResultsActivity.this, VideoPlayer.class);
            intent.putExtra("Index", arg2);
            VideoPlayer.playingVia = "internet";
            intent.putExtra("playedVia", "internet");
            startActivity(intent);


        } else {
            checkinternetConnection();
        }


    }

    /**
     * Also runs right after onCreate, before the load finishes: adapter is still null, so
     * setValues throws and the catch drops the refresh. If an earlier instance left songsList set,
     * the NextSongUtils lists are rebuilt from those old rows until onPostExecute rebuilds them.
     */
    protected void onResume() {
        super.onResume();

        GetfilesFromSdcard localFiles = null;
        try

        {
            localFiles = new GetfilesFromSdcard();
            temporaryfiles = localFiles.getTemporaryFiles();
            temporaryfilesizes = localFiles.getTemporaryFileSizes();
            cachedFileNames = localFiles.getCahedFiles();
            // Re-read so cache choices made on other screens count here.
            songAlreadySearched = new PlaylistUtils(this).getlistOfSongsAlreadySearched();
            adapter.setValues(this, songsList, temporaryfiles, temporaryfilesizes, cachedFileNames, songAlreadySearched);
        } catch (Exception e) {
        }

        NextSongUtils.songsCurrentlyInPlayingList.clear();
        NextSongUtils.songTitles.clear();
        NextSongUtils.songUniqueIds.clear();
        // Same rebuild as in onPostExecute, so returning from another screen restores this list's
        // order in NextSongUtils.
        for (int i = 0; songsList != null && i < songsList.size(); i++) {
            NextSongUtils.songsCurrentlyInPlayingList.add(songsList.get(i)
                    .get("default")
                    + "&autoplay=1");
            NextSongUtils.songTitles.add(songsList.get(i)
                    .get("songTitle"));
            NextSongUtils.songUniqueIds.add(songsList.get(i)
                    .get("id"));

        }


        // Ads are handled only when a connection is found.
        if (new ConnectionDetector(StandardFeedResultsActivity.this).isConnectingToInternet()) {
            adView = (AdView) findViewById(R.id.adView);

            // onResume already runs on the UI thread, so runOnUiThread runs this at once rather
            // than queueing it.
            StandardFeedResultsActivity.this.runOnUiThread(new Runnable() {
                public void run() {

                    try {
                        SharedPreferences sp = getApplicationContext().getSharedPreferences("MyPreference",
                                Context.MODE_PRIVATE);
                        // A missing "isPremium" key counts as false, which takes the free path.
                        boolean ispremium = sp.getBoolean("isPremium", false);
                        if (ispremium) {
                            //fullversion
                            RelativeLayout adscontainer = (RelativeLayout) findViewById(R.id.layout_standard_results);
                            View admobAds = findViewById(R.id.adView);

                            //call to remove the ad view
                            if (adscontainer != null && admobAds != null)
                                MyAds.removeAds(adscontainer, admobAds);

                        } else {
                            //free version
                            Log.d("Msg", "Using free app, showing Ads from AdMob");
                            adView = (AdView) findViewById(R.id.adView);
                            //call to load Ads
                            if (adView != null)
                                MyAds.loadrequest(adView);
                        }
                    } catch (Exception ex) {
                    }

                }
            });
        }


    }


    /**
     * Checks the connection again and shows the alert only when it is still missing; OK just
     * closes the alert.
     */
    public void checkinternetConnection() {
        boolean chk = new ConnectionDetector(
                StandardFeedResultsActivity.this)
                .isConnectingToInternet();

        if (!chk) {
            final AlertDialog alertDialog = new AlertDialog.Builder(
                    this).create();
            alertDialog.setTitle("Message");
            alertDialog
                    .setMessage(getString(R.string.internetError));
            alertDialog.setButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            alertDialog.cancel();
                        }
                    });

            // Showing Alert Message
            alertDialog.show();

        }
    }


}
