/*
 * Stand-in for the Tencent LiteAV player SDK (com.tencent.rtmp.downloader.TXVodDownloadMediaInfo),
 * which no package registry serves. Written for this project from the way the app's code calls it,
 * not from the SDK's code. One download task: what it downloads and how far it got. Here nothing is
 * ever downloaded, so the sizes stay 0 and there is no play path.
 */
package com.tencent.rtmp.downloader;

public class TXVodDownloadMediaInfo {

    private final TXVodDownloadDataSource dataSource;
    private int size;
    private int downloadSize;
    private String playPath;

    TXVodDownloadMediaInfo(TXVodDownloadDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /** Total size in bytes, once known. */
    public int getSize() {
        return size;
    }

    /** Bytes downloaded so far. */
    public int getDownloadSize() {
        return downloadSize;
    }

    /** Local path to play the finished download from; null until a download finishes. */
    public String getPlayPath() {
        return playPath;
    }
}
