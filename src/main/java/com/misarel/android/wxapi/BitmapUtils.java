package com.misarel.android.wxapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bitmap helpers for WeChat sharing: encode a bitmap to bytes for WXMediaMessage.thumbData or
 * WXImageObject, and download an image to share.
 */
public class BitmapUtils {

    /** PNG bytes of bmp at full quality; with needRecycle the bitmap is recycled afterwards. */
    public static byte[] toPngBytes(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /** Same as toPngBytes. */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        return toPngBytes(bmp, needRecycle);
    }

    /** Same as toPngBytes. */
    public static byte[] bitmapToByteArray(Bitmap bmp, boolean needRecycle) {
        return toPngBytes(bmp, needRecycle);
    }

    /**
     * JPEG bytes of bmp, lowering the quality until they fit WeChat's 32 KB thumbnail limit (or
     * the quality reaches 10).
     */
    public static byte[] toJpegBytes(Bitmap bmp) {
        int quality = 100;
        byte[] result;
        do {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
            result = output.toByteArray();
            quality -= 10;
        } while (result.length > 32 * 1024 && quality >= 10);
        return result;
    }

    /** Downloads and decodes the image at url; throws when it cannot be read or decoded. */
    public static Bitmap downloadBitmap(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setDoInput(true);
        try {
            connection.connect();
            InputStream input = connection.getInputStream();
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(input);
                if (bitmap == null) {
                    throw new IOException("not an image: " + url);
                }
                return bitmap;
            } finally {
                input.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
