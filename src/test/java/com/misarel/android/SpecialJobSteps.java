package com.misarel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.misarel.android.base.BaseApplication;
import com.misarel.android.view.begin.WelcomeActivity;
import com.tencent.imsdk.v2.V2TIMManager;
import com.misarel.android.view.home.AddMedicineActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import okhttp3.Dispatcher;

/** The user's steps that the special-formula, template and teacher job tests (J44-J48) share. */
public final class SpecialJobSteps {
    private static long lastTap;

    private SpecialJobSteps() {
    }

    /** The launcher with a fresh login of the doctor routes to the main screen, opened as after a login. */
    public static MainActivity startMain(String phone) throws Exception {
        Map<String, String> login = AppTestSupport.saveLogin(phone);
        // the token header that the Application sets at a start with this saved token
        HttpHeaders token = new HttpHeaders();
        token.put("token", login.get("token"));
        OkGo.getInstance().addCommonHeaders(token);
        MainActivity.doctorInfo = null;
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent.putExtra("action", 3)).setup().get();
        AppTestSupport.waitFor(() -> MainActivity.doctorInfo != null);
        settle();
        return main;
    }

    /**
     * Starts this sandbox's server stand-in (a test class with its own Robolectric config runs in a
     * sandbox of its own, with its own server) and returns the server the app was pointed at before.
     */
    public static String startOwnServer() throws Exception {
        String before = System.getProperty(BaseApplication.SERVER_PROPERTY);
        AppTestSupport.server();
        return before;
    }

    /** Points the app back at the server of the sandbox that ran before (see startOwnServer). */
    public static void restoreServer(String before) {
        if (before != null) {
            System.setProperty(BaseApplication.SERVER_PROPERTY, before);
        }
    }

    /** Drops the token header and the IM login that startMain set, so that later tests start with their own. */
    public static void endSession() {
        HttpHeaders token = new HttpHeaders();
        token.put("token", "");
        OkGo.getInstance().addCommonHeaders(token);
        V2TIMManager.getInstance().reset();
    }

    /** Taps the tile of the home tab's function grid at the position. */
    public static void tapHomeTile(MainActivity main, int position) throws InterruptedException {
        RecyclerView grid = main.findViewById(R.id.rcy_home);
        tap(grid.findViewHolderForAdapterPosition(position).itemView);
    }

    /** The intent of the screen that the last tap in `from` started. */
    public static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Opens the screen that the last tap in `from` started, with its intent passed through a Parcel
     * as Android passes it from one screen to the next (extras are copies, not the caller's objects).
     */
    public static <T extends Activity> T open(Activity from, Class<T> expected) throws InterruptedException {
        Intent intent = next(from, expected);
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        T screen = Robolectric.buildActivity(expected, copy).setup().get();
        settle();
        return screen;
    }

    /** A user's pace: screens ignore a second start within 1.5 s of the last. */
    public static void tap(View view) throws InterruptedException {
        Thread.sleep(Math.max(0, lastTap + 1600 - System.currentTimeMillis()));
        lastTap = System.currentTimeMillis();
        view.performClick();
        settle();
    }

    /** Taps the button of the latest dialog that shows the text. */
    public static void tapDialog(String text) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(find(dialog.getWindow().getDecorView(), text));
    }

    /** The row of the list that shows the text. */
    public static View row(RecyclerView list, String text) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The texts of a list's rows, one string a row. */
    public static String rows(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            sb.append(texts(list.getChildAt(i))).append('\n');
        }
        return sb.toString();
    }

    public static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    public static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView t = find(((ViewGroup) view).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** Waits until every request sent so far has been answered and its answer handled. */
    public static void settle() throws InterruptedException {
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        for (int i = 0; i < 3; i++) {
            AppTestSupport.waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        }
    }

    /** In the herb picker: each herb found by name or pinyin, with its dose, then confirmed. */
    public static void pickHerbs(AddMedicineActivity picker, String[][] herbs) throws InterruptedException {
        EditText search = picker.findViewById(R.id.et_medicine_input);
        RecyclerView found = picker.findViewById(R.id.rv_search_medicinal);
        RecyclerView picked = picker.findViewById(R.id.rcv_medicine_list);
        for (int i = 0; i < herbs.length; i++) {
            search.setText(herbs[i][0]);
            AppTestSupport.waitFor(() -> found.getChildCount() > 0);
            found.getChildAt(0).findViewById(R.id.ll_item).performClick();
            int n = i + 1;
            AppTestSupport.waitFor(() -> picked.getChildCount() >= n);
            ((EditText) picked.getChildAt(i).findViewById(R.id.et_item_medicine_num)).setText(herbs[i][1]);
        }
        tap(picker.findViewById(R.id.tv_toolbar_right));
        assertTrue(picker.isFinishing());
    }
}
