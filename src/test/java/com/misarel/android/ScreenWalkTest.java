package com.misarel.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.misarel.android.view.begin.LoginActivity;
import com.misarel.android.view.begin.WelcomeActivity;
import com.misarel.android.view.mine.SettingActivity;
import com.misarel.android.view.user.UserInfActivity;
import com.misarel.android.view.user.UserListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The way in from the first screen by touch, on a phone of 360 x 740 dp: the privacy policy, the login, the four
 * tabs, the settings, a patient from the list. On each screen every control that shows is at least 1 px each way,
 * on the screen (or in a list or scroll that brings it there) and the one that a touch on its middle reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenWalkTest extends JobSteps {

    @After
    public void closeScreens() {
        closeAll();
    }

    @Test
    public void everyControlFromTheStartIsThereToTouch() throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        View privacy = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        usable(privacy);
        touch(privacy.findViewById(R.id.iv_img));
        touch(privacy.findViewById(R.id.tv_btn));

        LoginActivity login = open(welcome, LoginActivity.class);
        usable(login.getWindow().getDecorView());
        View page = login.getSupportFragmentManager().getFragments().get(0).getView();
        ((EditText) page.findViewById(R.id.et_login_username)).setText(DOCTOR_PHONE);
        ((EditText) page.findViewById(R.id.et_login_pwd)).setText("Doctor2026");
        touch(page.findViewById(R.id.iv_img));
        touch(page.findViewById(R.id.tv_login));
        AppTestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        MainActivity main = open(login, MainActivity.class);
        View screen = main.getWindow().getDecorView();
        ViewPager tabs = main.findViewById(R.id.vp_main);
        int[] tabViews = {R.id.tv_main_tab_home, R.id.tv_main_tab_user, R.id.tv_main_tab_message, R.id.tv_main_tab_mine};
        for (int tab = 1; tab < tabViews.length; tab++) {
            usable(screen);
            touch(main.findViewById(tabViews[tab]));
            assertEquals(tab, tabs.getCurrentItem());
        }
        usable(screen);
        touch(main.findViewById(R.id.iv_main_setting));
        usable(open(main, SettingActivity.class).getWindow().getDecorView());

        // a patient from the patients tab's list
        touch(main.findViewById(R.id.tv_main_tab_user));
        RecyclerView patients = page(main, UserListFragment.class).findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> patients.getChildCount() > 0);
        usable(screen);
        touch(patients.getChildAt(0));
        usable(open(main, UserInfActivity.class).getWindow().getDecorView());
    }

    /** Touches the middle of the view as a finger does (down, then up) and waits for what the tap sends. */
    private static void touch(View view) throws InterruptedException {
        pace(view);
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        settle();
    }

    /** Fails on a shown control of the window that is 0 px, off the screen or covered where a touch lands. */
    private static void usable(View root) throws InterruptedException {
        settle();
        List<String> faults = new ArrayList<>();
        check(root, root, false, faults);
        assertEquals(String.join("\n", faults), 0, faults.size());
    }

    private static void check(View root, View view, boolean scrolled, List<String> faults) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.hasOnClickListeners() || view instanceof EditText) {
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            int x = at[0] + view.getWidth() / 2;
            int y = at[1] + view.getHeight() / 2;
            android.util.DisplayMetrics screen = view.getResources().getDisplayMetrics();
            String name = view.getClass().getSimpleName() + " " + (view.getId() > 0
                    ? view.getResources().getResourceEntryName(view.getId()) : "") + " at " + at[0] + "," + at[1]
                    + " " + view.getWidth() + "x" + view.getHeight();
            if (view.getWidth() <= 0 || view.getHeight() <= 0) {
                faults.add(name + ": 0 px");
            } else if (!scrolled && (x < 0 || y < 0 || x >= screen.widthPixels || y >= screen.heightPixels)) {
                faults.add(name + ": off the screen");
            } else if (!scrolled && !reaches(touched(root, x, y), view)) {
                faults.add(name + ": a touch reaches " + touched(root, x, y));
            }
        }
        if (view instanceof ViewPager) { // the page shown only
            ViewPager pager = (ViewPager) view;
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                    check(root, pager.getChildAt(i), scrolled, faults);
                }
            }
        } else if (view instanceof ViewGroup) {
            boolean scrolls = scrolled || view instanceof ScrollView || view instanceof NestedScrollView
                    || view instanceof RecyclerView || view instanceof AbsListView;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(root, ((ViewGroup) view).getChildAt(i), scrolls, faults);
            }
        }
    }

    /** Whether the view that a touch lands on is the control, one of its children or one that holds it. */
    private static boolean reaches(View touched, View control) {
        for (View v = touched; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == control) {
                return true;
            }
        }
        for (ViewParent p = control.getParent(); p instanceof View; p = p.getParent()) {
            if (p == touched) {
                return true;
            }
        }
        return false;
    }

    /** The topmost shown view under the screen point that takes a touch, as the window hands it down. */
    private static View touched(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1]
                || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View child = touched(((ViewGroup) view).getChildAt(i), x, y);
            if (child != null) {
                return child;
            }
        }
        return view.isClickable() || view.hasOnClickListeners() ? view : null;
    }
}
