package com.misarel.android.view.home.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.misarel.android.JobSteps;
import com.misarel.android.AppTestSupport;
import com.misarel.android.R;
import com.misarel.android.view.PrescriptionJobTest;
import com.misarel.android.view.home.AddMedicineJobTest;
import com.misarel.android.view.home.player.dialog.ShareHandleDialog;
import com.misarel.android.view.user.FileFlashRecognizeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A course's share code that a colleague sent: on the herb picker's 极速开方 screen the app reads the copied
 * text, shows what it names (ShareHandleDialog), and its details open the course, or a period's player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrescriptionJobTest.MemoryMedicineCache.class, instrumentedPackages = "com.misarel.android.database")
public class ShareHandleJobTest extends JobSteps {

    @Test
    public void aCopiedCourseCodeOpensTheCourseAndAPeriodCodeItsPlayer() throws Exception {
        Activity picker = AddMedicineJobTest.openHerbPicker();

        // a course's code copied from a colleague's message, then 极速开方
        ClipboardManager clipboard = (ClipboardManager) picker.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("Label", "复制这段文字打开《本草纲目导读》#CCKC02#"));
        picker.findViewById(R.id.tv_topspeed).performClick();
        ActivityController<FileFlashRecognizeActivity> recognizer = Robolectric.buildActivity(
                FileFlashRecognizeActivity.class, shadowOf(picker).getNextStartedActivity()).setup();
        Dialog named = shown();
        assertEquals("本草纲目导读", ((TextView) named.findViewById(R.id.name)).getText().toString());
        Intent course = openDetails(named, recognizer.get());
        assertEquals(CurriculumMainActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("KC02", course.getStringExtra("courseNo"));
        CurriculumMainActivity page = Robolectric.buildActivity(CurriculumMainActivity.class, course).setup().get();
        settle();
        assertEquals("本草纲目导读", ((TextView) page.findViewById(R.id.tv_toolbar_title)).getText().toString());

        // a period's code: back on 极速开方, its details open the period's player
        clipboard.setPrimaryClip(ClipData.newPlainText("Label", "复制这段文字打开《第一讲 本草总论》#CPKS0201#"));
        recognizer.pause().resume();
        Intent player = openDetails(shown(), recognizer.get());
        assertEquals(SuperPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("KS0201", player.getStringExtra("periodNo"));
        assertEquals("KC02", player.getStringExtra("courseNo"));
    }

    /** The share dialog, once the copied text has been asked about. */
    private static Dialog shown() throws Exception {
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareHandleDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the dialog's details and gives the screen that they start. */
    private static Intent openDetails(Dialog named, Activity from) throws Exception {
        pace(from);
        named.findViewById(R.id.details).performClick();
        AppTestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }
}
