package com.misarel.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the device gives when the app picks a picture: the camera and storage permissions the user
 * allows, images in its gallery, its media store (the file path of each image) and the picker's answer.
 */
public final class DeviceGallery {

    private DeviceGallery() {
    }

    /** The user allows the camera and storage; the device's media store answers queries. */
    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    /** A small image in the gallery: the file, and its row in the media store. */
    public static Uri image(String name, int color) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.parse("content://media/external/images/media/" + Media.add(file));
    }

    /** In the source dialog the screen shows, chooses the gallery (row 1), and answers it with the image. */
    public static void answer(Activity screen, Uri image) throws Exception {
        ListView sources = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        sources.performItemClick(sources.getChildAt(1), 1, 1);
        Intent picker;
        do { // the picker's start, after the app's own starts for a result
            picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        } while (!picker.getComponent().getClassName().startsWith("com.luck.picture"));
        LocalMedia media = new LocalMedia();
        media.setPath(image.toString());
        media.setMimeType("image/png");
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        HomeJobSteps.settle();
    }

    /** The device's media store: the file path (DATA column) of each image the gallery holds. */
    public static class Media extends ContentProvider {
        private static final List<String> FILES = new ArrayList<>();

        static synchronized int add(File file) {
            FILES.add(file.getAbsolutePath());
            return FILES.size();
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{FILES.get(Integer.parseInt(uri.getLastPathSegment()) - 1)});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
