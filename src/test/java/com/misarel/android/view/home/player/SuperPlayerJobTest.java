/*
 * Drives the app as a doctor from the home grid through a college and a course's period list into
 * the player, then checks the player's intro tab, its scores tab and its share dialog. Both tabs
 * are reached through the fragment helper. Their header values are read through own, which prefers
 * a direct child of the tab's root over a view with the same id inside the tab's list rows. The
 * share checks run in order against one clipboard: the chat-friends option must leave no clip
 * holding the period's code, and the copy-link option must then put it there.
 */
package com.misarel.android.view.home.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.misarel.android.JobSteps;
import com.misarel.android.AppTestSupport;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.view.home.player.fragment.CommentFragment;
import com.misarel.android.view.home.player.fragment.CourseIntroFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A period on the player: its intro and catalogue, its scores with the doctor's own, and sharing it. */
@RunWith(RobolectricTestRunner.class)
public class SuperPlayerJobTest extends JobSteps {
    @Test
    public void aPeriodShowsItsIntroAndScoresTheDoctorsOwnScoreAndIsSharedByLinkNotByWeChat() throws Exception {
        MainActivity main = startAsDoctor();
        RecyclerView grid = main.findViewById(R.id.rcy_home);
        CollegeMainActivity college = open(main, grid.findViewHolderForAdapterPosition(8).itemView, CollegeMainActivity.class);
        // The course row is found by its visible name, and its inner curriculum_item view is the
        // one clicked.
        CurriculumMainActivity course = open(college, row(college.findViewById(R.id.curriculum_name),
                "本草纲目导读").findViewById(R.id.curriculum_item), CurriculumMainActivity.class);
        ((TabLayout) course.findViewById(R.id.tablayout)).getTabAt(1).select();
        settle();
        // Index 1 of the fragment manager's list is taken as the period list, and it is read after
        // settle, once the tab switch above has been made.
        RecyclerView periods = course.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recyclerView);
        // Storage permissions are granted before the player is opened, so they are already held
        // when the player starts.
        shadowOf(course.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        SuperPlayerActivity player = open(course,
                row(periods, "第一讲 本草总论").findViewById(R.id.ll_item), SuperPlayerActivity.class);
        settle();

        // the intro tab: the period, its course's catalogue and its viewers
        View intro = fragment(player, CourseIntroFragment.class);
        // ownText is used instead of a plain lookup because the catalogue rows below may hold
        // views with the same ids, and a plain findViewById could return a row's title.
        assertEquals("第一讲 本草总论", ownText(intro, R.id.title));
        assertEquals("本草纲目导读", ownText(intro, R.id.catalog_title));
        assertEquals("全部课时(1)", ownText(intro, R.id.allClassHour));
        assertEquals("5人学习", ownText(intro, R.id.number_of_people));
        // row is called here only for its lookup, as a check that the catalogue lists the open
        // period.
        row(intro.findViewById(R.id.recyclerViewCatalog), "第一讲 本草总论");

        // the scores tab: the period's two scores, one the doctor's own, which opens on its own
        ((TabLayout) player.findViewById(R.id.tablayout)).getTabAt(1).select();
        settle();
        View scores = fragment(player, CommentFragment.class);
        assertEquals("好评(1)", ownText(scores, R.id.text_favorable_comments));
        assertEquals("差评(1)", ownText(scores, R.id.text_negative_comment));
        // Two scorers averaging 3.0 agree with the one favorable and one negative score counted
        // above.
        assertEquals("2人评价", ownText(scores, R.id.peopleScored));
        assertEquals("3.0", ownText(scores, R.id.scored));
        row(scores.findViewById(R.id.recyclerView), "药性讲得透彻");
        row(scores.findViewById(R.id.recyclerView), "语速偏快");
        // The favorable filter is clicked without tap, and the loop polls idle() every 20 ms until
        // it returns true, so that filter's work is over before the negative filter is chosen; the
        // list afterwards must hold only the negative score.
        own(scores, R.id.text_favorable_comments).performClick(); // left before its answer is shown
        while (!idle()) Thread.sleep(20);
        tap(own(scores, R.id.text_negative_comment));
        row(scores.findViewById(R.id.recyclerView), "语速偏快");
        assertNull(rowOrNull(scores.findViewById(R.id.recyclerView), "药性讲得透彻"));
        assertEquals("查看评论", ownText(scores, R.id.tv_comment));
        tap(own(scores, R.id.tv_comment));
        // The latest dialog is the one opened by the tap on tv_comment, and it shows the doctor's
        // own score.
        Dialog own = ShadowDialog.getLatestDialog();
        assertEquals("药性讲得透彻", ((TextView) own.findViewById(R.id.content)).getText().toString());
        assertEquals("2026-11-06 09:00:00", ((TextView) own.findViewById(R.id.time)).getText().toString());
        tap(own.findViewById(R.id.image_dismiss));
        assertFalse(own.isShowing());

        // shared to WeChat: the app isn't installed, so nothing opens and nothing is copied
        ClipboardManager clipboard = (ClipboardManager) player.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each share starts with a fresh tap on course_sharing, so each option is picked from its
        // own dialog.
        tap(player.findViewById(R.id.course_sharing));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.we_chat_friends));
        // No started activity means the chat option opened nothing.
        assertNull(shadowOf(player).getNextStartedActivity());
        // This passes either when the clipboard holds no clip or when its first item lacks the
        // period's code.
        assertFalse(clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("CPKS0201"));
        // shared as a text with the period's code
        tap(player.findViewById(R.id.course_sharing));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.copy_share_link));
        assertEquals("复制成功，快去粘贴吧", ShadowToast.getTextOfLatestToast());
        // The copied text must hold the period title inside 《》 followed by its code between #
        // marks.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("《第一讲 本草总论》#CPKS0201#"));
    }

    /**
     * Returns the root view of the first fragment of the given class in the manager's list; if
     * there is none, it throws an AssertionError naming the class, so a missing tab fails the test
     * at this point.
     */
    private static View fragment(SuperPlayerActivity player, Class<? extends Fragment> kind) {
        for (Fragment f : player.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + kind.getSimpleName());
    }

    /** The tab's own view of the id (its list's rows hold views of the same ids). */
    private static View own(View tab, int id) {
        // Only the direct children of the tab's root are checked in this loop; the root must be a
        // ViewGroup, or the cast throws.
        for (int i = 0; i < ((ViewGroup) tab).getChildCount(); i++) {
            if (((ViewGroup) tab).getChildAt(i).getId() == id) {
                return ((ViewGroup) tab).getChildAt(i);
            }
        }
        // For an id that is not at the top level, findViewById searches the whole tree and may
        // return a row's view, or null.
        return tab.findViewById(id);
    }

    /**
     * Throws ClassCastException if the view found is not a TextView, and NullPointerException if
     * no view is found.
     */
    private static String ownText(View parent, int id) {
        return ((TextView) own(parent, id)).getText().toString();
    }
}
