/*
 * Robolectric test of a prescription sent as pictures instead of a herb list, on the older
 * prescription form reached from the patients tab. The form is first submitted empty to trigger
 * its check, then given a symptom picture and a prescription picture through a stubbed gallery, a
 * diagnosis and a fee. The preview screen shows what will be sent, and the confirmed send leaves a
 * record on the test server whose fields are checked against the typed input. openOlderForm is
 * public and static so other test classes can start from the same form for the seeded patient.
 */
package com.misarel.android.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.view.user.UserListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A prescription opened by image for a patient (older form), its preview, and the record it leaves. */
@RunWith(RobolectricTestRunner.class)
public class OpenPrescriptionJobTest extends JobSteps {

    @Test
    public void aPrescriptionByImageIsPreviewedAndStored() throws Exception {
        OpenPrescriptionActivity editor = openOlderForm();
        // The gallery is installed before any image slot is tapped, so each pick below has
        // something to answer it.
        installGallery();
        // neither a picture nor herbs: nothing to send
        tap(editor.findViewById(R.id.tv_commit_prescription));
        // The commit check accepts either a prescription picture or a herb list; with neither,
        // this toast stops the send.
        assertEquals("请上传处方图片或者添加处方列表", ShadowToast.getTextOfLatestToast());
        // two pictures from the gallery: a symptom and the written prescription
        tap(editor.findViewById(R.id.fl_diagnosis_img));
        tap(editor.findViewById(R.id.iv_diagnosis_img1));
        answerGallery(editor, image("tongue.png", Color.RED));
        tap(editor.findViewById(R.id.fl_prescription_img));
        tap(editor.findViewById(R.id.iv_prescription_img));
        answerGallery(editor, image("recipe.png", Color.BLUE));
        // Once a prescription picture is set its delete icon shows and the herb-list section
        // hides, so the two ways of prescribing are not mixed.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.iv_prescription_img_delete).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.ll_add_medicine_manager).getVisibility());
        tap(editor.findViewById(R.id.fl_diagnosis_content));
        ((EditText) editor.findViewById(R.id.et_diagnosis_content)).setText("脾胃虚寒");
        ((EditText) editor.findViewById(R.id.et_diagnosis_money)).setText("20");
        // the preview shows what is to be sent
        tap(editor.findViewById(R.id.tv_toolbar_right));
        PrescriptionDetailActivity preview = open(editor, PrescriptionDetailActivity.class);
        assertEquals("陈大海", text(preview, R.id.tv_patient_name));
        assertEquals("脾胃虚寒", text(preview, R.id.tv_diagnosis_content));
        assertEquals("诊费", text(preview, R.id.tv_medicine_money_title));
        // The fee typed as 20 is shown formatted as ¥20.0.
        assertEquals("¥20.0", text(preview, R.id.tv_medicine_diagnosis_money));
        // The preview opened from the editor shows no operation buttons.
        assertEquals(View.GONE, preview.findViewById(R.id.ll_prescription_detail_operation).getVisibility());
        // sent by image: the server keeps the record, the order list opens
        tap(editor.findViewById(R.id.tv_commit_prescription));
        // Sending goes through a confirm dialog; settle then waits for the submission to finish
        // before the toast is read.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_myalert_dialog_go));
        settle();
        assertEquals("处方提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject rec = server.store().find("record", "diagnosis", "脾胃虚寒");
        assertNotNull(rec);
        assertEquals("M30002", rec.get("memberNo").getAsString());
        // The fee is stored in hundredths: 20 typed becomes 20 × 100 = 2000.
        assertEquals(2000, rec.get("inquiryPrice").getAsInt());
        assertTrue(rec.get("picture").getAsString().length() > 0);
        // The diagnosis pictures are stored as one string with each entry followed by a semicolon.
        assertTrue(rec.get("diagnosisImg").getAsString().endsWith(";"));
        open(editor, OrderListActivity.class);
        assertTrue(editor.isFinishing());
        // Removing the record keeps later runs from finding it when they look records up by this
        // diagnosis.
        server.store().remove("record", rec);
    }

    /** patients tab -> 未预约开方 -> 手动输入 -> the patient by phone -> the older prescription form. */
    public static OpenPrescriptionActivity openOlderForm() throws Exception {
        MainActivity main = startAsDoctor();
        tap(main.findViewById(R.id.tv_main_tab_user));
        tap(page(main, UserListFragment.class).findViewById(R.id.rl_not_appointment));
        NotAppointmentActivity entry = open(main, NotAppointmentActivity.class);
        tap(entry.findViewById(R.id.rl_not_appoint_input));
        WritePatientInfActivity form = open(entry, WritePatientInfActivity.class);
        ((EditText) form.findViewById(R.id.et_patient_phone)).setText("13900000012");
        // Waits for the phone lookup to fill the form, since the next step sends no name or age of
        // its own.
        settle();
        tap(form.findViewById(R.id.tv_patient_next));
        OpenPrescriptionActivity editor = open(form, OpenPrescriptionActivity.class);
        return editor;
    }
}
