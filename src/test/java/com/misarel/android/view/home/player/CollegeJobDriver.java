package com.misarel.android.view.home.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.misarel.android.AppTestSupport;
import com.misarel.android.MainActivity;
import com.misarel.android.view.begin.WelcomeActivity;

import org.robolectric.Robolectric;

import java.util.Map;

import okhttp3.Dispatcher;

/** Drives the screens of the help, college and knowledge-base jobs (J61-J64) as a user does. */
public class CollegeJobDriver {
    private long lastTap;

    /** The launcher with a fresh login of the seeded doctor routes to the main screen. */
    public MainActivity startMain() throws Exception {
        Map<String, String> login = AppTestSupport.saveLogin("13800000001");
        // the app's start (BaseApplication) sends the saved token as a common header; it ran before the login was saved
        HttpHeaders headers = new HttpHeaders();
        headers.put("token", login.get("token"));
        OkGo.getInstance().addCommonHeaders(headers);
        MainActivity.doctorInfo = null;
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent.putExtra("action", 3)).setup().get();
        AppTestSupport.waitFor(() -> MainActivity.doctorInfo != null);
        settle();
        return main;
    }

    /** Taps the view, then builds the screen that the tap started in `from`, with its data loaded. */
    public <T extends Activity> T open(Activity from, View view, Class<T> expected) throws InterruptedException {
        tap(view);
        return started(from, expected);
    }

    /** The screen that `from` started last, built from its intent, with its data loaded. */
    public <T extends Activity> T started(Activity from, Class<T> expected) throws InterruptedException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(expected, intent).setup().get();
        settle();
        return screen;
    }

    /** A user's pace: screens ignore a second start within 1.5 s of the last. */
    public void tap(View view) throws InterruptedException {
        Thread.sleep(Math.max(0, lastTap + 1600 - System.currentTimeMillis()));
        lastTap = System.currentTimeMillis();
        view.performClick();
        settle();
    }

    /** The row of the list that shows the text. */
    public static View row(RecyclerView list, String text) {
        View row = rowOrNull(list, text);
        if (row == null) {
            throw new AssertionError("no row shows " + text);
        }
        return row;
    }

    /** The row of the list that shows the text; null when none does. */
    public static View rowOrNull(RecyclerView list, String text) {
        list.measure(0, 0);
        list.layout(0, 0, 6000, 6000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Whether the view or one of its children shows the text (or a text that contains it). */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().toString().contains(text)) {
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
