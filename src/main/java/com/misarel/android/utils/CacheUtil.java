/*
 * Measures and clears the app's cache folders. getTotalCacheSize adds the recursive size of the
 * given folder to that of the external cache folder, which it finds through the application
 * context when shared storage is mounted. formatSize then turns the byte count into text.
 * clearAllCache empties the internal cache folder, and the external one when mounted, but keeps
 * the folders themselves.
 */
package com.misarel.android.utils;

import android.content.Context;
import android.os.Environment;

import com.misarel.android.base.BaseApplication;

import java.io.File;
import java.math.BigDecimal;

/**
 * The app's cache folders: their size as text ("0KB", "1.25MB") and clearing them.
 */
public class CacheUtil {

    /** Size of dir plus the external cache folder. */
    public static String getTotalCacheSize(File cacheDir) {
        long size = folderSize(cacheDir);
        // The external folder comes from the application context, not from cacheDir; cacheDir only
        // switches it off when null.
        File external = externalCacheDir(cacheDir);
        if (external != null) {
            size += folderSize(external);
        }
        return formatSize(size);
    }

    public static String getCacheSize(File cacheDir) {
        return getTotalCacheSize(cacheDir);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static File externalCacheDir(File cacheDir) {
        if (cacheDir == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        Context context = BaseApplication.getAppContext();
        return context == null ? null : context.getExternalCacheDir();
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied before the delete, since a directory that still has files
            // cannot be deleted.
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null for an unreadable folder, which then counts as 0 bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    /** Bytes as "0KB", "12.5KB", "1.25MB", "2GB", two decimals at most. */
    public static String formatSize(double size) {
        // Worked example: 1310720 bytes is 1280 KB and then 1.25 MB, giving "1.25MB"; anything
        // under 1024 bytes gives "0KB".
        double kb = size / 1024;
        if (kb < 1) {
            return "0KB";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return scaled(kb) + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return scaled(mb) + "MB";
        }
        double tb = gb / 1024;
        if (tb < 1) {
            return scaled(gb) + "GB";
        }
        return scaled(tb) + "TB";
    }

    private static String scaled(double value) {
        // Double.toString keeps the short decimal form, so rounding works on 1.25 and not its
        // binary expansion; stripTrailingZeros turns 2.00 into "2".
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP)
                .stripTrailingZeros().toPlainString();
    }
}
