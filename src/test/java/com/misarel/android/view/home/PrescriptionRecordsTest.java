/*
 * Robolectric tests drive the doctor's prescription-record screens against the test server's
 * in-memory store. Before each test, three records are seeded: one from an earlier day and two
 * from today. Each test opens the record list from the home grid, then filters and previews, loads
 * a filtered second page, or searches by name. Everything kept in `records` is removed afterwards,
 * including records a test adds itself. The helpers build record JSON in the shape the store
 * keeps, and read a row's text only once that row is bound.
 */
package com.misarel.android.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.misarel.android.AppTestSupport;
import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.PrescriptionAdapter;
import com.misarel.android.common.okhttp.response.OrderListResponseSec;
import com.misarel.android.view.home.online.OnlineAppointPreviewActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The doctor's prescription records, from the home grid: list, status filter, preview, search by name, a finished record's effect. */
@RunWith(RobolectricTestRunner.class)
public class PrescriptionRecordsTest extends JobSteps {

    /**
     * Shared by setup, tests and teardown: each entry is the value `record` got back from the
     * store, so adding here is what lets `removeRecords` delete it.
     */
    private final List<JsonObject> records = new ArrayList<>();

    @Before
    public void storeRecords() {
        // records as record/create stores them once the server numbered them: one of an earlier day, two of today
        JsonObject earlier = new JsonObject();
        // Only this record carries a fixed past creation time. The other two carry none, and the
        // list test expects exactly those two on today's page, so this date keeps it off that
        // page.
        earlier.addProperty("createTimeStr", "2026-01-05 09:30:00");
        earlier.addProperty("isNew", "n");
        earlier.addProperty("isClassics", "n");
        // The patient 张小红 is in two records, so the name search later finds both: this finished
        // one and the unpaid R90001.
        records.add(record(earlier, "R90000", "M30001", "张小红", "complete", "完成订单", "脾胃虚弱"));
        // `sickState` is created inside `record`, so the examination can only be added after that
        // call. The search test expects this text on the finished record's preview.
        earlier.getAsJsonObject("sickState").addProperty("examination", "舌淡苔白");
        // The only record given a prescription before `record` runs; `record` keeps an existing
        // `prescriptions` array rather than replacing it.
        JsonObject withHerbs = new JsonObject();
        JsonObject p = new JsonObject();
        p.addProperty("prescriptionName", "补中益气汤");
        p.addProperty("handleType", "liquid");
        p.addProperty("treatmentNum", 7);
        JsonArray herbs = new JsonArray();
        herbs.add(herb("黄芪", 30));
        herbs.add(herb("党参", 15));
        p.add("list", herbs);
        JsonArray ps = new JsonArray();
        ps.add(p);
        withHerbs.add("prescriptions", ps);
        records.add(record(withHerbs, "R90001", "M30001", "张小红", "waitPurch", "待支付", "气血两虚"));
        // A second patient and status; the list test expects this record first on today's page.
        records.add(record(new JsonObject(), "R90002", "M30002", "陈大海", "waitConfirm", "待确认", "肝阳上亢"));
    }

    @After
    public void removeRecords() {
        for (JsonObject r : records) {
            // The same `record` kind that `record` stored under, so each seeded or added record
            // goes.
            server.store().remove("record", r);
        }
    }

    @Test
    public void recordsListFilterAndPreview() throws Exception {
        Activity list = openRecordList();
        RecyclerView rows = list.findViewById(R.id.vp_prescription_fg).findViewById(R.id.item_recyclerview);
        // today's page: today's two, newest first
        AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 2 && shown(rows, 1));
        assertEquals("陈大海", text(rows, 0, R.id.tv_prescription_username));
        assertEquals("待确认", text(rows, 0, R.id.tv_prescription_status));
        assertEquals("张小红", text(rows, 1, R.id.tv_prescription_username));
        assertEquals("待支付", text(rows, 1, R.id.tv_prescription_status));

