/*
 * Saves, loads and watermarks bitmaps in one app-owned directory, chosen once when the class
 * loads. saveBitmap writes JPEG files there and resolvePath builds paths into the same directory.
 * The two load methods decode a file path back into a bitmap, the second with options that lower
 * memory use. I/O failures are logged or printed rather than thrown.
 */
package com.misarel.android.support;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.util.Log;

import com.misarel.android.base.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageFileUtil {

    private static String separator = "/";
    /**
     * Set once in the static block and never changed, so a later mount or unmount of storage does
     * not move saved files.
     */
    private static File storageDir = null;

    static {
        // BaseApplication's context must be ready before this class is first used, because the
        // directory is read from it here.
        if (!isExternalStorageReady()) { //默认将照片存放在内部存储下
            storageDir = BaseApplication.getAppContext().getFilesDir();
        } else {    //如果sd卡挂载存放在私有目录下-该路径下除自身外其他应用无法查看
            storageDir = BaseApplication.getAppContext().getExternalCacheDir();
        }
    }

    /**
     * 保存图片
     */
    public static File saveBitmap(Bitmap bitmap, String fileName) {
        // createNewFile returns false when the file already exists. In that case nothing is
        // written, and the existing file is kept and returned as it is.
        File file = new File(storageDir, fileName);
        try {   //创建文件
            if (file.createNewFile()) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Quality 100 is the highest JPEG setting. The whole image is encoded into memory
                // first, then written to the file in one call.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                byte[] bitmapdata = bos.toByteArray();
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(bitmapdata);
                fos.flush();
                fos.close();
            }
        } catch (IOException e) {
            Log.e("FileUtil", "create bitmap file error" + e);
        }
        // Returns the file whenever it exists on disk, including an older file with the same name.
        // Returns null only when no file could be made.
        if (file.exists()) {
            return file;
        } else {
            return null;
        }
    }

    /**
     * 添加水印
     */
    public static Bitmap addWatermark(Bitmap mBitmap, String mWaterMark) {
        // Returns a new ARGB_8888 bitmap of the same size, with the source drawn at the origin and
        // the text on top. The source bitmap is left unchanged.
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        Bitmap newBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        //创建画布
        Canvas mCanvas = new Canvas(newBmp);
        Paint mPaint = new Paint();
        mPaint.setColor(Color.parseColor(""));
        mPaint.setTextSize(23);
        //抗锯齿
        mPaint.setAntiAlias(true);
        // 分别加入图片，和文字
        mCanvas.drawBitmap(mBitmap, 0, 0, mPaint);
        //加入文字得到和加入文字的宽高，和绘制文字的区域
        Rect mFont = new Rect();
        mPaint.getTextBounds(mWaterMark, 0, 1, mFont);
        // The text starts at the horizontal middle with its baseline 30 px above the bottom edge,
        // at 23 px size. For an 800×600 image it begins at x=400, y=570, so it runs to the right
        // of centre.
        mCanvas.drawText(mWaterMark, width / 2, height - 30, mPaint);
        mCanvas.save();
        mCanvas.restore();
        return newBmp;
    }

    /**
     * 解析路径
     */
    public static String resolvePath(String path) {
        // Joins the storage directory and path with "/", for example directory /data/x/files and
        // "a.jpg" give /data/x/files/a.jpg. The path is not checked or normalised.
        return storageDir.getAbsolutePath() + separator + path;
    }

    /**
     * 存储是否准备好
     */
    public static boolean isExternalStorageReady() {
        String status = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as ready. A read-only mount or any other state returns false
        // and is logged.
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            return true;
        } else {
            Log.e("FileUtil", "ExternalStorage not mounted");
            return false;
        }
    }

    /**
     * 加载本地内存中的图片
     */
    public static Bitmap loadBitmap(String localImagePath) {

        FileInputStream fis = null;
        Bitmap bitmap = null;
        try {
            File file = new File(localImagePath);
            fis = new FileInputStream(file);
            // The result stays null when the file is missing, because that exception is caught,
            // and also when the data cannot be decoded.
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * 低内存加载本地内存中的图片
     */
    public static Bitmap loadBitmapLowMemory(String localImagePath) {
        Bitmap bitmap = null;
        // Dithering is off and no sample size is set, so the bitmap is decoded at full size. Any
        // memory saving comes only from the flags below.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPurgeable = true;
        // 允许可以内存不够时可以回收
        options.inInputShareable = true;
        // 解码时使用的临时缓冲区
        options.inTempStorage = new byte[32 * 1024];
        File file = new File(localImagePath);
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // Decodes through the file descriptor. An IOException from opening the file or getting
            // the descriptor leaves the result null.
            bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }
}
