/*
 * Drives the doctor's schedule screens through their UI and checks both what the server stores and
 * what the screens show again. The @Before method stores a default clinic address, and the slot
 * form fills that address in. The single test goes from the week list to Monday's slot form, then
 * back to the week list, then to the month page and today's slot form. The @After method removes
 * the address and every week and month schedule row stored for the doctor "YS10001". Each test
 * therefore starts with no schedules.
 */
package com.misarel.android.view.home.appointsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The doctor's schedule: a weekly cycle with two time slots and a dated schedule, saved and shown again. */
@RunWith(RobolectricTestRunner.class)
public class AppointSettingWeekJobTest extends JobSteps {

    private JsonObject clinic;

    @Before
    public void clinicAddress() {
        // the clinic address the doctor keeps, the default one
        clinic = new JsonObject();
        clinic.addProperty("areaNo", "330106");
        clinic.addProperty("areaName", "浙江省,杭州市,西湖区");
        clinic.addProperty("address", "文三路1号国医馆");
        clinic.addProperty("isDefault", "y");
        // Stored under the doctor id that the cleanup also uses, so the address is shown on that
        // doctor's slot forms.
        server.store().add("doctor/inqAddress", clinic, "YS10001");
    }

    @After
    public void removeSchedules() {
        closeAll();
        server.store().remove("doctor/inqAddress", clinic);
        // Every schedule row visible to the doctor is removed from both collections, whatever the
        // test saved.
        for (String c : new String[]{"schedule/week", "schedule/month"}) {
            for (JsonObject r : server.store().visible(c, "YS10001")) {
                server.store().remove(c, r);
            }
        }
    }

    @Test
    public void weeklyCycleAndDatedScheduleSavedAndShownAgain() throws Exception {
        MainActivity main = startAsDoctor();
        Activity week = openHomeEntry(main, 2);
        assertEquals(AppointSettingWeekActivity.class, week.getClass());
        RecyclerView days = week.findViewById(R.id.stickyList_appoint_setting);
        assertEquals("星期一", text(row(days, 0), R.id.tv_appoint_setting_title));

        // Monday: the morning three a half hour, the afternoon two, no evening
        Activity monday = clickAndOpen(week, row(days, 0).findViewById(R.id.no_view));
        RecyclerView slots = monday.findViewById(R.id.rcy_add_appoint_set);
        assertEquals("浙江省杭州市西湖区文三路1号国医馆", text(row(slots, 0), R.id.tv_add_appoint_address));
        // a morning that ends before it starts is refused
        tap(row(slots, 0).findViewById(R.id.ll_time));
        // The time dialog is the latest one shown, so nothing else may open a dialog between the
        // tap and this lookup.
        Dialog times = ShadowDialog.getLatestDialog();
        ((RecyclerView) times.findViewById(R.id.rv_star_hour_time)).scrollToPosition(4); // 10 时
        ((RecyclerView) times.findViewById(R.id.rv_end_hour_time)).scrollToPosition(1); // 7 时
        // Lets the two scrolls take effect before confirming, so the chosen hours are the ones the
        // dialog reads.
        settle();
        tap(times.findViewById(R.id.tv_ui_confirm));
        // The end hour is earlier than the start hour, so the dialog refuses the times with this
        // toast.
        assertEquals("结束时间必须要大于开始时间", ShadowToast.getTextOfLatestToast());
        // After the refusal the slot keeps its default start time.
        assertEquals("08:00", text(row(slots, 0), R.id.tv_add_appoint_starttime));
        pickCount(row(slots, 0), 3);
        pickCount(row(slots, 1), 2);
        // Row 2 is the evening slot; deleting it leaves two slots to save.
        tap(row(slots, 2).findViewById(R.id.iv_delete_appoint));
        tap(monday.findViewById(R.id.tv_add_appoint));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(monday.isFinishing());
        // Monday is stored with day "1", and its saved list holds only the two slots left on the
        // form.
        JsonArray saved = server.store().find("schedule/week", "day", "1").getAsJsonArray("workSchedules");
        assertEquals(2, saved.size());
        assertEquals(3, saved.get(0).getAsJsonObject().get("inquiryCount").getAsInt());

        // shown again, and the cycle set to two weeks
        backTo(week);
        RecyclerView mondaySlots = row(days, 0).findViewById(R.id.setting_rv);
        // 08:00-12:00 is 8 half hours, so 3 patients a half hour gives 24.
        assertEquals("08:00-12:00", text(row(mondaySlots, 0), R.id.tv_appoint_setting_time));
        assertEquals("24人", text(row(mondaySlots, 0), R.id.tv_appoint_setting_people));
        assertEquals("下午", text(row(mondaySlots, 1), R.id.tv_appoint_setting_date));
        // 2 a half hour gives 20, so the afternoon slot spans 10 half hours.
        assertEquals("20人", text(row(mondaySlots, 1), R.id.tv_appoint_setting_people));
        tap(week.findViewById(R.id.tv_week_hint));
        PopupWindow cycles = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Row 1 of the popup's list is the two-week cycle.
        tap(row(cycles.getContentView().findViewById(R.id.recyclerView_content), 1).findViewById(R.id.tv_content));
        assertEquals("2周循环", text(week.getWindow().getDecorView(), R.id.tv_week_hint));
        backTo(week);
        // Still shown after returning, so the chosen cycle is kept and not only drawn on the
        // button.
        assertEquals("2周循环", text(week.getWindow().getDecorView(), R.id.tv_week_hint));

        // a dated schedule for today: the morning only, at the clinic
        Activity month = clickAndOpen(week, week.findViewById(R.id.tv_toolbar_right));
        assertEquals(AppointSettingMonthActivity.class, month.getClass());
        Activity today = clickAndOpen(month, month.findViewById(R.id.tv_open_appointment));
        RecyclerView todaySlots = today.findViewById(R.id.rcy_add_appoint_set);
        pickCount(row(todaySlots, 0), 4);
        // The rows are deleted from the end: removing row 2 first keeps row 1 at its place for the
        // next tap.
        tap(row(todaySlots, 2).findViewById(R.id.iv_delete_appoint));
        tap(row(todaySlots, 1).findViewById(R.id.iv_delete_appoint));
        tap(today.findViewById(R.id.tv_add_appoint));
        // Today's date in the JVM's default time zone is the key that the month schedule is found
        // by.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(1, server.store().find("schedule/month", "date", date).getAsJsonArray("workSchedules").size());
        backTo(month);
        RecyclerView detail = month.findViewById(R.id.recyclerViewDetail);
        assertEquals("上午   08:00-12:00", text(row(detail, 0), R.id.tv_time));
        // 4 patients a half hour over the 8 half hours of 08:00-12:00 is 32.
        assertEquals("32人", text(row(detail, 0), R.id.tv_people));
        assertEquals("浙江省杭州市西湖区文三路1号国医馆", text(row(detail, 0), R.id.tv_address));
    }

    /** Picks the count of patients a half hour for the slot row on its picker. */
    private static void pickCount(View slot, int count) throws InterruptedException {
        tap(slot.findViewById(R.id.tv_add_appoint_people));
        Dialog picker = ShadowDialog.getLatestDialog();
        // The first NumberPicker in the picker dialog's views takes the count directly, without
        // scrolling the wheel.
        NumberPicker wheel = (NumberPicker) findFirst(picker.getWindow().getDecorView(), NumberPicker.class);
        wheel.setValue(count);
        // The confirm button is found by its text, not by an id.
        tap(find(picker.getWindow().getDecorView(), "确定"));
    }
}
