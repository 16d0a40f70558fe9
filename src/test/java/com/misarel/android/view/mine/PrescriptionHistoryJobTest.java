/*
 * Checks the history screen reached from the older prescription form. Its first tab lists one
 * patient's prescriptions, its second finds any patient's by diagnosis, and using one fills the
 * herb picker and then the form. Records go into the server store before the app starts and are
 * kept in a list. They are removed after the test, so the store is left as it was. Rows are read
 * by laying out each tab's RecyclerView and joining each row's diagnosis and herb texts.
 */
package com.misarel.android.view.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.misarel.android.JobSteps;
import com.misarel.android.AppTestSupport;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.view.PrescriptionJobTest;
import com.misarel.android.view.home.OpenPrescriptionActivity;
import com.misarel.android.view.home.OpenPrescriptionJobTest;
import com.misarel.android.view.home.PrescriptionTemplateJobTest;
import com.misarel.android.view.home.consilia.AddPrescriptionJobTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A patient's prescription history, opened from the older prescription form (历史处方). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PrescriptionJobTest.MemoryMedicineCache.class, AddPrescriptionJobTest.ResultAcrossBinder.class}, instrumentedPackages = "com.misarel.android.database")
public class PrescriptionHistoryJobTest extends JobSteps {
    // Every record this test stores, for the @After method to remove.
    private final List<JsonObject> added = new ArrayList<>();

    @After
    public void takeBack() throws Exception {
        for (JsonObject rec : added) {
            AppTestSupport.server().store().remove("record", rec);
        }
    }

    @Test
    public void patientsPrescriptionsListed() throws Exception {
        stored("M30002", "陈大海", "2026-11-01 09:30:00", "脾胃虚弱");
        stored("M30002", "陈大海", "2026-11-20 10:00:00", "气血两虚");
        stored("M30001", "张小红", "2026-11-25 16:00:00", "失眠多梦");
        // the doctor has opened 处方模板 once, which keeps the herb catalogue that the older form's picker reads
        MainActivity main = startAsDoctor();
        tapGrid(main, 5);
        open(main, CommonPrescriptionManagerActivitySec.class);
        // Waits until the "medicine" preference is non-empty. The older form's picker reads the
        // herb catalogue from it, so opening the form sooner would give the picker no herbs.
        AppTestSupport.waitFor(() -> !"".equals(PreferenceHelper.getPreference(RuntimeEnvironment.getApplication(), "medicine", "")));
        OpenPrescriptionActivity editor = OpenPrescriptionJobTest.openOlderForm();
        tap(editor.findViewById(R.id.tv_prescription_history));
        PrescriptionHistoryActivity history = open(editor, PrescriptionHistoryActivity.class);
        // 该用户处方: the patient's two, newest first (after any a test before added); 历史处方 searched by diagnosis
        String two = "气血两虚 黄芪20.0g、党参12.0g\n脾胃虚弱 黄芪20.0g、党参12.0g\n";
        // endsWith rather than equals allows for records of this patient stored by earlier tests.
        // The later visit must come first, and the other patient's diagnosis must not appear.
        assertTrue(shown(history, 0), shown(history, 0).endsWith(two) && !shown(history, 0).contains("失眠"));
        ((ViewPager) history.findViewById(R.id.vp_prescription_fg)).setCurrentItem(1);
        ((EditText) history.findViewById(R.id.et_order_search)).setText("失眠");
        tap(history.findViewById(R.id.iv_order_search));
        // On the second tab the word matches only the third record, which belongs to another
        // patient.
        assertEquals("失眠多梦 黄芪20.0g、党参12.0g\n", shown(history, 1));
        // 使用 on the patient's 气血两虚: its herbs in the picker, confirmed there, and on to the older form
        ((ViewPager) history.findViewById(R.id.vp_prescription_fg)).setCurrentItem(0);
        RecyclerView mine = history.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.item_recyclerview);
        Activity picker = clickAndOpen(history, row(mine, "气血两虚").findViewById(R.id.tv_use_this_prescription));
        // The picker shows doses without the decimal used in the list (20 rather than 20.0g). Runs
        // of whitespace are collapsed, so layout spacing does not affect the check.
        assertEquals("黄芪 20 g 党参 12 g", rows(picker.findViewById(R.id.rcv_medicine_list)).replaceAll("\\s+", " ").trim());
        tap(picker.findViewById(R.id.tv_toolbar_right));
        back(history, picker);
        back(editor, history);
        String herbs = rows(editor.findViewById(R.id.rcv_add_medicine_list));
        // Containment checks keep the assertion independent of how the form's rows arrange names
        // and doses.
        assertTrue(herbs, herbs.contains("黄芪") && herbs.contains("20") && herbs.contains("党参") && herbs.contains("12"));
    }

    private void stored(String memberNo, String name, String time, String diagnosis) throws Exception {
        // Every record gets the same two herbs and doses, so only the patient, time and diagnosis
        // tell them apart.
        added.add(PrescriptionTemplateJobTest.storedPrescription(memberNo, name, time, diagnosis, "黄芪", 20, "党参", 12));
    }

    /** The rows of a tab's list: diagnosis and herbs. */
    private static String shown(PrescriptionHistoryActivity history, int tab) {
        Fragment page = history.getSupportFragmentManager().getFragments().get(tab);
        RecyclerView list = page.getView().findViewById(R.id.item_recyclerview);
        // A RecyclerView only creates child rows during layout. Measuring and laying it out 1080
        // by 4000 pixels makes every row that fits a child, ready for getChildCount.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row becomes the diagnosis, one space, the herbs and a newline, the shape the
            // assertions compare against.
            sb.append(((TextView) row.findViewById(R.id.tv_effect_content)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.tv_prescription_content)).getText()).append('\n');
        }
        return sb.toString();
    }
}
