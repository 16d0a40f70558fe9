/*
 * Checks that the Mine tab's entries, the patients tab's first row and the grouping screens each
 * open the expected screen and that it stays open. The MINE table drives the main test. Each row
 * gives the view to tap, the activity expected, its toolbar title and, optionally, a text proving
 * that the server's answer reached the screen. The avatar viewer has no title, so its row has null
 * there and is checked by its page count instead. Tests that change the shared doctor record put
 * the field back in a finally block, because other tests read the same server store.
 */
package com.misarel.android.view.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.view.home.BrowseImageActvity;
import com.misarel.android.view.home.QuestionActivity;
import com.misarel.android.view.mine.account.MyAccountActivity;
import com.misarel.android.view.mine.player.MineCoursesActivity;
import com.misarel.android.view.mine.player.MineFollowActivity;
import com.misarel.android.view.mine.player.MineIntegralActivity;
import com.misarel.android.view.mine.player.MineStudyActivity;
import com.misarel.android.view.user.AddUserGroupActivity;
import com.misarel.android.view.user.GroupingActivity;
import com.misarel.android.view.user.UserGroupActivity;
import com.misarel.android.view.user.UserGroupListActivity;
import com.misarel.android.view.user.UserInfActivity;
import com.misarel.android.view.user.UserListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The screens that the Mine and patients tabs open, started with the intents the tabs build. */
@RunWith(RobolectricTestRunner.class)
public class MineEntriesTest extends JobSteps {

    /**
     * Mine tab entry (or the main screen's settings icon), the screen it opens, its title, and a
     * text it shows once the server's answers are in.
     */
    private static final Object[][] MINE = {
            {R.id.rl_mine_information, MyInformationActivity.class, "个人资料", "浙江中医药大学"},
            {R.id.tv_mine_doctor_status, QualificationSuccessActivity.class, "资质审核"},
            {R.id.tv_mine_my_account, MyAccountActivity.class, "我的账户"},
            {R.id.tv_mine_my_integral, MyEvaluateActivity.class, "我的评价", "全部评价（3）"},
            {R.id.tv_mine_diagnosis_fee, EarningsActivity.class, "我的收益", "30.00"},
            {R.id.tv_mine_clinic_address, AddressActivity.class, "接诊地址"},
            {R.id.tv_mine_operation_course, OperationCourseActivity.class, "操作教程"},
            {R.id.tv_mine_feedback_doctor, FeedbackActivity.class, "意见反馈"},
            {R.id.tv_mine_about_me, AboutThisActivity.class, "关于我们"},
            {R.id.tv_mine_operation_guide, GuideActivity.class, "使用指南"},
            {R.id.tv_mine_my_voucher, VoucherListActivity.class, "优惠券"},
            {R.id.tv_mine_operation_question, QuestionActivity.class, "操作问答"},
            {R.id.tv_mine_operation_service, CustomerServiceActivity.class, "客服"},
            {R.id.civ_mine_icon, BrowseImageActvity.class, null},
            {R.id.mine_study, MineStudyActivity.class, "文章学习"},
            {R.id.myAttention, MineFollowActivity.class, "我的关注"},
            {R.id.mine_integral, MineIntegralActivity.class, "我的积分"},
            {R.id.myCourses, MineCoursesActivity.class, "我的课程"},
            {R.id.tv_mine_my_performance, MyPerformanceActivity.class, "我的业绩"},
            {R.id.iv_main_setting, SettingActivity.class, "设置"},
    };

    @Test
    public void everyMineEntryOpensItsScreen() throws Exception {
        // The avatar path is set on the server record before the app starts, so the Mine tab loads
        // it and the image viewer has a picture to page.
        JsonObject doctor = server.store().find("accounts", "phone", "13800000001");
        doctor.addProperty("headPath", "upload/head/YS10001.jpg"); // the doctor has an avatar
        try {
            MainActivity main = startAsDoctor();
            tap(main.findViewById(R.id.tv_main_tab_mine));
            for (Object[] entry : MINE) {
                // Every row is tapped on the main activity's Mine tab, and openShown fetches the
                // screen that this tap started.
                tap(main.findViewById((Integer) entry[0]));
                Activity screen = openShown(main, (Class<?>) entry[1]);
                if (entry[2] == null) {
                    // the image viewer has no title: it pages the one avatar
                    assertEquals(1, ((ViewPager) screen.findViewById(R.id.skim_imgs_viewpager)).getAdapter().getCount());
                } else {
                    assertEquals(entry[2], title(screen));
                }
                // Three-element rows carry no text to look for; the length check short-circuits
                // before entry[3] would be read out of bounds.
                assertTrue(entry.length < 4 || shows(screen, (String) entry[3]));
            }
        } finally {
            // Put back even when an assertion fails, so later tests do not start with the avatar
            // set.
            doctor.addProperty("headPath", "");
        }
    }