        // the filter drawer: only those waiting for payment
        list.findViewById(R.id.tv_screen_right).performClick();
        DrawerLayout drawer = list.findViewById(R.id.drawer_layout);
        // Lets the drawer's open animation run on the paused main looper for half a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        drawer.computeScroll(); // the frame that ends the slide (nothing draws here)
        // Runs whatever the finished slide posted, so `isDrawerOpen` reports the final state.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        assertEquals("待支付", ((TextView) list.findViewById(R.id.tv_dzf)).getText().toString());
        // Clicking `tv_dzf` (labelled 待支付 as checked above) and then `tv_qr` reloads the list with
        // that status. Of today's two records, only R90001 (waitPurch) remains.
        list.findViewById(R.id.tv_dzf).performClick();
        list.findViewById(R.id.tv_qr).performClick();
        AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 1 && shown(rows, 0));
        assertEquals("张小红", text(rows, 0, R.id.tv_prescription_username));

        // its details: the record's preview
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_prescription_detail).performClick();
        // Robolectric records the started intent instead of launching it, so the preview is built
        // from that intent by hand.
        AppTestSupport.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(OnlineAppointPreviewActivity.class.getName(), intent.getComponent().getClassName());
        Activity preview = Robolectric.buildActivity(OnlineAppointPreviewActivity.class, intent).setup().get();
        assertEquals("张小红", ((TextView) preview.findViewById(R.id.et_name)).getText().toString());
        // Every record gets this `bewrite` text from `record`, so the preview shows it for any of
        // them.
        assertEquals("乏力三月", ((TextView) preview.findViewById(R.id.et_zhusu)).getText().toString());
        assertEquals("气血两虚", ((TextView) preview.findViewById(R.id.et_diagnosis)).getText().toString());
        // its prescription, named, with no count of formulas stored
        RecyclerView prescriptions = preview.findViewById(R.id.present_recycler);
        // The adapter may be attached only after the preview's data arrives, hence the null check
        // inside the wait.
        AppTestSupport.waitFor(() -> prescriptions.getAdapter() != null && shown(prescriptions, 0));
        assertEquals("补中益气汤", text(prescriptions, 0, R.id.tv_consult_entry_name));
    }

    @Test
    public void filteredListLoadsMoreOfTheFilterOnly() throws Exception {
        // ten more of today waiting for confirmation: today's list runs to a second page
        for (int i = 0; i < 10; i++) {
            // Numbers R90100 to R90109. With the two of today, 12 records are dated today, and the
            // first page expects 10 of them.
            records.add(record(new JsonObject(), "R9010" + i, "M30002", "陈大海", "waitConfirm", "待确认", "肝阳上亢"));
        }
        Activity list = openRecordList();
        View page = list.findViewById(R.id.vp_prescription_fg);
        RecyclerView rows = page.findViewById(R.id.item_recyclerview);
        AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 10 && shown(rows, 9));
        list.findViewById(R.id.tv_screen_right).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ((DrawerLayout) list.findViewById(R.id.drawer_layout)).computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewById(R.id.tv_dzf).performClick();
        list.findViewById(R.id.tv_qr).performClick();
        // The pattern needs at least one "待支付 number " pair and nothing else, so this waits until
        // the filter has replaced the unfiltered page.
        AppTestSupport.waitFor(() -> waitingForPayment(rows).matches("(待支付 \\S+ )+"));
        settle();
        // the next page of those waiting for payment: only such records, each once
        ((SmartRefreshLayout) page.findViewById(R.id.item_swiperefreshlayout)).autoLoadMore();
        settle();
        String listed = waitingForPayment(rows);
        assertTrue(listed, listed.matches("(待支付 \\S+ )+"));
        // Splitting "待支付 R90001 " gives the status once plus one token per record number; a
        // trailing empty token is dropped by `split`. So the set is one larger than the row count
        // only when no record number repeats: one row gives a set of 2 and a row count of 1.
        assertEquals(listed, ((PrescriptionAdapter) rows.getAdapter()).mDatas.size() + 1, new HashSet<>(Arrays.asList(listed.split(" "))).size());
    }

    /** Each listed record's status and number. */
    private static String waitingForPayment(RecyclerView rows) {
        // Builds "status number " per row, a trailing space included, which both the pattern and
        // the split above rely on.
        StringBuilder listed = new StringBuilder();
        for (OrderListResponseSec.DataBean.RowsBean row : ((PrescriptionAdapter) rows.getAdapter()).mDatas) {
            listed.append(row.getHandleStatusCN()).append(' ').append(row.getRecordNo()).append(' ');
        }
        return listed.toString();
    }

    @Test
    public void searchByNameFindsRecordsOfEveryDay() throws Exception {
        Activity list = openRecordList();
        Activity search = clickAndOpen(list, list.findViewById(R.id.tv_search_right));
        assertEquals(OrderListSearchActivity.class, search.getClass());
        EditText box = search.findViewById(R.id.search_tv);
        // A partial name; the search is expected to find both of 张小红's records, including the one
        // dated before today.
        box.setText("张小");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView rows = search.findViewById(R.id.order_search);
        AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 2 && shown(rows, 1));
        assertEquals("张小红", text(rows, 0, R.id.tv_prescription_username));
        // The unpaid record is expected in row 0 and the finished one in row 1.
        assertEquals("待支付", text(rows, 0, R.id.tv_prescription_status));
        assertEquals("张小红", text(rows, 1, R.id.tv_prescription_username));
        assertEquals("完成订单", text(rows, 1, R.id.tv_prescription_status));

        // the finished record's preview shows its treatment effect
        ShadowToast.reset();
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_prescription_detail).performClick();
        AppTestSupport.waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(OnlineAppointPreviewActivity.class.getName(), intent.getComponent().getClassName());
        Activity preview = Robolectric.buildActivity(OnlineAppointPreviewActivity.class, intent).setup().get();
        TextView examination = preview.findViewById(R.id.et_examination);
        // Stops waiting on either the examination text or any toast. A failing load then ends the
        // wait at once, and the null-toast assertion reports it.
        AppTestSupport.waitFor(() -> "舌淡苔白".contentEquals(examination.getText()) || ShadowToast.shownToastCount() > 0);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("舌淡苔白", examination.getText().toString());
    }

    /** Starts the app logged in and opens the records from the home grid's first entry. */
    private static Activity openRecordList() throws Exception {
        MainActivity main = startAsDoctor();
        RecyclerView grid = main.findViewById(R.id.rcy_home);
        // The grid's first entry is expected to open `OrderListActivity`, which the next line
        // checks.
        Activity list = clickAndOpen(main, grid.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(OrderListActivity.class, list.getClass());
        return list;
    }

    private static JsonObject herb(String name, int grams) {
        JsonObject h = new JsonObject();
        h.addProperty("medicineName", name);
        // The dose goes in as a whole number of grams, with the unit set to "g".
        h.addProperty("medicineNum", grams);
        h.addProperty("unit", "g");
        return h;
    }

    /**
     * Fills `r` in place with the fields the list and preview read, stores it for doctor
     * "YS10001", and returns what the store hands back; callers keep that return value.
     */
    private static JsonObject record(JsonObject r, String recordNo, String memberNo, String name, String status, String statusCn,
                                     String diagnosis) {
        r.addProperty("recordNo", recordNo);
        r.addProperty("memberNo", memberNo);
        r.addProperty("memberName", name);
        r.addProperty("ageMonth", 384);
        JsonObject sick = new JsonObject();
        sick.addProperty("bewrite", "乏力三月");
        sick.addProperty("diagnosis", diagnosis);
        r.add("sickState", sick);
        r.addProperty("recordKind", "COMMON");
        r.addProperty("inquiryPrice", 2000);
        r.addProperty("prescriptionPrice", 5600);
        r.addProperty("discount", 100);
        // Pay and handle status get the same code; `handleStatusCN` is the label the rows show.
        r.addProperty("payStatus", status);
        r.addProperty("handleStatus", status);
        r.addProperty("handleStatusCN", statusCn);
        // Keeps a `prescriptions` array set before the call (as on `withHerbs`); otherwise adds an
        // empty one.
        if (!r.has("prescriptions")) {
            r.add("prescriptions", new com.google.gson.JsonArray()); // as record/create stores it: with its prescriptions
        }
        return server.store().add("record", r, "YS10001");
    }

    private static String text(RecyclerView rows, int position, int id) throws InterruptedException {
        // Waits until the row at `position` is bound, since `findViewHolderForAdapterPosition`
        // returns null before that.
        AppTestSupport.waitFor(() -> shown(rows, position));
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

}
