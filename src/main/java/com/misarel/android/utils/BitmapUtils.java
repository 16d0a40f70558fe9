package com.misarel.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;

import com.misarel.android.config.StoragePaths;

import java.io.File;

/**
 * Base64 images from the server (captchas) to bitmaps, and the storage for downloaded lessons.
 */
public class BitmapUtils {

    /** Decodes base64 image data, with or without a "data:image/...;base64," prefix; null when it is not an image. */
    public static Bitmap decodeBitmap(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        String data = base64;
        int comma = data.indexOf(',');
        if (data.startsWith("data:") && comma >= 0) {
            data = data.substring(comma + 1);
        }
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            Logger.errorTagged("BitmapUtils", e.toString());
            return null;
        }
    }

    public static Bitmap decodeImage(String base64) {
        return decodeBitmap(base64);
    }

    public static Bitmap toBitmap(String base64) {
        return decodeBitmap(base64);
    }

    public static Bitmap base64ToBitmap(String base64) {
        return decodeBitmap(base64);
    }

    public static Bitmap stringToBitmap(String base64) {
        return decodeBitmap(base64);
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Free space of shared storage, e.g. "1.2 GB". */
    public static String getSdCardAvailableSize(Context context) {
        return availableSize(context, Environment.getExternalStorageDirectory());
    }

    /** Free space of the internal data partition, e.g. "1.2 GB". */
    public static String getInternalAvailableSize(Context context) {
        return availableSize(context, Environment.getDataDirectory());
    }

    private static String availableSize(Context context, File path) {
        long bytes;
        try {
            StatFs stat = new StatFs(path.getPath());
            bytes = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (IllegalArgumentException e) {
            bytes = path.getUsableSpace();
        }
        return Formatter.formatFileSize(context, bytes);
    }

    /** Folder for downloaded lessons, created if missing. */
    public String getDownloadPath() {
        File dir = new File(StoragePaths.externalAppDirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }
}
