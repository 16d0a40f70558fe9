package com.misarel.android.view.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.misarel.android.AppTestSupport;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.server.StandInServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J55 qualification: both steps with pictures and a drawn signature, from the Mine tab's status badge. */
@RunWith(RobolectricTestRunner.class)
public class QualificationJobTest {
    private static StandInServer server;
    private final MineJobs user = new MineJobs();

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.server();
    }

    @After
    public void restore() {
        user.restoreDoctor();
    }

    @Test
    public void anUncertifiedDoctorSendsBothStepsAndASignatureForAudit() throws Exception {
        JsonObject doctor = user.doctor(server);
        doctor.addProperty("status", "init");
        MainActivity main = user.startMine();
        user.tap(main.findViewById(R.id.tv_mine_doctor_status));
        QualificationFirstActivity first = user.open(main, QualificationFirstActivity.class);
        ((EditText) first.findViewById(R.id.et_qualification_name)).setText("李时明");
        ((EditText) first.findViewById(R.id.et_qualification_birthday)).setText("45");
        user.tap(first.findViewById(R.id.tv_qualification_next));
        assertEquals("请选择头像", ShadowToast.getTextOfLatestToast());
        user.tap(first.findViewById(R.id.civ_head_portrait));
        user.pickPicture(first, "head.jpg");
        user.tap(first.findViewById(R.id.tv_qualification_next));
        assertEquals("请选择省市区", ShadowToast.getTextOfLatestToast());
        user.tap(first.findViewById(R.id.tv_qualification_address));
        Dialog areas = ShadowDialog.getLatestDialog();
        user.tap(MineJobs.find(areas.getWindow().getDecorView(), "确定"));
        assertEquals("北京市北京城区", MineJobs.text(first, R.id.tv_qualification_address));
        user.tap(first.findViewById(R.id.tv_qualification_next));

        // step two: both sides of the certificate and a signature drawn on the pad
        QualificationSecondActvity second = user.open(first, QualificationSecondActvity.class);
        user.tap(second.findViewById(R.id.iv_qualification_img1));
        user.pickPicture(second, "front.jpg");
        user.tap(second.findViewById(R.id.iv_qualification_img2));
        user.pickPicture(second, "back.jpg");
        user.tap(second.findViewById(R.id.iv_qualification_signature));
        SignaturePadActivity pad = user.open(second, SignaturePadActivity.class);
        draw(pad.findViewById(R.id.signature_pad));
        user.tap(pad.findViewById(R.id.tv_signature_commit));
        user.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_myalert_dialog_go));
        assertTrue(pad.isFinishing());
        user.back(second, pad);
        user.tap(second.findViewById(R.id.tv_qualification_commit));
        Dialog sent = ShadowDialog.getLatestDialog();
        assertTrue(MineJobs.shows(sent.getWindow().getDecorView(), "资料已提交，请等待审核"));
        user.tap(sent.findViewById(R.id.tv_myalert_dialog_go));
        assertTrue(second.isFinishing());

        // stored on the account, which is under review until the audit passes
        assertEquals("apply", doctor.get("status").getAsString());
        assertEquals("110100", doctor.get("areaNo").getAsString());
        assertEquals("45", doctor.get("age").getAsString());
        for (String picture : new String[]{"headPath", "frontWorkPermit", "reverceWorkPermit", "signature"}) {
            assertTrue(picture, doctor.get(picture).getAsString().startsWith("upload/"));
        }
        assertTrue(doctor.get("signature").getAsString().endsWith(".png"));
        main = user.startMine();
        user.tap(main.findViewById(R.id.tv_mine_doctor_status));
        assertEquals("正在认证中", ShadowToast.getTextOfLatestToast());
        doctor.addProperty("status", "common"); // the audit passes
        main = user.startMine();
        user.tap(main.findViewById(R.id.tv_mine_doctor_status));
        user.open(main, QualificationSuccessActivity.class);
    }

    /** A stroke across the pad, as a finger draws it. */
    private static void draw(View pad) {
        long t = SystemClock.uptimeMillis();
        float[][] points = {{40, 60}, {120, 90}, {200, 70}, {280, 110}};
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, points[i][0], points[i][1], 0));
        }
    }
}
