/*
 * Stand-in for the Tencent Cloud ASR SDK (com.tencent.cloud.qcloudasrsdk), which no package
 * registry serves. Written for this project from the way the app's code calls it, not from the
 * SDK's code. What to recognise: the audio file's path and its format.
 */
package com.tencent.cloud.qcloudasrsdk.filerecognize.param;

public class QCloudFlashRecognitionParams {

    private String path;
    private String voiceFormat;

    protected QCloudFlashRecognitionParams() {
    }

    public static QCloudFlashRecognitionParams defaultRequestParams() {
        return new QCloudFlashRecognitionParams();
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setVoiceFormat(String voiceFormat) {
        this.voiceFormat = voiceFormat;
    }
}
