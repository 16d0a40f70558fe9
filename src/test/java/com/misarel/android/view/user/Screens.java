package com.misarel.android.view.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.misarel.android.AppTestSupport;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.view.begin.WelcomeActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;

/** How the patients' job tests go through the screens: as a user taps, and as Android starts them. */
public final class Screens {
    private static long lastTap;

    private Screens() {
    }

    /** The launcher with a saved login of the doctor routes to the main screen, opened as after a login. */
    public static MainActivity startMain() throws Exception {
        AppTestSupport.saveLogin("13800000001");
        MainActivity.doctorInfo = null;
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent.putExtra("action", 3)).setup().get();
        AppTestSupport.waitFor(() -> MainActivity.doctorInfo != null);
        settle();
        return main;
    }

    /** The view of the main screen's tab that the fragment of the given type shows. */
    public static View page(MainActivity main, Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** The screen that the last tap in `from` started, built as Android would. */
    public static <T extends Activity> T open(Activity from, Class<T> expected) throws Exception {
        T a = Robolectric.buildActivity(expected, next(from, expected)).setup().get();
        settle();
        return a;
    }

    public static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A screen's result handed back to the screen that started it for a result. */
    public static void returnResult(Activity from, Activity to) throws InterruptedException {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        settle();
    }

    /** The toolbar's back arrow. */
    public static void back(Activity screen) throws InterruptedException {
        Toolbar bar = screen.findViewById(R.id.toolbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                tap(bar.getChildAt(i));
            }
        }
    }

    /** A user's pace: screens ignore a second start within 1.5 s of the last. */
    public static void tap(View view) throws InterruptedException {
        Thread.sleep(Math.max(0, lastTap + 1600 - System.currentTimeMillis()));
        lastTap = System.currentTimeMillis();
        view.performClick();
        AppTestSupport.waitFor(() -> true);
    }

    /** The patients' names that a list shows. */
    public static List<String> names(RecyclerView list) {
        lay(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(text(list.getChildAt(i), R.id.tv_user_name));
        }
        return out;
    }

    /** The row of a list with a text that starts with the given one. */
    public static View row(RecyclerView list, String text) {
        lay(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static void lay(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Waits until every request sent so far has been answered and its answer handled. */
    public static void settle() throws InterruptedException {
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        for (int i = 0; i < 3; i++) {
            AppTestSupport.waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        }
    }
}
