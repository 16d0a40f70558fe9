/*
 * Records 16 kHz mono 16-bit PCM from the microphone on a background thread, writing each buffer
 * to a file and passing its loudness to an optional listener. start opens and starts the
 * AudioRecord, sets the volatile recording flag and launches writeLoop, which reads until the flag
 * drops. stop clears the flag, waits up to a second for the thread, then release stops and frees
 * the recorder. The recorder, the flag and the listener are shared by the caller's thread and the
 * recording thread.
 */
package com.misarel.android.utils;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Records raw PCM (16 kHz, mono, 16 bit) from the microphone into a file, for speech recognition,
 * and reports the loudness of each buffer to a VolumeListener (on the recording thread).
 */
public class AudioRecorder2 {

    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    private AudioRecord audioRecord;
    private Thread thread;
    /**
     * Volatile so the loop on the recording thread sees stop clearing it without other
     * synchronisation.
     */
    private volatile boolean recording;
    private VolumeListener volumeListener;

    public interface VolumeListener {
        void onVolumeChanged(int volume);
    }

    public void setVolumeListener(VolumeListener listener) {
        this.volumeListener = listener;
    }

    /** Starts recording into file; false when the microphone cannot be opened. */
    @SuppressLint("MissingPermission")
    public boolean start(final File file) {
        // A second start while already recording keeps writing the current file and still reports
        // success.
        if (recording) {
            return true;
        }
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING);
        if (bufferSize <= 0) {
            // Fallback when getMinBufferSize reports an error: 16000 samples/s × 2 bytes ÷ 10 =
            // 3200 bytes, about 100 ms of audio.
            bufferSize = SAMPLE_RATE * 2 / 10;
        }
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, bufferSize);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                // A recorder that failed to initialise is released here, so the field is null
                // again before returning false.
                release();
                return false;
            }
            audioRecord.startRecording();
        } catch (IllegalStateException | SecurityException e) {
            Logger.errorTagged("AudioRecorder2", e.toString());
            release();
            return false;
        }
        recording = true;
        final int size = bufferSize;
        // The buffer size is copied into an effectively final local so the lambda can capture it.
        thread = new Thread(() -> writeLoop(file, size), "pcm-recorder");
        thread.start();
        return true;
    }

    private void writeLoop(File file, int bufferSize) {
        byte[] buffer = new byte[bufferSize];
        try (OutputStream out = new FileOutputStream(file)) {
            while (recording) {
                // Zero or negative results, which are error codes, are skipped, and the loop tests
                // the flag again.
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read > 0) {
                    out.write(buffer, 0, read);
                    // The listener is read into a local once, so a listener cleared meanwhile is
                    // not called after passing the null test.
                    VolumeListener listener = volumeListener;
                    if (listener != null) {
                        listener.onVolumeChanged(volumeOf(buffer, read));
                    }
                }
            }
        } catch (IOException e) {
            Logger.errorTagged("AudioRecorder2", e.toString());
            // On a write failure the flag drops, so a later stop's join returns promptly, and the
            // microphone is stopped; releasing it is still left to stop.
            recording = false;
            AudioRecord record = audioRecord;
            if (record != null) {
                try {
                    record.stop();
                } catch (IllegalStateException ignored) {
                    // already stopped or released
                }
            }
        }
    }

    /** Loudness of 16-bit little-endian samples in decibels (0 to about 90). */
    private static int volumeOf(byte[] buffer, int length) {
        long sum = 0;
        int samples = length / 2;
        for (int i = 0; i + 1 < length; i += 2) {
            // The low byte is masked to unsigned and the high byte is shifted with its sign, then
            // the result is cast to short: bytes 0xFF, 0xFF give -1.
            int sample = (short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8));
            sum += (long) sample * sample;
        }
        if (samples == 0 || sum == 0) {
            return 0;
        }
        double mean = (double) sum / samples;
        // Mean square in decibels: a steady amplitude of 100 gives mean 10000 and 10·log10 = 40;
        // full scale 32767 gives about 90.
        return (int) (10 * Math.log10(mean));
    }

    /** Stops recording and closes the file. */
    public void stop() {
        recording = false;
        if (thread != null) {
            try {
                // The wait is bounded, and after one second the recorder is released whether or
                // not the thread has ended.
                thread.join(1000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller after the cut-short wait.
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
        release();
    }

    private void release() {
        if (audioRecord != null) {
            try {
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.stop();
                }
            } catch (IllegalStateException ignored) {
                // already stopped
            }
            audioRecord.release();
            audioRecord = null;
        }
    }
}
