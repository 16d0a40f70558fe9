/*
 * Drives the doctor's patients tab end to end under Robolectric. Each test starts the main screen
 * as a doctor and taps through the patient list, a patient's profile, the remark dialog and the
 * group screens, then checks both what the views show and what the server store holds afterwards.
 * Records seeded through add are kept in the added list. After each test, removeAdded deletes them
 * along with every group the doctor can see, and clears the aliases and group ids written onto the
 * doctor's fans. The tap, page, row, names, text, open, next, back, settle and search helpers are
 * inherited from JobSteps.
 */
package com.misarel.android.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.misarel.android.AppTestSupport;
import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.view.home.AppointmentOrderListActivity;
import com.misarel.android.view.home.online.OnlineAppointPreviewActivity;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The patients tab and a patient's profile, patient groups: from the main screen's patients tab. */
@RunWith(RobolectricTestRunner.class)
public class UserListJobTest extends JobSteps {
    /**
     * The doctor id that owns every record and group the tests add, and whose visible groups and
     * fans are reset after each test.
     */
    private static final String DOCTOR = "YS10001";
    /**
     * Each entry pairs a collection name with the stored record returned by the store's add, which
     * is exactly what removeAdded passes back to remove.
     */
    private final List<Object[]> added = new ArrayList<>();

    /**
     * Cleanup runs in this order: added records first, then every group visible to the doctor,
     * then the group ids and aliases on the doctor's fans. Without it, a group left by one test
     * would break the single-group check at the end of groupsAreAddedFilledAndDeleted, and a
     * leftover alias would change the names shown in the list.
     */
    @After
    public void removeAdded() {
        for (Object[] a : added) {
            server.store().remove((String) a[0], (JsonObject) a[1]);
        }
        for (JsonObject group : server.store().visible("doctor/fans/group", DOCTOR)) {
            server.store().remove("doctor/fans/group", group);
        }
        for (JsonObject fan : server.store().visible("doctor/fans", DOCTOR)) {
            // The alias is set back to an empty string rather than removed, while groupIds is
            // removed entirely.
            fan.remove("groupIds");
            fan.addProperty("alias", "");
        }
        V2TIMFriendInfo noRemark = new V2TIMFriendInfo(); // the remark went to the IM friend list as well
        // Only member M30001 is reset, since that is the one member whose remark the tests change.
        noRemark.setUserID("M30001");
        noRemark.setFriendRemark("");
        V2TIMManager.getFriendshipManager().setFriendInfo(noRemark, null);
    }

