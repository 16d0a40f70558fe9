/*
 * Records microphone audio into AAC files in the given directory, each named with a random UUID.
 * startRecording creates the directory if needed and releases any earlier recorder. It then
 * configures and starts a new MediaRecorder and notifies the listener once recording has begun.
 * cancel releases the recorder and deletes the current file. getVolumeLevel gives a coarse
 * loudness reading while recording.
 */
package com.misarel.android.utils;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class AudioRecorder {
    private MediaRecorder recorder;
    private boolean recording;
    private String outputPath;
    private String directory;
    /**
     * Limit in seconds; startRecording multiplies it by 1000, so the default 60 becomes 60000 ms.
     */
    private int maxDuration = 60;
    public RecordStartListener listener;

    public AudioRecorder(String directory) {
        this.directory = directory;
    }

    private String generateFileName() {
        return UUID.randomUUID().toString() + ".aac";
    }

    public void cancel() {
        releaseRecorder();
        if (outputPath != null) {
            File file = new File(outputPath);
            file.delete();
            outputPath = null;
        }
    }

    public String getOutputPath() {
        return outputPath;
    }

    public int getVolumeLevel() {
        if (recording) {
            try {
                // Example: a peak amplitude of 15000 gives 15000 / 3000 = 5.
                int level = recorder.getMaxAmplitude() / 3000;
                return level;
            } catch (Exception e) {
            }
        }

        // Fallback when not recording or when reading the amplitude throws.
        return 1;
    }

    public void startRecording() {
        try {
            // Stays false unless every step below succeeds, so a failed start leaves it false.
            recording = false;
            File tmpFileDirs = new File(directory);
            if (!tmpFileDirs.exists()) {
                tmpFileDirs.mkdirs();
            } else {
                // A plain file with the directory's name is deleted and replaced by a directory.
                if (!tmpFileDirs.isDirectory()) {
                    tmpFileDirs.delete();
                    tmpFileDirs.mkdirs();
                }
            }

            String fileName = generateFileName();
            File outputFile = new File(tmpFileDirs, fileName);
            // The path is recorded before prepare. If a later step throws, cancel still has the
            // path and tries to delete that file.
            outputPath = outputFile.getAbsolutePath();
            releaseRecorder();
            recorder = new MediaRecorder();
            recorder.setOutputFile(outputFile.getAbsolutePath());
            // MediaRecorder requires the audio source before the output format, and the format
            // before the encoder, so these calls keep that order.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioSamplingRate(16000);
            recorder.setMaxDuration(maxDuration * 1000);
            recorder.prepare();
            recorder.start();
            recording = true;
            if (listener != null) {
                listener.onStarted();
            }
        } catch (IllegalStateException e) {
            // Failures are only printed. The listener is not called and recording stays false.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void releaseRecorder() {
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setListener(RecordStartListener listener) {
        this.listener = listener;
    }

    public interface RecordStartListener {
        public void onStarted();
    }

}
