package com.misarel.android.view.home.appointment;

import static com.misarel.android.view.home.HomeDriver.clickAndOpen;
import static com.misarel.android.view.home.HomeDriver.row;
import static com.misarel.android.view.home.HomeDriver.tap;
import static com.misarel.android.view.home.HomeDriver.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.misarel.android.AppTestSupport;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.view.home.HomeDriver;
import com.misarel.server.StandInServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** J25: the doctor's reservations from the home grid: today's and all, confirm and cancel, search. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentDetailsJobTest {

    private static StandInServer server;
    private final List<JsonObject> booked = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.server();
    }

    @After
    public void removeReservations() {
        for (JsonObject r : booked) {
            server.store().remove("reservation", r);
        }
    }

    @Test
    public void reservationsListedConfirmedCancelledAndSearched() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JsonObject zhang = book("YY1", "张小红", today, "09:00", "09:30");
        JsonObject chen = book("YY2", "陈大海", today, "09:30", "10:00");
        book("YY3", "李四", "2026-01-05", "14:00", "14:30");
        MainActivity main = HomeDriver.startLoggedIn();
        Activity details = HomeDriver.openHomeEntry(main, 1);
        assertEquals(AppointmentDetailsActivity.class, details.getClass());
        ViewPager pages = details.findViewById(R.id.vp_prescription_fg);
        RecyclerView todayRows = pages.getChildAt(0).findViewById(R.id.item_recyclerview);
        assertEquals("陈大海", text(row(todayRows, 0), R.id.user_name));
        assertEquals("张小红", text(row(todayRows, 1), R.id.user_name));
        assertEquals(2, todayRows.getAdapter().getItemCount());

        // the first row is done without a prescription, the second cancelled
        tap(row(todayRows, 0).findViewById(R.id.tv_appointment));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_myalert_dialog_go));
        assertEquals("问诊已完成", ShadowToast.getTextOfLatestToast());
        assertEquals("complete", chen.get("reservationStatus").getAsString());
        tap(row(todayRows, 1).findViewById(R.id.tv_no_yuyue));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_myalert_dialog_go));
        assertEquals("cancel", zhang.get("reservationStatus").getAsString());
        assertEquals("已取消", text(row(todayRows, 1), R.id.prescription_status));

        // all reservations, then the search from the all tab's toolbar
        ((TabLayout) details.findViewById(R.id.tablayout)).getTabAt(1).select();
        RecyclerView allRows = pages.getChildAt(1).findViewById(R.id.item_recyclerview);
        assertEquals("李四", text(row(allRows, 0), R.id.user_name));
        assertEquals(3, allRows.getAdapter().getItemCount());
        Activity search = clickAndOpen(details, details.findViewById(R.id.tv_toolbar_right_img));
        EditText box = search.findViewById(R.id.search_tv);
        box.setText("李");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        HomeDriver.idle();
        RecyclerView found = search.findViewById(R.id.item_recyclerview);
        assertEquals(1, found.getAdapter().getItemCount());
        assertEquals("李四", text(row(found, 0), R.id.user_name));
    }

    /** A reservation as a patient's booking leaves it with the server: waiting for the visit. */
    private JsonObject book(String no, String name, String date, String from, String to) {
        JsonObject r = new JsonObject();
        r.addProperty("reservationNo", no);
        r.addProperty("memberNo", "M" + no);
        r.addProperty("memberName", name);
        r.addProperty("memberMobile", "1390000000" + no.charAt(2));
        r.addProperty("reservationDateStr", date);
        r.addProperty("reservationStartTimeStr", from);
        r.addProperty("reservationTimeStr", to);
        r.addProperty("reservationAddress", "杭州市西湖区中医门诊");
        r.addProperty("reservationPrice", 3000);
        r.addProperty("reservationStatus", "wait");
        r.addProperty("reservationStatusCN", "待看诊");
        booked.add(r);
        return server.store().add("reservation", r, "YS10001");
    }
}