    /**
     * The seeded record, order and inquiry sheet all point at member M30001, and the order carries
     * record number R91001. That gives the profile's prescription list, its pay button and its
     * inquiry tab one entry each to find.
     */
    @Test
    public void patientsAreSearchedRemarkedAndTheirProfileShowsVisitsInquiriesOrders() throws Exception {
        // what the patient 张小红 has had: a prescription with its order, and an inquiry sheet she filled in
        add("record", "recordNo", "R91001", "memberNo", "M30001", "memberName", "张小红", "handleStatus", "completepay",
                "handleStatusCN", "已支付", "payStatus", "completepay", "recordKind", "COMMON");
        add("order", "orderNo", "D91001", "recordNo", "R91001", "memberName", "张小红");
        // Status "y" is the value the inquiry tab later shows as filled in.
        add("inquiry/sheet", "memberNo", "M30001", "name", "初诊问诊单", "bewrite", "失眠两周", "status", "y",
                "updateTime", "2026-12-01 09:00");
        MainActivity main = startAsDoctor();
        tap(main.findViewById(R.id.tv_main_tab_user));
        View tab = page(main, UserListFragment.class);
        RecyclerView patients = tab.findViewById(R.id.recyclerView);
        // This patient is not added by the test, so waiting for this name means the list has
        // loaded from the server before anything is asserted.
        AppTestSupport.waitFor(() -> names(patients).contains("陈大海"));
        assertTrue(names(patients).contains("张小红"));
        String joined = text(row(patients, "张小红"), R.id.tv_user_time);
        // The join-time text is passed as the assertion message, so a failure prints what was
        // actually shown.
        assertTrue(joined, !joined.endsWith("null"));
        // the search box finds by name and by phone
        EditText search = tab.findViewById(R.id.search_tv);
        // A partial name narrows the list to the one patient it matches. The phone number after it
        // then finds the other patient, which proves the filter also matches on phone.
        search.setText("张小");
        settle();
        assertEquals("[张小红]", names(patients).toString());
        search.setText("13900000012");
        settle();
        assertEquals("[陈大海]", names(patients).toString());
        // The clear button empties the search, so the full list is back before the row is tapped.
        tap(tab.findViewById(R.id.image_view_del));
        settle();
        // her profile: phone, sex, age and her prescriptions
        tap(row(patients, "张小红"));
        UserInfActivity profile = open(main, UserInfActivity.class);
        assertNull(shadowOf(main).getNextStartedActivity()); // opened once
        RecyclerView list = profile.findViewById(R.id.recyclerView);
        // The profile's prescriptions arrive asynchronously, and the one record seeded above is
        // the only one expected.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("手机号码：13900000011", text(profile, R.id.tv_user_inf_phone));
        assertEquals("女", text(profile, R.id.tv_patient_sex));
        assertEquals("32岁", text(profile, R.id.tv_patient_age));
        assertEquals("张小红", text(row(list, "张小红"), R.id.tv_prescription_username));
        // a remark: saved by the server and shown
        tap(profile.findViewById(R.id.iv_edit));
        // The remark dialog is taken as the latest dialog shown, so it has to be read right after
        // the edit tap, before any other dialog opens.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_text_content)).setText("小红");
        tap(input.findViewById(R.id.tv_myalert_dialog_go));
        settle();
        assertEquals("备注名:小红", text(profile, R.id.user_hint_name));
        // The alias is checked on the fan record looked up by member number, the same record
        // removeAdded clears afterwards.
        assertEquals("小红", server.store().find("doctor/fans", "memberNo", "M30001").get("alias").getAsString());
        // the prescription's detail opens its preview; its pay button finds the record's order
        tap(row(list, "张小红").findViewById(R.id.tv_prescription_detail));
        settle();
        // The intent the profile started for the preview carries the tapped prescription as its
        // dataBean extra, checked here by record number.
        Intent preview = next(profile, OnlineAppointPreviewActivity.class);
        assertEquals("R91001", ((ClassicalOrderResponse.DataBean) preview.getSerializableExtra("dataBean")).getRecordNo());
        tap(row(list, "张小红").findViewById(R.id.ll_prescription_doctor_pay));
        settle();
        // Only the start of the order list screen is checked; its contents are not.
        next(profile, AppointmentOrderListActivity.class);
        // the inquiry sheets
        tap(profile.findViewById(R.id.inquiry_sheet));
        settle();
        // After the tab switch the same RecyclerView shows the sheets, so rows are looked up by
        // sheet name.
        assertEquals("失眠两周", text(row(list, "初诊问诊单"), R.id.tv_user_question_zhusu));
        assertEquals("已填写", text(row(list, "初诊问诊单"), R.id.isfillin));
        // back on the patients tab, the list shows her remark
        back(profile);
        assertTrue(profile.isFinishing());
        // Going back to main from the profile makes the patients list show the remark in brackets
        // after the name.
        back(main, profile);
        assertTrue(names(patients).contains("张小红(小红)"));
    }

    /**
     * Two groups are created through the grouping screen. One is filled with both patients via the
     * picker, and the other is deleted.
     */
    @Test
    public void groupsAreAddedFilledAndDeleted() throws Exception {
        MainActivity main = startAsDoctor();
        tap(main.findViewById(R.id.tv_main_tab_user));
        tap(page(main, UserListFragment.class).findViewById(R.id.rl_grouping));
        // The grouping screen gets its own controller built from the intent main started, so the
        // test can pause and resume it around the group detail screen.
        ActivityController<GroupingActivity> screen =
                Robolectric.buildActivity(GroupingActivity.class, next(main, GroupingActivity.class)).setup();
        GroupingActivity grouping = screen.get();
        RecyclerView groups = grouping.findViewById(R.id.item_recyclerview);
        // an empty name is refused; two groups are added
        for (String name : new String[]{"", "失眠组", "高血压组"}) {
            tap(grouping.findViewById(R.id.text_draw_determine));
            Dialog input = ShadowDialog.getLatestDialog();
            ((EditText) input.findViewById(R.id.et_text_content)).setText(name);
            tap(input.findViewById(R.id.tv_myalert_dialog_go));
            settle();
            if (name.isEmpty()) {
                assertEquals("请输入分组标签名", ShadowToast.getTextOfLatestToast());
            }
        }
        // A new group shows its member count in brackets, zero at this point.
        assertEquals("高血压组(0)", text(row(groups, "高血压组"), R.id.tv_title));
        // the first group takes both patients
        tap(row(groups, "失眠组").findViewById(R.id.rl_layout));
        // Pausing here lets the resume below refresh the grouping list, which is why the count
        // reads 2 after it.
        screen.pause();
        AddUserGroupActivity group = open(grouping, AddUserGroupActivity.class);
        tap(group.findViewById(R.id.text_draw_determine));
        UserGroupListActivity pick = open(group, UserGroupListActivity.class);
        RecyclerView candidates = pick.findViewById(R.id.recyclerView);
        // Confirming with nobody picked is refused with a toast, and the picker stays open.
        tap(pick.findViewById(R.id.tv_toolbar_right));
        assertEquals("请选择患者", ShadowToast.getTextOfLatestToast());
        tap(row(candidates, "张小红").findViewById(R.id.choice_prescription_relative));
        tap(row(candidates, "陈大海").findViewById(R.id.choice_prescription_relative));
        tap(pick.findViewById(R.id.tv_toolbar_right));
        settle();
        assertTrue(pick.isFinishing());
        back(group, pick);
        RecyclerView members = group.findViewById(R.id.item_recyclerview);
        // The order in this list is checked exactly, so any change to how members are sorted fails
        // here.
        assertEquals("[陈大海, 张小红]", names(members).toString());
        assertEquals("失眠组(2)", text(group, R.id.tv_toolbar_title));
        // back on the groups: the other one is deleted
        screen.resume();
        settle();
        assertEquals("失眠组(2)", text(row(groups, "失眠组"), R.id.tv_title));
        // The toolbar's right button is tapped first, so that the row's delete icon can be tapped
        // next.
        tap(grouping.findViewById(R.id.tv_toolbar_right));
        tap(row(groups, "高血压组").findViewById(R.id.iv_del));
        // The deletion goes through the dialog's view with id tv_myalert_dialog_cancel. Both the
        // adapter count and the store then show the second group gone.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_myalert_dialog_cancel));
        settle();
        assertEquals(1, groups.getAdapter().getItemCount());
        // Reading index 0 of the doctor's visible groups works only because exactly one group is
        // left.
        assertEquals("失眠组", server.store().visible("doctor/fans/group", DOCTOR).get(0).get("name").getAsString());
    }

