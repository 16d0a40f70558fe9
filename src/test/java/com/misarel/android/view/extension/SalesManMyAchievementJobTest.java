/*
 * A single Robolectric job that follows a salesman from the home grid through the achievement
 * screens. It checks the monthly counts, a refused reversed period, per-doctor prescription
 * statistics, one doctor's prescriptions split by payment, the trend chart, the related-doctor
 * statistics, and the figures behind home tiles 9 and 10. Each screen is reached by tapping in its
 * parent and then calling `open(parent)` on what that parent last started, so every tap must come
 * right before its `open`. Earlier screens stay alive, which lets the job return to `achievement`
 * and `home` later. An activity record is stored for the salesman and removed in finally, and
 * `position()` locates rows by the name they show.
 */
package com.misarel.android.view.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.google.gson.JsonObject;
import com.misarel.android.AppTestSupport;
import com.misarel.android.JobSteps;
import com.misarel.android.R;
import com.misarel.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The achievement figures and the per-doctor prescription statistics, computed by the stand-in
 * from the prescriptions the salesman's doctors stored (张明远: one paid 320.00, one unpaid), a
 * doctor's prescriptions, the trend chart, the plaster festival and the activity figures.
 */
@RunWith(RobolectricTestRunner.class)
public class SalesManMyAchievementJobTest extends JobSteps {

