/*
 * Holds three Robolectric tests of the dosage-form menu. The first loops over a table of menu
 * rows, opening the menu again from the home screen on each pass. It checks that picking the
 * newest patient opens the expected editor with the expected kind extra and patient. The second
 * records voice guidance and adds a picture in the first editor, leaves it, and reopens it for the
 * same patient to find the picture still there. The third builds a decoction in the granules
 * editor and checks the shipping and the total charged.
 */
package com.misarel.android.view.home.presentparty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.AppTestSupport;
import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.view.PrescriptionJobTest;
import com.misarel.android.view.RootpageActivity;
import com.misarel.android.view.home.numberdoctor.NumDoctorJobTest;
import com.misarel.android.view.home.physiotherapy.PhysiotherapyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Each dosage form of the pharmacy's menu opens its own editor for the patient chosen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrescriptionJobTest.MemoryMedicineCache.class, instrumentedPackages = "com.misarel.android.database")
public class SelectiveDosageJobTest extends JobSteps {

    @Test
    public void eachDosageFormOpensItsEditorForThePatient() throws Exception {
        MainActivity main = startAsDoctor();
        // menu row, the editor it opens, the kind that editor is given
        Object[][] forms = {{0, RootpageActivity.class, "medicine"}, {1, RootpageActivity.class, "granules"},
                {3, PhysiotherapyActivity.class, null}};
        for (Object[] form : forms) {
            // The menu is opened again from main on each pass, so each row is clicked on a new
            // menu screen.
            Activity dosage = openDosageForms(main);
            assertEquals("选择剂型", text(dosage, R.id.tv_toolbar_title));
            RecyclerView menu = dosage.findViewById(R.id.rcv_add_medicine);
            Activity choice = clickAndOpen(dosage, row(menu, (int) form[0]).findViewById(R.id.iv_img_show));
            assertEquals(ChoicePrescriptionActivity.class, choice.getClass());
            // The five action labels are joined with spaces and compared in a single assertion.
            assertEquals("拍照开方 查看颗粒 微信开方 找新患者 发起微信就诊", text(choice, R.id.tv_home_camera_appoint) + " "
                    + text(choice, R.id.tv_home_look_particles) + " " + text(choice, R.id.tv_home_particles) + " "
                    + text(choice, R.id.tv_new_user) + " " + text(choice, R.id.tv_wecar_user));
            RecyclerView patients = choice.findViewById(R.id.choice_prescription_recy);
            // The chooser must list two patients, and row 0 is taken as the newest.
            AppTestSupport.waitFor(() -> patients.getAdapter().getItemCount() == 2);
            // the newest patient first: 陈大海
            Activity editor = clickAndOpen(choice, row(patients, 0).findViewById(R.id.choice_prescription_relative));
            assertEquals(form[1], editor.getClass());
            assertEquals(form[2], editor.getIntent().getStringExtra("kind"));
            // The patient reaches the editor as a Serializable extra under patientInf.
            PatientInfEntity patient = (PatientInfEntity) editor.getIntent().getSerializableExtra("patientInf");
            assertEquals("陈大海", patient.getName());
            assertEquals("M30002", patient.getMemberNo());
        }
    }

    @Test
    @Config(shadows = NumDoctorJobTest.Microphone.class)
    public void aPictureOfTheRecordIsThereWhenTheEditorOpensAgain() throws Exception {
        Activity dosage = openDosageForms(startAsDoctor());
        Activity choice = clickAndOpen(dosage, row(dosage.findViewById(R.id.rcv_add_medicine), 0).findViewById(R.id.iv_img_show));
        RecyclerView patients = choice.findViewById(R.id.choice_prescription_recy);
        Activity editor = clickAndOpen(choice, row(patients, 0).findViewById(R.id.choice_prescription_relative));
        // guidance by voice first: the record button held for a second (it keeps a take of 0.6 s or more)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        tap(editor.findViewById(R.id.tv_voice));
        View record = editor.findViewById(R.id.tv_down_send_voice);
        // The press is built by hand: ACTION_DOWN at time 0, a long click, a real one-second wait,
        // then ACTION_UP stamped 1000 ms, which is longer than the 0.6 s a take must last.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        record.performLongClick();
        settle();
        Thread.sleep(1000);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
        // The visible voice bubble shows that the take was kept.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.iv_voice_left_bg).getVisibility());
        tap(row(editor.findViewById(R.id.rcy_pic), 0).findViewById(R.id.fl_pic)); // 添加
        pickPicture(editor, "tongue.png");
        // The counter must read (1/8) after one picture is picked.
        assertEquals("(1/8)", text(editor, R.id.tv_picture_count));
        back(editor); // left: the record is kept as a draft of the patient
        // The same patient row of the chooser is opened again now that the first editor has been
        // left.
        Activity again = clickAndOpen(choice, row(patients, 0).findViewById(R.id.choice_prescription_relative));
        // The reopened editor's picture list holds 3 items and shows the same counter, so the
        // picture came back from the draft.
        assertEquals(3, ((RecyclerView) again.findViewById(R.id.rcy_pic)).getAdapter().getItemCount());
        assertEquals("(1/8)", text(again, R.id.tv_picture_count));
    }

    @Test
    public void granulesBelowTheFreeShippingLinePayTheShipping() throws Exception {
        Activity dosage = openDosageForms(startAsDoctor());
        // Row 1 of the menu is the granules form in the first test's table.
        Activity choice = clickAndOpen(dosage, row(dosage.findViewById(R.id.rcv_add_medicine), 1).findViewById(R.id.iv_img_show));
        Activity editor = clickAndOpen(choice, row(choice.findViewById(R.id.choice_prescription_recy), 0)
                .findViewById(R.id.choice_prescription_relative));
        RecyclerView rows = editor.findViewById(R.id.recyclerView_prescription);
        // The first prescription row is switched to the 汤剂 type before any herbs are picked.
        tapText(row(rows, 0).findViewById(R.id.rcy_medicine_type), "汤剂");
        Activity picker = clickAndOpen(editor, row(rows, 0).findViewById(R.id.tv_edit_medicine_list));
        // The second herb is entered by its pinyin spelling rather than its characters.
        enterHerbs(picker, new String[][]{{"黄芪", "30"}, {"dangshen", "15"}});
        // The toolbar's right button confirms the picks before the test returns to the editor.
        tap(picker.findViewById(R.id.tv_toolbar_right));
        back(editor, picker);
        ((EditText) row(rows, 0).findViewById(R.id.et_medicine_sum)).setText("7");
        settle();
        // the prescription (¥49.10) is below the pharmacy's free-shipping ¥200.00: its ¥10.00 shipping is paid with it
        assertEquals("¥10.00", text(editor, R.id.tv_freight_money));
        assertEquals("¥89.10", text(editor, R.id.tv_total));
    }
}
