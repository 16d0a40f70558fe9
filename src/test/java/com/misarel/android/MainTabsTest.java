/*
 * Drives the doctor's main screen under Robolectric after a saved login: each test reaches
 * MainActivity by following the intent that WelcomeActivity starts, then taps tabs, tiles, rows
 * and dialogs and polls with AppTestSupport.waitFor until asynchronous loads have filled the
 * views. Records a test seeds through add are listed in added and taken out of the shared server
 * store after each test. Tests that seed data call start() again, so a fresh MainActivity loads
 * after the records exist. Small helpers turn views into strings and JSON rows so the assertions
 * stay short.
 */
package com.misarel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.misarel.android.adapter.HomeFuncAdapter2;
import com.misarel.android.common.bean.HomeFuncItem;
import com.misarel.android.view.home.appointment.AllAppointmentFragment;
import com.misarel.android.view.home.appointment.AppointmentDetailsActivity;
import com.misarel.android.view.home.appointment.AppointmentFragment;
import com.misarel.android.view.home.appointment.month.AppointmentAdapter;
import com.misarel.android.view.WebActivity;
import com.misarel.android.view.begin.WelcomeActivity;
import com.misarel.android.view.message.PeopleMsgFragment;
import com.misarel.android.view.message.SystemMsgFragment;
import com.misarel.android.view.mine.MineFragment;
import com.misarel.android.view.mine.SettingActivity;
import com.misarel.android.view.user.UserListFragment;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** The doctor's main screen after a login (home with its badges and appointment lists, messages, the patients and Mine tabs), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends JobSteps {
    /**
     * The MainActivity built by the latest start(); a test that calls start() again replaces it,
     * and views looked up before that belong to the earlier screen.
     */
    private MainActivity main;

    @Before
    public void loggedIn() throws Exception {
        // The returned map carries the saved "token", which the header below copies.
        Map<String, String> login = AppTestSupport.saveLogin("13800000001");
        // the token header that the Application sets at a start with this saved token
        HttpHeaders token = new HttpHeaders();
        token.put("token", login.get("token"));
        // OkGo common headers go out with every later OkGo request, so the screens' loads run as
        // this doctor.
        OkGo.getInstance().addCommonHeaders(token);
        start();
    }

    /**
     * Builds WelcomeActivity through create, start and resume, asserts that it routed to
     * MainActivity, and builds MainActivity from that same intent.
     */
    private void start() {
        // the launcher routes by the saved token and role; the main screen opens as after a login
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Reusing the launcher's intent keeps its extras, with "action" set to 3 added on top.
        main = Robolectric.buildActivity(MainActivity.class, intent.putExtra("action", 3)).setup().get();
    }

    /**
     * Pairs of collection name and the object the store's add returned; that returned object, not
     * the one passed in, is what remove later gets.
     */
    private final List<Object[]> added = new java.util.ArrayList<>();

    /** Adds a record of the doctor to the stand-in's store for this test; taken back after it (the store is shared by the JVM's tests). */
    private void add(String collection, JsonObject rec) {
        // "YS10001" is the same number the chat rows use as toNo, so the record belongs to the
        // logged-in doctor.
        added.add(new Object[]{collection, server.store().add(collection, rec, "YS10001")});
    }

    @After
    public void removeAdded() {
        // Only records seeded through add are undone here; one put straight into server.store()
        // stays unless the test removes it.
        for (Object[] a : added) {
            server.store().remove((String) a[0], (JsonObject) a[1]);
        }
    }

    @Test
    public void homeTabShowsBannerNoticeStatusAndGrid() throws Exception {
        Banner banner = main.findViewById(R.id.banner);
        // Banner pages, notice popup and doctor name arrive by separate loads, so all three are
        // awaited together before any assertion.
        AppTestSupport.waitFor(() -> banner.getRealCount() == 2 && notice() != null
                && "李时明".equals(text(main.findViewById(R.id.tv_home_doctor_name))));
        assertEquals("已认证", text(main.findViewById(R.id.tv_home_status)));
        // the patients list loads behind the home tab; the title stays the home tab's
        AppTestSupport.waitFor(() -> main.userCount > 0);
        assertEquals("首页", text(main.findViewById(R.id.tv_toolbar_title)));
        // the seeded notice pops up over the home tab
        assertTrue(text(notice().getContentView().findViewById(R.id.tv_content)).contains("系统升级维护"));
        // the function grid: 11 tiles (the digital doctor is off by the doctor's flags)
        RecyclerView grid = main.findViewById(R.id.rcy_home);
        // A fixed count: adding or hiding a tile changes this number.
        assertEquals(11, grid.getAdapter().getItemCount());
        assertEquals("看诊列表", textInRow(grid, 0, R.id.tv_home_func_title));
        // tapping the first banner opens its page
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        // The ViewPager2's first child is its inner RecyclerView; the holder at the current item
        // is the page on screen, and its click starts WebActivity.
        pages.findViewHolderForAdapterPosition(banner.getCurrentItem()).itemView.performClick();
        // getNextStartedActivity takes the intent off the queue, so a later call sees the next
        // one.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("春季养生讲座", web.getStringExtra("title"));
    }

    @Test
    public void homeBadgesCountThePatientsOpenRecordsAndTheAppointmentListsKeepTheirDates() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // 86400000 ms is 24 hours, so with today's date it gives the next calendar day in the
        // device's time zone.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        // the doctor's own form template, and a patient's sheet not yet looked at
        add("inquiry", row("name", "初诊问诊单", "content", "{}"));
        add("inquiry", row("inquiryNo", "IQ9001", "memberNo", "M30001", "memberName", "张小红",
                "inquiryStatus", "pay"));
        // reservations: today and tomorrow waiting, one of today's completed
        add("reservation", row("reservationNo", "RS9001", "memberNo", "M30001", "memberName", "张小红",
                "reservationDateStr", today, "reservationStatus", "pay", "reservationStatusCN", "待看诊"));
        add("reservation", row("reservationNo", "RS9002", "memberNo", "M30002", "memberName", "陈大海",
                "reservationDateStr", tomorrow, "reservationStatus", "pay", "reservationStatusCN", "待看诊"));
        add("reservation", row("reservationNo", "RS9003", "memberNo", "M30002", "memberName", "陈大海",
                "reservationDateStr", today, "reservationStatus", "complete", "reservationStatusCN", "已完成"));
        // The MainActivity from @Before loaded before these records existed, so a new one is built
        // to load them.
        start();
        RecyclerView grid = main.findViewById(R.id.rcy_home);
        // mDatas is the tile list the adapter binds, so badge counts are read without drawing the
        // grid.
        List<HomeFuncItem> tiles = ((HomeFuncAdapter2) grid.getAdapter()).mDatas;
        AppTestSupport.waitFor(() -> tiles.get(4).getUnReadNum() > 0);
        // Trace: of the three reservations two have status "pay", giving 2; of the two inquiry
        // records only one has inquiryStatus "pay", giving 1.
        assertEquals(2, tiles.get(1).getUnReadNum()); // 我的预约: the two waiting
        assertEquals(1, tiles.get(4).getUnReadNum()); // 问诊单: the patient's sheet
        // 我的预约: today's tab lists today's two, the other tab all three
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 4000);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Built from the intent that main started, so the list screen gets the extras the tile put
        // in.
        AppCompatActivity list = (AppCompatActivity) Robolectric.buildActivity(AppointmentDetailsActivity.class, intent)
                .setup().get();
        // Laying out the pager attaches the current page, so the fragment's list exists to find.
        layOut(list.findViewById(R.id.vp_prescription_fg));
        RecyclerView todayRows = page(list, AppointmentFragment.class).findViewById(R.id.item_recyclerview);
        // The wait stops at two or more rows; the exact assertion then rejects a list that holds
        // more.
        AppTestSupport.waitFor(() -> todayRows.getAdapter() != null && ((AppointmentAdapter) todayRows.getAdapter()).mDatas.size() >= 2);
        assertEquals(2, ((AppointmentAdapter) todayRows.getAdapter()).mDatas.size());
        ((TabLayout) list.findViewById(R.id.tablayout)).getTabAt(1).select();
        // After the tab changes, a second layout attaches the page now shown.
        layOut(list.findViewById(R.id.vp_prescription_fg));
        RecyclerView allRows = page(list, AllAppointmentFragment.class).findViewById(R.id.item_recyclerview);
        AppTestSupport.waitFor(() -> allRows.getAdapter() != null && ((AppointmentAdapter) allRows.getAdapter()).mDatas.size() >= 3);
        assertEquals(3, ((AppointmentAdapter) allRows.getAdapter()).mDatas.size());
    }

    /** A pager shows its current page once it is laid out (as the screen's first frame does). */
    private static void layOut(View pager) {
        // EXACTLY specs of 1080 x 1920 px give the pager a fixed size whatever the screen's
        // qualifiers.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
    }

    /**
     * Takes name and value pairs in order; an odd count throws on fields[i + 1], and every value
     * is added as a string.
     */
    private static JsonObject row(String... fields) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < fields.length; i += 2) {
            o.addProperty(fields[i], fields[i + 1]);
        }
        return o;
    }

    @Test
    public void messagesTabShowsTheChatsAndTheSystemMessages() throws Exception {
        add("chat", row("fromNo", "M30002", "toNo", "YS10001", "type", "CHAT", "message", "李医生，药已收到。",
                "createTime", "1796086400", "createTimeStr", "2026-11-30 19:33:20")); // a second chat, newer
        main.findViewById(R.id.tv_main_tab_message).performClick();
        RecyclerView chats = page(PeopleMsgFragment.class).findViewById(R.id.item_recyclerview);
        // Both rows must show a name, so both name loads have finished before the rows are
        // redrawn.
        AppTestSupport.waitFor(() -> !textInRow(chats, 0, R.id.tv_user_name).isEmpty() && !textInRow(chats, 1, R.id.tv_user_name).isEmpty());
        // drawn again while the server is slow to answer the names (its store held): each row keeps its own
        synchronized (server.store()) {
            for (int i = 0; i < 2; i++) {
                ((TextView) chats.getChildAt(i).findViewById(R.id.tv_user_name)).setText("");
            }
            // Rebinds every row after the names were cleared, so each name must be loaded again.
            chats.getAdapter().notifyDataSetChanged();
            // Reads row 0 while the lock is still held, before the name loads can finish.
            textInRow(chats, 0, R.id.tv_user_name);
        }
        // Waits again after the lock is released, so both rows have rebound.
        AppTestSupport.waitFor(() -> !textInRow(chats, 0, R.id.tv_user_name).isEmpty() && !textInRow(chats, 1, R.id.tv_user_name).isEmpty());
        // The seeded chat is the newer, so its sender sits in row 0 above the older chat.
        assertEquals("陈大海", textInRow(chats, 0, R.id.tv_user_name));
        assertEquals("张小红", textInRow(chats, 1, R.id.tv_user_name));
        assertEquals("李医生您好，最近睡眠还是不太好。", textInRow(chats, 1, R.id.tv_chat_content));

        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(1).select();
        RecyclerView system = page(SystemMsgFragment.class).findViewById(R.id.item_recyclerview);
        // Waiting on row 1 ensures both rows are bound before row 0 is checked.
        AppTestSupport.waitFor(() -> !textInRow(system, 1, R.id.tv_system_msg_title).isEmpty());
        assertEquals("处方已支付", textInRow(system, 0, R.id.tv_system_msg_title));
        assertEquals("2026-12-10 15:30:00", textInRow(system, 0, R.id.tv_system_msg_time));
        assertEquals("欢迎使用", textInRow(system, 1, R.id.tv_system_msg_title));
    }

    @Test
    public void aChatWhoseLastMessageHasNoKindStaysListed() throws Exception {
        // With the type missing and the message empty, the row must still show with its sender
        // first.
        add("chat", row("fromNo", "M30002", "toNo", "YS10001", "message", "",
                "createTime", "1796086400", "createTimeStr", "2026-11-30 19:33:20")); // no type
        main.findViewById(R.id.tv_main_tab_message).performClick();
        RecyclerView chats = page(PeopleMsgFragment.class).findViewById(R.id.item_recyclerview);
        AppTestSupport.waitFor(() -> !textInRow(chats, 0, R.id.tv_user_name).isEmpty() && !textInRow(chats, 1, R.id.tv_user_name).isEmpty());
        assertEquals("陈大海", textInRow(chats, 0, R.id.tv_user_name));
    }

    @Test
    public void patientsTabListsThePatients() throws Exception {
        main.findViewById(R.id.tv_main_tab_user).performClick();
        RecyclerView patients = page(UserListFragment.class).findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> patientNames(patients).contains("张小红"));
        assertTrue(patientNames(patients).contains("陈大海"));
        // when each became a patient, as a date
        assertTrue(textInRow(patients, patientNames(patients).indexOf("陈大海"), R.id.tv_user_time).startsWith("2026-12-02 14:00:00"));
        // The count in the title must match the rows patientNames found.
        assertEquals("患者（" + patientNames(patients).size() + "人）", text(main.findViewById(R.id.tv_toolbar_title)));
    }

    @Test
    public void aDeletedPatientLeavesTheList() throws Exception {
        JsonObject fan = new JsonObject();
        fan.addProperty("memberNo", "M39901");
        fan.addProperty("memberName", "王删除");
        fan.addProperty("mobileNo", "13900009901");
        // Added straight to the store, so removeAdded leaves it; the test deletes it through the
        // dialog instead.
        server.store().add("doctor/fans", fan, "YS10001");
        main.findViewById(R.id.tv_main_tab_user).performClick();
        RecyclerView patients = page(UserListFragment.class).findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> patientNames(patients).contains("王删除"));
        int before = patientNames(patients).size();

        // newest first: a long press on it asks, "确认" removes it
        patients.getChildAt(0).performLongClick();
        assertEquals("确认要删除王删除吗？", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_myalert_dialog_title)));
        // Clicking tv_myalert_dialog_cancel is what this test expects to delete the patient.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_myalert_dialog_cancel).performClick();
        AppTestSupport.waitFor(() -> !patientNames(patients).contains("王删除"));
        assertFalse(patientNames(patients).contains("王删除"));
        // The title count drops by exactly one from the count taken before the delete.
        assertEquals("患者（" + (before - 1) + "人）", text(main.findViewById(R.id.tv_toolbar_title)));
    }

    @Test
    public void mineTabShowsTheProfileAndItsSettingsIconOpensSettings() throws Exception {
        View setting = main.findViewById(R.id.iv_main_setting);
        // The settings icon is hidden on the home tab and must only show on the Mine tab.
        assertEquals(View.GONE, setting.getVisibility());
        // The Mine page shows the same profile, so it is awaited on home before switching tabs.
        AppTestSupport.waitFor(() -> "李时明".equals(text(main.findViewById(R.id.tv_home_doctor_name))));
        main.findViewById(R.id.tv_main_tab_mine).performClick();
        View mine = page(MineFragment.class);
        assertEquals("李时明", text(mine.findViewById(R.id.tv_mine_doctor_name)));
        assertEquals("杭州市", text(mine.findViewById(R.id.tv_mine_doctor_city)));
        assertEquals("已认证", text(mine.findViewById(R.id.tv_mine_doctor_status)));
        assertEquals(View.VISIBLE, setting.getVisibility());
        setting.performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static PopupWindow notice() {
        // Null until a popup has shown, which is why the home test waits for it to be non-null.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private View page(Class<?> type) {
        return page(main, type);
    }

    /**
     * A missing view reads as "", so waitFor conditions keep polling instead of throwing; any
     * other view is cast to TextView.
     */
    private static String text(View view) {
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    private static List<String> patientNames(RecyclerView patients) {
        List<String> names = new ArrayList<>();
        // Stops at the first row whose name reads empty, so a nameless row ends the list early.
        for (int i = 0; !textInRow(patients, i, R.id.tv_user_name).isEmpty(); i++) {
            names.add(textInRow(patients, i, R.id.tv_user_name));
        }
        return names;
    }
}
