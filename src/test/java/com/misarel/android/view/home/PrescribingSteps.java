package com.misarel.android.view.home;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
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

/** The steps of the FY and auxiliary-diagnosis job tests: the start, taps as a user makes them, lookups by text. */
public final class PrescribingSteps {

    private static long lastTap;

    private PrescribingSteps() {
    }

    /** The seeded doctor's saved login, the launcher, the main screen with the doctor's data loaded. */
    public static MainActivity startAsDoctor() throws Exception {
        Map<String, String> login = AppTestSupport.saveLogin("13800000001");
        // the token header that the Application sets at a start with this saved token
        HttpHeaders token = new HttpHeaders();
        token.put("token", login.get("token"));
        OkGo.getInstance().addCommonHeaders(token);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
        AppTestSupport.waitFor(() -> MainActivity.doctorInfo != null);
        return main;
    }

    /** BaseActivity drops a start within 1.5 s (real time) of the last one: wait as a user would. */
    public static void waitAsUser() throws InterruptedException {
        Thread.sleep(Math.max(0, lastTap + 1600 - System.currentTimeMillis()));
        lastTap = System.currentTimeMillis();
    }

    /** Clicks the view as a user would and opens the screen it starts (after the server's answer where it waits for one). */
    @SuppressWarnings("unchecked")
    public static Activity clickAndOpen(Activity from, View view) throws Exception {
        waitAsUser();
        view.performClick();
        AppTestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        // passed through a parcel as Android does, so the next screen holds copies of the extras
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Taps the chip with this text in the list. */
    public static void tap(RecyclerView list, String text) throws InterruptedException {
        AppTestSupport.waitFor(() -> withText(list, text) != null);
        withText(list, text).performClick();
        AppTestSupport.waitFor(() -> true);
    }

    public static View rowOf(RecyclerView rows, String name) throws InterruptedException {
        AppTestSupport.waitFor(() -> withText(rows, name) != null);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (withText(rows.getChildAt(i), name) != null) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    public static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
