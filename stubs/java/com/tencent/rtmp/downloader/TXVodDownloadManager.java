/*
 * Stand-in for the Tencent LiteAV player SDK (com.tencent.rtmp.downloader.TXVodDownloadManager),
 * which no package registry serves. Written for this project from the way the app's code calls it,
 * not from the SDK's code. There is no Tencent Cloud VOD service here, so a download cannot even
 * start: startDownload returns the task and then reports onDownloadError to the listener (on the
 * main thread, after the caller has returned, so a listener set just after startDownload hears it).
 * It never reports start, progress or finish.
 */
package com.tencent.rtmp.downloader;

import android.os.Handler;
import android.os.Looper;

public class TXVodDownloadManager {

    /** Error code the stand-in reports: no download service is available. */
    private static final int DOWNLOAD_NO_SERVICE = -1;

    private static TXVodDownloadManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ITXVodDownloadListener listener;
    private String downloadPath;

    private TXVodDownloadManager() {
    }

    public static synchronized TXVodDownloadManager getInstance() {
        if (instance == null) {
            instance = new TXVodDownloadManager();
        }
        return instance;
    }

    /** Folder the downloads would be written to. */
    public void setDownloadPath(String path) {
        downloadPath = path;
    }

    public void setListener(ITXVodDownloadListener listener) {
        this.listener = listener;
    }

    public TXVodDownloadMediaInfo startDownload(TXVodDownloadDataSource dataSource) {
        final TXVodDownloadMediaInfo info = new TXVodDownloadMediaInfo(dataSource);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ITXVodDownloadListener current = listener;
                if (current != null) {
                    current.onDownloadError(info, DOWNLOAD_NO_SERVICE,
                            "no Tencent Cloud VOD download service in this build");
                }
            }
        });
        return info;
    }
}
