package com.misarel.android.view.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lzy.okgo.OkGo;
import com.misarel.android.AppTestSupport;
import com.misarel.android.R;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.view.begin.LoginActivity;
import com.misarel.android.view.begin.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/** Steps the salesman's job tests share: the login on the login screen, taps, lists and dialogs. */
final class SalesmanSteps {
    static final String PHONE = "13800000002";
    static final String PASSWORD = "Sales2026";

    /** When each screen last started another one (BaseActivity drops a start within 1.5 s of it). */
    private static final Map<Activity, Long> LAST_START = new WeakHashMap<>();

    private SalesmanSteps() {
    }

    /** Launches the app, logs in as the seeded salesman on the login screen: his home, loaded. */
    static SalesManActivity login() throws Exception {
        AppTestSupport.server();
        PreferenceHelper.putPreference(RuntimeEnvironment.getApplication(), "showDilaog", "1");
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
        ((ViewPager) login.findViewById(R.id.vp_login)).setCurrentItem(0);
        View page = login.getSupportFragmentManager().getFragments().get(0).getView();
        ((EditText) page.findViewById(R.id.et_login_username)).setText(PHONE);
        ((EditText) page.findViewById(R.id.et_login_pwd)).setText(PASSWORD);
        if (!LoginActivity.agreementChecked) {
            page.findViewById(R.id.iv_img).performClick();
        }
        page.findViewById(R.id.tv_login).performClick();
        AppTestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        SalesManActivity home = next(login);
        TextView name = home.findViewById(R.id.tv_salesman_name);
        AppTestSupport.waitFor(() -> "王业务".contentEquals(name.getText()) && idle());
        settle();
        return home;
    }

    /** Taps a view of a screen, waiting first until the screen may start another one. */
    static void tap(Activity host, View view) throws InterruptedException {
        Long last = LAST_START.get(host);
        if (last != null) {
            long wait = last + 1600 - System.currentTimeMillis();
            if (wait > 0) {
                Thread.sleep(wait);
            }
        }
        view.performClick();
        if (shadowOf(host).peekNextStartedActivity() != null) {
            LAST_START.put(host, System.currentTimeMillis());
        }
        settle();
    }

    static void tap(Activity host, int id) throws InterruptedException {
        tap(host, host.findViewById(id));
    }

    /** Taps the home grid's tile at the position. */
    static void tile(SalesManActivity home, int position) throws InterruptedException {
        RecyclerView grid = home.findViewById(R.id.rcv_salesman);
        tap(home, row(grid, position));
    }

    /** The screen that the caller started last, built from its intent and loaded. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity caller) throws Exception {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull("no screen started by " + caller.getClass().getSimpleName(), intent);
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return screen;
    }

    /** Hands a screen's result back to its caller, as Android does when the screen finishes. */
    static void back(Activity caller, Activity screen) throws InterruptedException {
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        settle();
    }

    /** The item view at the position of a list, laid out. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 6000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Types into a search box and presses the keyboard's search key. */
    static void search(EditText box, String text) throws InterruptedException {
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    /** Taps the view showing the text in the dialog shown last. */
    static void inDialog(String text) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals("\"" + text + "\" in the dialog", false, found.isEmpty());
        found.get(0).performClick();
        settle();
    }

    /** The first shown wheel of the picker shown last (a year, or a list's options). */
    static NumberPicker wheel() {
        return wheel((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static NumberPicker wheel(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof NumberPicker && child.getVisibility() == View.VISIBLE) {
                return (NumberPicker) child;
            }
            if (child instanceof ViewGroup) {
                NumberPicker found = wheel((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs the main looper until no request is under way or waiting for a while: an answer may
     * start the next request (a save, then the list again).
     */
    static void settle() throws InterruptedException {
        for (int stable = 0, i = 0; stable < 3 && i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
            stable = idle() ? stable + 1 : 0;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean idle() {
        okhttp3.Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        return calls.runningCallsCount() + calls.queuedCallsCount() == 0;
    }
}
