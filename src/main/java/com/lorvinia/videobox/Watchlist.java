/*
 * Shows the rows kept by DatabaseDownloads as a searchable list. A tap plays a row or caches it.
 * Edit mode adds checkboxes so that chosen rows can be moved into a playlist or deleted. A long
 * press opens a popup with page, related, uploader, share and cache actions for that row. The
 * static songsList is the single source of row data: it is reloaded from the database after each
 * change and copied into the NextSongUtils lists, and selectedItems and item_Clicked are indexes
 * into it. makeTotalSelection must run before any loop over selectedItems, and a long press must
 * set item_Clicked before the popup actions run.
 */
package com.lorvinia.videobox;

import qualarel.MyAds;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Database.DatabaseDownloads;
import com.Database.DatabasePlaylist;
import com.Velverex.SettingActivity;
import com.Utils.AsynctaskCompleted;
import com.Utils.CacheData;
import com.Utils.GetfilesFromSdcard;
import com.Utils.GlobalVariables;
import com.Utils.ManageList;
import com.Utils.NextSongUtils;
import com.meldeto.TestAdapter;
import com.google.ads.AdView;
import com.user.account.AccountsLogin;

import facebook.facebookActivity;

import java.util.ArrayList;
import java.util.List;

import twitter.ConnectionDetector;
import twitter.TwitterLogIn;
import twitter.UpdateStatus;

import utilities.QueryYouTube;

/**
 * Registers itself as the listener for list taps, long presses and the tab buttons, so onClick
 * sorts the buttons by view id.
 */
public class Watchlist extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {

