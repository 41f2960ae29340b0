package com.tordabex.manager;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays one sound at a time (a recording of the list).
 */
public class MediaManager {

    /**
     * One player for the whole app: starting a sound resets it, which stops the one playing.
     */
    private static MediaPlayer mMediaPlayer;

    /**
     * Plays the file or address; the listener hears the end of playback. A sound that cannot be
     * played is logged and reported as ended.
     */
    public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // reset() returns the player to idle so the next playSound can set a new
                    // source. Returning false makes the player also call the completion listener.
                    mp.reset();
                    return false;
                }
            });
        } else {
            mMediaPlayer.reset();
        }
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setDataSource(filePath);
            // prepare() is synchronous, so an address blocks the caller until enough is buffered.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            Log.w("MediaManager", "cannot play " + filePath + ": " + e);
            if (onCompletionListener != null) {
                // A failed start reports completion at once, so callers can clear their playing
                // state.
                onCompletionListener.onCompletion(mMediaPlayer);
            }
        }
    }

    /**
     * Stops and frees the player.
     */
    public static void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
