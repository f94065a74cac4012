/*
 * Plays a folder of video files one at a time on a SurfaceView through a single static
 * MediaPlayer, with touch gestures and on-screen controls for play and pause, next and previous,
 * repeat and shuffle modes, an A-B loop, bookmarks, zoom and an orientation lock. When the
 * activity is started with an intent action, onCreate turns the intent's URI into a file path,
 * fills parallel path and title lists from that folder and finds the chosen file's index.
 * surfaceCreated then calls play, which prepares the player asynchronously, and onPrepared starts
 * playback, restores any saved position, starts the 100 ms progress ticker and the auto-hide
 * timer. Static flags carry the call-interruption and background-return cases across surface
 * re-creation, and clearAllResources resets them along with the player. When an item completes,
 * onCompletion picks what comes next from the mode that repeatClicked cycles through.
 */
package com.lorvinia.videobox;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Database.DatabasePlaylist;
import com.application.MyApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class VideoPlayerPhone extends Activity implements TextWatcher, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener {
    private static final int SWIPE_MAX_OFF_PATH = 250;
    /**
     * Minimum travel in pixels along a fling's main axis, while the drift on the other axis must
     * stay under 60 pixels.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_THRESHOLD_VELOCITY = 100;
    /**
     * Index of the current item in songsCurrentlyInPlayingList and songTitles. Being static, it is
     * shared by every instance and keeps its value while the process lives.
     */
    static int index_of_song = 0;
    /**
     * The one player shared by all code here. Each call to play() replaces it when
     * isPlayingFromPhone is set, so callers release the old one first.
     */
    public static MediaPlayer mMediaPlayer = null;
    /**
     * Point A of the A-B loop, kept as the text the current-time label showed when it was set.
     */
    private static String songstartpoint;
    /**
     * Playback position in milliseconds captured in performActionOnCallRecieve. onPrepared seeks
     * back to it after the player is rebuilt.
     */
    private static int positionSavedOnPhonecallRecieved = 0;
    /**
     * True while an A-B loop runs. onTextChanged then jumps back to point A whenever the label
     * shows the end point's text.
     */
    private static boolean setabloop = false;
    /**
     * Set by performActionOnCallRecieve. It makes surfaceCreated rebuild the player and makes
     * onPrepared restore the saved position and pause.
     */
    private static boolean phoneCallRecieved = false;
    /**
     * Set when the user leaves while background play is enabled. surfaceCreated then re-attaches
     * the surviving player instead of starting over, and onPrepared seeks to the time shown on the
     * label.
     */
    private static boolean alreadyPlaying = false;
    private static boolean isMediaplayerPaused = false;
    /**
     * True only when the activity was opened through an intent action. play() builds a player and
     * surfaceCreated starts playback only under this flag.
     */
    protected static boolean isPlayingFromPhone = false;
    /**
     * Point B of the A-B loop, compared as text against the current-time label.
     */
    private static String songendpoint = "0";
    private static int x = 0;
    /**
     * Current scale mode, cycled by the zoom button and by double tap: 0 is ACTUAL, 1 is MEDIUM, 2
     * is ZOOM. onPrepared sets it back to 0.
     */
    private static int setdimesion = 0;
    /**
     * Seek steps in seconds, read from the application settings in onCreate and multiplied by 1000
     * before seekTo. For example, 10 gives a 10000 ms jump.
     */
    private int SEEK_BACKWARD_TIME;
    private int SEEK_FORWARD_TIME;
    private ArrayAdapter adapter;
    private AudioManager am;
    private SeekBar barForvolume;
    private ImageButton btnNext;
    private ImageButton btnPlay;
    private ImageButton btnPrevious;
    private ImageButton btnRepeat;
    private ImageButton btnZoom;
    private ImageButton btnabloop;
    private ImageButton btnaddBookmark;
    private ImageButton btnlockscreen;
    private ImageButton btnplaylist;
    private ImageButton btnshowBookmark;
    /**
     * Last percentage reported by onBufferingUpdate.
     */
    private int bufferingPercentage;
    Configuration config;
    private Dialog dialog;
    private EditText edit;
    private GestureDetector gestureDetector;
    private SeekBar h_barforvolume;
    ListView lstBookmark;
    private Surface mSurface;
    private SurfaceView mSurfaceView;
    private RelativeLayout mainLayout;
    Dialog pdialDialog;
    private RelativeLayout relativelayout;
    int setOrientation;
    private TextView songCurrentDurationLabel;
    private SongsManager songManager;
    private SeekBar songProgressBar;
    private TextView songTitleLabel;
    private TextView songTotalDurationLabel;
    private String url_of_song_to_be_played;
    private Utilities utils;
    /**
     * A-B loop state: 0 means nothing set, 1 means A is recorded, 2 means the loop is running.
     */
    private int countforloop = 0;
    /**
     * 0 while the controls are shown and 1 after they were hidden. Both a single tap and the
     * auto-hide timer flip it.
     */
    private int countSingleTap = 0;
    /**
     * 0 while the orientation follows the sensor, 1 while it is pinned by lockScreenOrientation.
     */
    private int countforlock = 0;
    private int countFullScreen = 0;
    /**
     * Position in the mode cycle: 0 plays through the list once, 1 repeats all, 2 repeats one, 3
     * shuffles.
     */
    private int countRepeat = 0;
    private int counterRepeatShuffle = 0;
    /**
     * 1 while the bookmark list is open. onConfigurationChanged and the single-tap handler use it
     * to show the list for the current orientation.
     */
    private int counterShowBookMark = 0;
    /**
     * Seconds since the last interaction, counted by autoHide. Each control resets it to 0 to
     * postpone hiding.
     */
    private int timerAutoHide = 0;
    /**
     * File paths, indexed in step with songTitles, so the same index names one item in both lists.
     */
    protected ArrayList<String> songsCurrentlyInPlayingList = new ArrayList<>();
    protected ArrayList<String> songTitles = new ArrayList<>();
    /**
     * Exactly one of these four flags is true at a time; repeatClicked sets them together. The
     * default, isRepeat, stops playback after the last item.
     */
    private boolean isRepeat = true;
    private boolean isRepeatAll = false;
    private boolean isRepeatOne = false;
    private boolean isShuffle = false;
    /**
     * Set by onError so that a completion arriving after an error does not move to another item.
     * onCompletion clears it again.
     */
    private boolean isErrorFound = false;
    private boolean playbackStarted = false;
    private boolean phoneCallRecievednew = false;
    /**
     * True from onPrepared until an error, a clear, or a switch to another item. Gestures, the
     * seek bar, play and pause, the A-B loop and resizing all check it first.
     */
    private boolean isPreparedSuccessfully = false;
    /**
     * Created during field initialisation on the thread that builds the activity, so the progress
     * ticker runs on the UI thread.
     */
    private Handler mHandler = new Handler();
    private Handler mHandlerFindLink = new Handler();
    /**
     * Used only by shuffle, which overwrites it with a random index before reading it.
     */
    private int currentSongIndex = 2;
    /**
     * Name of the scale mode in use, re-applied against the new screen size in
     * onConfigurationChanged.
     */
    private String DimensionAccToConfigration = "ACTUAL";
    private Handler handlerAutoHide = new Handler();
    /**
     * Bookmarks as timer-label strings. It is the backing list of the adapter set in addBookmark.
     */
    private ArrayList<String> bookmarks = new ArrayList<>();
    /**
     * Entries with "songPath" and "songTitle" keys, as supplied by SongsManager.
     */
    private ArrayList<HashMap<String, String>> songsList = new ArrayList<>();
    /**
     * Each tick shows elapsed time and remaining time, and sets the bar as a 0 to 100 percentage.
     * For example, a 300000 ms video at position 120000 puts 180000 through milliSecondsToTimer
     * for the total label and 120000 for the current label.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            long totalDuration = 0;
            long currentDuration = 0;
            try {
                // If either call fails, the values already read stay in place, starting from 0,
                // and the labels are still updated.
                totalDuration = VideoPlayerPhone.mMediaPlayer.getDuration();
                currentDuration = VideoPlayerPhone.mMediaPlayer.getCurrentPosition();
            } catch (Exception e) {
                Log.e("Error", "error in getting duration of song");
            }
            try {
                VideoPlayerPhone.this.songTotalDurationLabel.setText(VideoPlayerPhone.this.utils.milliSecondsToTimer(totalDuration - currentDuration));
                // Changing this label fires onTextChanged, which is where the A-B loop checks for
                // its end point on every tick.
                VideoPlayerPhone.this.songCurrentDurationLabel.setText(VideoPlayerPhone.this.utils.milliSecondsToTimer(currentDuration));
                int progress = VideoPlayerPhone.this.utils.getProgressPercentage(currentDuration, totalDuration);
                VideoPlayerPhone.this.songProgressBar.setProgress(progress);
            } catch (Exception e2) {
                Log.e("Error", "error in updating labels");
            }
            // Reposts itself unconditionally. It runs every 100 ms until removeCallbacks is called
            // in clearAllResources, surfaceDestroyed, onError, on an item switch or during a
            // seek-bar drag.
            VideoPlayerPhone.this.mHandler.postDelayed(this, 100L);
        }
    };
    // Ticks once a second and hides the controls after eight ticks without interaction.
    Runnable autoHide = new Runnable() {
        @Override
        public void run() {
            // The counter keeps rising past 8, so the controls are hidden only once per reset of
            // timerAutoHide.
            VideoPlayerPhone.this.timerAutoHide = VideoPlayerPhone.this.timerAutoHide + 1;
            Log.e("Error", Integer.toString(VideoPlayerPhone.this.timerAutoHide));
            if (VideoPlayerPhone.this.timerAutoHide == 8) {
                VideoPlayerPhone.this.mainLayout.setVisibility(View.GONE);
                ((LinearLayout) VideoPlayerPhone.this.findViewById(R.id.base_layout)).setVisibility(View.GONE);
                ((LinearLayout) VideoPlayerPhone.this.findViewById(R.id.bottom_layout)).setVisibility(View.GONE);
                ((LinearLayout) VideoPlayerPhone.this.findViewById(R.id.upper_layout)).setVisibility(View.GONE);
                ((LinearLayout) VideoPlayerPhone.this.findViewById(R.id.information_layout)).setVisibility(View.GONE);
                ((LinearLayout) VideoPlayerPhone.this.findViewById(R.id.bottom_layout_horizontal)).setVisibility(View.GONE);
                ((ListView) VideoPlayerPhone.this.findViewById(R.id.list_book_mark)).setVisibility(View.GONE);
                ((ListView) VideoPlayerPhone.this.findViewById(R.id.h_list_book_mark)).setVisibility(View.GONE);
                // Marks the controls as hidden, so the next single tap shows them again.
                VideoPlayerPhone.this.countSingleTap = VideoPlayerPhone.this.countSingleTap + 1;
            }
            // Reposts every second until clearAllResources or the single-tap handler removes it.
            VideoPlayerPhone.this.handlerAutoHide.postDelayed(VideoPlayerPhone.this.autoHide, 1000L);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent appLinkIntent = getIntent();
            String appLinkAction = appLinkIntent.getAction();
            // Only a launch with an action builds a list here. Otherwise the lists stay empty and
            // isPlayingFromPhone keeps whatever value it already had.
            if (appLinkAction != null) {
                try {
                    isPlayingFromPhone = true;
                    Uri appLinkData = appLinkIntent.getData();
                    // Turns the content URI into a file path through getRealPathFromURI, which
                    // falls back to the URI's own path.
                    String path = getRealPathFromURI(appLinkData);
                    // Splits the path into folder and title. For example,
                    // "/sdcard/Movies/clip.mp4" gives the folder "/sdcard/Movies" and the title
                    // "clip"; the title always drops the last four characters. A path without "/"
                    // throws, and the catch below logs it.
                    String media_path = path.substring(0, path.lastIndexOf("/"));
                    String title = path.substring(path.lastIndexOf("/") + 1, path.length() - 4);
                    HashMap<String, String> song = new HashMap<>();
                    SongsManager manager = new SongsManager(media_path);
                    // The list of the whole folder replaces any previous list, so next and
                    // previous move through that folder.
                    this.songsList = manager.getPlayList();
                    song.put("songPath", path);
                    song.put("songTitle", title);
                    this.songsCurrentlyInPlayingList.clear();
                    this.songTitles.clear();
                    for (int i = 0; i < this.songsList.size(); i++) {
                        this.songsCurrentlyInPlayingList.add(this.songsList.get(i).get("songPath"));
                        this.songTitles.add(this.songsList.get(i).get("songTitle"));
                    }
                    // Finds the entry equal to the map built above, comparing every key and value.
                    // If none matches, the index is -1.
                    index_of_song = this.songsList.indexOf(song);
                } catch (Exception e) {
                    Log.e("Error", e.toString() + "PlaylistActivity onResume");
                }
            }
        } catch (Exception e2) {
        }
        // A new launch drops the call and background flags an earlier instance may have left
        // behind.
        phoneCallRecieved = false;
        alreadyPlaying = false;
        // The system picks the orientation until the user locks it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setContentView(R.layout.main);
        // Keeps the display awake and hides the status bar while the player is in front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // getOrientation returns the display rotation; 90 and 270 degrees use the horizontal
        // control bar.
        if (getOrientation() == Surface.ROTATION_90 || getOrientation() == Surface.ROTATION_270) {
            ((LinearLayout) findViewById(R.id.bottom_layout)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.bottom_layout_horizontal)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.information_layout)).setVisibility(View.GONE);
        } else {
            ((LinearLayout) findViewById(R.id.bottom_layout)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.bottom_layout_horizontal)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.information_layout)).setVisibility(View.VISIBLE);
        }
        this.SEEK_FORWARD_TIME = ((MyApplication) getApplication()).getForwardSpeed();
        this.SEEK_BACKWARD_TIME = ((MyApplication) getApplication()).getBackwardSpeed();
        // The same stream both volume bars drive, so hardware keys and bars act on one volume.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        this.dialog = new Dialog(this);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.dialog_layout);
        // Loading dialog that the user cannot cancel. onPrepared and onError dismiss it.
        this.pdialDialog = new Dialog(this);
        this.pdialDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.pdialDialog.setContentView(R.layout.alert_loading_song);
        this.pdialDialog.setCancelable(false);
        this.btnPlay = (ImageButton) findViewById(R.id.btn_play);
        this.btnNext = (ImageButton) findViewById(R.id.btn_next);
        this.btnPrevious = (ImageButton) findViewById(R.id.btnPrevious);
        this.btnZoom = (ImageButton) findViewById(R.id.btn_zoom);
        this.btnRepeat = (ImageButton) findViewById(R.id.btn_repeat);
        this.btnabloop = (ImageButton) findViewById(R.id.abloop);
        this.btnplaylist = (ImageButton) findViewById(R.id.back_button);
        this.btnaddBookmark = (ImageButton) findViewById(R.id.add_book_mark);
        this.btnshowBookmark = (ImageButton) findViewById(R.id.show_bookmark);
        this.btnlockscreen = (ImageButton) findViewById(R.id.btn_lock);
        this.songProgressBar = (SeekBar) findViewById(R.id.song_progress_bar);
        // The activity listens to all three seek bars, and onProgressChanged tells them apart by
        // view id.
        this.songProgressBar.setOnSeekBarChangeListener(this);
        this.mainLayout = (RelativeLayout) findViewById(R.id.main_relativelayout);
        this.lstBookmark = (ListView) findViewById(R.id.list_book_mark);
        this.songCurrentDurationLabel = (TextView) findViewById(R.id.song_current_duration);
        this.songTotalDurationLabel = (TextView) findViewById(R.id.song_total_duration);
        // Ties the current-time label to onTextChanged, which drives the A-B loop.
        this.songCurrentDurationLabel.addTextChangedListener(this);
        this.barForvolume = (SeekBar) findViewById(R.id.volume_progress_bar);
        this.barForvolume.setOnSeekBarChangeListener(this);
        ((SeekBar) findViewById(R.id.h_volume_progress_bar)).setOnSeekBarChangeListener(this);
        this.am = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Both volume bars use the stream's own range, so a progress value is a volume index. For
        // example, a maximum of 15 gives bars running from 0 to 15.
        int maxv = this.am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curv = this.am.getStreamVolume(AudioManager.STREAM_MUSIC);
        ((SeekBar) findViewById(R.id.h_volume_progress_bar)).setMax(maxv);
        ((SeekBar) findViewById(R.id.h_volume_progress_bar)).setProgress(curv);
        this.barForvolume.setMax(maxv);
        this.barForvolume.setProgress(curv);
        this.mSurfaceView = (SurfaceView) findViewById(R.id.surface_view);
        // Playback starts from the surface callbacks, not from onCreate, because the player needs
        // the holder as its display.
        this.mSurfaceView.getHolder().addCallback(this);
        // The surface type older platform versions need for MediaPlayer video output.
        this.mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        this.utils = new Utilities();
        // Resets the auto-hide timer and moves one step through ACTUAL, MEDIUM, ZOOM and back to
        // ACTUAL, updating the button icon.
        this.btnZoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPlayerPhone.this.timerAutoHide = 0;
                if (VideoPlayerPhone.setdimesion == 0) {
                    VideoPlayerPhone.this.setDimensions("MEDIUM");
                    VideoPlayerPhone.this.DimensionAccToConfigration = "MEDIUM";
                    VideoPlayerPhone.setdimesion = VideoPlayerPhone.setdimesion + 1;
                    VideoPlayerPhone.this.btnZoom.setImageResource(R.drawable.strech_3);
                } else if (VideoPlayerPhone.setdimesion == 1) {
                    VideoPlayerPhone.this.setDimensions("ZOOM");
                    VideoPlayerPhone.this.DimensionAccToConfigration = "ZOOM";
                    VideoPlayerPhone.setdimesion = VideoPlayerPhone.setdimesion + 1;
                    VideoPlayerPhone.this.btnZoom.setImageResource(R.drawable.strech_1);
                } else {
                    VideoPlayerPhone.this.setDimensions("ACTUAL");
                    VideoPlayerPhone.this.DimensionAccToConfigration = "ACTUAL";
                    VideoPlayerPhone.setdimesion = 0;
                    VideoPlayerPhone.this.btnZoom.setImageResource(R.drawable.strech_2);
                }
            }
        });
        this.lstBookmark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = (String) parent.getItemAtPosition(position);
                // Turns the bookmark's label text back into milliseconds and seeks there.
                VideoPlayerPhone.mMediaPlayer.seekTo(VideoPlayerPhone.this.utils.timertomillisecond(item));
            }
        });
        ((ListView) findViewById(R.id.h_list_book_mark)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = (String) parent.getItemAtPosition(position);
                VideoPlayerPhone.mMediaPlayer.seekTo(VideoPlayerPhone.this.utils.timertomillisecond(item));
            }
        });
        this.gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // An upward fling, where the finger ends more than 120 pixels higher with less
                // than 60 pixels of sideways drift, goes to the previous item. A downward fling
                // goes to the next.
                if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(e1.getX() - e2.getX()) < 60.0f) {
                    VideoPlayerPhone.this.showAction("previous");
                    return true;
                } else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(e1.getX() - e2.getX()) < 60.0f) {
                    VideoPlayerPhone.this.showAction("next");
                    return true;
                } else if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(e1.getY() - e2.getY()) < 60.0f && VideoPlayerPhone.this.isPreparedSuccessfully) {
                    if (VideoPlayerPhone.mMediaPlayer.getCurrentPosition() <= VideoPlayerPhone.mMediaPlayer.getDuration()) {
                        ((TextView) VideoPlayerPhone.this.findViewById(R.id.forward_rewind)).setText("-00:" + Integer.toString(((MyApplication) VideoPlayerPhone.this.getApplication()).getBackwardSpeed()));
                        VideoPlayerPhone.mMediaPlayer.seekTo(VideoPlayerPhone.mMediaPlayer.getCurrentPosition() - (VideoPlayerPhone.this.SEEK_BACKWARD_TIME * 1000));
                        // showAction handles "forward" and "backward" the same way, by flashing
                        // the seek overlay.
                        VideoPlayerPhone.this.showAction("forward");
                    }
                    return true;
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(e1.getY() - e2.getY()) < 60.0f && VideoPlayerPhone.this.isPreparedSuccessfully) {
                    if (VideoPlayerPhone.mMediaPlayer.getCurrentPosition() <= VideoPlayerPhone.mMediaPlayer.getDuration()) {
                        VideoPlayerPhone.mMediaPlayer.seekTo(VideoPlayerPhone.mMediaPlayer.getCurrentPosition() + (VideoPlayerPhone.this.SEEK_FORWARD_TIME * 1000));
                        ((TextView) VideoPlayerPhone.this.findViewById(R.id.forward_rewind)).setText("+00:" + Integer.toString(((MyApplication) VideoPlayerPhone.this.getApplication()).getForwardSpeed()));
                        VideoPlayerPhone.this.showAction("backward");
                    }
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }
        });
        this.gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                // A confirmed single tap toggles between hiding every control layer and showing
                // the layers that fit the current rotation.
                if (VideoPlayerPhone.this.countSingleTap == 0) {
                    VideoPlayerPhone.this.mainLayout.setVisibility(View.GONE);
                    ((LinearLayout) VideoPlayerPhone.this.findViewById(R.id.base_layout)).setVisibility(View.GONE);
                    ((LinearLayout) VideoPlayerPhone.this.findViewById(R.id.bottom_layout)).setVisibility(View.GONE);
                    ((LinearLayout) VideoPlayerPhone.this.findViewById(R.id.upper_layout)).setVisibility(View.GONE);
                    ((LinearLayout) VideoPlayerPhone.this.findViewById(R.id.information_layout)).setVisibility(View.GONE);
                    ((LinearLayout) VideoPlayerPhone.this.findViewById(R.id.bottom_layout_horizontal)).setVisibility(View.GONE);
                    ((ListView) VideoPlayerPhone.this.findViewById(R.id.list_book_mark)).setVisibility(View.GONE);
                    ((ListView) VideoPlayerPhone.this.findViewById(R.id.h_list_book_mark)).setVisibility(View.GONE);
                    VideoPlayerPhone.this.countSingleTap = VideoPlayerPhone.this.countSingleTap + 1;
                } else {
                    VideoPlayerPhone.this.mainLayout.setVisibility(View.VISIBLE);
                    ((LinearLayout) VideoPlayerPhone.this.findViewById(R.id.upper_layout)).bringToFront();
                    ((LinearLayout) VideoPlayerPhone.this.findViewById(R.id.upper_layout)).setVisibility(View.VISIBLE);
                    ((LinearLayout) VideoPlayerPhone.this.findViewById(R.id.base_layout)).setVisibility(View.VISIBLE);
                    if (VideoPlayerPhone.this.getOrientation() == Surface.ROTATION_90 || VideoPlayerPhone.this.getOrientation() == Surface.ROTATION_270) {
                        ((LinearLayout) VideoPlayerPhone.this.findViewById(R.id.bottom_layout_horizontal)).bringToFront();
                        ((LinearLayout) VideoPlayerPhone.this.findViewById(R.id.bottom_layout_horizontal)).setVisibility(View.VISIBLE);
                    } else {
                        ((LinearLayout) VideoPlayerPhone.this.findViewById(R.id.bottom_layout)).bringToFront();
                        ((LinearLayout) VideoPlayerPhone.this.findViewById(R.id.information_layout)).bringToFront();
                        ((LinearLayout) VideoPlayerPhone.this.findViewById(R.id.bottom_layout)).setVisibility(View.VISIBLE);
                        ((LinearLayout) VideoPlayerPhone.this.findViewById(R.id.information_layout)).setVisibility(View.VISIBLE);
                    }
                    // The bookmark list comes back only if it was open, and in the variant for the
                    // current rotation.
                    if (VideoPlayerPhone.this.counterShowBookMark == 1) {
                        if (VideoPlayerPhone.this.getOrientation() != Surface.ROTATION_90 && VideoPlayerPhone.this.getOrientation() != Surface.ROTATION_270) {
                            VideoPlayerPhone.this.lstBookmark.setVisibility(View.VISIBLE);
                        } else {
                            ((ListView) VideoPlayerPhone.this.findViewById(R.id.h_list_book_mark)).setVisibility(View.VISIBLE);
                        }
                    }
                    if (((MyApplication) VideoPlayerPhone.this.getApplication()).getAutoHideControls()) {
                        // Removing the pending tick first keeps a single autoHide chain running,
                        // and the count then starts again from zero.
                        VideoPlayerPhone.this.handlerAutoHide.removeCallbacks(VideoPlayerPhone.this.autoHide);
                        VideoPlayerPhone.this.timerAutoHide = 0;
                        VideoPlayerPhone.this.handlerAutoHide.postDelayed(VideoPlayerPhone.this.autoHide, 1000L);
                    }
                    // Controls are visible again, so the next tap hides them.
                    VideoPlayerPhone.this.countSingleTap = 0;
                }
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent event) {
                return true;
            }

            // Cycles the scale mode like the zoom button, but without resetting the auto-hide
            // timer.
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                if (VideoPlayerPhone.setdimesion == 0) {
                    VideoPlayerPhone.this.setDimensions("MEDIUM");
                    VideoPlayerPhone.this.DimensionAccToConfigration = "MEDIUM";
                    VideoPlayerPhone.setdimesion = VideoPlayerPhone.setdimesion + 1;
                    VideoPlayerPhone.this.btnZoom.setImageResource(R.drawable.strech_3);
                } else if (VideoPlayerPhone.setdimesion == 1) {
                    VideoPlayerPhone.this.setDimensions("ZOOM");
                    VideoPlayerPhone.this.DimensionAccToConfigration = "ZOOM";
                    VideoPlayerPhone.setdimesion = VideoPlayerPhone.setdimesion + 1;
                    VideoPlayerPhone.this.btnZoom.setImageResource(R.drawable.strech_1);
                } else {
                    VideoPlayerPhone.this.setDimensions("ACTUAL");
                    VideoPlayerPhone.this.DimensionAccToConfigration = "ACTUAL";
                    VideoPlayerPhone.setdimesion = 0;
                    VideoPlayerPhone.this.btnZoom.setImageResource(R.drawable.strech_2);
                }
                return false;
            }
        });
    }

    /**
     * Pins the current rotation: 90 gives landscape, 180 reverse portrait, 270 reverse landscape,
     * anything else portrait. Rotation 0 is treated as portrait.
     */
    public void lockScreenOrientation() {
        int rotation = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                return;
            case Surface.ROTATION_180:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                return;
            case Surface.ROTATION_270:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                return;
            default:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Builds a new player for the item at this index, attaches the surface and starts an
     * asynchronous prepare, so playback itself begins in onPrepared. The listeners below are set
     * after prepareAsync; its callbacks arrive through the creating thread's looper, after this
     * method returns.
     */
    protected void play(int current_posion_on_play) {
        try {
            Log.e("Error", "play method called");
            this.dialog.setContentView(R.layout.dialog_layout);
            if (isPlayingFromPhone) {
                ((ProgressBar) findViewById(R.id.progressBar1)).bringToFront();
                ((ProgressBar) findViewById(R.id.progressBar1)).setVisibility(View.VISIBLE);
                // Goes through getDataSource, so a subclass can supply a different source for the
                // same index.
                String songPath = getDataSource(current_posion_on_play);
                ((TextView) findViewById(R.id.song_title_label)).setText(this.songTitles.get(current_posion_on_play));
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(songPath);
                try {
                    // A failure to attach the display is ignored, so preparation still goes ahead.
                    mMediaPlayer.setDisplay(this.mSurfaceView.getHolder());
                } catch (Exception e) {
                }
                mMediaPlayer.setScreenOnWhilePlaying(true);
                mMediaPlayer.prepareAsync();
            }
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            // Shows the spinner while the player reports buffering and hides it when buffering
            // ends. The UI changes are posted to the UI thread.
            mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, final int what, int extra) {
                    VideoPlayerPhone.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                                ((ProgressBar) VideoPlayerPhone.this.findViewById(R.id.progressBar1)).bringToFront();
                                ((ProgressBar) VideoPlayerPhone.this.findViewById(R.id.progressBar1)).setVisibility(View.VISIBLE);
                            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                                ((ProgressBar) VideoPlayerPhone.this.findViewById(R.id.progressBar1)).setVisibility(View.GONE);
                            }
                        }
                    });
                    return false;
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.songProgressBar.setProgress(0);
        // The bar works on a 0 to 100 scale, which is what getProgressPercentage and
        // progressToTimer use.
        this.songProgressBar.setMax(100);
    }

    /**
     * What play() hands to the player for an item: here its path in the list.
     */
    protected String getDataSource(int current_posion_on_play) {
        return this.songsCurrentlyInPlayingList.get(current_posion_on_play);
    }

    /**
     * Sizes the SurfaceView for a mode. ACTUAL uses the video's own pixel size, ZOOM fills the
     * screen, and MEDIUM fits the video inside the screen while keeping its aspect ratio. For
     * example, a 640x360 video (1.78) on a 1280x800 screen (1.6) becomes 1280x720.
     */
    private void setDimensions(String size) {
        try {
            int svWidth = mMediaPlayer.getVideoWidth();
            int svHeight = mMediaPlayer.getVideoHeight();
            final float vidpropotion = (float) svWidth / svHeight;
            int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
            final float screenpropotion = (float) screenWidth / screenHeight;
            final ViewGroup.LayoutParams lp = this.mSurfaceView.getLayoutParams();
            RelativeLayout rel = (RelativeLayout) findViewById(R.id.layout_videoplayer);
            // Keeps the seek-time overlay above the resized surface.
            rel.bringChildToFront((LinearLayout) findViewById(R.id.layout_forward_rewind));
            ((LinearLayout) findViewById(R.id.layout_forward_rewind)).bringToFront();
            if (size.equals("ACTUAL")) {
                lp.width = svWidth;
                lp.height = svHeight;
            } else if (size.equals("MEDIUM")) {
                if (vidpropotion > screenpropotion) {
                    lp.width = screenWidth;
                    lp.height = (int) (screenWidth / vidpropotion);
                } else {
                    lp.width = (int) (screenHeight * vidpropotion);
                    lp.height = screenHeight;
                }
            } else if (size.equals("ZOOM")) {
                lp.width = screenWidth;
                lp.height = screenHeight;
            }
            // The new layout is applied on the UI thread, because some callers run from player
            // callbacks.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VideoPlayerPhone.this.mSurfaceView.setLayoutParams(lp);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Turns the loop flag on and jumps to point A. The jump back from point B is made in
     * onTextChanged.
     */
    private void playsonginloop(String startpoint, String endpoint) {
        setabloop = true;
        mMediaPlayer.seekTo(this.utils.timertomillisecond(startpoint));
    }

    /**
     * The first tick comes after one second, then the task reposts itself every 100 ms.
     */
    public void updateProgressBar() {
        Log.e("Error", "upate progress bar is started");
        this.mHandler.postDelayed(this.mUpdateTimeTask, 1000L);
    }

    private void addBookmark() {
        // One adapter serves both lists, so portrait and landscape show the same bookmarks. It is
        // rebuilt on every add and on every clear.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.listelements, R.id.textview, this.bookmarks);
        this.lstBookmark.setAdapter(arrayAdapter);
        ((ListView) findViewById(R.id.h_list_book_mark)).setAdapter(arrayAdapter);
    }

    /**
     * Toggles the bookmark list. When opening, it shows the vertical or the horizontal list to
     * match the rotation and marks both bookmark buttons active. When closing, it hides both
     * lists.
     */
    private void showBookMark() {
        if (this.counterShowBookMark == 0) {
            getRequestedOrientation();
            if (getOrientation() == Surface.ROTATION_90 || getOrientation() == Surface.ROTATION_270) {
                ((ListView) findViewById(R.id.h_list_book_mark)).setVisibility(View.VISIBLE);
            } else {
                this.lstBookmark.setVisibility(View.VISIBLE);
            }
            ((ImageButton) findViewById(R.id.h_show_bookmark)).setImageResource(R.drawable.bookmark_active);
            this.btnshowBookmark.setImageResource(R.drawable.bookmark_active);
            this.counterShowBookMark++;
            return;
        }
        ((ListView) findViewById(R.id.h_list_book_mark)).setVisibility(View.GONE);
        this.lstBookmark.setVisibility(View.GONE);
        this.counterShowBookMark = 0;
        this.btnshowBookmark.setImageResource(R.drawable.bookmark);
        ((ImageButton) findViewById(R.id.h_show_bookmark)).setImageResource(R.drawable.bookmark);
    }

    /**
     * Empties the bookmarks and resets the shown flag on the UI thread. The lists' visibility is
     * left as it is.
     */
    private void clearBookMark() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("Error", "in clearbookmark");
                VideoPlayerPhone.this.counterShowBookMark = 0;
                VideoPlayerPhone.this.bookmarks.clear();
                // The lists are told through a new adapter on the emptied list.
                VideoPlayerPhone.this.addBookmark();
            }
        });
    }

    /**
     * The "next" and "previous" cases flash an icon and switch items only when the animation ends,
     * so the switch waits for the fade. The "forward" and "backward" cases flash the seek-time
     * overlay and then hide it.
     */
    private void showAction(String value) {
        final ImageButton showActionImage = (ImageButton) findViewById(R.id.showAction);
        if (value.equals("next")) {
            Animation an = AnimationUtils.loadAnimation(this, R.anim.alpha);
            showActionImage.setVisibility(View.VISIBLE);
            showActionImage.bringToFront();
            showActionImage.setBackgroundResource(R.drawable.d_forward);
            showActionImage.startAnimation(an);
            an.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        // Saves the position of the item being left before switching; a failure
                        // here doesn't stop the switch.
                        VideoPlayerPhone.this.updateSongposition();
                    } catch (Exception e) {
                    }
                    VideoPlayerPhone.this.playNextSong();
                    showActionImage.setVisibility(View.GONE);
                }
            });
        } else if (value.equals("previous")) {
            Animation an2 = AnimationUtils.loadAnimation(this, R.anim.alpha);
            showActionImage.setVisibility(View.VISIBLE);
            showActionImage.bringToFront();
            showActionImage.setBackgroundResource(R.drawable.d_previous);
            showActionImage.startAnimation(an2);
            an2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // playPreviousSong saves the position itself, so there is no save step here.
                    VideoPlayerPhone.this.playPreviousSong();
                    showActionImage.setVisibility(View.GONE);
                }
            });
        }
        if (value.equals("forward") || value.equals("backward")) {
            Animation an3 = AnimationUtils.loadAnimation(this, R.anim.alpha);
            RelativeLayout rel = (RelativeLayout) findViewById(R.id.layout_videoplayer);
            rel.bringChildToFront((LinearLayout) findViewById(R.id.layout_forward_rewind));
            ((LinearLayout) findViewById(R.id.layout_forward_rewind)).bringToFront();
            ((LinearLayout) findViewById(R.id.layout_forward_rewind)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.layout_forward_rewind)).startAnimation(an3);
            an3.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ((LinearLayout) VideoPlayerPhone.this.findViewById(R.id.layout_forward_rewind)).setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        updateSongposition();
        isPlayingFromPhone = false;
        clearAllResources();
    }

    /**
     * Runs only when the save-state setting is on. It stores the position in milliseconds as text
     * under the current item's path, or "0" when there is no player or reading it fails. An
     * index_of_song outside the list throws to the caller.
     */
    public void updateSongposition() {
        String currentposition = "0";
        if (((MyApplication) getApplication()).getSaveState()) {
            DatabasePlaylist db = new DatabasePlaylist(this);
            try {
                if (mMediaPlayer != null) {
                    currentposition = Integer.toString(mMediaPlayer.getCurrentPosition());
                }
            } catch (Exception e) {
                Log.e("Error", "error while updating the songposition for save play state");
            }
            db.updateSongCurrentposition(this.songsCurrentlyInPlayingList.get(index_of_song), currentposition);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.songCurrentDurationLabel.getText().toString();
        // When the A-B loop end point is reached, jump back to the start point
        if (songendpoint.contentEquals(s) && setabloop) {
            playsonginloop(songstartpoint, songendpoint);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The two volume bars mirror each other so that both rotations show the same level. Each
        // one sets the music stream directly.
        switch (seekBar.getId()) {
            case R.id.volume_progress_bar:
                this.am.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                this.timerAutoHide = 0;
                ((SeekBar) findViewById(R.id.h_volume_progress_bar)).setProgress(progress);
                return;
            case R.id.h_volume_progress_bar:
                this.am.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                this.barForvolume.setProgress(progress);
                this.timerAutoHide = 0;
                return;
            case R.id.song_progress_bar:
                // Only drags by the user seek. The progress ticker's own setProgress calls arrive
                // with fromUser false and are ignored.
                if (fromUser && this.isPreparedSuccessfully) {
                    this.timerAutoHide = 0;
                    Log.e("Error", "upate progress bar is stoped in progress changed");
                    // The ticker stops during the drag so that it does not overwrite the labels.
                    // It is restarted below with a one-second delay.
                    this.mHandler.removeCallbacks(this.mUpdateTimeTask);
                    int totalDuration = mMediaPlayer.getDuration();
                    // Converts the 0 to 100 bar value back to milliseconds against the total
                    // duration.
                    int currentPosition = this.utils.progressToTimer(seekBar.getProgress(), totalDuration);
                    mMediaPlayer.seekTo(currentPosition);
                    ((LinearLayout) findViewById(R.id.layout_forward_rewind)).bringToFront();
                    ((LinearLayout) findViewById(R.id.layout_forward_rewind)).setVisibility(View.VISIBLE);
                    this.songCurrentDurationLabel.setText(this.utils.milliSecondsToTimer(mMediaPlayer.getCurrentPosition()));
                    ((TextView) findViewById(R.id.forward_rewind)).setText(this.songCurrentDurationLabel.getText().toString());
                    updateProgressBar();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stepping the bar by one unit sets the stream volume through onProgressChanged, clamped to
        // 0 to max.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            int progress = this.barForvolume.getProgress();
            if (progress < this.barForvolume.getMax()) {
                this.barForvolume.setProgress(progress + 1);
                ((SeekBar) findViewById(R.id.h_volume_progress_bar)).setProgress(progress + 1);
            }
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            int progress2 = this.barForvolume.getProgress();
            if (progress2 > 0) {
                this.barForvolume.setProgress(progress2 - 1);
                ((SeekBar) findViewById(R.id.h_volume_progress_bar)).setProgress(progress2 - 1);
            }
        }
        // The volume keys are handled here, so the default handling doesn't step the volume again.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        ((LinearLayout) findViewById(R.id.layout_forward_rewind)).setVisibility(View.GONE);
    }

    public void play(View v) {
        // Only shows a toast; playback itself is toggled by playClicked.
        Toast.makeText(this, "play", 3000).show();
        Log.e("Error", "play button pressed");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape uses the horizontal control bar and bookmark list, portrait uses the vertical
        // ones. Either is shown only if the controls were visible (countSingleTap is 0), and a
        // bookmark list only if it was open.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (this.counterShowBookMark == 1 && this.countSingleTap == 0) {
                ((ListView) findViewById(R.id.h_list_book_mark)).setVisibility(View.VISIBLE);
                this.lstBookmark.setVisibility(View.GONE);
            } else {
                ((ListView) findViewById(R.id.h_list_book_mark)).setVisibility(View.GONE);
                this.lstBookmark.setVisibility(View.GONE);
            }
            ((LinearLayout) findViewById(R.id.bottom_layout)).setVisibility(View.GONE);
            if (this.countSingleTap == 0) {
                ((LinearLayout) findViewById(R.id.bottom_layout_horizontal)).setVisibility(View.VISIBLE);
            }
            ((LinearLayout) findViewById(R.id.information_layout)).setVisibility(View.GONE);
        } else {
            if (this.counterShowBookMark == 1 && this.countSingleTap == 0) {
                this.lstBookmark.setVisibility(View.VISIBLE);
                ((ListView) findViewById(R.id.h_list_book_mark)).setVisibility(View.GONE);
            } else {
                ((ListView) findViewById(R.id.h_list_book_mark)).setVisibility(View.GONE);
                this.lstBookmark.setVisibility(View.GONE);
            }
            if (this.countSingleTap == 0) {
                ((LinearLayout) findViewById(R.id.bottom_layout)).setVisibility(View.VISIBLE);
                ((LinearLayout) findViewById(R.id.information_layout)).setVisibility(View.VISIBLE);
            }
            ((LinearLayout) findViewById(R.id.bottom_layout_horizontal)).setVisibility(View.GONE);
        }
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        float screenpropotion = (float) screenWidth / screenHeight;
        ViewGroup.LayoutParams lp = this.mSurfaceView.getLayoutParams();
        // Re-applies the chosen scale mode against the new screen size, once the player is
        // prepared and the video size is known.
        if (this.isPreparedSuccessfully) {
            if (this.DimensionAccToConfigration.equalsIgnoreCase("ACTUAL")) {
                setDimensions("ACTUAL");
            } else if (this.DimensionAccToConfigration.equalsIgnoreCase("MEDIUM")) {
                setDimensions("MEDIUM");
            } else if (this.DimensionAccToConfigration.equalsIgnoreCase("ZOOM")) {
                setDimensions("ZOOM");
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch on the activity goes through the detector, which handles flings, taps and
        // double taps.
        return this.gestureDetector.onTouchEvent(event);
    }

    /**
     * Each step runs in its own try block, so a failure in one step does not skip the later ones.
     * The saved position from the database is applied first. A background return or a phone call
     * then overrides it with its own position, and the call case also pauses.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            // Starts the auto-hide count from zero when the setting is on.
            if (((MyApplication) getApplication()).getAutoHideControls()) {
                this.timerAutoHide = 0;
                this.handlerAutoHide.postDelayed(this.autoHide, 1000L);
            }
        } catch (Exception e) {
            Log.e("Error", e.toString() + "VideoPlayerPhone Onprepared");
        }
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ImageButton) VideoPlayerPhone.this.findViewById(R.id.h_btn_play)).setImageResource(R.drawable.pause);
                    VideoPlayerPhone.this.btnPlay.setImageResource(R.drawable.pause);
                }
            });
        } catch (Exception e2) {
        }
        // A new item always starts in ACTUAL mode, which is applied at the end of this method.
        setdimesion = 0;
        Log.e("Error", "MediaPlayer is Prepared");
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VideoPlayerPhone.this.dialog.dismiss();
                    ((ProgressBar) VideoPlayerPhone.this.findViewById(R.id.progressBar1)).setVisibility(View.GONE);
                    VideoPlayerPhone.this.pdialDialog.dismiss();
                }
            });
        } catch (Exception e3) {
        }
        // Set before start so that gestures and controls work as soon as playback runs.
        this.isPreparedSuccessfully = true;
        try {
            mMediaPlayer.start();
            this.playbackStarted = true;
        } catch (Exception e4) {
        }
        try {
            DatabasePlaylist db = new DatabasePlaylist(this);
            String savedPosition = db.getCurrentPostionoftheSong(this.songsCurrentlyInPlayingList.get(index_of_song));
            // If the stored value is not a number, parseInt throws and the seek is skipped, so
            // playback starts from the beginning.
            mMediaPlayer.seekTo(Integer.parseInt(savedPosition));
        } catch (Exception e5) {
        }
        try {
            if (alreadyPlaying) {
                this.btnPlay.setBackgroundResource(R.drawable.play);
                Log.e("Error", "alreadyplaying");
                alreadyPlaying = false;
                // Returning from the background keeps the old time on the label, and the player
                // seeks back to it.
                mMediaPlayer.seekTo(this.utils.timertomillisecond(this.songCurrentDurationLabel.getText().toString()));
            }
        } catch (Exception e6) {
        }
        try {
            if (phoneCallRecieved) {
                phoneCallRecieved = false;
                Log.e("Error", "phone has arrived");
                // Goes back to where the call interrupted playback and waits paused, with both
                // play icons showing play.
                mMediaPlayer.seekTo(positionSavedOnPhonecallRecieved);
                mMediaPlayer.pause();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ImageButton) VideoPlayerPhone.this.findViewById(R.id.h_btn_play)).setImageResource(R.drawable.play);
                        VideoPlayerPhone.this.btnPlay.setImageResource(R.drawable.play);
                    }
                });
            }
        } catch (Exception e7) {
        }
        alreadyPlaying = false;
        try {
            updateProgressBar();
        } catch (Exception e8) {
        }
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VideoPlayerPhone.this.setDimensions("ACTUAL");
                    ((ImageButton) VideoPlayerPhone.this.findViewById(R.id.btn_zoom)).setImageResource(R.drawable.strech_2);
                }
            });
        } catch (Exception e9) {
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        Log.e("Error", "on user leave hint...................................................");
        if (mMediaPlayer != null) {
            try {
                updateSongposition();
            } catch (Exception e) {
            }
            try {
                if (this.isPreparedSuccessfully && ((MyApplication) getApplication()).getBackgroundstate()) {
                    alreadyPlaying = true;
                }
                if (!((MyApplication) getApplication()).getBackgroundstate()) {
                    clearAllResources();
                    finish();
                }
            } catch (Exception e2) {
                Log.e("Error", "error in pausing on user leave hint");
                // On any failure the loading dialog is closed and the activity shuts down.
                this.pdialDialog.dismiss();
                clearAllResources();
                finish();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
        Log.e("Error", "surfaceChanged");
    }

    /**
     * Three paths: after a call, the old player is released and the same item re-prepared; after a
     * background return, the existing player gets the new surface; otherwise any last player is
     * released and playback of index_of_song starts.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Log.e("Error", "surfacecreated video player phone");
        try {
            getIntent().getExtras();
            if (isPlayingFromPhone) {
                if (phoneCallRecieved) {
                    try {
                        mMediaPlayer.release();
                        play(index_of_song);
                    } catch (Exception e) {
                        Log.e("Error", "error in surfacecreated in phonecall recieved");
                    }
                } else if (alreadyPlaying) {
                    alreadyPlaying = false;
                    try {
                        mMediaPlayer.setDisplay(this.mSurfaceView.getHolder());
                        updateProgressBar();
                    } catch (Exception e2) {
                        Log.e("Error", "nhiiiiiiiii");
                    }
                } else {
                    this.mSurface = surfaceHolder.getSurface();
                    // A surface made again (screen off and on) finds the last player still there.
                    if (mMediaPlayer != null) {
                        mMediaPlayer.release();
                    }
                    play(index_of_song);
                }
            }
        } catch (Exception e3) {
            Log.e("Error", e3.toString() + "VideoPlayerPhone surfaceCreated");
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.e("Error", "upate progress bar is stoped in on destroyed");
        try {
            this.mHandler.removeCallbacks(this.mUpdateTimeTask);
            mMediaPlayer.setDisplay(null);
            Log.e("Error", "isprepared successfuly false in surface destroyed");
            Log.e("Error", "surfaceDestroyed");
        } catch (Exception e) {
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.e("Error", "in on completion listener");
        try {
            // A completion during a background return ends the activity.
            if (alreadyPlaying) {
                clearAllResources();
                finish();
            }
            // An error already ended this item, so the completion that follows is swallowed once.
            if (this.isErrorFound) {
                this.isErrorFound = false;
            } else if (this.isRepeat) {
                // In the default mode, playback stops after the last item and moves on before
                // that. For example, with 5 items, finishing index 4 closes the player while
                // finishing index 3 plays index 4.
                if (index_of_song == this.songsCurrentlyInPlayingList.size() - 1) {
                    clearAllResources();
                    finish();
                } else {
                    playNextSong();
                }
            } else if (this.isRepeatOne) {
                mMediaPlayer.seekTo(0);
                mMediaPlayer.start();
            } else if (this.isRepeatAll) {
                // playNextSong wraps from the last item to index 0, so the list repeats without
                // end.
                playNextSong();
            } else if (this.isShuffle) {
                try {
                    mMediaPlayer.release();
                    this.mHandler.removeCallbacks(this.mUpdateTimeTask);
                    mMediaPlayer.reset();
                } catch (Exception e) {
                    Log.e("Error", "error in shuffle");
                }
                Random rand = new Random();
                // Any index from 0 to size minus 1, which may be the item that just ended. An
                // empty list makes nextInt throw, and the outer catch swallows it.
                this.currentSongIndex = rand.nextInt(this.songsCurrentlyInPlayingList.size());
                // It becomes the current item, so next/previous and the saved position follow it.
                index_of_song = this.currentSongIndex;
                play(this.currentSongIndex);
            }
        } catch (Exception e2) {
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        this.bufferingPercentage = percent;
        // Percent fits the bar directly, because its maximum is 100.
        this.songProgressBar.setSecondaryProgress(percent);
        Log.e("Error", "Bufferring......" + Integer.toString(percent));
    }

    /**
     * Stops the ticker, closes the loading dialog and asks the user to leave through an alert.
     * Returning true marks the error as handled, so the player does not call onCompletion for it.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("Error", "error in mediaplayer");
        this.isPreparedSuccessfully = false;
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Message");
        alertDialog.setCancelable(false);
        alertDialog.setMessage("Sorry,This video Can't be played");
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.cancel();
                VideoPlayerPhone.this.clearAllResources();
                VideoPlayerPhone.this.finish();
            }
        });
        Log.e("Error", "error in mediaplayer while playing the song");
        try {
            this.pdialDialog.dismiss();
            this.isErrorFound = true;
            this.mHandler.removeCallbacks(this.mUpdateTimeTask);
            alertDialog.show();
        } catch (Exception e) {
        }
        try {
            // On the phone-call and background-return paths the alert is cancelled at once and the
            // matching flag is cleared.
            if (phoneCallRecieved) {
                alertDialog.cancel();
                phoneCallRecieved = false;
            }
        } catch (Exception e2) {
        }
        try {
            if (alreadyPlaying) {
                alertDialog.cancel();
                alreadyPlaying = false;
            }
        } catch (Exception e3) {
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (this.isPreparedSuccessfully) {
                Log.e("Error", "upate progress bar is started in on resume");
            }
        } catch (Exception e) {
            Log.e("Error", e.toString() + "VideoPlayerPhone onresume");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Releases the shared player when the activity is destroyed; a failure is only logged.
            mMediaPlayer.release();
        } catch (Exception e) {
            Log.e("Error", e.toString());
            Log.e("Error", "Error while releasing mediaplayer  in OnDestroy method");
        }
    }

    /**
     * Releases the old player, resets the state, drops the bookmarks, which belong to one item,
     * and stops the ticker, then plays the following index. It wraps from the last item to 0; for
     * example, with 3 items index 2 goes to 0.
     */
    public void playNextSong() {
        try {
            mMediaPlayer.release();
            clearAllResources();
            clearBookMark();
            Log.e("Error", "in playnextsong");
            this.mHandler.removeCallbacks(this.mUpdateTimeTask);
            this.isPreparedSuccessfully = false;
            getIntent().getExtras();
            // The index moves before play(), so getDataSource and onPrepared both see the new
            // item.
            if (index_of_song < this.songsCurrentlyInPlayingList.size() - 1) {
                index_of_song++;
                play(index_of_song);
            } else {
                x = 0;
                index_of_song = 0;
                play(index_of_song);
            }
        } catch (Exception e) {
            Log.e("Error", e.toString() + "VideoPlayerPhone playnextsong");
        }
    }

    /**
     * Saves the outgoing position, releases the player and resets the state, then plays the item
     * before this one, wrapping from index 0 to the last item. index_of_song is updated right
     * after play(), before the asynchronous onPrepared reads it.
     */
    public void playPreviousSong() {
        try {
            updateSongposition();
            mMediaPlayer.release();
        } catch (Exception e) {
        }
        try {
            Log.e("Error", "in play previous song");
            x = 1;
            clearAllResources();
            clearBookMark();
            this.mHandler.removeCallbacks(this.mUpdateTimeTask);
            this.isPreparedSuccessfully = false;
            getIntent().getExtras();
            if (index_of_song > 0) {
                play(index_of_song - 1);
                index_of_song--;
            } else {
                play(this.songsCurrentlyInPlayingList.size() - 1);
                index_of_song = this.songsCurrentlyInPlayingList.size() - 1;
            }
        } catch (Exception e2) {
            Log.e("Error", e2.toString() + "VideoPlayerPhone playPreviousSong");
        }
    }

    /**
     * Resets every per-item flag and the A-B icons, stops both the ticker and the auto-hide timer,
     * and resets the player. Any failure along the way is logged, and the steps after it are
     * skipped.
     */
    public void clearAllResources() {
        try {
            this.isPreparedSuccessfully = false;
            phoneCallRecieved = false;
            this.isErrorFound = false;
            positionSavedOnPhonecallRecieved = 0;
            alreadyPlaying = false;
            this.countforloop = 0;
            this.playbackStarted = false;
            setabloop = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VideoPlayerPhone.this.btnabloop.setImageResource(R.drawable.ab_blank);
                    ((ImageButton) VideoPlayerPhone.this.findViewById(R.id.h_abloop)).setImageResource(R.drawable.ab_blank);
                }
            });
            this.handlerAutoHide.removeCallbacks(this.autoHide);
            this.mHandler.removeCallbacks(this.mUpdateTimeTask);
            mMediaPlayer.reset();
        } catch (Exception e) {
            Log.e("Error", e.toString());
            Log.e("Error", "Error while rereleasing mediaplayer  in OnBackPressed method");
        }
    }

    public int getOrientation() {
        WindowManager mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        display.getOrientation();
        // Display.getOrientation gives the same value as getRotation, one of the Surface.ROTATION
        // constants.
        return display.getOrientation();
    }

    /**
     * Three-tap A-B loop. The first tap records A from the label, the second records B, and the
     * third turns the loop off. If B is not later than A, the player jumps back to A and keeps
     * waiting for a valid B. For example, with A at 70 s, a tap at 65 s seeks to 70 s and
     * countforloop stays 1.
     */
    public void abloopClicked(View view) {
        this.timerAutoHide = 0;
        if (this.isPreparedSuccessfully) {
            if (this.countforloop == 0) {
                this.btnabloop.setImageResource(R.drawable.ab_half);
                ((ImageButton) findViewById(R.id.h_abloop)).setImageResource(R.drawable.ab_half);
                songstartpoint = this.songCurrentDurationLabel.getText().toString();
                this.countforloop = 1;
            } else if (this.countforloop == 1) {
                songendpoint = this.songCurrentDurationLabel.getText().toString();
                if (this.utils.timertomillisecond(songendpoint) > this.utils.timertomillisecond(songstartpoint)) {
                    this.countforloop++;
                    setabloop = true;
                    this.btnabloop.setImageResource(R.drawable.ab_full);
                    ((ImageButton) findViewById(R.id.h_abloop)).setImageResource(R.drawable.ab_full);
                    playsonginloop(songstartpoint, songendpoint);
                } else {
                    mMediaPlayer.seekTo(this.utils.timertomillisecond(songstartpoint));
                }
            } else {
                setabloop = false;
                this.countforloop = 0;
                this.btnabloop.setImageResource(R.drawable.ab_blank);
                ((ImageButton) findViewById(R.id.h_abloop)).setImageResource(R.drawable.ab_blank);
            }
        }
    }

    public void nextClicked(View view) {
        this.timerAutoHide = 0;
        try {
            // Saves the outgoing position, which playNextSong does not do itself.
            updateSongposition();
        } catch (Exception e) {
        }
        playNextSong();
    }

    public void previousClicked(View view) {
        this.timerAutoHide = 0;
        playPreviousSong();
    }

    /**
     * Each tap moves one step: play-through, then repeat all, then repeat one, then shuffle, then
     * back to play-through. Both the vertical and horizontal buttons get the mode's icon.
     */
    public void repeatClicked(View view) {
        this.timerAutoHide = 0;
        if (this.countRepeat == 0) {
            this.isRepeat = false;
            this.isRepeatOne = false;
            this.isRepeatAll = true;
            this.isShuffle = false;
            this.btnRepeat.setImageResource(R.drawable.repeat_on);
            ((ImageButton) findViewById(R.id.h_btn_repeat)).setImageResource(R.drawable.repeat_on);
            this.countRepeat = 1;
        } else if (this.countRepeat == 1) {
            this.isRepeat = false;
            this.isRepeatOne = true;
            this.isRepeatAll = false;
            this.isShuffle = false;
            this.btnRepeat.setImageResource(R.drawable.repeat_on_one);
            ((ImageButton) findViewById(R.id.h_btn_repeat)).setImageResource(R.drawable.repeat_on_one);
            this.countRepeat = 2;
        } else if (this.countRepeat == 2) {
            this.isRepeat = false;
            this.isRepeatOne = false;
            this.isRepeatAll = false;
            this.isShuffle = true;
            this.btnRepeat.setImageResource(R.drawable.shuffle);
            ((ImageButton) findViewById(R.id.h_btn_repeat)).setImageResource(R.drawable.shuffle);
            this.countRepeat = 3;
        } else if (this.countRepeat == 3) {
            this.isRepeat = true;
            this.isRepeatOne = false;
            this.isRepeatAll = false;
            this.isShuffle = false;
            this.btnRepeat.setImageResource(R.drawable.repeat_off);
            ((ImageButton) findViewById(R.id.h_btn_repeat)).setImageResource(R.drawable.repeat_off);
            this.countRepeat = 0;
        }
    }

    public void playClicked(View view) {
        // Ignored until the player is prepared. It then pauses or resumes and swaps both play
        // icons to match.
        if (this.isPreparedSuccessfully) {
            this.timerAutoHide = 0;
            if (mMediaPlayer.isPlaying()) {
                if (mMediaPlayer != null) {
                    mMediaPlayer.pause();
                    this.btnPlay.setImageResource(R.drawable.play);
                    ((ImageButton) findViewById(R.id.h_btn_play)).setImageResource(R.drawable.play);
                }
            } else if (mMediaPlayer != null) {
                mMediaPlayer.start();
                this.btnPlay.setImageResource(R.drawable.pause);
                ((ImageButton) findViewById(R.id.h_btn_play)).setImageResource(R.drawable.pause);
            }
        }
    }

    /**
     * Toggles the title label. Marking it selected lets a long title scroll as a marquee.
     */
    public void informationClicked(View view) {
        this.timerAutoHide = 0;
        if (((TextView) findViewById(R.id.song_title_label)).getVisibility() == View.GONE) {
            ((ImageButton) findViewById(R.id.h_information)).setImageResource(R.drawable.info_on);
            ((ImageButton) findViewById(R.id.btn_information)).setImageResource(R.drawable.info_on);
            ((TextView) findViewById(R.id.song_title_label)).setSelected(true);
            ((TextView) findViewById(R.id.song_title_label)).setVisibility(View.VISIBLE);
            return;
        }
        ((ImageButton) findViewById(R.id.h_information)).setImageResource(R.drawable.info_off);
        ((ImageButton) findViewById(R.id.btn_information)).setImageResource(R.drawable.info_off);
        ((TextView) findViewById(R.id.song_title_label)).setVisibility(View.GONE);
    }

    public void lockClicked(View view) {
        this.timerAutoHide = 0;
        // The first tap pins the current rotation, and the next tap returns control to the system.
        if (this.countforlock == 0) {
            this.config = getResources().getConfiguration();
            Toast.makeText(this, "Screen orientaion locked", 2000).show();
            lockScreenOrientation();
            this.countforlock++;
            this.btnlockscreen.setImageResource(R.drawable.lock_orient_on);
            ((ImageButton) findViewById(R.id.h_btn_lock)).setImageResource(R.drawable.lock_orient_on);
            return;
        }
        Toast.makeText(this, "Screen orientaion unlocked", 2000).show();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        this.countforlock = 0;
        this.btnlockscreen.setImageResource(R.drawable.lock_orient_off);
        ((ImageButton) findViewById(R.id.h_btn_lock)).setImageResource(R.drawable.lock_orient_off);
    }

    public void addBookmarkClicked(View view) {
        this.timerAutoHide = 0;
        Toast.makeText(this, "Bookmark added", 2000).show();
        // Stores the current label text as the bookmark. Duplicates are kept, and the lists are
        // rebuilt at once.
        this.bookmarks.add(this.songCurrentDurationLabel.getText().toString());
        addBookmark();
    }

    public void showBookmarkClicked(View view) {
        this.timerAutoHide = 0;
        showBookMark();
    }

    /**
     * Saves the position, resets the state and leaves the activity. clearAllResources runs again
     * after the try block, even if the steps before it failed.
     */
    public void backButtonPressed(View view) {
        try {
            updateSongposition();
            isPlayingFromPhone = false;
            clearAllResources();
            finish();
        } catch (Exception e) {
        }
        clearAllResources();
    }

    /**
     * Remembers the position and pauses. The phoneCallRecieved flag set here makes surfaceCreated
     * rebuild the player and onPrepared resume from this spot, paused.
     */
    public void performActionOnCallRecieve() {
        try {
            if (mMediaPlayer != null) {
                Log.e("Error", "in on performActionOncall recieved");
                phoneCallRecieved = true;
                positionSavedOnPhonecallRecieved = mMediaPlayer.getCurrentPosition();
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                }
            }
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
    }

    public String getRealPathFromURI(Uri contentUri) {
        String res = null;
        String[] proj = {"_data"};
        // Reads the "_data" column of the content URI. When the query gives no cursor, the URI's
        // own path is used instead. An empty result makes getString throw, and onCreate catches
        // that.
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            res = cursor.getString(column_index);
        } else {
            res = contentUri.getPath();
        }
        return res;
    }
}
