/*
 * A physiotherapy record is written from the dosage-form menu: a patient is picked, a diagnosis
 * typed, two projects chosen and one count changed, and the stored record is checked. The
 * MemoryMedicineCache shadow replaces classes in the app's database package; instrumentedPackages
 * makes Robolectric instrument that package so the shadow can apply there. The project editor is a
 * separate screen whose result is handed back to the record by finish, since Robolectric does not
 * deliver activity results between started screens by itself.
 */
package com.misarel.android.view.home.physiotherapy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.misarel.android.AppTestSupport;
import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.view.PrescriptionJobTest;
import com.misarel.android.view.home.UserActivity;
import com.misarel.android.view.home.presentparty.ChoicePrescriptionActivity;
import com.misarel.android.view.home.presentparty.PhotoInstanceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A physiotherapy record: two projects with their prices, one edited, stored. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrescriptionJobTest.MemoryMedicineCache.class, instrumentedPackages = "com.misarel.android.database")
public class PhysiotherapyJobTest extends JobSteps {

    @Test
    public void twoProjectsAddedOneEditedAndStored() throws Exception {
        MainActivity main = startAsDoctor();
        Activity dosage = openDosageForms(main);
        RecyclerView menu = dosage.findViewById(R.id.rcv_add_medicine);
        // Row 3 of the dosage-form menu is the physiotherapy entry; it opens the patient picker
        // first.
        Activity choice = clickAndOpen(dosage,
                row(menu, 3).findViewById(R.id.iv_img_show));
        assertEquals(ChoicePrescriptionActivity.class, choice.getClass());
        RecyclerView patients = choice.findViewById(R.id.choice_prescription_recy);
        // The patient list loads asynchronously; two patients are expected before the first is
        // picked.
        AppTestSupport.waitFor(() -> patients.getAdapter().getItemCount() == 2);
        Activity record = clickAndOpen(choice,
                row(patients, 0).findViewById(R.id.choice_prescription_relative));
        assertEquals(PhysiotherapyActivity.class, record.getClass());
        settle();
        assertEquals("陈大海", text(record, R.id.et_name));

        // the example tile of the symptom pictures: the sample pictures
        RecyclerView pictures = record.findViewById(R.id.rcy_pic);
        // Picture row 1 is the example tile; it opens the sample pictures, which are closed
        // straight away.
        Activity samples = clickAndOpen(record,
                row(pictures, 1).findViewById(R.id.fl_pic));
        assertEquals(PhotoInstanceActivity.class, samples.getClass());
        samples.finish();

        // no diagnosis yet: the screen asks for it
        record.findViewById(R.id.tv_commit_prescription).performClick();
        assertEquals("诊断内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) record.findViewById(R.id.et_diagnosis)).setText("颈肩劳损");

        // 针灸 x2 and 推拿 x1 from the work place's projects: 50 x 2 + 80
        RecyclerView rows = record.findViewById(R.id.recyclerView_prescription);
        Activity projects = editProjects(record, rows);
        // Position is where the new project lands in the picked list, so the first project added
        // is at 0 and the second at 1.
        pick(projects, "zhenjiu", 0, "2");
        pick(projects, "tuina", 1, "1");
        assertEquals("¥180.00", text(projects, R.id.tv_all_input));
        finish(record, projects);
        // edited: 针灸 x3
        projects = editProjects(record, rows);
        RecyclerView picked = projects.findViewById(R.id.rcv_medicine_list);
        ((EditText) row(picked, 0).findViewById(R.id.et_item_medicine_num)).setText("3");
        assertEquals("¥230.00", text(projects, R.id.tv_all_input));
        finish(record, projects);

        submitAndConfirm(record, R.id.tv_commit_prescription);
        assertEquals("处方提交成功", ShadowToast.getTextOfLatestToast());

        JsonObject rec = newestRecord("YS10001");
        assertEquals("M30002", rec.get("memberNo").getAsString());
        // isClassics "b" is the kind the stored physiotherapy record carries.
        assertEquals("b", rec.get("isClassics").getAsString());
        assertEquals("颈肩劳损", rec.getAsJsonObject("sickState").get("diagnosis").getAsString());
        assertEquals("[针灸 x3 50.0, 推拿 x1 80.0]", items(rec));
        // The price is stored in fen: ¥230.00 is 23000.
        assertEquals(23000, rec.get("allPrescriptionPrice").getAsInt()); // the ¥230.00 the projects came to
    }

    @Test
    public void backingOutOfThePatientPickerKeepsTheRecordOpen() throws Exception {
        MainActivity main = startAsDoctor();
        Activity dosage = openDosageForms(main);
        RecyclerView menu = dosage.findViewById(R.id.rcv_add_medicine);
        Activity choice = clickAndOpen(dosage, row(menu, 3).findViewById(R.id.iv_img_show));
        // This button opens the record with no patient chosen, so the patient picker below starts
        // empty.
        Activity record = clickAndOpen(choice, choice.findViewById(R.id.tv_home_look_particles));
        assertEquals(PhysiotherapyActivity.class, record.getClass());
        // the patient picker, left with back before a patient is chosen
        Activity users = clickAndOpen(record, record.findViewById(R.id.ll_select_account));
        assertEquals(UserActivity.class, users.getClass());
        back(users);
        // The picker's result, given without a chosen patient, must leave the record open with an
        // empty name.
        back(record, users);
        assertFalse(record.isFinishing());
        assertEquals("", text(record, R.id.et_name));
    }

    private static Activity editProjects(Activity record, RecyclerView rows) throws Exception {
        // Row 0 of the record's prescription list holds the button that opens the project editor.
        Activity projects = clickAndOpen(record,
                row(rows, 0).findViewById(R.id.tv_edit_medicine_list));
        assertEquals(EditProjectActivity.class, projects.getClass());
        return projects;
    }

    /** Searches a project by its pinyin, adds it and types its count. */
    private static void pick(Activity projects, String search, int position, String count) throws Exception {
        ((EditText) projects.findViewById(R.id.et_medicine_input)).setText(search);
        RecyclerView found = projects.findViewById(R.id.rv_search_medicinal);
        // The first search result is tapped to add that project to the picked list.
        row(found, 0).findViewById(R.id.ll_item).performClick();
        RecyclerView picked = projects.findViewById(R.id.rcv_medicine_list);
        ((EditText) row(picked, position).findViewById(R.id.et_item_medicine_num)).setText(count);
    }

    /** 完成: the projects go back to the record as Android hands a result back. */
    private static void finish(Activity record, Activity projects) throws Exception {
        projects.findViewById(R.id.tv_toolbar_right).performClick();
        // Robolectric starts no real second screen, so the editor's result code and data are
        // passed to the record by hand.
        shadowOf(record).receiveResult(projects.getIntent(), shadowOf(projects).getResultCode(),
                shadowOf(projects).getResultIntent());
        AppTestSupport.waitFor(() -> true);
    }
}
