/*
 * Stand-in for the libzxing module (com.xys.libzxing.zxing.encoding.EncodingUtils), a local module
 * that was never published. Written for this project from the way the app's code calls it, not from
 * the module's code. It encodes for real with com.google.zxing:core: a black-on-white QR code
 * bitmap, optionally with a logo drawn in its centre.
 */
package com.xys.libzxing.zxing.encoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public final class EncodingUtils {

    private EncodingUtils() {
    }

    /**
     * A QR code of the content, widthPix by heightPix (a size of 0 gives the code's own smallest
     * size). Null when the content is empty, a size is negative, or the content does not fit.
     */
    public static Bitmap createQRCode(String content, int widthPix, int heightPix) {
        return createQRCode(content, widthPix, heightPix, null);
    }

    /** As above, with the logo (if not null) drawn over the centre at a fifth of the width. */
    public static Bitmap createQRCode(String content, int widthPix, int heightPix, Bitmap logoBm) {
        if (content == null || content.isEmpty() || widthPix < 0 || heightPix < 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // The highest error correction lets the code still read with a logo over its centre.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logoBm != null && logoBm.getWidth() > 0 && logoBm.getHeight() > 0) {
            addLogo(bitmap, logoBm);
        }
        return bitmap;
    }

    private static void addLogo(Bitmap qr, Bitmap logo) {
        float logoWidth = qr.getWidth() / 5f;
        float logoHeight = logoWidth * logo.getHeight() / logo.getWidth();
        float left = (qr.getWidth() - logoWidth) / 2f;
        float top = (qr.getHeight() - logoHeight) / 2f;
        Canvas canvas = new Canvas(qr);
        canvas.drawBitmap(logo, new Rect(0, 0, logo.getWidth(), logo.getHeight()),
                new RectF(left, top, left + logoWidth, top + logoHeight), null);
    }
}
