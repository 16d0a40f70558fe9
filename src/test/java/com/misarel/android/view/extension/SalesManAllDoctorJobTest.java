/*
 * Drives the salesman's doctor screens against the server's store and checks two edge cases of the
 * schedule grid adapter. The first test adds a doctor registered last month and opens the
 * all-doctors list, filtering it by period and by status. It sets one doctor's level and remark on
 * the info screen, sees them stored and listed, then checks the this-month and last-month pages.
 * The added record is removed in finally. The other two tests bind ScheduleTimeDetailAdapter to a
 * bare grid from scheduleGrid and check deletion and rebinding.
 */
package com.misarel.android.view.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Color;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.misarel.android.AppTestSupport;
import com.misarel.android.JobSteps;
import com.misarel.android.R;
import com.misarel.android.adapter2.ScheduleTimeDetailAdapter;
import com.misarel.android.common.okhttp.response.salesman.SalesManDoctorWeekBean;
import com.misarel.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The salesman's doctors: all of them, this and last month's by status, one doctor's info, level and remark. */
@RunWith(RobolectricTestRunner.class)
public class SalesManAllDoctorJobTest extends JobSteps {

    @Test
    public void doctorsByPeriodAndStatusAndALevelWithARemarkSaved() throws Exception {
        StandInServer server = AppTestSupport.server();
        Calendar lastMonth = Calendar.getInstance();
        // One month back; only the year and month are used, so clamping of the day at month ends
        // does not matter.
        lastMonth.add(Calendar.MONTH, -1);
        JsonObject registered = new JsonObject();
        registered.addProperty("doctorNo", "YS10004");
        registered.addProperty("name", "孙思远");
        registered.addProperty("status", "init");
        // Day 05 at 09:00 of last month, so this doctor falls outside this month's counts and onto
        // last month's page.
        registered.addProperty("createTimeStr", new SimpleDateFormat("yyyy-MM").format(lastMonth.getTime()) + "-05 09:00:00");
        server.store().add("repere", registered, "YW20001");
        try {
            SalesManActivity home = startAsSalesman();

            // all doctors: this month's two (seeded at the server's start), then the whole period
            SalesManAllDoctorActivity all = tileScreen(home);
            RecyclerView list = all.findViewById(R.id.rv_list_detail);
            RecyclerView tabs = all.findViewById(R.id.rv_list_title);
            // Only this month's doctors at first: two rows, a count of 2 on tab 0 and a count of 1
            // on tab 3.
            assertEquals(2, list.getAdapter().getItemCount());
            assertEquals("2", text(row(tabs, 0), R.id.tv_num));
            assertEquals("1", text(row(tabs, 3), R.id.tv_num)); // 待审核
            tap(all, R.id.ll_select_time_show);
            tapDialog("全部");
            // The whole period adds last month's doctor and one more, four in all.
            assertEquals(4, list.getAdapter().getItemCount());
            tap(row(tabs, 1).findViewById(R.id.ll_balance)); // 已认证: 张明远, 李时明
            assertEquals(2, list.getAdapter().getItemCount());
            assertEquals("张明远", text(row(list, 0), R.id.tv_name));

            // his info, then a level and a remark: an empty remark is refused
            tap(row(list, 0).findViewById(R.id.ll_info));
            SalesManDoctorInfoActivity info = open(all);
            assertEquals("张明远", text(info, R.id.tv_name));
            assertEquals("已认证", text(info, R.id.tv_type));
            tap(info, R.id.tv_edit);
            ((Spinner) info.findViewById(R.id.spinner_equment_name)).setSelection(1);
            settle();
            tap(info, R.id.tv_commit);
            // With no remark typed, commit is refused.
            assertEquals("请输入备注", ShadowToast.getTextOfLatestToast());
            tap(info, R.id.tv_edit);
            type(info, R.id.et_beizhu, "周三上午门诊");
            tap(info, R.id.tv_commit);
            assertEquals("医师等级：B", text(info, R.id.tv_level));
            assertEquals("备注：周三上午门诊", text(info, R.id.tv_remake));
            // The doctor tapped is YS10002; his level and remark are checked in the stored record
            // too.
            JsonObject stored = server.store().find("repere", "doctorNo", "YS10002");
            assertEquals("B", stored.get("level").getAsString());
            assertEquals("周三上午门诊", stored.get("remark").getAsString());

            // his card with the invite code, then back: the list shows the remark and the level
            tap(info, R.id.tv_doctor_code);
            ShowDoctorInviteUserActivity card = open(info);
            assertEquals("【张明远医生】", text(card, R.id.tv_doctor_name));
            back(all, info);
            // The status tab is tapped again after coming back, and the list then shows the saved
            // values.
            tap(row(tabs, 1).findViewById(R.id.ll_balance));
            assertEquals("周三上午门诊", text(row(list, 0), R.id.tv_beizhu));
            assertEquals("B", text(row(list, 0), R.id.tv_level));

            // this month's and last month's doctors
            tap(home, R.id.ll_doctor);
            SalesManMonthDoctorActivity months = open(home);
            assertEquals(2, doctors(months, 0).getAdapter().getItemCount());
            ((ViewPager) months.findViewById(R.id.vp_prescription_fg)).setCurrentItem(1);
            RecyclerView previous = doctors(months, 1);
            assertEquals(1, previous.getAdapter().getItemCount());
            assertEquals("孙思远", text(row(previous, 0), R.id.tv_name));
            // The added doctor's "init" status is shown as "未传证件".
            assertEquals("未传证件", text(row(previous, 0), R.id.tv_type));
        } finally {
            server.store().remove("repere", registered);
        }
    }

