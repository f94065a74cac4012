package com.lorvinia.videobox;

import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.io.FileUtils;

/**
 * Downloads a media URL to a temp file and plays from that file while it is still growing.
 */
public class StreamingMediaPlayer {

    MediaPlayer mediaPlayer = null;
    /**
     * Created on the constructing thread, which must have a Looper. All player work runs there,
     * not on the download thread.
     */
    Handler handler = new Handler();
    File downloadingMediaFile;
    /**
     * The snapshot copy the reloaded player plays from, deleted when the next one replaces it.
     */
    File playingMediaFile;
    int totalkiloBytesRead;


    public StreamingMediaPlayer(String medialink) {
        link = medialink;
    }

    String link;

    /**
     * Streams the link given to the constructor. The argument is never read.
     */
    public void startStreaming(String lin) {

        Runnable r = new Runnable() {


            public void run() {

                try {
                    downloadAudioIncrement(link);
                } catch (IOException e) {
                    Log.e(getClass().getName(), "Initaliztion error");
                }
            }
        };
        new Thread(r).start();
    }

    public void downloadAudioIncrement(String mediaUrl) throws IOException {

        URLConnection cn = new URL(mediaUrl).openConnection();
        cn.connect();
        InputStream stream = cn.getInputStream();
        if (stream == null) {
            Log.e(getClass().getName(), "");
        }
        downloadingMediaFile = File.createTempFile("downloadingMedia", ".dat");
        FileOutputStream out = new FileOutputStream(downloadingMediaFile);
        byte buf[] = new byte[16384];
        int totalBytesRead = 0, incrementalBytesRead = 0;
        try {
            do {
                int numread = stream.read(buf);
                // read returns -1 at end of stream, which ends the loop.
                if (numread <= 0) {
                    break;
                }
                out.write(buf, 0, numread);
                totalBytesRead += numread;
                incrementalBytesRead += numread;
                // Decimal kilobytes: 1,234,567 bytes gives 1234.
                totalkiloBytesRead = totalBytesRead / 1000;

                // Posts one check per chunk read, so checks queue up at the pace of the download.
                testMediaBuffer();

            } while (true);
        } finally {
            out.close();
            stream.close();
        }
        // The checks above run only while data arrives, so the whole file is handed over once
        // more at the end: to the player, or to a first one when the file is under 900 kB.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer == null) {
                    startMediaPlayer(downloadingMediaFile);
                } else {
                    transferBufferToMediaPlayer();
                }
            }
        });
    }

    private void testMediaBuffer() {
        Runnable updater = new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer == null) {

                    // Playback starts once at least 900 kB is on disk (a smaller file starts at
                    // the end of the download).
                    if (totalkiloBytesRead >= 900) {
                        try {
                            startMediaPlayer(downloadingMediaFile);
                        } catch (Exception e) {
                            Log.e(getClass().getName(), "Error");
                        }
                    }
                } else {

                    int total = mediaPlayer.getDuration();
                    int curretnt = mediaPlayer.getCurrentPosition();
                    // Within 20 s (20000 ms) of the end of what the player has loaded, it is
                    // reloaded from the larger file.
                    if (total - curretnt <= 20000) {
                        transferBufferToMediaPlayer();
                    }
                }
            }
        };

        handler.post(updater);
    }

    private void transferBufferToMediaPlayer() {
        try {
            File bufferedFile = File.createTempFile("playingMedia", ".dat");
            // The player gets a snapshot copy, so the download can keep appending to the original.
            FileUtils.copyFile(downloadingMediaFile, bufferedFile);
            MediaPlayer reloaded = new MediaPlayer();

            reloaded.setDataSource(bufferedFile.getAbsolutePath());
            reloaded.prepare();
            // Only a prepared player replaces the old one, which is released with its copy; a
            // failure before here leaves the old one playing.
            boolean isPlaying = mediaPlayer.isPlaying();
            // pause the media player
            int curPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
            mediaPlayer.release();
            mediaPlayer = reloaded;
            if (playingMediaFile != null) {
                playingMediaFile.delete();
            }
            playingMediaFile = bufferedFile;
            mediaPlayer.seekTo(curPosition);
            // Test if playback is at the end of the file
            boolean atEndOfFile = mediaPlayer.getDuration()
                    - mediaPlayer.getCurrentPosition() <= 1000;

            // A player left within 1 s of the end is started even if it was paused, so playback
            // resumes once more data arrives.
            if (isPlaying || atEndOfFile) {
                mediaPlayer.start();
            }
        } catch (Exception ex) {

            Log.e(getClass().getName(), "Erro updating");

        }


    }

    private void startMediaPlayer(File bufferedFile) {
        try {
            File bufferedFile1 = File.createTempFile("playingMedia", ".dat");

            MediaPlayer player = new MediaPlayer();

            player.setDataSource(bufferedFile.getAbsolutePath());

            player.prepare();
            // Set only once prepared, so a failure leaves it null and the next check tries again.
            mediaPlayer = player;

            mediaPlayer.start();
        } catch (IOException e) {
            Log.e(getClass().getName(), "Error initalization mediaplayer");
        }

    }

}
