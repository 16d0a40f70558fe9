/*
 * Walks one course from the app's start, signed in as a doctor, through the home grid's cell at
 * position 8 and the college's classroom into the course page. From there it checks the intro,
 * periods and scores tabs, the lecturer page, the player, the payment screen, both share choices
 * and the download screens, reading screen text, toasts, the clipboard and the records kept under
 * user YS10001 in the server's store. The steps run in order on the one course page, so each check
 * depends on the taps before it. The tab helper selects a tab, settles, then takes the fragment at
 * that same index.
 */
package com.misarel.android.view.home.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.view.home.player.download.CollegeDownLoadActivity;
import com.misarel.android.view.home.player.download.DownloadCourseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A course from the college's classroom: its page, periods and scores, a follow, buying by balance, downloads. */
@RunWith(RobolectricTestRunner.class)
public class CurriculumMainJobTest extends JobSteps {

    @Test
    public void aCoursePageShowsItsPeriodsAndScoresFollowsItsLecturerAndIsBoughtByBalanceOnly() throws Exception {
        MainActivity main = startAsDoctor();
        RecyclerView grid = main.findViewById(R.id.rcy_home);
        CollegeMainActivity college = open(main, grid.findViewHolderForAdapterPosition(8).itemView, CollegeMainActivity.class);
        RecyclerView courses = college.findViewById(R.id.curriculum_name);
        // The course page is opened by tapping the curriculum_item inside the row whose text is
        // the course name.
        CurriculumMainActivity course = open(college,
                row(courses, "伤寒论精讲").findViewById(R.id.curriculum_item), CurriculumMainActivity.class);
        assertEquals("伤寒论精讲", ((TextView) course.findViewById(R.id.tv_toolbar_title)).getText().toString());
        // The check uses endsWith rather than equals, so other text may come before the sign-up
        // label.
        assertTrue(((TextView) course.findViewById(R.id.jump_pay)).getText().toString().endsWith("立即报名"));

        // the lecturer is followed, and the stand-in keeps it
        View intro = tab(course, 0);
        assertEquals("张仲师", ((TextView) intro.findViewById(R.id.lecturer_mechanism_name)).getText().toString());
        tap(intro.findViewById(R.id.lecturer_follow));
        assertEquals("已关注", ((TextView) intro.findViewById(R.id.lecturer_follow)).getText().toString().trim());
        // The follow is checked in the server's store as well as on screen: the first record under
        // this path for YS10001 must name lecturer JS01 with status "common".
        List<JsonObject> follows = server.store().visible("college/institute/attention", "YS10001");
        assertEquals("JS01", follows.get(0).get("lecturerNo").getAsString());
        assertEquals("common", follows.get(0).get("status").getAsString());

        // The lecturer page must already show the follow made on the intro tab, and its course
        // list holds this course but not the other one.
        FollowActivity lecturer = open(course, intro.findViewById(R.id.ll_lecturer), FollowActivity.class);
        assertEquals("张仲师", ((TextView) lecturer.findViewById(R.id.name)).getText().toString());
        assertEquals("已关注", ((TextView) lecturer.findViewById(R.id.follow)).getText().toString().trim());
        row(lecturer.findViewById(R.id.recyclerView), "伤寒论精讲");
        assertNull(rowOrNull(lecturer.findViewById(R.id.recyclerView), "本草纲目导读"));

        RecyclerView periods = tab(course, 1).findViewById(R.id.recyclerView);
        row(periods, "第一讲 太阳病");
        row(periods, "第二讲 阳明病");
        // a period played, once reading files is allowed
        shadowOf(course.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The player is opened only after the storage permissions above are granted.
        SuperPlayerActivity player = open(course,
                row(periods, "第一讲 太阳病").findViewById(R.id.ll_item), SuperPlayerActivity.class);
        assertTrue(shows(player.getWindow().getDecorView(), "第一讲 太阳病"));
        // scoring the period waits until half of it has been watched
        ((TabLayout) player.findViewById(R.id.tablayout)).getTabAt(1).select();
        // The settle lets the selected tab's content be laid out before the comment button is
        // tapped.
        settle();
        tap(player.findViewById(R.id.tv_comment));
        assertEquals("您观看时长未达到50%，无法评论", ShadowToast.getTextOfLatestToast());
        // Back on the course page, the scores tab counts one good and one medium score, with 4.0
        // as the shown score.
        View scores = tab(course, 2);
        assertEquals("好评(1)", ((TextView) scores.findViewById(R.id.text_favorable_comments)).getText().toString());
        assertEquals("中评(1)", ((TextView) scores.findViewById(R.id.text_medium_evaluation)).getText().toString());
        assertEquals("4.0", ((TextView) scores.findViewById(R.id.scored)).getText().toString());
        row(scores.findViewById(R.id.recyclerView), "讲解清楚，条理分明");

        // buying: a way to pay must be picked; the balance holds nothing, so the course stays unbought
        CoursePaymentActivity pay = open(course, course.findViewById(R.id.jump_pay), CoursePaymentActivity.class);
        // Submitting before any payment way is picked only raises the toast.
        tap(pay.findViewById(R.id.tv_pay_commit));
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        tap(pay.findViewById(R.id.rl_pay_balance));
        tap(pay.findViewById(R.id.tv_pay_commit));
        // With the balance picked, the payment screen still stays open and the latest toast has
        // the same text.
        assertFalse(pay.isFinishing());
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        // The submit still leaves an order for course KC01 in the store, and its status is
        // "unpaid".
        JsonObject order = server.store().visible("college/order", "YS10001").get(0);
        assertEquals("KC01", order.get("courseNo").getAsString());
        assertEquals("unpaid", order.get("status").getAsString());

        // the course shared to WeChat's moments: WeChat isn't installed, so nothing opens
        tap(course.findViewById(R.id.course_sharing));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.we_chat_moments));
        // A null next started activity means the tap recorded no activity start.
        assertNull(shadowOf(course).getNextStartedActivity());
        // the course shared as a text with its code
        tap(course.findViewById(R.id.course_sharing));
        // The second share tap opens a new dialog, so getLatestDialog gives that one. The copied
        // text holds the title in 《》 followed by "#CC" plus the course number plus "#", so KC01
        // gives #CCKC01#.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.copy_share_link));
        assertEquals("复制成功，快去粘贴吧", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) course.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("《伤寒论精讲》#CCKC01#"));

        // the periods to download: one must be picked; none is downloaded yet
        CollegeDownLoadActivity download = open(course, course.findViewById(R.id.course_download),
                CollegeDownLoadActivity.class);
        row(download.findViewById(R.id.recyclerView), "第二讲 阳明病");
        // Submitting with no period picked only raises the toast.
        tap(download.findViewById(R.id.tv_pay_commit));
        assertEquals("请选择下载课时", ShadowToast.getTextOfLatestToast());
        // a period of the unbought course picked: nothing is queued, so no download starts
        tap(row(download.findViewById(R.id.recyclerView), "第二讲 阳明病").findViewById(R.id.ll_item));
        tap(download.findViewById(R.id.tv_pay_commit));
        assertFalse(download.isFinishing());
        // The toolbar's right button opens the list of downloaded periods, whose remaining count
        // reads 0.
        DownloadCourseActivity downloaded = open(download, download.findViewById(R.id.tv_toolbar_right),
                DownloadCourseActivity.class);
        assertEquals("剩余0个课时", ((TextView) downloaded.findViewById(R.id.surplus)).getText().toString());
    }

    /** The view of the course page's tab at the index, once the tab is picked. */
    private static View tab(CurriculumMainActivity course, int index) throws InterruptedException {
        TabLayout tabs = course.findViewById(R.id.tablayout);
        tabs.getTabAt(index).select();
        settle();
        // The fragment at the tab's index is taken from the manager's list, so this needs the list
        // to hold the page fragments in tab order.
        Fragment f = course.getSupportFragmentManager().getFragments().get(index);
        return f.getView();
    }
}
