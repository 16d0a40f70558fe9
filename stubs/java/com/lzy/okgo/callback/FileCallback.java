// Stand-in of OkGo 2.x (com.lzy.okgo), written for this project from the app's call sites;
// it is not the library's code.
package com.lzy.okgo.callback;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Saves the response body to destFileDir/destFileName and hands that File to onSuccess.
 * downloadProgress is posted to the main thread while bytes arrive, at most every
 * 100 ms and once at the end; it is never called before the first byte, so totalSize (the
 * Content-Length, or -1 when unknown) is never 0 there.
 */
public class FileCallback extends AbsCallback<File> {
    private static final long REPORT_INTERVAL_NANOS = 100_000_000L;

    // private: an anonymous subclass in the app must not see these names (they would shadow the
    // caller's own locals of the same name).
    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertSuccess(Response response) throws Exception {
        File dir = destFileDir != null ? new File(destFileDir) : defaultDir();
        String name = destFileName;
        if (name == null || name.isEmpty()) {
            List<String> segments = response.request().url().pathSegments();
            name = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
            if (name.isEmpty()) {
                name = "download";
            }
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create directory " + dir);
        }
        File file = new File(dir, name);
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("response has no body");
        }
        long total = body.contentLength();
        long start = System.nanoTime();
        long lastReport = start;
        long done = 0;
        long reported = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                long now = System.nanoTime();
                if (now - lastReport >= REPORT_INTERVAL_NANOS) {
                    postProgress(done, total, start, now);
                    lastReport = now;
                    reported = done;
                }
            }
        }
        if (done > 0 && done != reported) {
            postProgress(done, total, start, System.nanoTime());
        }
        return file;
    }

    private void postProgress(final long done, final long total, long start, long now) {
        final float progress = total > 0 ? (float) done / total : 0f;
        long nanos = Math.max(1L, now - start);
        final long speed = done * 1_000_000_000L / nanos;
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(done, total, progress, speed);
            }
        });
    }

    private static File defaultDir() {
        if (OkGo.getContext() != null) {
            File external = OkGo.getContext().getExternalFilesDir(null);
            return external != null ? external : OkGo.getContext().getFilesDir();
        }
        return new File(System.getProperty("java.io.tmpdir"));
    }
}
