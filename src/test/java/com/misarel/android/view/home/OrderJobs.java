package com.misarel.android.view.home;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.misarel.android.AppTestSupport;
import com.misarel.android.MainActivity;
import com.misarel.android.view.begin.WelcomeActivity;

import org.robolectric.Robolectric;

import java.util.Map;

/** Shared by the order job tests (J50-J53): the start, the doctor's records as record/create stores them, taps. */
public final class OrderJobs {

    private static long lastTap;

    private OrderJobs() {
    }

    /** Starts the app with the seeded doctor's saved login and waits for the doctor's data. */
    public static MainActivity startLoggedIn() throws Exception {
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

    /** A herbal record of two herbs for the patient as the server stores it after record/create. */
    public static JsonObject record(String memberNo, String name, String status, String statusCn, String payStatus) {
        JsonObject r = new JsonObject();
        r.addProperty("recordNo", "RN" + System.nanoTime());
        r.addProperty("memberNo", memberNo);
        r.addProperty("memberName", name);
        r.addProperty("ageMonth", 384);
        JsonObject sick = new JsonObject();
        sick.addProperty("bewrite", "乏力三月");
        sick.addProperty("diagnosis", "气血两虚");
        r.add("sickState", sick);
        r.addProperty("recordKind", "COMMON");
        r.addProperty("partnerNo", "P0001");
        r.addProperty("partnerName", "本草堂代煎药房");
        r.addProperty("inquiryPrice", 2000);
        r.addProperty("prescriptionPrice", 4410);
        r.addProperty("payStatus", payStatus);
        r.addProperty("handleStatus", status);
        r.addProperty("handleStatusCN", statusCn);
        JsonObject p = new JsonObject();
        String no = "CF" + System.nanoTime();
        p.addProperty("prescriptionNo", no);
        JsonArray split = new JsonArray(); // decocted in two pots
        split.add(no + "-1");
        split.add(no + "-2");
        p.add("prescriptionNoList", split);
        p.addProperty("prescriptionStatus", "separate");
        p.addProperty("handleType", "liquid");
        p.addProperty("handleTypeCN", "汤剂");
        p.addProperty("treatmentNum", 7);
        p.addProperty("planHandle", "0");
        p.addProperty("decoctMedicine", "y");
        JsonArray list = new JsonArray();
        list.add(herb(81, "黄芪", 30, 0.12));
        list.add(herb(82, "党参", 15, 0.18));
        p.add("list", list);
        JsonArray ps = new JsonArray();
        ps.add(p);
        r.add("prescriptions", ps);
        return r;
    }

    private static JsonObject herb(int id, String name, double num, double price) {
        JsonObject h = new JsonObject();
        h.addProperty("id", id);
        h.addProperty("medicineName", name);
        h.addProperty("medicineNum", num);
        h.addProperty("unit", "g");
        h.addProperty("price", price);
        return h;
    }

    /** Clicks the view (waiting as a user would: BaseActivity drops starts within 1.5 s) and opens what it starts. */
    public static Activity clickAndOpen(Activity from, View view) throws Exception {
        waitAsUser();
        view.performClick();
        AppTestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return open(shadowOf(from).getNextStartedActivity());
    }

    /** Builds the screen the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws Exception {
        assertNotNull(intent);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static void waitAsUser() throws InterruptedException {
        Thread.sleep(Math.max(0, lastTap + 1600 - System.currentTimeMillis()));
        lastTap = System.currentTimeMillis();
    }

    /** Waits until no request of the app is running and the answers are handled. */
    public static void settle() throws InterruptedException {
        AppTestSupport.waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        AppTestSupport.waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
    }

    /** Scrolls the row into view and tells whether it is shown. */
    public static boolean shown(RecyclerView rows, int position) {
        rows.scrollToPosition(position);
        return rows.findViewHolderForAdapterPosition(position) != null;
    }

    public static String text(Activity root, int id) {
        return text(root.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
