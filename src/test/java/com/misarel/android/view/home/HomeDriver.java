package com.misarel.android.view.home;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.misarel.android.AppTestSupport;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseApplication;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.view.begin.LoginActivity;
import com.misarel.android.view.begin.WelcomeActivity;

import com.misarel.server.StandInServer;
import com.tencent.imsdk.v2.V2TIMManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/** Drives the app as a user does for the job tests of the home screen's entries: start, taps, rows. */
public final class HomeDriver {

    private static long lastTap;
    private static String otherServer;
    private static final Map<Activity, ActivityController<? extends Activity>> SHOWN = new HashMap<>();

    private HomeDriver() {
    }

    /**
     * Starts the app and logs the seeded doctor in on the login screen (which also gives the HTTP client the
     * token header that requests without a token field rely on), up to the home tab with its grid and profile in.
     */
    public static MainActivity startLoggedIn() throws Exception {
        AppTestSupport.server();
        PreferenceHelper.putPreference(RuntimeEnvironment.getApplication(), "showDilaog", "1");
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(welcome).getNextStartedActivity())
                .setup().get();
        View page = login.getSupportFragmentManager().getFragments().get(0).getView();
        ((EditText) page.findViewById(R.id.et_login_username)).setText("13800000001");
        ((EditText) page.findViewById(R.id.et_login_pwd)).setText("Doctor2026");
        if (!LoginActivity.agreementChecked) {
            page.findViewById(R.id.iv_img).performClick();
        }
        page.findViewById(R.id.tv_login).performClick();
        AppTestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
                shadowOf(login).getNextStartedActivity()).setup();
        SHOWN.put(screen.get(), screen);
        MainActivity main = screen.get();
        RecyclerView grid = main.findViewById(R.id.rcy_home);
        AppTestSupport.waitFor(() -> MainActivity.doctorInfo != null && grid.getChildCount() == 12);
        return main;
    }

    /** Taps the home grid's entry at the position and opens the screen it starts. */
    public static Activity openHomeEntry(MainActivity main, int position) throws Exception {
        RecyclerView grid = main.findViewById(R.id.rcy_home);
        return clickAndOpen(main, grid.findViewHolderForAdapterPosition(position).itemView);
    }

    /**
     * The server stand-in for a test class that runs in a sandbox of its own (a @Config with the medicine cache's
     * shadow): that sandbox starts a server of its own and points the app at it; restoreServer() points the app
     * back at the one the other test classes share once the class is done.
     */
    public static StandInServer serverOfOwnSandbox() throws Exception {
        otherServer = System.getProperty(BaseApplication.SERVER_PROPERTY);
        return AppTestSupport.server();
    }

    public static void restoreServer() {
        if (otherServer != null) {
            System.setProperty(BaseApplication.SERVER_PROPERTY, otherServer);
        }
    }

    /** Clicks the view (BaseActivity drops starts within 1.5 s, so waits as a user would) and opens what it starts. */
    public static Activity clickAndOpen(Activity from, View view) throws Exception {
        tap(view);
        AppTestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return open(shadowOf(from).getNextStartedActivity());
    }

    /** Clicks the view after the pause a user leaves between taps. */
    public static void tap(View view) throws InterruptedException {
        Thread.sleep(Math.max(0, lastTap + 1600 - System.currentTimeMillis()));
        lastTap = System.currentTimeMillis();
        view.performClick();
        idle();
    }

    /** Builds the screen the intent names, as Android starts it, and waits for its network answers. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws Exception {
        assertNotNull(intent);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent).setup();
        SHOWN.put(screen.get(), screen);
        idle();
        return screen.get();
    }

    /** The user leaves the screen (back): it is finished and destroyed. */
    public static void close(Activity screen) throws InterruptedException {
        screen.finish();
        SHOWN.remove(screen).pause().stop().destroy();
        idle();
    }

    /** The screen comes to the front again (the one it started has finished): paused before, resumed now. */
    public static void backTo(Activity screen) throws InterruptedException {
        SHOWN.get(screen).pause().resume();
        idle();
    }

    /** Runs the main looper until no network call is running, nor one that an answer just handled starts. */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            AppTestSupport.waitFor(() -> running() == 0);
            Thread.sleep(50);
            AppTestSupport.waitFor(() -> true);
            if (running() == 0) {
                return;
            }
        }
    }

    private static int running() {
        return OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount();
    }

    /**
     * The user leaves every screen opened here (they unregister from the app's event bus as they go) and the
     * app's process ends: the in-memory IM stand-in and the login's token header go with it.
     */
    public static void closeAll() {
        for (ActivityController<? extends Activity> screen : SHOWN.values()) {
            screen.get().finish();
            screen.pause().stop().destroy();
        }
        SHOWN.clear();
        V2TIMManager.getInstance().reset();
        HttpHeaders noToken = new HttpHeaders();
        noToken.put("token", "");
        OkGo.getInstance().addCommonHeaders(noToken);
    }

    /** Scrolls the row into view and returns it, once the list holds it (waits at most 10 s). */
    public static View row(RecyclerView rows, int position) throws InterruptedException {
        AppTestSupport.waitFor(() -> {
            rows.scrollToPosition(position);
            // BaseRecyclerAdapter shows a "no network" / "no data" / "more" row (view types 101-103)
            return rows.getAdapter() != null && rows.getAdapter().getItemCount() > position
                    && (rows.getAdapter().getItemViewType(position) < 101 || rows.getAdapter().getItemViewType(position) > 103)
                    && rows.findViewHolderForAdapterPosition(position) != null;
        });
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first text view under the view whose text is the one given, or null. */
    public static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The first view under the view of the type given, or null. */
    public static View findFirst(View v, Class<? extends View> type) {
        if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = findFirst(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
