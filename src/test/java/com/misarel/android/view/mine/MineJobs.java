package com.misarel.android.view.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.misarel.android.AppTestSupport;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.view.begin.WelcomeActivity;
import com.misarel.server.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.Dispatcher;

/** What the Mine tab's job tests (J54-J58) share: the start, a user's taps, the next screen, waiting on answers. */
public final class MineJobs {
    private long lastTap;
    private final java.util.Map<JsonObject, JsonObject> kept = new java.util.HashMap<>();

    /** The seeded doctor's account in the server's store, kept as it is now until restoreDoctor. */
    public JsonObject doctor(StandInServer server) {
        return keep(server.store().find("accounts", "phone", "13800000001"));
    }

    /** A record of the server's store, kept as it is now until restoreDoctor. */
    public JsonObject keep(JsonObject record) {
        kept.put(record, record.deepCopy());
        return record;
    }

    /** Puts the kept records back as they were (the server serves every test class of the run). */
    public void restoreDoctor() {
        for (java.util.Map.Entry<JsonObject, JsonObject> r : kept.entrySet()) {
            for (String k : new java.util.ArrayList<>(r.getKey().keySet())) {
                r.getKey().remove(k);
            }
            for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : r.getValue().entrySet()) {
                r.getKey().add(e.getKey(), e.getValue());
            }
        }
    }

    /** The launcher with a fresh login of the doctor, on to the main screen's Mine tab. */
    public MainActivity startMine() throws Exception {
        String token = AppTestSupport.saveLogin("13800000001").get("token");
        // as the app's start puts the saved token into its HTTP client's common header (BaseApplication)
        HttpHeaders header = new HttpHeaders();
        header.put("token", token);
        OkGo.getInstance().addCommonHeaders(header);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity.doctorInfo = null;
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent.putExtra("action", 3)).setup().get();
        AppTestSupport.waitFor(() -> MainActivity.doctorInfo != null);
        settle();
        tap(main.findViewById(R.id.tv_main_tab_mine));
        return main;
    }

    /** Builds the screen that the last tap in `from` started, as Android does, and waits for its answers. */
    public <T extends Activity> T open(Activity from, Class<T> expected) throws InterruptedException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(expected, intent).setup().get();
        settle();
        return screen;
    }

    /** Hands a finished screen's result back to the screen that started it. */
    public void back(Activity caller, Activity finished) throws InterruptedException {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        settle();
    }

    /** A user's pace: screens ignore a second start within 1.5 s of the last. */
    public void tap(View view) throws InterruptedException {
        Thread.sleep(Math.max(0, lastTap + 1600 - System.currentTimeMillis()));
        lastTap = System.currentTimeMillis();
        view.performClick();
        settle();
    }

    /**
     * Answers the photo chooser the screen shows with "相册" and the gallery with a picture, as the device does:
     * the picture is a file of the media store, handed back by its content address.
     */
    public void pickPicture(Activity screen, String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        shadowOf(options).performItemClick(1);
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri picked = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        File photo;
        try (Cursor stored = app.getContentResolver().query(picked, null, null, null, null)) {
            stored.moveToFirst();
            photo = new File(stored.getString(stored.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
        }
        photo.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(picked.toString());
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        settle();
    }

    /** The view under root that shows exactly the text. */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View hit = find(((ViewGroup) root).getChildAt(i), text);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The row of a list that shows the text. */
    public static View row(RecyclerView list, String text) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    public static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Waits until every request sent so far has been answered and its answer handled. */
    public static void settle() throws InterruptedException {
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        for (int i = 0; i < 3; i++) {
            AppTestSupport.waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        }
    }
}