    @Test
    public void achievementAndPrescriptionStatisticsPerDoctor() throws Exception {
        // The store is edited through this handle both to add the activity record and to remove it
        // at the end.
        StandInServer server = AppTestSupport.server();
        JsonObject activity = new JsonObject();
        activity.addProperty("title", "膏方节活动");
        // Without this record the figures screen has no title to show; it appears later as that
        // screen's toolbar title.
        server.store().add("=/api/repere/activity/info", activity, "YW20001");
        try {
            SalesManActivity home = startAsSalesman();
            // Index 3 of the home grid opens the achievement screen.
            tile(home, 3);
            SalesManMyAchievementActivity achievement = open(home);
            assertEquals("2", text(achievement, R.id.tv_doctor_register_num)); // this month's two
            assertEquals("1", text(achievement, R.id.tv_have_identification_num));
            // Authenticated plus waiting, 1 + 1, make up the 2 registered this month.
            assertEquals("1", text(achievement, R.id.tv_wait_check_num));
            assertEquals("1", text(achievement, R.id.tv_pay_num));
            // This screen shows the paid amount with one decimal, while the home showed two.
            assertEquals("320.0", text(achievement, R.id.tv_pay_money));
            // a period that ends before it starts is refused
            tap(achievement, R.id.tv_toolbar_right);
            // The first confirm keeps the start date; the end wheel is then set one below its
            // current value and confirmed, so the end falls before the start.
            tapDialog("确定");
            wheel().setValue(wheel().getValue() - 1);
            tapDialog("确定");
            assertEquals("结束时间不能小于开始时间", ShadowToast.getTextOfLatestToast());

            // prescriptions per doctor, one doctor's, the unpaid one refused and the paid one's progress
            tap(achievement, R.id.rl_doctor_open);
            SalesManSeePrescriptionActivity perDoctor = open(achievement);
            // Filters the per-doctor list down to the single matching doctor.
            search((EditText) perDoctor.findViewById(R.id.et_search), "张明远");
            RecyclerView doctors = perDoctor.findViewById(R.id.rv_list);
            assertEquals(1, doctors.getAdapter().getItemCount());
            // The 2 prescriptions opened are the paid one plus the unpaid one, and 1 of them is
            // paid.
            assertEquals("2", text(row(doctors, 0), R.id.tv_open_num));
            assertEquals("1", text(row(doctors, 0), R.id.tv_have_pay_num));
            assertEquals("320.0", text(perDoctor, R.id.tv_pay_money_fee));
            // the summary's own prescription count (the rows above it hold views of the same id)
            android.view.ViewGroup summary = (android.view.ViewGroup) doctors.getParent();
            // The scan starts at the list's own index and checks only direct children of the
            // parent, so views with this id inside rows are skipped; if no later sibling carries
            // the id, nothing is asserted.
            for (int i = summary.indexOfChild(doctors); i < summary.getChildCount(); i++) {
                if (summary.getChildAt(i).getId() == R.id.tv_open_num) {
                    assertEquals("2", text(summary.getChildAt(i), R.id.tv_open_num));
                }
            }
            // The row's info area opens that doctor's prescription list.
            tap(row(doctors, 0).findViewById(R.id.ll_info));
            SalesManPrescriptionInfoActivity prescriptions = open(perDoctor);
            RecyclerView rows = prescriptions.findViewById(R.id.item_recyclerview);
            assertEquals(2, rows.getAdapter().getItemCount());
            // The unpaid filter leaves one row, then the paid filter leaves the other.
            tap(prescriptions, R.id.nopay_tv);
            assertEquals(1, rows.getAdapter().getItemCount());
            assertEquals("钱大勇 (139****0022)", text(row(rows, 0), R.id.tv_name));
            tap(row(rows, 0).findViewById(R.id.relative_layout));
            // Clicking an unpaid row only shows a toast and starts no screen.
            assertEquals("未支付", ShadowToast.getTextOfLatestToast());
            tap(prescriptions, R.id.completepay_tv);
            tap(row(rows, 0).findViewById(R.id.relative_layout));
            // A paid row instead starts a screen carrying its order number as the `orderNo` extra.
            Intent progress = shadowOf(prescriptions).getNextStartedActivity();
            assertEquals("RN1811", progress.getStringExtra("orderNo"));

            // the trend chart
            tap(perDoctor, R.id.tv_toolbar_right);
            SalesManChartActivity chart = open(perDoctor);
            // A non-null bar data set shows the chart was given bar data, not just an empty chart.
            assertNotNull(((CombinedChart) chart.findViewById(R.id.manager_chart)).getData().getBarData());

            // the statistics of the doctors under the salesman, and one doctor's detail
            tap(achievement, R.id.tv_open_num);
            // `achievement` is still alive, so its view can be tapped again after the deeper
            // screens were opened.
            SaleRelatedDoctorStatisticsActivity related = open(achievement);
            assertEquals("1", text(related, R.id.tv_have_pay_num));
            assertEquals("320.0", text(related, R.id.tv_pay_money));
            RecyclerView list = related.findViewById(R.id.rv_list);
            // Looks the row up by name because the test does not fix the row order.
            int his = position(list, "张明远");
            tap(row(list, his));
            SaleRelatedDoctorStatisticsDetailActivity detail = open(related);
            assertEquals(2, ((RecyclerView) detail.findViewById(R.id.item_recyclerview)).getAdapter().getItemCount());

            // the plaster festival and the activity figures
            tile(home, 9);
            SaleManBindSetFActivity plaster = open(home);
            RecyclerView festival = plaster.findViewById(R.id.recyclerView_num);
            int row = position(festival, "张明远");
            // The plaster-festival figure is shown with two decimals.
            assertEquals("320.00", text(row(festival, row), R.id.tv_num1));
            tile(home, 10);
            SaleManInfoActivity figures = open(home);
            // The title comes from the activity record stored at the start.
            assertEquals("膏方节活动", text(figures, R.id.tv_toolbar_title));
            RecyclerView achieved = figures.findViewById(R.id.rv_list);
            assertEquals("320.0", text(row(achieved, position(achieved, "张明远")), R.id.tv_have_pay_num));
            search((EditText) figures.findViewById(R.id.et_search), "无此人"); // no doctor of that name
            // After a search for a name no doctor has, `rowOrNull` finds no row.
            assertNull(rowOrNull(achieved, "张明远"));
        } finally {
            // Removes by the same object so later tests get the grid without the last tile.
            server.store().remove("=/api/repere/activity/info", activity);
        }
    }

    /** The position of the row whose name shows the text. */
    private static int position(RecyclerView list, String name) throws InterruptedException {
        // Scans every adapter position and matches by containment, so the first row whose name
        // includes the text wins.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (text(row(list, i), R.id.tv_name).contains(name)) {
                return i;
            }
        }
        // Fails with the missing name in the message; the return after it only satisfies the
        // compiler, since the failed assert throws.
        assertTrue(name + " not listed", false);
        return -1;
    }
}
