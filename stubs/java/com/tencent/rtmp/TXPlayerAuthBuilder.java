/*
 * Stand-in for the Tencent LiteAV player SDK (com.tencent.rtmp.TXPlayerAuthBuilder), which no
 * package registry serves. Written for this project from the way the app's code calls it, not from
 * the SDK's code. Names a video on Tencent Cloud VOD: app id and file id.
 */
package com.tencent.rtmp;

public class TXPlayerAuthBuilder {

    private int appId;
    private String fileId;

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}