    @Test
    public void aCellDeletedFromTheScheduleGridLeavesIt() throws Exception {
        List<SalesManDoctorWeekBean> cells = new ArrayList<>(Arrays.asList(
                new SalesManDoctorWeekBean("上午", ""), new SalesManDoctorWeekBean("预约", "")));
        RecyclerView grid = scheduleGrid(cells);
        assertEquals("上午", textInRow(grid, 0, R.id.tv_content));
        ((ScheduleTimeDetailAdapter) grid.getAdapter()).deleteItem(0);
        assertEquals("预约", textInRow(grid, 0, R.id.tv_content));
        // With the item animator off, the removed view is gone at once, leaving one child.
        assertEquals(1, grid.getChildCount());
    }

    @Test
    public void aRowLabelShownWhereABookableDayWasStaysReadable() throws Exception {
        List<SalesManDoctorWeekBean> cells = new ArrayList<>(Arrays.asList(new SalesManDoctorWeekBean("预约", "")));
        RecyclerView grid = scheduleGrid(cells);
        assertEquals("预约", textInRow(grid, 0, R.id.tv_content));
        // The list passed in is the adapter's data, so setting an element and notifying rebinds
        // row 0 with the label.
        cells.set(0, new SalesManDoctorWeekBean("上午", ""));
        grid.getAdapter().notifyDataSetChanged();
        assertEquals("上午", textInRow(grid, 0, R.id.tv_content));
        // The label's text colour must be #333333, even in the view that last showed the bookable
        // cell.
        assertEquals(Color.parseColor("#333333"), ((TextView) grid.getChildAt(0).findViewById(R.id.tv_content)).getCurrentTextColor());
    }

    /** The schedule grid of a doctor's info screen (cells as ScheduleTimeAdapter makes them), not animated. */
    private static RecyclerView scheduleGrid(List<SalesManDoctorWeekBean> cells) {
        RecyclerView grid = new RecyclerView(RuntimeEnvironment.getApplication());
        // Eight columns per row.
        grid.setLayoutManager(new GridLayoutManager(grid.getContext(), 8));
        // No animator, so changes show without waiting for animations.
        grid.setItemAnimator(null);
        grid.setAdapter(new ScheduleTimeDetailAdapter(cells));
        return grid;
    }

    private static SalesManAllDoctorActivity tileScreen(SalesManActivity home) throws Exception {
        tile(home, 1);
        return open(home);
    }

    private static RecyclerView doctors(SalesManMonthDoctorActivity months, int page) throws InterruptedException {
        Fragment fragment = months.getSupportFragmentManager().getFragments().get(page);
        // Settled before the view is read; the assertion below requires the view to exist.
        settle();
        View root = fragment.getView();
        assertNotNull(root);
        return root.findViewById(R.id.item_recyclerview);
    }
}
