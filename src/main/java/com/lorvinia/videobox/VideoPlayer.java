package com.lorvinia.videobox;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;

import com.Utils.AsynctaskCompleted;
import com.Utils.NextSongUtils;

import java.io.File;

import utilities.QueryYouTube;

/**
 * The in-app player: VideoPlayerPhone's screen and controls, fed from the NextSongUtils lists at
 * the "Index" extra instead of a file opened from another app. Its list holds what the callers key
 * the saved positions in DatabasePlaylist by: the paths for "sdcard", the video ids for
 * "internet".
 */
public class VideoPlayer extends VideoPlayerPhone {
    /**
     * "internet" or "sdcard", set by the caller before it starts this screen.
     */
    public static String playingVia = "internet";
    /**
     * The player this screen plays with (the same object as VideoPlayerPhone.mMediaPlayer), null
     * when it is closed, so the call listener can tell which screen is playing.
     */
    public static MediaPlayer mMediaPlayer = null;
    /**
     * The stream link QueryYouTube found for the video id streamId.
     */
    private String streamLink;
    private String streamId;
    private QueryYouTube query;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the flag set, play() makes a new player for each item and surfaceCreated starts
        // index_of_song.
        isPlayingFromPhone = true;
        index_of_song = getIntent().getIntExtra("Index", 0);
        this.songsCurrentlyInPlayingList.clear();
        this.songTitles.clear();
        if ("sdcard".equals(playingVia)) {
            this.songsCurrentlyInPlayingList.addAll(NextSongUtils.songsCurrentlyInPlayingList);
        } else {
            this.songsCurrentlyInPlayingList.addAll(NextSongUtils.songUniqueIds);
        }
        this.songTitles.addAll(NextSongUtils.songTitles);
    }

    /**
     * An internet video that is neither cached nor resolved yet is first looked up with
     * QueryYouTube, the loading dialog showing meanwhile; a newer play cancels an older lookup.
     */
    @Override
    protected void play(final int current_posion_on_play) {
        if (this.query != null) {
            this.query.cancel(true);
            this.query = null;
        }
        if ("sdcard".equals(playingVia) || cachedFile(current_posion_on_play).exists()
                || this.songsCurrentlyInPlayingList.get(current_posion_on_play).equals(this.streamId)) {
            super.play(current_posion_on_play);
            mMediaPlayer = VideoPlayerPhone.mMediaPlayer;
            return;
        }
        final String id = this.songsCurrentlyInPlayingList.get(current_posion_on_play);
        this.pdialDialog.show();
        this.query = new QueryYouTube(id, this, new AsynctaskCompleted() {
            @Override
            public void onTaskCompleted(String responseString, String unique_id) {
                VideoPlayer.this.query = null;
                VideoPlayer.this.pdialDialog.dismiss();
                if (responseString == null) {
                    // The same "can't be played" alert as a player error; OK closes the player.
                    VideoPlayer.this.onError(null, 0, 0);
                    return;
                }
                VideoPlayer.this.streamLink = responseString;
                VideoPlayer.this.streamId = unique_id;
                VideoPlayer.this.play(current_posion_on_play);
            }
        });
        this.query.execute(id);
    }

    /**
     * The sd-card path, the cached file, or the resolved stream link.
     */
    @Override
    protected String getDataSource(int current_posion_on_play) {
        if ("sdcard".equals(playingVia)) {
            return super.getDataSource(current_posion_on_play);
        }
        File cached = cachedFile(current_posion_on_play);
        if (cached.exists()) {
            return cached.getPath();
        }
        return this.streamLink;
    }

    private File cachedFile(int current_posion_on_play) {
        return new File(Environment.getExternalStorageDirectory() + "/Video Box Cached/"
                + this.songsCurrentlyInPlayingList.get(current_posion_on_play) + ".mp4");
    }

    @Override
    protected void onDestroy() {
        if (this.query != null) {
            this.query.cancel(true);
        }
        super.onDestroy();
        mMediaPlayer = null;
    }
}
