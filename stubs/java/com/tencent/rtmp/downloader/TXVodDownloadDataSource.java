/*
 * Stand-in for the Tencent LiteAV player SDK (com.tencent.rtmp.downloader.TXVodDownloadDataSource),
 * which no package registry serves. Written for this project from the way the app's code calls it,
 * not from the SDK's code. What to download: the video named by the auth builder, at a quality.
 */
package com.tencent.rtmp.downloader;

import com.tencent.rtmp.TXPlayerAuthBuilder;

public class TXVodDownloadDataSource {

    private final TXPlayerAuthBuilder authBuilder;
    private final int quality;

    public TXVodDownloadDataSource(TXPlayerAuthBuilder authBuilder, int quality) {
        this.authBuilder = authBuilder;
        this.quality = quality;
    }
}
