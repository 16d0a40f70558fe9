package com.misarel.android.view.home.presentparty;

import static com.misarel.android.view.home.presentparty.PresentPartySupport.clickAndOpen;
import static com.misarel.android.view.home.presentparty.PresentPartySupport.row;
import static com.misarel.android.view.home.presentparty.PresentPartySupport.settle;
import static com.misarel.android.view.home.presentparty.PresentPartySupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.misarel.android.AppTestSupport;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.view.PrescriptionJobTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** J38: a photo prescription: two pictures from the gallery uploaded with a fee and the pharmacy, stored. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrescriptionJobTest.MemoryMedicineCache.class, instrumentedPackages = "com.misarel.android.database")
public class CameraAppointJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppTestSupport.server(); // before the Application points the app's hosts at it
    }

    @Test
    public void twoPicturesUploadedWithFeeAndPharmacy() throws Exception {
        // a doctor of her own clinic: the patient chooser offers the photo prescription
        MainActivity main = PresentPartySupport.startLoggedIn("13800000022");
        Activity dosage = PresentPartySupport.openDosageForms(main);
        RecyclerView menu = dosage.findViewById(R.id.rcv_add_medicine);
        Activity choice = clickAndOpen(dosage, row(menu, 0).findViewById(R.id.iv_img_show));
        Activity photo = clickAndOpen(choice, choice.findViewById(R.id.tv_home_camera_appoint));
        assertEquals(CameraAppointActivity.class, photo.getClass());
        settle();
        assertEquals("本草堂代煎药房", text(photo, R.id.tv_pharmacy_name));

        // no picture yet: the screen asks for one
        ((EditText) photo.findViewById(R.id.et_diagnosis_money)).setText("30");
        photo.findViewById(R.id.tv_commit_prescription).performClick();
        assertEquals("请上传处方图片", ShadowToast.getTextOfLatestToast());

        // the "add" tile, the gallery; the device's gallery answers with two pictures
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView pictures = photo.findViewById(R.id.rcy_pic);
        row(pictures, 0).findViewById(R.id.fl_pic).performClick();
        ListView choose = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        shadowOf(choose).performItemClick(1);
        Intent gallery = shadowOf(photo).getNextStartedActivityForResult().intent;
        List<LocalMedia> picked = new ArrayList<>();
        for (String name : new String[]{"rx-page-1.png", "rx-page-2.png"}) {
            LocalMedia m = new LocalMedia();
            m.setPath(GalleryFiles.add(picture(name)).toString());
            picked.add(m);
        }
        shadowOf(photo).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        AppTestSupport.waitFor(() -> pictures.getAdapter().getItemCount() == 4);
        settle();

        PresentPartySupport.submitAndConfirm(photo, R.id.tv_commit_prescription);
        assertEquals("处方提交成功", ShadowToast.getTextOfLatestToast());

        // the record: a picture prescription with both uploads, the fee in cents and the pharmacy
        JsonObject rec = PresentPartySupport.newestRecord("YS10022");
        assertEquals("picture", rec.get("recordKind").getAsString());
        assertEquals("P0001", rec.get("partnerNo").getAsString());
        assertEquals(3000, rec.get("inquiryPrice").getAsInt());
        String[] urls = rec.get("picture").getAsString().split(",");
        assertEquals(2, urls.length);
        List<String> uploaded = new ArrayList<>();
        for (JsonObject f : AppTestSupport.server().store().visible("file", "YS10022")) {
            uploaded.add(f.get("path").getAsString());
        }
        for (String url : urls) {
            assertTrue(url, uploaded.contains(url));
        }
    }

    /** A small picture as the camera would have saved it. */
    private static File picture(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** The device's media store: a picked picture's content URI answers its file path (DATA). */
    public static class GalleryFiles extends ContentProvider {
        private static final List<File> FILES = new ArrayList<>();

        static Uri add(File f) {
            if (FILES.isEmpty()) {
                Robolectric.setupContentProvider(GalleryFiles.class, MediaStore.AUTHORITY);
            }
            FILES.add(f);
            return Uri.parse("content://" + MediaStore.AUTHORITY + "/external/images/media/" + FILES.size());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{FILES.get(Integer.parseInt(uri.getLastPathSegment()) - 1).getPath()});
            return c;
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
