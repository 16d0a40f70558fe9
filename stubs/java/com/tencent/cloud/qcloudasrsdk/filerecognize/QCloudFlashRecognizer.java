/*
 * Stand-in for the Tencent Cloud ASR SDK (com.tencent.cloud.qcloudasrsdk), which no package
 * registry serves. Written for this project from the way the app's code calls it, not from the
 * SDK's code. There is no speech recognition service here: recognize accepts the task (returns its
 * id) and then reports an error, never a text, to the callback on the main thread.
 */
package com.tencent.cloud.qcloudasrsdk.filerecognize;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.qcloudasrsdk.filerecognize.param.QCloudFlashRecognitionParams;

import java.io.IOException;

public class QCloudFlashRecognizer {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private QCloudFlashRecognizerListener callback;
    private long nextTaskId;

    public QCloudFlashRecognizer(String appId, String secretId, String secretKey) {
    }

    public void setCallback(QCloudFlashRecognizerListener callback) {
        this.callback = callback;
    }

    /** Returns the task id; the outcome (here always an error) goes to the callback. */
    public long recognize(QCloudFlashRecognitionParams params) {
        final long taskId = nextTaskId++;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                QCloudFlashRecognizerListener current = callback;
                if (current != null) {
                    current.recognizeResult(QCloudFlashRecognizer.this, null,
                            new IOException("语音识别服务不可用（此版本未接入识别服务）"));
                }
            }
        });
        return taskId;
    }
}
