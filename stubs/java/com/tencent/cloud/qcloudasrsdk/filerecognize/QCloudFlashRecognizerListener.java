/*
 * Stand-in for the Tencent Cloud ASR SDK (com.tencent.cloud.qcloudasrsdk), which no package
 * registry serves. Written for this project from the way the app's code calls it, not from the
 * SDK's code. Told the outcome of a recognition: the service's JSON response, or an exception.
 */
package com.tencent.cloud.qcloudasrsdk.filerecognize;

public interface QCloudFlashRecognizerListener {

    void recognizeResult(QCloudFlashRecognizer recognizer, String result, Exception exception);
}
