/*
 * Stand-in for the Tencent LiteAV player SDK (com.tencent.rtmp.TXLiveBase), which no package
 * registry serves. Written for this project from the way the app's code calls it, not from the
 * SDK's code. Only keeps the app id; there is no player or licence service here.
 */
package com.tencent.rtmp;

public final class TXLiveBase {

    private static String appId;

    private TXLiveBase() {
    }

    public static void setAppID(String id) {
        appId = id;
    }
}
