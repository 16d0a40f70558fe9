/*
 * A Robolectric job that opens the work-report screen from home tile 6, writes a day report and a
 * week report with one picture through fragment 0's menu, and checks what the store holds. It then
 * checks that a new week report starts from the last week's plan while the month report has none.
 * Finally it reads the reports back on fragment 1, switching the report type with `pickType()`.
 * Both fragment views are fetched once and reused after each report screen closes, and
 * `open(reports)` takes the screen that `reports` last started, so each menu tap comes right
 * before its `open`.
 */
package com.misarel.android.view.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.misarel.android.AppTestSupport;
import com.misarel.android.JobSteps;
import com.misarel.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A day and a week report written, stored, and read back in the report list. */
@RunWith(RobolectricTestRunner.class)
public class SalesManWorkReportJobTest extends JobSteps {

    @Test
    public void dayAndWeekReportsWrittenAndReadBack() throws Exception {
        SalesManActivity home = startAsSalesman();
        tile(home, 6);
        SalesManWorkReportActivity reports = open(home);
        // Fragment 0's view holds the day, week and month entries and stays valid after each
        // report screen finishes.
        View menu = reports.getSupportFragmentManager().getFragments().get(0).getView();

        // the day report: what was done is required
        tap(menu.findViewById(R.id.ll_day_report));
        SalesManWriteDayReportActivity day = open(reports);
        // With nothing typed, commit only shows the toast and the screen stays open.
        tap(day, R.id.tv_day_commit);
        assertEquals("请填写今日完成工作内容", ShadowToast.getTextOfLatestToast());
        type(day, R.id.et_day_task, "拜访张明远医师，介绍膏方节");
        type(day, R.id.et_day_incomplete_task, "陈清和医师资料待补");
        type(day, R.id.et_remark, "明日上午回访");
        tap(day, R.id.tv_day_commit);
        // Finishing after commit means validation passed and the report was sent.
        assertTrue(day.isFinishing());

        // the week report, then the next one starts from its plan
        tap(menu.findViewById(R.id.ll_week_report));
        SalesManWriteWeekReportActivity week = open(reports);
        type(week, R.id.et_month_task, "新增医师两名");
        type(week, R.id.et_next_month_task, "完成三次拜访");
        type(week, R.id.et_month_summary, "处方量稳定");
        // one picture, in the first slot only
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The camera and storage permissions are granted just before this tap, so the first image
        // slot goes straight to picking.
        tap(week, R.id.iv_diagnosis_img1);
        // Fills the tapped slot with a picture named `week.png`.
        pickPicture(week, "week.png");
        // The slot's delete icon becoming visible marks the picture as set; committing before that
        // could send no image.
        AppTestSupport.waitFor(() -> week.findViewById(R.id.iv_diagnosis_img1_delete).getVisibility() == View.VISIBLE);
        tap(week, R.id.tv_week_commit);
        assertTrue(week.isFinishing());
        // Reports visible to the salesman come back in store order, the day report first and the
        // week report second.
        List<JsonObject> stored = AppTestSupport.server().store().visible("repere/report", "YW20001");
        assertEquals(2, stored.size());
        assertEquals("DAY", stored.get(0).get("reportType").getAsString());
        assertEquals("完成三次拜访", stored.get(1).get("planContent").getAsString());
        String img = stored.get(1).get("img").getAsString(); // the one picture's address, no empty second entry
        // Rejects an empty value and any comma, so both "a,b" and a trailing "a," fail; only one
        // address passes.
        assertTrue(img, !img.isEmpty() && !img.contains(","));
        tap(menu.findViewById(R.id.ll_week_report));
        // A fresh week report shows the previous week's next-week plan as its plan.
        assertEquals("完成三次拜访", text(open(reports), R.id.tv_plan));

        // the month report has its own plan: none written yet
        tap(menu.findViewById(R.id.ll_month_report));
        SalesManWriteMonthReportActivity month = open(reports);
        assertEquals("暂无", text(month, R.id.tv_plan));
        tap(month, R.id.tv_month_commit);
        // The month commit is refused with empty content, so no month report is stored.
        assertEquals("请填写本月完成工作内容", ShadowToast.getTextOfLatestToast());

        // read back: this month's day reports, then the week reports
        View read = reports.getSupportFragmentManager().getFragments().get(1).getView();
        // Fragment 1 is the read tab; its list is reused across type changes.
        RecyclerView list = read.findViewById(R.id.item_recyclerview);
        pickType(reports, read, 0);
        // Type 0 lists this month's day reports, and only the one just written exists.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("拜访张明远医师，介绍膏方节", text(row(list, 0), R.id.tv_task));
        assertEquals("陈清和医师资料待补", text(row(list, 0), R.id.tv_no_task));
        pickType(reports, read, 1);
        assertEquals("新增医师两名", text(row(list, 0), R.id.tv_task_done));
        assertEquals("完成三次拜访", text(row(list, 0), R.id.tv_task_next_plan));
        // Week rows share the layout with day rows but keep the day fields hidden.
        assertFalse(row(list, 0).findViewById(R.id.tv_task).isShown()); // the day report's texts stay hidden
        tap(row(list, 0).findViewById(R.id.ll_week));
        SalesManWriteWeekReportActivity shown = open(reports);
        assertEquals("处方量稳定", text(shown, R.id.et_month_summary));
        // Opened from the list, the week screen is read-only: its commit button is gone.
        assertEquals(View.GONE, shown.findViewById(R.id.tv_week_commit).getVisibility());
    }

    /** Picks the report type (0 day, 1 week, 2 month) on the read tab. */
    private static void pickType(SalesManWorkReportActivity reports, View read, int type) throws InterruptedException {
        // Opens the type picker, sets its wheel to the given index and confirms; the list reloads
        // with that type.
        tap(read.findViewById(R.id.ll_type));
        wheel().setValue(type);
        tapDialog("确定");
    }
}
