/*
 * Robolectric test of prescribing without an appointment, entered from the patients tab through a
 * choice screen and a patient form. A new patient is typed in with the form's checks triggered one
 * at a time; the member it stores on the test server is then compared with what the prescription
 * screen receives and shows. A known phone then fills the name and age from the server, and the
 * prescription opens for that member. The @After step deletes the created member so the test can
 * run again against the same shared store.
 */
package com.misarel.android.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.view.user.UserListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Prescribing without an appointment, from the patients tab: a new patient typed in, a known one found by phone. */
@RunWith(RobolectricTestRunner.class)
public class NotAppointmentJobTest extends JobSteps {
    /**
     * Phone of the patient created by the test; the cleanup finds the stored member by this value.
     */
    private static final String NEW_PHONE = "13900000099";

    /**
     * Runs even when the test fails partway, so a member stored at NEW_PHONE never carries into
     * the next run; a null find means nothing was stored.
     */
    @After
    public void removeNewPatient() {
        JsonObject fan = server.store().find("doctor/fans", "mobileNo", NEW_PHONE);
        if (fan != null) {
            server.store().remove("doctor/fans", fan);
        }
    }

    @Test
    public void aNewPatientIsStoredAndAKnownOneFoundForThePrescription() throws Exception {
        MainActivity main = startAsDoctor();
        tap(main.findViewById(R.id.tv_main_tab_user));
        // a new patient: typed in, stored, and the prescription opens for the stored member
        WritePatientInfActivity form = openForm(main, true);
        tap(form.findViewById(R.id.tv_patient_next));
        // With the phone still empty, the phone format check fires before the name and age check.
        assertEquals("电话号码格式错误", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_patient_phone)).setText(NEW_PHONE);
        // Lets the app react to the typed phone, which for a known number is a server lookup that
        // fills the form, before more input is given.
        settle();
        ((EditText) form.findViewById(R.id.et_patient_name)).setText("王新");
        tap(form.findViewById(R.id.tv_patient_next));
        assertEquals("用户姓名和年龄不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_patient_age)).setText("45");
        ((RadioButton) form.findViewById(R.id.rb_patient_woman)).setChecked(true);
        tap(form.findViewById(R.id.tv_patient_next));
        settle();
        JsonObject fan = server.store().find("doctor/fans", "mobileNo", NEW_PHONE);
        assertEquals("王新", fan.get("memberName").getAsString());
        assertEquals("FEMALE", fan.get("sex").getAsString());
        // The age is stored in months: 45 typed as years gives 45 × 12 = 540.
        assertEquals(540, fan.get("ageMonth").getAsInt());
        OpenPrescriptionActivity editor = open(form, OpenPrescriptionActivity.class);
        PatientInfEntity patient = (PatientInfEntity) editor.getIntent().getSerializableExtra("patientInf");
        // The member number the server assigned travels in the intent, tying the prescription to
        // the stored record.
        assertEquals(fan.get("memberNo").getAsString(), patient.getMemberNo());
        assertEquals("王新", text(editor, R.id.tv_patient_name));
        assertEquals("女", text(editor, R.id.tv_patient_sex));
        assertEquals("45岁", text(editor, R.id.tv_patient_age));
        // The form finishes once the prescription opens, so going back does not return to it.
        assertTrue(form.isFinishing());
        // a known phone finds the member: name and age come from the server, the prescription opens for him
        form = openForm(main, false);
        ((EditText) form.findViewById(R.id.et_patient_phone)).setText("13900000012");
        settle();
        // Name and age are filled from the server record after the lookup, not typed.
        assertEquals("陈大海", text(form, R.id.et_patient_name));
        assertEquals("696", text(form, R.id.et_patient_age));
        tap(form.findViewById(R.id.tv_patient_next));
        // next yields the intent started from the form, since only an Intent has
        // getSerializableExtra; only its patient extra is checked.
        patient = (PatientInfEntity) next(form, OpenPrescriptionActivity.class).getSerializableExtra("patientInf");
        assertEquals("M30002", patient.getMemberNo());
        assertEquals("陈大海", patient.getName());
    }

    /** The patients tab's entry to prescribing without an appointment; its scan is not open yet. */
    private static WritePatientInfActivity openForm(MainActivity main, boolean tryScan) throws Exception {
        // The entry is the not-appointment row of the patients tab, reached through its fragment.
        tap(page(main, UserListFragment.class).findViewById(R.id.rl_not_appointment));
        NotAppointmentActivity entry = open(main, NotAppointmentActivity.class);
        if (tryScan) {
            tap(entry.findViewById(R.id.rl_not_appoint_scan));
            assertEquals("暂未开放此功能", ShadowToast.getTextOfLatestToast());
        }
        tap(entry.findViewById(R.id.rl_not_appoint_input));
        // The choice screen finishes as soon as manual input is picked.
        assertTrue(entry.isFinishing());
        return open(entry, WritePatientInfActivity.class);
    }
}
