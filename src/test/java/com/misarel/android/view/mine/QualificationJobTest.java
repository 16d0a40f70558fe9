/*
 * Drives the two qualification screens as an uncertified doctor and checks what reaches the
 * server's doctor record. The first test is refused twice on step one before it gives a head
 * picture and an area. On step two it adds both certificate pictures and a signature drawn with
 * synthetic touch events. It then checks the stored fields and how the status badge reacts to the
 * apply and common states. The second test pauses and resumes step one after a birthday is chosen
 * and checks that the choice still reaches the request handed to step two.
 */
package com.misarel.android.view.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.common.okhttp.request.DoctorInfRequest;
import com.misarel.android.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Qualification: both steps with pictures and a drawn signature, from the Mine tab's status badge. */
@RunWith(RobolectricTestRunner.class)
public class QualificationJobTest extends JobSteps {

    @Test
    public void anUncertifiedDoctorSendsBothStepsAndASignatureForAudit() throws Exception {
        JsonObject doctor = doctor(server);
        // With status init the badge opens step one. Later the apply and common states give a
        // toast and the success screen instead.
        doctor.addProperty("status", "init");
        MainActivity main = startMine();
        tap(main.findViewById(R.id.tv_mine_doctor_status));
        QualificationFirstActivity first = open(main, QualificationFirstActivity.class);
        ((EditText) first.findViewById(R.id.et_qualification_name)).setText("李时明");
        ((EditText) first.findViewById(R.id.et_qualification_birthday)).setText("45");
        tap(first.findViewById(R.id.tv_qualification_next));
        // The head picture is checked before the area, so this toast comes first even though both
        // are missing.
        assertEquals("请选择头像", ShadowToast.getTextOfLatestToast());
        tap(first.findViewById(R.id.civ_head_portrait));
        pickPicture(first, "head.jpg");
        tap(first.findViewById(R.id.tv_qualification_next));
        // With the picture set, the area is the next field refused.
        assertEquals("请选择省市区", ShadowToast.getTextOfLatestToast());
        tap(first.findViewById(R.id.tv_qualification_address));
        Dialog areas = ShadowDialog.getLatestDialog();
        tap(find(areas.getWindow().getDecorView(), "确定"));
        // Confirming the area dialog without scrolling keeps its first choice, stored later as
        // area number 110100.
        assertEquals("北京市北京城区", text(first, R.id.tv_qualification_address));
        tap(first.findViewById(R.id.tv_qualification_next));

        // step two: both sides of the certificate and a signature drawn on the pad
        QualificationSecondActvity second = open(first, QualificationSecondActvity.class);
        tap(second.findViewById(R.id.iv_qualification_img1));
        pickPicture(second, "front.jpg");
        tap(second.findViewById(R.id.iv_qualification_img2));
        pickPicture(second, "back.jpg");
        tap(second.findViewById(R.id.iv_qualification_signature));
        SignaturePadActivity pad = open(second, SignaturePadActivity.class);
        draw(pad.findViewById(R.id.signature_pad));
        tap(pad.findViewById(R.id.tv_signature_commit));
        // Committing the pad asks for confirmation in a dialog, and its go button then closes the
        // pad.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_myalert_dialog_go));
        assertTrue(pad.isFinishing());
        back(second, pad);
        tap(second.findViewById(R.id.tv_qualification_commit));
        Dialog sent = ShadowDialog.getLatestDialog();
        assertTrue(shows(sent.getWindow().getDecorView(), "资料已提交，请等待审核"));
        tap(sent.findViewById(R.id.tv_myalert_dialog_go));
        // Confirming the submitted notice closes step two.
        assertTrue(second.isFinishing());

        // stored on the account, which is under review until the audit passes
        assertEquals("apply", doctor.get("status").getAsString());
        assertEquals("110100", doctor.get("areaNo").getAsString());
        assertEquals("45", doctor.get("age").getAsString());
        for (String picture : new String[]{"headPath", "frontWorkPermit", "reverceWorkPermit", "signature"}) {
            // Every picture, the signature included, is stored as an uploaded path.
            assertTrue(picture, doctor.get(picture).getAsString().startsWith("upload/"));
        }
        assertTrue(doctor.get("signature").getAsString().endsWith(".png"));
        main = startMine();
        tap(main.findViewById(R.id.tv_mine_doctor_status));
        // With status apply the badge shows this toast and opens no screen.
        assertEquals("正在认证中", ShadowToast.getTextOfLatestToast());
        doctor.addProperty("status", "common"); // the audit passes
        main = startMine();
        tap(main.findViewById(R.id.tv_mine_doctor_status));
        // Once the status is common, the badge opens the success screen.
        open(main, QualificationSuccessActivity.class);
    }

    @Test
    public void aBirthdayPickedBeforeTheAppIsLeftIsSentOn() throws Exception {
        doctor(server).addProperty("status", "init");
        MainActivity main = startMine();
        tap(main.findViewById(R.id.tv_mine_doctor_status));
        // Built through a controller, not open, so the test can pause and resume this same
        // instance. The intent is the one the main screen started.
        ActivityController<QualificationFirstActivity> screen = Robolectric.buildActivity(
                QualificationFirstActivity.class, next(main, QualificationFirstActivity.class)).setup();
        QualificationFirstActivity first = screen.get();
        ((EditText) first.findViewById(R.id.et_qualification_name)).setText("李时明");
        ((EditText) first.findViewById(R.id.et_qualification_birthday)).setText("45");
        tap(first.findViewById(R.id.tv_qualification_address));
        tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        tap(first.findViewById(R.id.tv_qualification_birthday));
        tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        String born = text(first, R.id.tv_qualification_birthday);
        screen.pause().resume(); // the doctor leaves the app for a moment
        tap(first.findViewById(R.id.civ_head_portrait));
        pickPicture(first, "head.jpg");
        tap(first.findViewById(R.id.tv_qualification_next));
        DoctorInfRequest sent = (DoctorInfRequest) next(first, QualificationSecondActvity.class)
                .getSerializableExtra("doctorInf");
        // born is in milliseconds. Formatted with the year-month pattern, it must equal the text
        // shown before the pause.
        assertEquals(born, DateUtils.formatMillis(sent.getBorn(), DateUtils.yearMonthPattern));
    }

    /** A stroke across the pad, as a finger draws it. */
    private static void draw(View pad) {
        // Every event shares this down time, and each event comes 20 ms after the one before.
        long t = SystemClock.uptimeMillis();
        float[][] points = {{40, 60}, {120, 90}, {200, 70}, {280, 110}};
        for (int i = 0; i < points.length; i++) {
            // With four points, index 0 is DOWN, 1 and 2 are MOVE and 3 is UP, so the pad gets one
            // complete stroke.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, points[i][0], points[i][1], 0));
        }
    }
}
