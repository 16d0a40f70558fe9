/*
 * Plays one audio source at a time through a single static MediaPlayer. The player is created on
 * the first play and reset for reuse on later calls. stop releases it, so the next play builds a
 * fresh one. A source that fails to load is reported through the caller's completion listener, so
 * callers get one end signal for success and failure.
 */
package com.misarel.android.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class AudioPlayer {
    private static MediaPlayer player;

    public static boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    public static void play(String content, MediaPlayer.OnCompletionListener listener) {
        if (player == null) {
            player = new MediaPlayer();

            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Resetting on error returns the player to the idle state so the next play can
                    // set a new source. Returning false lets MediaPlayer go on to call the
                    // completion listener.
                    player.reset();
                    return false;
                }
            });
        } else {
            // A reused player must be reset to idle before setDataSource accepts a new source.
            player.reset();
        }

        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnCompletionListener(listener);
            player.setDataSource(content);
            player.prepare();
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onCompletion(player);
            }
        }
    }

    public static void stop() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

}
