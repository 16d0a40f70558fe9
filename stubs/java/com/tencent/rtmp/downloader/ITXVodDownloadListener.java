/*
 * Stand-in for the Tencent LiteAV player SDK (com.tencent.rtmp.downloader.ITXVodDownloadListener),
 * which no package registry serves. Written for this project from the way the app's code calls it,
 * not from the SDK's code. What a download task reports.
 */
package com.tencent.rtmp.downloader;

public interface ITXVodDownloadListener {

    void onDownloadStart(TXVodDownloadMediaInfo mediaInfo);

    void onDownloadProgress(TXVodDownloadMediaInfo mediaInfo);

    void onDownloadStop(TXVodDownloadMediaInfo mediaInfo);

    void onDownloadFinish(TXVodDownloadMediaInfo mediaInfo);

    void onDownloadError(TXVodDownloadMediaInfo mediaInfo, int error, String reason);

    /** Asked to check the key of an encrypted HLS video; 0 accepts it. */
    int hlsKeyVerify(TXVodDownloadMediaInfo mediaInfo, String url, byte[] key);
}
