package com.misarel.android.view.home.presentparty;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.misarel.android.AppTestSupport;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.view.begin.WelcomeActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Shared by the J36–J41 job tests: the start with the seeded doctor's saved login, and a user's taps. */
public final class PresentPartySupport {

    private static long lastTap;

    private PresentPartySupport() {
    }

    /** Starts the app from its launcher with a saved login and waits for the doctor's profile. */
    public static MainActivity startLoggedIn() throws Exception {
        return startLoggedIn("13800000001");
    }

    /** The same with the seeded account of the phone. */
    public static MainActivity startLoggedIn(String phone) throws Exception {
        MainActivity.doctorInfo = null; // the profile the last run of the app loaded
        Map<String, String> login = AppTestSupport.saveLogin(phone);
        // the token header that the Application sets when it starts with this saved token
        HttpHeaders token = new HttpHeaders();
        token.put("token", login.get("token"));
        OkGo.getInstance().addCommonHeaders(token);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
        AppTestSupport.waitFor(() -> MainActivity.doctorInfo != null);
        return main;
    }

    /** The home tab's online prescription entry: the dosage forms, waiting for the menu. */
    public static Activity openDosageForms(MainActivity main) throws Exception {
        Activity dosage = clickAndOpen(main, main.findViewById(R.id.iv_online_appoint));
        RecyclerView menu = dosage.findViewById(R.id.rcv_add_medicine);
        AppTestSupport.waitFor(() -> menu.getChildCount() > 1);
        return dosage;
    }

    /** Waits until no request of the app is running any more. */
    public static void settle() throws InterruptedException {
        AppTestSupport.waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
    }

    /** The row's view at an adapter position, scrolled into view as a user would. */
    public static View row(RecyclerView list, int position) throws InterruptedException {
        AppTestSupport.waitFor(() -> {
            list.scrollToPosition(position);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** BaseActivity drops a start within 1.5 s (real time) of the last one: wait as a user would. */
    public static void waitAsUser() throws InterruptedException {
        Thread.sleep(Math.max(0, lastTap + 1600 - System.currentTimeMillis()));
        lastTap = System.currentTimeMillis();
    }

    /** Clicks the view as a user would and opens the screen it starts. */
    public static Activity clickAndOpen(Activity from, View view) throws Exception {
        waitAsUser();
        view.performClick();
        AppTestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing; toast: "
                + ShadowToast.getTextOfLatestToast(), next);
        return open(next);
    }

    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws Exception {
        assertNotNull(intent);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Taps the screen's submit view, confirms its dialog and waits until the screen closes. */
    public static void submitAndConfirm(Activity editor, int submit) throws InterruptedException {
        waitAsUser();
        editor.findViewById(submit).performClick();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_myalert_dialog_go) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_myalert_dialog_go).performClick();
        AppTestSupport.waitFor(editor::isFinishing);
    }

    /** The doctor's newest record in the server stand-in's store. */
    public static JsonObject newestRecord(String doctorNo) throws Exception {
        List<JsonObject> records = AppTestSupport.server().store().visible("record", doctorNo);
        return records.get(records.size() - 1);
    }

    /** The items of a record's first prescription: "name xcount price". */
    public static String items(JsonObject rec) {
        List<String> lines = new ArrayList<>();
        for (JsonElement e : rec.getAsJsonArray("prescriptions").get(0).getAsJsonObject().getAsJsonArray("list")) {
            JsonObject m = e.getAsJsonObject();
            lines.add(m.get("medicineName").getAsString() + " x" + m.get("medicineNum").getAsInt() + " " + m.get("price").getAsDouble());
        }
        return lines.toString();
    }
}