    /**
     * Each row is a list of strings read by position: 0 is the id used for deletion, caching and
     * playlist moves, 2 is the title, 3 is the uploader name and 7 is the link. Positions 1, 4, 5
     * and 6 are copied to playlists unchanged.
     */
    static ArrayList<ArrayList<String>> songsList;
    /**
     * The list carries a header view, so list positions are one more than songsList indexes.
     */
    static ListView listDownloads = null;
    /**
     * editList sets this flag and selectAll reads it; the adapter is rebuilt or reattached after
     * each change so that the rows are drawn again.
     */
    public static boolean showcheckboxes = false;
    public static boolean selectAll = false;
    public static boolean deselectAll = false;
    /**
     * Set by onItemLongClick to the songsList index of the pressed row and read by every popup
     * action afterwards.
     */
    public static int item_Clicked = 0; //contains the clicked index
    public static TextView test_id_of_song;
    boolean abc;
    private AdView adView;
    ArrayAdapter<Model> adapter;
    AlertDialog alert;
    private LayoutInflater inflater;
    List<Model> list;
    WebView mWebView;
    /**
     * Parallel to songsList: true at index i marks row i for the next move or delete.
     * makeTotalSelection fills it from the adapter's selection.
     */
    boolean[] selectedItems;
    /**
     * 0 when not editing and 1 while editing; editList toggles it, and back or leaving by another
     * tab resets it to 0.
     */
    int count = 0;
    /**
     * Replaced by TestAdapter.itemsselected itself, not by a copy, so it holds songsList indexes
     * chosen in the adapter.
     */
    ArrayList<Integer> itemsselected = new ArrayList<>();
    String downloadLink = null;
    private PopupWindow popupWindow = null;
    private PopupWindow mPopupWindow = null;
    /**
     * These three lists are read again from GetfilesFromSdcard before most adapter rebuilds, so
     * that the cache markers match the files on storage.
     */
    ArrayList<String> temporaryfiles = new ArrayList<>();
    ArrayList<Long> temporaryfilesizes = new ArrayList<>();
    ArrayList<String> cachedFileNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ((ImageButton) findViewById(R.id.btn_downloads)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.btn_playlist)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.btn_sdcard_playlist)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.btn_user)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.btn_settings)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.btn_search)).setOnClickListener(this);

        // The list and the inflater are kept in fields because the search listener and the popups
        // use them later.
        listDownloads = (ListView) findViewById(R.id.test_list_downloads);
        inflater  = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LayoutInflater infalter = getLayoutInflater();
        // Inflated with the list as parent so it gets list layout params, but not attached;
        // addHeaderView attaches it below.
        ViewGroup header = (ViewGroup) infalter.inflate(R.layout.list_header, listDownloads, false);
        EditText EnteredText = (EditText) header.findViewById(R.id.searchview);
        // Each keystroke reads every row from the database again and filters them by title, so the
        // shown list never goes stale relative to the table.
        EnteredText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                // songsList is replaced by the filtered rows, so later taps, long presses and
                // selections refer to indexes in the filtered list. Empty text keeps every row,
                // because any title contains the empty string.
                songsList = getSearchList(arg0);
                // A new adapter is built on each keystroke instead of updating the old one.
                adapter = new TestAdapter(Watchlist.this, getModel(), songsList, temporaryfiles, temporaryfilesizes, cachedFileNames);
                listDownloads.setAdapter(adapter);

                try {
                    // Make the current playing list accessible to the video player
                    NextSongUtils.songsCurrentlyInPlayingList.clear();
                    NextSongUtils.songTitles.clear();
                    NextSongUtils.songUniqueIds.clear();
                    for (int i = 0; i < songsList.size(); i++) {
                        // The three NextSongUtils lists are filled in step, so index i in each
                        // describes the same row; the link gets the autoplay query parameter
                        // appended.
                        NextSongUtils.songsCurrentlyInPlayingList.add(songsList.get(i).get(7) + "&autoplay=1");
                        NextSongUtils.songTitles.add(songsList.get(i).get(2));
                        NextSongUtils.songUniqueIds.add(songsList.get(i).get(0));
                    }
                } catch (Exception e) {
                    // Do nothing
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
        // The header is added before setAdapter, which older Android versions require for header
        // views.
        listDownloads.addHeaderView(header);
        listDownloads.setOnItemClickListener(this);
        listDownloads.setOnItemLongClickListener(this);
        DatabaseDownloads db = new DatabaseDownloads(this);
        // First load of the rows; the empty-state check below and the NextSongUtils copy both use
        // this result.
        songsList = db.getAllRows();
        RelativeLayout RL = (RelativeLayout) findViewById(R.id.no_item);
        // The empty-state view is chosen here from the first load; onResume hides it once rows
        // are found.
        if (songsList.size() == 0) {
            RL.bringToFront();
            RL.setVisibility(View.VISIBLE);
        } else {
            RL.setVisibility(View.GONE);
        }

        // Cleared before refilling so that the lists match songsList exactly and keep no rows from
        // an earlier screen.
        NextSongUtils.songsCurrentlyInPlayingList.clear();
        NextSongUtils.songTitles.clear();
        NextSongUtils.songUniqueIds.clear();

        for (int i = 0; i < songsList.size(); i++) {

            NextSongUtils.songsCurrentlyInPlayingList.add(songsList.get(i).get(7) + "&autoplay=1");
            NextSongUtils.songTitles.add(songsList.get(i).get(2));
            NextSongUtils.songUniqueIds.add(songsList.get(i).get(0));
        }

        // The selection array is sized to the rows shown; onResume sizes it again when it reloads
        // them.
        selectedItems = new boolean[songsList.size()];

        //Get files in temporary memory
        GetfilesFromSdcard sdcard = new GetfilesFromSdcard();
        // Cache file names are read before the adapter is built, so it can mark rows that are
        // already cached.
        temporaryfiles = sdcard.getTemporaryFiles();
        temporaryfilesizes = sdcard.getTemporaryFileSizes();
        cachedFileNames = sdcard.getCahedFiles();

        adapter = new TestAdapter(this, getModel(), songsList, temporaryfiles, temporaryfilesizes, cachedFileNames);
        // Cleared before the adapter is attached, so the screen always opens outside edit mode.
        showcheckboxes = false;
        listDownloads.setAdapter(adapter);
    }

    /**
     * Chooses how to open a tapped row. A cached row plays at once. Otherwise, when online, a Play
     * or Cache dialog appears, and when offline an error is shown. arg2 counts the header, so a
     * tap on the first row gives arg2 = 1 and songsList index 0.
     */
    public void onItemClick(final AdapterView<?> arg0, final View arg1, final int arg2, long arg3) {

        // The order here fixes the item numbers in the dialog listener: 0 is Play and 1 is Cache.
        final CharSequence[] items = {"Play", "Cache"};
        final String video_id = songsList.get(arg2 - 1).get(0);
        GetfilesFromSdcard sdcard = new GetfilesFromSdcard();
        // Cache names are read again on each tap, so a download that finished since the last
        // refresh counts as cached.
        cachedFileNames = sdcard.getCahedFiles();
        boolean iscached = false;
        iscached = cachedFileNames.contains(video_id);

        if (new ConnectionDetector(this).isConnectingToInternet()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(Watchlist.this);
            builder.setTitle("Select");
            builder.setItems(items, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int item) {

                    // Play sets VideoPlayer.playingVia and also passes the same value and the row
                    // index as extras.
                    if (item == 0) {
                        VideoPlayer.playingVia = "internet";
                        Intent i = new Intent(Watchlist.this, VideoPlayer.class);
                        i.putExtra("Index", arg2 - 1);
                        i.putExtra("playedVia", "internet");
                        startActivity(i);

                    } else if (item == 1) {

                        // Cache looks up a link for the row id in the background, and the callback
                        // receives that link and the id.
                        final String video_id = songsList.get(arg2 - 1).get(0);
                        QueryYouTube request = (QueryYouTube) new QueryYouTube(video_id, Watchlist.this, new AsynctaskCompleted() {
                            @Override
                            public void onTaskCompleted(String link, String unique_id) {

                                // Refresh the cached file lists
                                GetfilesFromSdcard sdcard = new GetfilesFromSdcard();
                                // The file lists and adapter values are refreshed before the link
                                // is checked, so the list is updated on success and on failure
                                // alike.
                                temporaryfiles = sdcard.getTemporaryFiles();
                                temporaryfilesizes = sdcard.getTemporaryFileSizes();
                                cachedFileNames = sdcard.getCahedFiles();

                                TestAdapter testAdapter = (TestAdapter) adapter;
                                testAdapter.setValues(Watchlist.this, getModel(), songsList, temporaryfiles, temporaryfilesizes, cachedFileNames);

                                // With a link, the id is recorded as the current download,
                                // CacheData.nextTrackDownloaded is reset, and the adapter is
                                // handed over with the download.
                                if (link != null) {

                                    GlobalVariables.setCurrentdownloadingId(unique_id);
                                    Log.e(unique_id, link);
                                    CacheData download = new CacheData();
                                    CacheData.nextTrackDownloaded = false;
                                    download.startDownLoading(link, unique_id, Watchlist.this, "watchlist", adapter);
                                } else {

                                    // With no link, the current download id becomes "nil" and a
                                    // dialog that cannot be cancelled reports the error.
                                    GlobalVariables.setCurrentdownloadingId("nil");
                                    TestAdapter testAdapter1 = (TestAdapter) adapter;
                                    testAdapter1.setValues(Watchlist.this, getModel(), songsList, temporaryfiles, temporaryfilesizes, cachedFileNames);

                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(Watchlist.this);
                                    alertDialog.setTitle(Watchlist.this.getString(R.string.downloading_error_title) + "");
                                    alertDialog.setCancelable(false);
                                    alertDialog.setMessage(Watchlist.this.getString(R.string.downloading_error) + "");

                                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                                    alertDialog.show();

                                }


                            }

                        }).execute(video_id);

                    }
                    // Runs after either choice. The alert field is assigned once the builder
                    // creates the dialog, before it can be shown, so it is set by the time this
                    // runs.
                    alert.dismiss();
                }
            });

            // The dialog is built in every online case but shown only when the row is not cached.
            alert = builder.create();

            //if the video is cached play it, else offer play or cache options
            if (iscached) {

                VideoPlayer.playingVia = "internet";
                Intent i = new Intent(this, VideoPlayer.class);
                i.putExtra("Index", arg2 - 1);
                i.putExtra("playedVia", "internet");
                startActivity(i);

            } else
                alert.show();


        } else {

            // Offline, only a cached row can play; any other row gets the connection error dialog.
            if (iscached) {

                VideoPlayer.playingVia = "internet";
                Intent i = new Intent(this, VideoPlayer.class);
                i.putExtra("Index", arg2 - 1);
                i.putExtra("playedVia", "internet");
                startActivity(i);

            } else {

                final AlertDialog alertDialog = new AlertDialog.Builder(
                        this).create();

                alertDialog.setTitle("Internet Connection Error");

                alertDialog.setMessage(getString(R.string.internetError));

                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.cancel();
                    }
                });

                alertDialog.show();
            }
        }
    }

    /**
     * Maps a checkbox state to a readable label.
     */
    private String isCheckedOrNot(CheckBox cb) {

        return cb.isChecked() ? "is checked" : "is not checked";
    }

    /**
     * Builds one Model per row from its title, in songsList order, and also keeps the result in
     * the list field.
     */
    private List<Model> getModel() {

        list = new ArrayList<>();

        for (int i = 0; i < songsList.size(); i++) {

            list.add(new Model(songsList.get(i).get(2)));
        }
        return list;
    }

    /**
     * Toggles edit mode on count. Entering rebuilds the adapter with fresh file lists, shows the
     * edit bar and briefly shows a dialog. Leaving takes the adapter's selection, clears the flags
     * and reattaches the same adapter so that the checkboxes go away.
     */
    public void editList(View v) {

        LinearLayout layout_edit = (LinearLayout) findViewById(R.id.t_edit_layout);

        //Editing..
        if (count == 0) {

            showcheckboxes = true;
            layout_edit.setVisibility(View.VISIBLE);
            deselectAll = false;
            GetfilesFromSdcard sdcard = new GetfilesFromSdcard();
            temporaryfiles = sdcard.getTemporaryFiles();
            temporaryfilesizes = sdcard.getTemporaryFileSizes();
            cachedFileNames = sdcard.getCahedFiles();
            adapter = new TestAdapter(this, getModel(), songsList, temporaryfiles, temporaryfilesizes, cachedFileNames);

            // The new adapter is passed to CacheData, as onResume also does after a reload.
            new CacheData().setAdapter(adapter);
            listDownloads.setAdapter(adapter);
            ((ImageButton) findViewById(R.id.t_edit_button)).setImageResource(R.drawable.cancel);
            ((ImageButton) findViewById(R.id.t_selectAll)).setImageResource(R.drawable.select_all);

            //Show toast
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_layout);
            dialog.show();
            final android.os.Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    dialog.dismiss();
                }
            }, 200);
            // Because of the header, the last row sits at position songsList.size(); with 5 rows
            // the header is 0, the rows are 1 to 5, and this scrolls to 5.
            listDownloads.smoothScrollToPosition(songsList.size());
            count++;

        }
        //Cancel editing
        else {
            ((ImageButton) findViewById(R.id.t_edit_button)).setImageResource(R.drawable.edit);
            showcheckboxes = false;
            // Takes the adapter's selection before the flags are cleared.
            selectedItems();
            selectAll = false;
            deselectAll = false;
            // Reattaching the adapter redraws the rows without checkboxes now that showcheckboxes
            // is false.
            listDownloads.setAdapter(adapter);
            layout_edit.setVisibility(View.GONE);
            count--;
        }
    }

    /**
     * Points the field at the adapter's selection list without copying it.
     */
    public void selectedItems() {

        itemsselected = TestAdapter.itemsselected;
    }

    /**
     * The selection indices come from TestAdapter.itemsselected by assignment, so this field and
     * the adapter share one list. selectedItems is cleared first and then set only at those
     * indices. Each index must be less than selectedItems.length, the row count when onCreate or
     * onResume last loaded the rows.
     */
    public void makeTotalSelection(String opertaiontype) {

        itemsselected = TestAdapter.itemsselected;

        // The message for an empty selection depends on the operation; any other operation name
        // gets the generic message.
        String nodatafound = null;
        // The array is cleared first, so rows chosen in an earlier call stay unmarked unless they
        // are chosen again.
        try {

            for (int i = 0; i < selectedItems.length; i++) {

                selectedItems[i] = false;
            }
        } catch (Exception e) {
        }

        if (opertaiontype.equals("addsong")) {
            nodatafound = "Kindly select atleast one video to add it to existing playlist";
        } else if (opertaiontype.equals("addsongnew")) {
            nodatafound = "Kindly select atleast one video to add it to new playlist";
        } else if (opertaiontype.equals("delete")) {
            nodatafound = "Kindly select atleast one video to delete";
        } else {
            nodatafound = "Kindly select atleast one video to perform the operation";
        }

        // With no selection, only a dialog appears and selectedItems stays all false, so the
        // callers' loops over it change nothing.
        if (itemsselected.size() == 0 || itemsselected == null) {

            final AlertDialog alertDialog = new AlertDialog.Builder(
                    this).create();

            alertDialog.setTitle(" No video selected");

            alertDialog.setMessage(nodatafound);

            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.cancel();
                }
            });

            alertDialog.show();
        } else {

            // Each stored index marks one row; for example a selection of [0, 2] over 4 rows gives
            // {true, false, true, false}.
            for (int i = 0; i < itemsselected.size(); i++) {

                int temporary = itemsselected.get(i);
                selectedItems[temporary] = true;
            }


        }
    }

    /**
     * Closes the share popup that shareVideos opened.
     */
    public void dismissPopUpShare(View v) {

        mPopupWindow.dismiss();
    }

    public void goToPlayLists(View v) {

        Intent i = new Intent(this, MainPlayListActivity.class);
        startActivity(i);
    }

    /**
     * Moves the selected rows into an existing playlist. With nothing selected it does nothing
     * beyond the dialog from makeTotalSelection. With no playlists it falls through to creating a
     * new one, and otherwise it offers the playlist names.
     */
    public void addSongstoPlaylist(View v) {

        makeTotalSelection("addsong");

        DatabasePlaylist db = new DatabasePlaylist(this);
        List<String> arrlist = db.getAllPlayList();
        arrlist.iterator();
        // The names are copied into an array because setItems takes an array, and the array keeps
        // the same order as the playlist list.
        final String existingPlaylist[] = new String[arrlist.size()];

        for (int i = 0; i < arrlist.size(); i++) {

            existingPlaylist[i] = arrlist.get(i);
        }

        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
        alertbox.setTitle("Select");
        alertbox.setCancelable(false);
        // Picking a name moves each selected row: its eight fields are copied into that playlist
        // and the row is removed from the downloads table. The selection is then cleared and the
        // rows reloaded.
        alertbox.setItems(existingPlaylist, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {

                DatabaseDownloads db1 = new DatabaseDownloads(Watchlist.this);
                String str = existingPlaylist[arg1];
                ArrayList<String> cachedFilenames = new GetfilesFromSdcard().getCahedFiles();
                ArrayList<String> temPorary = new GetfilesFromSdcard().getTemporaryFiles();

                for (int i = 0; i < songsList.size(); i++) {

                    if (selectedItems[i]) {

                        DatabasePlaylist db = new DatabasePlaylist(Watchlist.this);
                        // The playlist number is looked up by name; the name is the same for every
                        // selected row.
                        int id = db.getS_NOCorsponding_to_Playlist(str);
                        String KEY_ID = songsList.get(i).get(0);
                        String key_uploadingdate = songsList.get(i).get(1);
                        String key_title = songsList.get(i).get(2);
                        String key_uploader = songsList.get(i).get(3);
                        String key_thumb_url = songsList.get(i).get(4);
                        String key_aspect = songsList.get(i).get(5);
                        String key_songduration = songsList.get(i).get(6);
                        String key_default = songsList.get(i).get(7);
                        db.addSongToEachPlayList(id, KEY_ID, key_uploadingdate, key_title, key_uploader, key_thumb_url, key_aspect, key_songduration, key_default);
                        // Removing the row from the downloads table after copying it is what makes
                        // this a move; once reloaded, the watchlist no longer shows it.
                        db1.deleteSelectedSong(KEY_ID);
                    }
                }
                arg0.dismiss();
                for (int i = 0; i < songsList.size(); i++) {

                    selectedItems[i] = false;
                }
                // Reloaded from the database so the moved rows are gone before update rebuilds the
                // list.
                songsList = db1.getAllRows();
                update();
            }
        });
        if (itemsselected.size() == 0) {
        } else if (arrlist.size() == 0) {

            // addSongsToNewPlaylist runs makeTotalSelection again, which keeps the same indexes
            // because the adapter's selection is unchanged.
            addSongsToNewPlaylist(v);
        } else {

            alertbox.show();
        }
    }

    /**
     * Rebuilds the adapter from the current songsList and the cached file lists as they stand,
     * without reading storage again, then copies the rows into NextSongUtils.
     */
    public void update() {

        selectAll = false;
        adapter = new TestAdapter(this, getModel(), songsList, temporaryfiles, temporaryfilesizes, cachedFileNames);
        listDownloads.setAdapter(adapter);

        try {
            // Make the current playing list accessible to the video player
            NextSongUtils.songsCurrentlyInPlayingList.clear();
            NextSongUtils.songTitles.clear();
            NextSongUtils.songUniqueIds.clear();
            for (int i = 0; i < songsList.size(); i++) {
                NextSongUtils.songsCurrentlyInPlayingList.add(songsList.get(i).get(7) + "&autoplay=1");
                NextSongUtils.songTitles.add(songsList.get(i).get(2));
                NextSongUtils.songUniqueIds.add(songsList.get(i).get(0));
            }
        } catch (Exception e) {
            // Do nothing
        }
    }

    /**
     * Moves the selected rows into a new playlist whose name the user types. The name dialog is
     * shown only when something is selected.
     */
    public void addSongsToNewPlaylist(View v) {

        makeTotalSelection("addsongnew");

        final Dialog mydialog = new Dialog(this);
        mydialog.setContentView(R.layout.alert_dailog_playlist);
        mydialog.setTitle("Enter the name of playlist");
        mydialog.setCancelable(false);
        if (itemsselected.size() == 0) {
        } else {

            mydialog.show();
        }
        Button done = (Button) mydialog.findViewById(R.id.savePlaylist);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // addPlayList returns true when the name already exists or is blank, and in those
                // cases no rows are moved.
                if (!addPlayList()) {

                    addSongs();
                }

            }

            // Reads the name again from the field and looks up the number of the playlist just
            // created, then moves rows as addSongstoPlaylist does.
            private void addSongs() {


                DatabaseDownloads db1 = new DatabaseDownloads(Watchlist.this);

                for (int i = 0; i < songsList.size(); i++) {

                    if (selectedItems[i]) {

                        DatabasePlaylist db = new DatabasePlaylist(Watchlist.this);
                        EditText ed = (EditText) mydialog.findViewById(R.id.playlistname);
                        String str = ed.getText().toString().trim();
                        int id = db.getS_NOCorsponding_to_Playlist(str);
                        String KEY_ID = songsList.get(i).get(0);
                        String key_uploadingdate = songsList.get(i).get(1);
                        String key_title = songsList.get(i).get(2);
                        String key_uploader = songsList.get(i).get(3);
                        String key_thumb_url = songsList.get(i).get(4);
                        String key_aspect = songsList.get(i).get(5);
                        String key_songduration = songsList.get(i).get(6);
                        String key_default = songsList.get(i).get(7);
                        db.addSongToEachPlayList(id, KEY_ID, key_uploadingdate, key_title, key_uploader, key_thumb_url, key_aspect, key_songduration, key_default);
                        db1.deleteSelectedSong(KEY_ID);
                    }

                }
                for (int i = 0; i < songsList.size(); i++) {

                    selectedItems[i] = false;
                }
                songsList = db1.getAllRows();
                update();
            }

            // Matches names case-insensitively, so "Rock" counts as a copy of "rock". On a match
            // it shows a message and leaves the name dialog open. A blank name closes the dialog
            // and returns true. A new non-blank name is stored and returns false.
            private boolean addPlayList() {
                boolean isplaylistExists = false;

                EditText ed = (EditText) mydialog.findViewById(R.id.playlistname);
                String str = ed.getText().toString().trim();
                DatabasePlaylist db = new DatabasePlaylist(Watchlist.this);
                List<String> arrlist = db.getAllPlayList();

                for (int i = 0; i < arrlist.size(); i++) {

                    if (str.equalsIgnoreCase(arrlist.get(i))) {
                        isplaylistExists = true;
                        final AlertDialog alertDialog = new AlertDialog.Builder(
                                Watchlist.this).create();

                        alertDialog.setTitle("Message");

                        alertDialog.setMessage("Playlist entered  with this name already exists");

                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.cancel();
                            }
                        });

                        alertDialog.show();
                        break;
                    }
                }
                if (!isplaylistExists) {


                    // The name is trimmed before checking, so a name of only spaces counts as
                    // blank.
                    if (ed.getText().toString().trim().length() != 0) {

                        db.addListItem(ed.getText().toString().trim());
                    } else {
                        isplaylistExists = true;
                    }
                    mydialog.dismiss();
                }

                return isplaylistExists;
            }
        });
    }

    /**
     * Clears the marks for the first songsList.size() entries; callers reload songsList before
     * calling it.
     */
    public void clearItemsSelected() {

        for (int i = 0; i < songsList.size(); i++) {
            selectedItems[i] = false;
        }
    }

    /**
     * Toggles between selecting all and deselecting all. Deselecting also clears selectedItems.
     * Selecting works only in edit mode and leaves selectedItems alone, because makeTotalSelection
     * later reads the selection from the adapter.
     */
    public void selectAll(View v) {

        //deselect all
        if (selectAll) {

            selectAll = false;
            deselectAll = true;
            listDownloads.setAdapter(adapter);
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_layout);
            dialog.show();
            final android.os.Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    dialog.dismiss();
                }
            }, 200);
            // As in editList, the header makes songsList.size() the position of the last row.
            listDownloads.smoothScrollToPosition(songsList.size());
            ((ImageButton) findViewById(R.id.t_selectAll)).setImageResource(R.drawable.select_all);
            for (int i = 0; i < songsList.size(); i++) {
                selectedItems[i] = false;
            }
        } else {

            //Select all
            if (showcheckboxes) {

                selectAll = true;
                deselectAll = false;
                listDownloads.setAdapter(adapter);
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_layout);
                dialog.show();
                final android.os.Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 200);
                listDownloads.smoothScrollToPosition(songsList.size());
                ((ImageButton) findViewById(R.id.t_selectAll)).setImageResource(R.drawable.deselect_all);
            }
        }
    }

    /**
     * Asks for confirmation with the number of selected rows. Yes removes each selected row from
     * the downloads table together with its cached file and reloads. No clears the marks.
     */
    public void deleteSelected(final View view) {

        makeTotalSelection("delete");
        if (itemsselected.size() != 0) {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("Confirm Delete...");
            // The count comes from the adapter's selection list, which makeTotalSelection has just
            // read.
            alertDialog.setMessage("Are you sure you want delete " + Integer.toString(itemsselected.size()) + " Items?");
            alertDialog.setIcon(R.drawable.delete);
            alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    for (int i = 0; i < songsList.size(); i++) {

                        if (selectedItems[i]) {

                            DatabaseDownloads db = new DatabaseDownloads(Watchlist.this);
                            String KEY_ID = songsList.get(i).get(0);
                            Log.e("Id", KEY_ID);
                            db.deleteSelectedSong(KEY_ID);

                            ManageList obj = new ManageList();
                            obj.removecache(view, KEY_ID);
                            DatabasePlaylist db1 = new DatabasePlaylist(Watchlist.this);
                        }
                    }
                    updateTableAfterDeletion();

                }
            });

            alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    for (int i = 0; i < songsList.size(); i++) {

                        selectedItems[i] = false;  //clear selected items so that nothing is checked
                    }
                }
            });

            alertDialog.show();
        }
    }

    /**
     * Reloads after rows are removed. It reads the rows again, copies them into NextSongUtils,
     * clears the marks, reads the cache file lists and replaces the adapter, so the list and the
     * player lists match the table.
     */
    public void updateTableAfterDeletion() {

        selectAll = false;
        DatabaseDownloads db = new DatabaseDownloads(this);
        songsList = new ArrayList<>();
        songsList = db.getAllRows();

        NextSongUtils.songsCurrentlyInPlayingList.clear();
        NextSongUtils.songTitles.clear();
        NextSongUtils.songUniqueIds.clear();
        for (int i = 0; i < songsList.size(); i++) {

            NextSongUtils.songsCurrentlyInPlayingList.add(songsList.get(i).get(7) + "&autoplay=1");
            NextSongUtils.songTitles.add(songsList.get(i).get(2));
            NextSongUtils.songUniqueIds.add(songsList.get(i).get(0));
        }
        clearItemsSelected();
        GetfilesFromSdcard sdcard = new GetfilesFromSdcard();
        cachedFileNames = sdcard.getCahedFiles();
        temporaryfiles = sdcard.getTemporaryFiles();
        temporaryfilesizes = sdcard.getTemporaryFileSizes();
        adapter = new TestAdapter(Watchlist.this, getModel(), songsList, temporaryfiles, temporaryfilesizes, cachedFileNames);
        listDownloads.setAdapter(adapter);
    }

    /**
     * Runs only when online. It reloads the rows and file lists into the existing adapter through
     * setValues, resizes the selection array, copies the rows into NextSongUtils and then shows or
     * removes ads.
     */
    protected void onResume() {

        super.onResume();

        if (new ConnectionDetector(this).isConnectingToInternet()) {

            try {
                GetfilesFromSdcard sdcard = new GetfilesFromSdcard();
                temporaryfiles = sdcard.getTemporaryFiles();
                temporaryfilesizes = sdcard.getTemporaryFileSizes();
                cachedFileNames = sdcard.getCahedFiles();
                DatabaseDownloads db = new DatabaseDownloads(this);
                songsList = db.getAllRows();
                // Resized to the reloaded row count so the indexes from makeTotalSelection fit the
                // current rows.
                selectedItems = new boolean[songsList.size()];
                // The empty-state view is only hidden here, never shown, since onCreate decides
                // that.
                if (songsList.size() != 0)
                    findViewById(R.id.no_item).setVisibility(View.GONE);
                new CacheData().setAdapter(adapter);
                TestAdapter testAdapter = (TestAdapter) adapter;
                // The adapter set in onCreate is a TestAdapter, so this cast holds; any failure is
                // swallowed by the catch.
                testAdapter.setValues(Watchlist.this, getModel(), songsList, temporaryfiles, temporaryfilesizes, cachedFileNames);
            } catch (Exception e) {
                // Do nothing
            }

            try {
                // Make the current playing list accessible to the video player
                NextSongUtils.songsCurrentlyInPlayingList.clear();
                NextSongUtils.songTitles.clear();
                NextSongUtils.songUniqueIds.clear();
                for (int i = 0; i < songsList.size(); i++) {
                    NextSongUtils.songsCurrentlyInPlayingList.add(songsList.get(i).get(7) + "&autoplay=1");
                    NextSongUtils.songTitles.add(songsList.get(i).get(2));
                    NextSongUtils.songUniqueIds.add(songsList.get(i).get(0));
                }
            } catch (Exception e) {
                // Do nothing
            }
            adView = (AdView) this.findViewById(R.id.adView);

            // onResume already runs on the UI thread, so runOnUiThread runs this at once rather
            // than queuing it.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {

                        // The premium flag defaults to false, so ads are requested when the
                        // preference was never written.
                        boolean isPremium = getApplicationContext().
                                getSharedPreferences("MyPreference", Context.MODE_PRIVATE)
                                .getBoolean("isPremium", false);
                        if (isPremium) {
                            LinearLayout adsContainer = (LinearLayout) findViewById(R.id.layout_add);
                            View adContainer = (View) findViewById(R.id.adView);
                            // Ads are removed only when both the container and the ad view are
                            // found in the layout.
                            if (adsContainer != null) {
                                if (adContainer != null) {
                                    MyAds.removeAds(adsContainer, adContainer);
                                }
                            }

                        } else {

                            Log.d("Msg", "Using free app, showing Ads from AdMob");
                            adView = (AdView) findViewById(R.id.adView);
                            if (adView != null) {
                                MyAds.loadrequest(adView);
                            }
                        }
                    } catch (Exception e) {
                        // Do nothing
                    }

                }
            });
        }
    }


    /**
     * Same resets as onBackPressed, so that the next editList call enters edit mode again.
     */
    public void backButtonPressed(View v) {
        super.onBackPressed();
        count = 0;
        selectAll = false;
        deselectAll = false;
    }

    public void onBackPressed() {
        super.onBackPressed();
        count = 0;
        selectAll = false;
        deselectAll = false;
    }

    /**
     * Opens a full-width popup at the bottom for the pressed row and remembers its songsList
     * index. A long press on the first row gives arg2 = 1, so item_Clicked becomes 0.
     */
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {

        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        popupWindow = new PopupWindow(inflater.inflate(R.layout.popup_window, null, false), width, LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAtLocation((View) findViewById(R.id.layout_test), Gravity.BOTTOM, 0, 0);

        popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        item_Clicked = arg2 - 1;
        TextView titleofVideoPlayed = (TextView) popupWindow.getContentView().findViewById(R.id.popup_title);
        titleofVideoPlayed.setText(songsList.get(arg2 - 1).get(2));
        // Returning true consumes the long press, so no item click follows when the finger lifts.
        return true;
    }

    /**
     * Swaps the row popup for the share popup; facebookClicked, twitterClicked and logOutClicked
     * later dismiss that share popup.
     */
    public void shareVideos(View v) {
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        popupWindow.dismiss();
        mPopupWindow = new PopupWindow(inflater.inflate(R.layout.pop_up_share, null, false), width, LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.showAtLocation((View) findViewById(R.id.layout_test), Gravity.BOTTOM, 0, 0);
    }

    public void dismissPopUp(View v) {
        popupWindow.dismiss();
    }

    /**
     * Opens the link at row position 7 of the long-pressed row.
     */
    public void viewPage(View v) {
        Intent i = new Intent(this, ShowYouTubeActivity.class);
        i.putExtra("Link", songsList.get(item_Clicked).get(7));
        startActivity(i);
    }

    /**
     * Passes the row's position-0 value under the "Title" extra.
     */
    public void relatedVideos(View v) {
        Intent i = new Intent(this, ShowRelatedVideos.class);
        i.putExtra("Title", songsList.get(item_Clicked).get(0));
        startActivity(i);
    }

    /**
     * Passes the row's position-3 value as the uploader name.
     */
    public void upLoadersVideos(View v) {
        Intent i = new Intent(this, ShowUpLoadersVideos.class);
        i.putExtra("UploadersName", songsList.get(item_Clicked).get(3));
        startActivity(i);
    }


    /**
     * The target reads the link, title and sharing flag from static fields, so they are set before
     * the activity starts.
     */
    public void facebookClicked(View v) {
        mPopupWindow.dismiss();
        Intent i = new Intent(this, facebookActivity.class);
        facebookActivity.link_to_be_updated = songsList.get(item_Clicked).get(7);
        facebookActivity.songTitle = songsList.get(item_Clicked).get(2);
        facebookActivity.sharingApp = false;
        startActivity(i);
    }

    public void twitterClicked(View v) {

        mPopupWindow.dismiss();
        // The row's link becomes the status text before the login screen opens.
        UpdateStatus.status = songsList.get(item_Clicked).get(7);
        Intent i = new Intent(this, TwitterLogIn.class);
        startActivity(i);
    }

    /**
     * Clears the Twitter token and session cookies, then logs out of Facebook; any failure is
     * swallowed, so the popup may still close even if a later step fails.
     */
    public void logOutClicked(View v) {
        try {
            mPopupWindow.dismiss();
            //for twitter

            TwitterLogIn.accessToken = null;
            CookieManager cookiemanger = CookieManager.getInstance();
            cookiemanger.removeSessionCookie();

            //for facebook

            facebookActivity fbac = new facebookActivity();
            facebookActivity.facebookConnector.logout();

        } catch (Exception e) {
            // Do nothing
        }
    }

    /**
     * Deletes only the cached file of the long-pressed row, keeps its row in the database, then
     * updates the adapter so the cache marker goes away.
     */
    public void removeCache(View v) {

        try {
            popupWindow.dismiss();
            ManageList obj = new ManageList();
            obj.removecache(v, songsList.get(item_Clicked).get(0));

            GetfilesFromSdcard sdcard = new GetfilesFromSdcard();
            temporaryfiles = sdcard.getTemporaryFiles();
            temporaryfilesizes = sdcard.getTemporaryFileSizes();
            cachedFileNames = sdcard.getCahedFiles();

            TestAdapter testAdapter = (TestAdapter) adapter;
            testAdapter.setValues(Watchlist.this, getModel(), songsList, temporaryfiles, temporaryfilesizes, cachedFileNames);
        } catch (Exception e) {
            // Do nothing
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.test;
    }

    /**
     * Each tab except downloads finishes this screen before starting its target, so this screen
     * leaves the back stack; downloads is this screen and does nothing.
     */
    @Override
    public void onClick(View v) {

        // Leaving by another tab resets the edit state as back does.
        if (v.getId() != R.id.btn_downloads) {
            count = 0;
            selectAll = false;
            deselectAll = false;
        }
        if (v.getId() == R.id.btn_user) {

            // The account screen gets logout "false" as an extra.
            finish();
            Intent intent = new Intent(this, AccountsLogin.class);
            intent.putExtra("logout", "false");
            startActivity(intent);
        }
        if (v.getId() == R.id.btn_search) {

            // Goes back through super.onBackPressed directly; the resets are done above.
            super.onBackPressed();
        }
        if (v.getId() == R.id.btn_downloads) {

        }

        if (v.getId() == R.id.btn_playlist) {

            finish();
            Intent intent = new Intent(this, MainPlayListActivity.class);
            startActivity(intent);
        }

        if (v.getId() == R.id.btn_settings) {

            finish();
            Intent intent = new Intent(this, SettingActivity.class);
            startActivity(intent);
        }

        if (v.getId() == R.id.btn_sdcard_playlist) {

            finish();
            Intent intent = new Intent(this, PlayListActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Returns the rows whose title contains the typed text, ignoring case, in table order; for
     * example "rock" matches "Classic ROCK Hits". Every call reads all rows from the database, and
     * the matching row lists are added to the result as they are, not copied.
     */
    public ArrayList<ArrayList<String>> getSearchList(CharSequence s) {

        ArrayList<ArrayList<String>> songs_list = new ArrayList<>();
        DatabaseDownloads db = new DatabaseDownloads(this);
        ArrayList<ArrayList<String>> list_donloads = db.getAllRows();

        for (int i = 0; i < list_donloads.size(); i++) {

            if (list_donloads.get(i).get(2).toUpperCase().contains(s.toString().toUpperCase())) {

                ArrayList<String> data = list_donloads.get(i);
                songs_list.add(data);
            }
        }

        return songs_list;
    }


    /**
     * Removes the long-pressed row from the downloads table and deletes its cached file, then
     * reloads everything through updateTableAfterDeletion. Any failure is swallowed, so a failed
     * step leaves the list as it was.
     */
    public void deleteCache(View v) {

        try {
            popupWindow.dismiss();
            DatabaseDownloads db = new DatabaseDownloads(this);
            String KEY_ID = songsList.get(item_Clicked).get(0);
            Log.e("Id", KEY_ID);
            db.deleteSelectedSong(KEY_ID);

            ManageList obj = new ManageList();
            obj.removecache(v, KEY_ID);
            updateTableAfterDeletion();

        } catch (Exception e) {
            //Do nothing
        }
    }
}
