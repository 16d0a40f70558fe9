/*
 * Robolectric tests cover the doctor's reservation screens against the test server's store. They
 * list, confirm, cancel and search reservations, and they check the monthly statistics calendar
 * with its per-half-hour summary. They also set a rest period and accept or refuse requests from
 * the messages tab. Reservations, weekly schedules, inquiries and messages are seeded for doctor
 * "YS10001" and collected in `booked`. After each test, the activities are closed, and each seeded
 * entry is removed from the store kind that its marker field points to. Row positions come from
 * `cell` (calendar dates) or from the `row` helpers, and every tap is checked against the store's
 * JSON.
 */
package com.misarel.android.view.home.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.misarel.android.AppTestSupport;
import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.view.home.AppointmentActivity;
import com.misarel.android.view.home.LookAppointListActivity;
import com.misarel.android.view.message.SystemMsgFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The doctor's reservations from the home grid: today's and all, confirm and cancel, search. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentDetailsJobTest extends JobSteps {

    /**
     * Everything a test seeds; `removeReservations` tells the kinds apart by their fields, so
     * seeded objects must keep those markers.
     */
    private final List<JsonObject> booked = new ArrayList<>();

    @After
    public void removeReservations() {
        closeAll();
        for (JsonObject r : booked) {
            // A "day" field marks a weekly schedule, "inquiryNo" an inquiry and "pushType" a
            // message; anything else is removed as a reservation.
            server.store().remove(r.has("day") ? "schedule/week" : r.has("inquiryNo") ? "inquiry"
                    : r.has("pushType") ? "message" : "reservation", r);
        }
    }

    @Test
    public void reservationsListedConfirmedCancelledAndSearched() throws Exception {
        // The same yyyy-MM-dd form as `reservationDateStr` and the calendar entries that `cell`
        // compares against.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JsonObject zhang = book("YY1", "张小红", today, "09:00", "09:30");
        JsonObject chen = book("YY2", "陈大海", today, "09:30", "10:00");
        // A fixed past date, so this reservation shows only on the all tab and in the search.
        book("YY3", "李四", "2026-01-05", "14:00", "14:30");
        MainActivity main = startAsDoctor();
        Activity details = openHomeEntry(main, 1);
        assertEquals(AppointmentDetailsActivity.class, details.getClass());
        ViewPager pages = details.findViewById(R.id.vp_prescription_fg);
        RecyclerView todayRows = pages.getChildAt(0).findViewById(R.id.item_recyclerview);
        // The later slot (陈大海, 09:30) is expected in row 0 and the 09:00 one in row 1.
        assertEquals("陈大海", text(row(todayRows, 0), R.id.user_name));
        assertEquals("张小红", text(row(todayRows, 1), R.id.user_name));
        assertEquals(2, todayRows.getAdapter().getItemCount());

        // the first row is done without a prescription, the second cancelled
        tap(row(todayRows, 0).findViewById(R.id.tv_appointment));
        // The confirm button of the dialog the tap opened; the store's `chen` object is then read
        // to see the server-side change.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_myalert_dialog_go));
        assertEquals("问诊已完成", ShadowToast.getTextOfLatestToast());
        assertEquals("complete", chen.get("reservationStatus").getAsString());
        tap(row(todayRows, 1).findViewById(R.id.tv_no_yuyue));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_myalert_dialog_go));
        assertEquals("cancel", zhang.get("reservationStatus").getAsString());
        // The cancelled row stays in the list and shows its new label.
        assertEquals("已取消", text(row(todayRows, 1), R.id.prescription_status));

        // all reservations, then the search from the all tab's toolbar
        ((TabLayout) details.findViewById(R.id.tablayout)).getTabAt(1).select();
        RecyclerView allRows = pages.getChildAt(1).findViewById(R.id.item_recyclerview);
        assertEquals("李四", text(row(allRows, 0), R.id.user_name));
        // All three reservations, the past one first.
        assertEquals(3, allRows.getAdapter().getItemCount());
        Activity search = clickAndOpen(details, details.findViewById(R.id.tv_toolbar_right_img));
        EditText box = search.findViewById(R.id.search_tv);
        box.setText("李");
        // Sends the search action, as the keyboard would, for the partial name "李".
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        RecyclerView found = search.findViewById(R.id.item_recyclerview);
        assertEquals(1, found.getAdapter().getItemCount());
        assertEquals("李四", text(row(found, 0), R.id.user_name));
    }

    @Test
    public void statisticsDaySummaryAndRestPeriod() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        book("YY4", "张小红", today, "09:00", "09:30");
        book("YY5", "陈大海", today, "09:00", "09:30");
        // the weekly cycle the doctor set for today's weekday: 09:00-10:00, three a slot
        JsonObject week = new JsonObject();
        // `Calendar` numbers Sunday 1 to Saturday 7; this maps Monday to 1 through Sunday to 7.
        // Monday: (2+5)%7+1 = 1; Sunday: (1+5)%7+1 = 7.
        week.addProperty("day", (java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
        JsonObject slot = new JsonObject();
        // "09:00" parsed alone gives that clock time on 1970-01-01 in the default time zone, as
        // epoch milliseconds.
        slot.addProperty("startTime", new SimpleDateFormat("HH:mm").parse("09:00").getTime());
        slot.addProperty("endTime", new SimpleDateFormat("HH:mm").parse("10:00").getTime());
        slot.addProperty("inquiryCount", 3);
        JsonArray slots = new JsonArray();
        slots.add(slot);
        week.add("workSchedules", slots);
        // The "day" field routes this entry to schedule/week at teardown.
        booked.add(server.store().add("schedule/week", week, "YS10001"));
        MainActivity main = startAsDoctor();
        Activity stats = openStatistics(main);
        assertEquals(TongJActivity.class, stats.getClass());
        RecyclerView calendar = stats.findViewById(R.id.recyclerView);
        View todayCell = row(calendar, cell(calendar, today));
        // Today's cell counts the two reservations, YY4 and YY5.
        assertEquals("2人", text(todayCell, R.id.tv_visits));

        // the day's reservations, then its summary per half hour: two of three booked 09:00-09:30
        Activity day = clickAndOpen(stats, todayCell.findViewById(R.id.choice_prescription_linear));
        RecyclerView dayRows = day.findViewById(R.id.item_recyclerview);
        assertEquals("张小红", text(row(dayRows, 1), R.id.user_name));
        Activity summary = clickAndOpen(day, day.findViewById(R.id.tv_toolbar_right));
        RecyclerView slotRows = summary.findViewById(R.id.item_recyclerview);
        // The 09:00–10:00 slot is split into half hours; the first has both bookings out of 3, the
        // second none.
        assertEquals("09:00 - 09:30", text(row(slotRows, 0), R.id.tv_time));
        assertEquals("(2/3)", text(row(slotRows, 0), R.id.tv_num));
        assertEquals("(0/3)", text(row(slotRows, 1), R.id.tv_num));
        // the months: two back, one forward, one back again is the month two back
        tap(stats.findViewById(R.id.iv_left));
        String oneBack = text(stats, R.id.tv_year_month);
        tap(stats.findViewById(R.id.iv_left));
        String twoBack = text(stats, R.id.tv_year_month);
        tap(stats.findViewById(R.id.iv_right));
        assertEquals(oneBack, text(stats, R.id.tv_year_month));
        tap(stats.findViewById(R.id.iv_left));
        assertEquals(twoBack, text(stats, R.id.tv_year_month));

        // a rest period from the schedule settings: the morning and afternoon of another day
        Activity setting = openHomeEntry(main, 2);
        Activity restCalendar = clickAndOpen(setting, setting.findViewById(R.id.tv_week_set));
        RecyclerView restDays = restCalendar.findViewById(R.id.recyclerView);
        // `substring(0, 8)` keeps "yyyy-MM-", so `other` is the 2nd of this month, or the 3rd when
        // today is the 2nd. For example, 2026-03-02 gives 2026-03-03.
        String other = today.substring(0, 8) + (today.endsWith("-02") ? "03" : "02");
        Activity rest = clickAndOpen(restCalendar, row(restDays, cell(restDays, other)).findViewById(R.id.choice_prescription_linear));
        tap(rest.findViewById(R.id.tv_set));
        Dialog periods = ShadowDialog.getLatestDialog();
        // The two period buttons, labelled 上午 and 下午 in the assertion below, are ticked before
        // confirming.
        tap(periods.findViewById(R.id.dialog_item_bt));
        tap(periods.findViewById(R.id.dialog_item_bt1));
        tap(periods.findViewById(R.id.mBtn_sure));
        assertEquals("停诊时段：上午,下午", text(rest.getWindow().getDecorView(), R.id.tv_set_cycle));
        // The server stores the chosen periods as "1,2" on the rest entry for that date.
        assertEquals("1,2", server.store().find("schedule/rest", "scheduleDate", other).get("restTime").getAsString());
        Activity calendarAgain = clickAndOpen(setting, setting.findViewById(R.id.tv_week_set));
        RecyclerView again = calendarAgain.findViewById(R.id.recyclerView);
        // A calendar opened again shows the rest day's cell as 停.
        assertEquals("停", text(row(again, cell(again, other)), R.id.tv_visits));
        // one month ahead is as far as the calendar goes
        tap(calendarAgain.findViewById(R.id.iv_right));
        // The first tap reaches next month; the second is refused with the toast checked below.
        tap(calendarAgain.findViewById(R.id.iv_right));
        assertEquals("仅支持查看未来1个月数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDayWhoseOnlyReservationLeavesItShowsNoRowAfterTheReload() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JsonObject zhang = book("YY6", "张小红", today, "09:00", "09:30");
        Activity stats = openStatistics(startAsDoctor());
        RecyclerView calendar = stats.findViewById(R.id.recyclerView);
        Activity day = clickAndOpen(stats, row(calendar, cell(calendar, today)).findViewById(R.id.choice_prescription_linear));
        RecyclerView dayRows = day.findViewById(R.id.item_recyclerview);
        View shown = row(dayRows, "张小红");
        // meanwhile the patient moves it to another day; the doctor, who has seen her online, confirms it
        zhang.addProperty("reservationDateStr", "2026-01-05");
        tap(shown.findViewById(R.id.tv_appointment));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_myalert_dialog_go));
        assertEquals("complete", zhang.get("reservationStatus").getAsString());
        // After the reload, no row for 张小红 remains on today's list.
        assertNull(rowOrNull(dayRows, "张小红"));
    }

    @Test
    public void requestsAcceptedAndRefusedFromTheMessages() throws Exception {
        JsonObject message = new JsonObject();
        message.addProperty("pushType", "request");
        message.addProperty("title", "预约申请");
        message.addProperty("content", "患者申请预约");
        // A "request" push that opens the request list from the system messages.
        booked.add(server.store().add("message", message, "YS10001"));
        JsonObject wang = request("IQ1", "王五", "yuyue", "pay");
        JsonObject zhao = request("IQ2", "赵六", "yuyue", "pay");
        // Already accepted (doctorVerify) and of type wenzhen, unlike the two pending yuyue
        // requests.
        request("IQ3", "孙七", "wenzhen", "doctorVerify");
        MainActivity main = startAsDoctor();
        main.findViewById(R.id.tv_main_tab_message).performClick();
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(1).select();
        View messages = page(main, SystemMsgFragment.class);
        RecyclerView system = messages.findViewById(R.id.item_recyclerview);
        // Waits for more than two system messages before tapping the first one.
        AppTestSupport.waitFor(() -> system.getAdapter().getItemCount() > 2);
        Activity requests = clickAndOpen(main, row(system, 0));
        assertEquals(LookAppointListActivity.class, requests.getClass());
        RecyclerView rows = requests.findViewById(R.id.item_recyclerview);
        // 赵六, added after 王五, is expected in row 0.
        assertEquals("赵六", text(row(rows, 0), R.id.tv_user_name));
        tap(row(rows, 0).findViewById(R.id.tv_appoint_accept));
        // Accepting changes the stored inquiry's status itself.
        assertEquals("doctorVerify", zhao.get("inquiryStatus").getAsString());
        assertEquals("已接受预约", text(row(rows, 0), R.id.tv_appoint_status));
        tap(row(rows, 1).findViewById(R.id.tv_appoint_refuse));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_myalert_dialog_go));
        assertEquals("doctorRefuse", wang.get("inquiryStatus").getAsString());

        // the home badge: the consultations the doctor accepted
        main.findViewById(R.id.tv_main_tab_home).performClick();
        Activity accepted = clickAndOpen(main, main.findViewById(R.id.tv_home_appoint_unread_num));
        assertEquals(AppointmentActivity.class, accepted.getClass());
        RecyclerView acceptedRows = accepted.findViewById(R.id.item_recyclerview);
        assertEquals("孙七", text(row(acceptedRows, 0), R.id.tv_user_name));
        // Only 孙七 is expected, although 赵六 is now doctorVerify too; the two differ in
        // `inquiryType`.
        assertEquals(1, acceptedRows.getAdapter().getItemCount());
    }

    /** A patient's request (an inquiry) of the type and status given, for tomorrow 10:00-10:30. */
    private JsonObject request(String no, String name, String type, String status) throws Exception {
        JsonObject r = new JsonObject();
        r.addProperty("inquiryNo", no);
        r.addProperty("memberName", name);
        r.addProperty("memberNo", "M" + no);
        r.addProperty("inquiryType", type);
        r.addProperty("inquiryStatus", status);
        // 86,400,000 ms is one day, so the reservation date is this moment tomorrow.
        r.addProperty("reservationDate", System.currentTimeMillis() + 86_400_000L);
        r.addProperty("reservationStartTime", new SimpleDateFormat("HH:mm").parse("10:00").getTime());
        r.addProperty("reservationTime", new SimpleDateFormat("HH:mm").parse("10:30").getTime());
        r.addProperty("reservationAddress", "杭州市西湖区中医门诊");
        // The "inquiryNo" field routes this entry to the inquiry kind at teardown.
        booked.add(server.store().add("inquiry", r, "YS10001"));
        return r;
    }

    /** The reservations' statistics: the calendar of the month, from the all tab's toolbar. */
    private static Activity openStatistics(MainActivity main) throws Exception {
        Activity details = openHomeEntry(main, 1);
        ((TabLayout) details.findViewById(R.id.tablayout)).getTabAt(1).select();
        // The statistics button sits on the all tab's toolbar, hence the tab selection first.
        return clickAndOpen(details, details.findViewById(R.id.tv_toolbar_right_img1));
    }

    /** The calendar cell of the date (the grid starts with the weekday names). */
    private static int cell(RecyclerView calendar, String date) throws InterruptedException {
        // More than 28 items means the month's days have been loaded after the weekday headers.
        AppTestSupport.waitFor(() -> calendar.getAdapter().getItemCount() > 28);
        List<?> days = ((com.misarel.android.adapter.BaseRecyclerAdapter<?>) calendar.getAdapter()).mDatas;
        for (int i = 0; i < days.size(); i++) {
            // Matches the date string exactly against each cell's entry; the index returned is an
            // adapter position, including the header cells.
            if (date.equals(((com.misarel.android.common.okhttp.response.AppointSettingMonthBean) days.get(i)).getEntry())) {
                return i;
            }
        }
        // A date the shown month lacks fails the test instead of returning a position.
        throw new AssertionError("no cell for " + date);
    }

    /** A reservation as a patient's booking leaves it with the server: waiting for the visit. */
    private JsonObject book(String no, String name, String date, String from, String to) {
        JsonObject r = new JsonObject();
        r.addProperty("reservationNo", no);
        r.addProperty("memberNo", "M" + no);
        r.addProperty("memberName", name);
        // The third character of the number ends the mobile number: "YY1" gives "13900000001".
        r.addProperty("memberMobile", "1390000000" + no.charAt(2));
        r.addProperty("reservationDateStr", date);
        r.addProperty("reservationStartTimeStr", from);
        r.addProperty("reservationTimeStr", to);
        r.addProperty("reservationAddress", "杭州市西湖区中医门诊");
        r.addProperty("reservationPrice", 3000);
        r.addProperty("reservationStatus", "wait");
        r.addProperty("reservationStatusCN", "待看诊");
        // `r` itself is kept, so teardown removes the object that was passed to the store.
        booked.add(r);
        return server.store().add("reservation", r, "YS10001");
    }
}
