package com.misarel.android.view.home.doctor;

import static com.misarel.android.HomeJobSteps.open;
import static com.misarel.android.HomeJobSteps.settle;
import static com.misarel.android.HomeJobSteps.shown;
import static com.misarel.android.HomeJobSteps.startMain;
import static com.misarel.android.HomeJobSteps.tap;
import static com.misarel.android.HomeJobSteps.tapGrid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.misarel.android.AppTestSupport;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.view.home.PersonalCenterActivity;
import com.misarel.server.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

/** J10 the doctor's personal center and photo album: two pictures picked, uploaded, listed, one deleted. */
@RunWith(RobolectricTestRunner.class)
public class PersonalAlbumJobTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.server();
    }

    @Test
    public void picturesArePickedUploadedListedAndOneDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
        MainActivity main = startMain();
        // the personal center shows the doctor's profile
        tap(main.findViewById(R.id.civ_head_portrait));
        PersonalCenterActivity center = open(main, PersonalCenterActivity.class);
        assertNotNull(shown(center, "李时明"));
        assertNotNull(shown(center, "杭州中医院"));
        assertNotNull(shown(center, "服务2人"));
        // the album: two pictures from the gallery
        tapGrid(main, 9);
        DoctorPersonalAlbumActivity album = open(main, DoctorPersonalAlbumActivity.class);
        RecyclerView grid = album.findViewById(R.id.rv_list);
        for (int i = 1; i <= 2; i++) {
            pick(album, grid, galleryImage(app, "IMG_" + i + ".png", i == 1 ? Color.RED : Color.BLUE));
        }
        List<JsonObject> stored = server.store().visible("doctor/picture", "YS10001");
        assertEquals(2, stored.size());
        assertEquals(3, grid.getAdapter().getItemCount()); // the add button and the two pictures
        // listed when the album opens again, newest first
        tapGrid(main, 9);
        album = open(main, DoctorPersonalAlbumActivity.class);
        grid = album.findViewById(R.id.rv_list);
        assertEquals(3, grid.getAdapter().getItemCount());
        // the newest one deleted
        layout(grid);
        tap(grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_delete));
        assertEquals(2, grid.getAdapter().getItemCount());
        stored = server.store().visible("doctor/picture", "YS10001");
        assertEquals(1, stored.size());
        assertEquals(1, stored.get(0).get("number").getAsInt());
    }

    /** Taps the add button, chooses the gallery and answers it with the image as the device's picker does. */
    private static void pick(Activity album, RecyclerView grid, Uri image) throws Exception {
        layout(grid);
        tap(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_pic));
        ListView sources = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        sources.performItemClick(sources.getChildAt(1), 1, 1);
        Intent picker = shadowOf(album).getNextStartedActivityForResult().intent;
        LocalMedia media = new LocalMedia();
        media.setPath(image.toString());
        media.setMimeType("image/png");
        shadowOf(album).receiveResult(picker, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new java.util.ArrayList<>(Collections.singletonList(media))));
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_input_dialog_cancel).performClick();
    }

    private static void layout(RecyclerView grid) {
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 2000);
    }

    /** A small image in the device's gallery: the file, and its row in the media store. */
    private static Uri galleryImage(Application app, String name, int color) throws Exception {
        File dir = new File(app.getExternalFilesDir(null), "DCIM");
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.parse("content://media/external/images/media/" + DeviceMedia.add(file));
    }

    /** The device's media store: the file path (DATA column) of each image the gallery holds. */
    public static class DeviceMedia extends ContentProvider {
        private static final java.util.List<String> FILES = new java.util.ArrayList<>();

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
