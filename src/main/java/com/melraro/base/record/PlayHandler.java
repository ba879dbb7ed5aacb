package com.melraro.base.record;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one voice message at a time (a local file or a URL). The chat screen keeps the current
 * handler and releases it when it closes.
 */
public class PlayHandler {

    private MediaPlayer mediaPlayer;

    /**
     * Stops what is playing and plays path; listener (may be null) hears the end.
     *
     * @return false when the file or URL could not be opened
     */
    public boolean play(String path, MediaPlayer.OnCompletionListener listener) {
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(listener);
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            release();
            return false;
        }
    }

    /**
     * Stops the playback and frees the player.
     */
    public void release() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