    @Test
    public void anUncertifiedDoctorsStatusOpensTheCertification() throws Exception {
        JsonObject doctor = server.store().find("accounts", "phone", "13800000001");
        // With the status set to init, the same status entry has to lead to the certification
        // screen instead of the QualificationSuccessActivity that the table expects.
        doctor.addProperty("status", "init");
        try {
            MainActivity main = startAsDoctor();
            tap(main.findViewById(R.id.tv_main_tab_mine));
            tap(main.findViewById(R.id.tv_mine_doctor_status));
            assertEquals("资质认证", title(openShown(main, QualificationFirstActivity.class)));
        } finally {
            // Restored in finally, so other tests do not run with the uncertified doctor.
            doctor.addProperty("status", "common");
        }
    }

    @Test
    public void anEntryOpensBeforeTheDoctorsProfileHasLoaded() throws Exception {
        MainActivity main = startAsDoctor();
        tap(main.findViewById(R.id.tv_main_tab_mine));
        // Clearing the static profile after the tab is shown makes the tap happen as if the
        // profile request had not answered; next then only checks that the address screen was
        // started.
        MainActivity.doctorInfo = null; // its answer is not in yet
        tap(main.findViewById(R.id.tv_mine_clinic_address));
        next(main, AddressActivity.class);
    }

    @Test
    public void aPatientRowAndTheGroupEntriesOpenTheirScreens() throws Exception {
        MainActivity main = startAsDoctor();
        tap(main.findViewById(R.id.tv_main_tab_user));
        settle();
        // Stays null if no UserListFragment is attached, and the measure call below then fails the
        // test.
        RecyclerView patients = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserListFragment) {
                patients = f.getView().findViewById(R.id.recyclerView);
            }
        }
        // Measuring and laying the list out at 1080 by 2000 makes it bind its rows, so
        // getChildAt(0) has a first patient row to tap.
        patients.measure(0, 0);
        patients.layout(0, 0, 1080, 2000);
        tap(patients.getChildAt(0));
        Activity patient = openShown(main, UserInfActivity.class);
        assertEquals("患者信息", title(patient));
        assertTrue(shows(patient, "陈大海"));

        tap(patient.findViewById(R.id.tv_group));
        assertEquals("所在分组", title(openShown(patient, UserGroupActivity.class)));

        // The grouping entry sits on the main screen's patients tab, so it is tapped there and not
        // on the patient screen.
        tap(main.findViewById(R.id.rl_grouping));
        Activity grouping = openShown(main, GroupingActivity.class);
        assertEquals("患者分组", title(grouping));
        // a new group appears in the list and opens its members
        tap(grouping.findViewById(R.id.text_draw_determine));
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_text_content)).setText("失眠");
        // The dialog's confirm button is clicked directly; settle then lets the group creation and
        // the list reload finish before the list is laid out.
        input.findViewById(R.id.tv_myalert_dialog_go).performClick();
        settle();
        RecyclerView groups = grouping.findViewById(R.id.item_recyclerview);
        groups.measure(0, 0);
        groups.layout(0, 0, 1080, 2000);
        tap(groups.getChildAt(0).findViewById(R.id.rl_layout));
        Activity group = openShown(grouping, AddUserGroupActivity.class);
        // The title carries the member count in brackets, 0 for the group just made.
        assertEquals("失眠(0)", title(group));
        // its add button lists the patients not in the group yet
        tap(group.findViewById(R.id.text_draw_determine));
        Activity candidates = openShown(group, UserGroupListActivity.class);
        assertEquals("患者列表", title(candidates));
        // With the new group still empty, the test data yields two candidate patients.
        assertEquals(2, ((RecyclerView) candidates.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /** Opens the screen that the last tap in `from` started: it stays open. */
    private static Activity openShown(Activity from, Class<?> expected) throws Exception {
        // asSubclass throws ClassCastException when expected is not an Activity; isFinishing
        // catches a screen that was started but closed itself at once.
        Activity screen = open(from, expected.asSubclass(Activity.class));
        assertFalse(expected.getSimpleName() + " finished", screen.isFinishing());
        return screen;
    }

    private static String title(Activity screen) {
        // Each screen checked this way needs the toolbar title view; a screen without it fails
        // with a NullPointerException here.
        return ((TextView) screen.findViewById(R.id.tv_toolbar_title)).getText().toString();
    }

    private static boolean shows(Activity screen, String text) {
        // Turns the shown lookup into a yes or no: non-null means the text was found on the
        // screen.
        return shown(screen, text) != null;
    }

}