    /**
     * Two profiles are open at once. The remark typed into the first one, which sits below, must
     * land on M30001 and not on the patient whose profile opened last.
     */
    @Test
    public void aRemarkGoesToTheProfileItIsWrittenOn() throws Exception {
        MainActivity main = startAsDoctor();
        tap(main.findViewById(R.id.tv_main_tab_user));
        RecyclerView patients = page(main, UserListFragment.class).findViewById(R.id.recyclerView);
        tap(row(patients, "张小红"));
        UserInfActivity first = open(main, UserInfActivity.class);
        // another patient's profile opens while hers stays open below it
        tap(row(patients, "陈大海"));
        open(main, UserInfActivity.class);
        tap(first.findViewById(R.id.iv_edit));
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_text_content)).setText("小红");
        tap(input.findViewById(R.id.tv_myalert_dialog_go));
        // The alias is read as raw JSON, so a missing alias shows as "null" instead of throwing.
        assertEquals("\"小红\"", String.valueOf(server.store().find("doctor/fans", "memberNo", "M30001").get("alias")));
    }

    /**
     * Picks made before a search filters the list must survive it: both patients end up holding
     * the new group's id.
     */
    @Test
    public void patientsPickedBeforeASearchJoinTheGroupToo() throws Exception {
        MainActivity main = startAsDoctor();
        JsonObject group = new JsonObject();
        group.addProperty("name", "失眠组");
        // The group is added straight to the store under the doctor, and its generated id is read
        // back as a string.
        String id = server.store().add("doctor/fans/group", group, DOCTOR).get("id").getAsString();
        // The picker is opened directly with the id as an int extra, skipping the group screens.
        UserGroupListActivity pick = (UserGroupListActivity) open(
                new Intent(main, UserGroupListActivity.class).putExtra("id", Integer.parseInt(id)));
        RecyclerView candidates = pick.findViewById(R.id.recyclerView);
        // 张小红 is picked, then a search shows only 陈大海, who is picked too
        tap(row(candidates, "张小红").findViewById(R.id.choice_prescription_relative));
        search(pick.findViewById(R.id.search_tv), "陈");
        tap(row(candidates, "陈大海").findViewById(R.id.choice_prescription_relative));
        tap(pick.findViewById(R.id.tv_toolbar_right));
        assertTrue(pick.isFinishing());
        for (String member : new String[]{"M30001", "M30002"}) {
            JsonObject fan = server.store().find("doctor/fans", "memberNo", member);
            // groupIds must be a one-element JSON array holding the id as a string, so id 7 gives
            // ["7"]. The member number serves as the assertion message.
            assertEquals(member, "[\"" + id + "\"]", String.valueOf(fan.get("groupIds")));
        }
    }

    /** A record of the stand-in's store, removed after the test. */
    private void add(String collection, String... fields) {
        JsonObject rec = new JsonObject();
        // Fields come in name, value pairs, so "recordNo", "R91001" becomes one property. An odd
        // count throws at fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) {
            rec.addProperty(fields[i], fields[i + 1]);
        }
        // The object kept is the one the store's add returns, not rec.
        added.add(new Object[]{collection, server.store().add(collection, rec, DOCTOR)});
    }
}
