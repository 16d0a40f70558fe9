/*
 * Robolectric tests that drive the doctor's two invite screens through the app's own views, using
 * helpers inherited from JobSteps and data seeded on the test server. The patient test checks the
 * invite link carried by the QR code, the invited count, that sharing to a WeChat friend starts no
 * activity, and the phones in the invited list. The doctor test checks the count, reward and code,
 * the invited list, the web page behind the doctor card, and the link placed in the shared QR
 * popup, with its query built from the doctor's code, name and role.
 */
package com.misarel.android.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.view.extension.InvitedUserListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** Invite patients and doctors, their invited lists and rewards; the invite page it opens. */
@RunWith(RobolectricTestRunner.class)
public class InviteUserJobTest extends JobSteps {

    @Test
    public void patientsAreInvitedByQrCodeAndListed() throws Exception {
        MainActivity main = startAsDoctor();
        // Grid cell 3 of the home page leads to the patient invite screen; the doctor test below
        // uses cell 7 for the doctor invite screen.
        tapGrid(main, 3);
        InviteUserActivity invite = open(main, InviteUserActivity.class);
        // the QR code carries the doctor's invite link
        assertEquals("https://wap.clinic.example/mini/doctor.html?doctorNo=YS10001&code=LSM001",
                qrText(invite.findViewById(R.id.iv_invite_patient_qrcode)));
        // The count of 2 matches the two invited patients checked in the list further down.
        assertEquals("已成功邀请2位患者", text(invite, R.id.tv_invite_user_num));
        // sharing to a WeChat friend: the real WeChat SDK finds no WeChat and opens nothing
        tap(invite.findViewById(R.id.tv_invite_user_operation));
        // The share sheet is the most recent dialog, so its options are searched by their label in
        // its decor view.
        Dialog share = ShadowDialog.getLatestDialog();
        tap(find(share.getWindow().getDecorView(), "微信好友"));
        assertNull(shadowOf(invite).getNextStartedActivity());
        // the invited patients
        tap(invite.findViewById(R.id.tv_invite_user_record));
        InvitedUserListActivity list = open(invite, InvitedUserListActivity.class);
        RecyclerView rows = list.findViewById(R.id.item_recyclerview);
        // Rows are found by the name they show, so these checks hold whatever order the server
        // returns the patients in.
        assertEquals("13900000021", text(row(rows, "陈晓雨"), R.id.tv_invite_user_phone));
        assertEquals("13900000022", text(row(rows, "周大山"), R.id.tv_invite_user_phone));
    }

    @Test
    public void doctorsAreInvitedListedAndRewarded() throws Exception {
        MainActivity main = startAsDoctor();
        tapGrid(main, 7);
        InviteDoctorActivity invite = open(main, InviteDoctorActivity.class);
        assertEquals("已成功邀请2位医生好友", text(invite, R.id.tv_invite_user_num));
        assertEquals("100元", text(invite, R.id.tv_reward_money));
        // The invite code shown here is the same code carried by both QR links in these tests.
        assertEquals("LSM001", text(invite, R.id.tv_code));
        tap(invite.findViewById(R.id.tv_invite_user_record));
        InvitedUserListActivity list = open(invite, InvitedUserListActivity.class);
        RecyclerView rows = list.findViewById(R.id.item_recyclerview);
        assertEquals("13800000021", text(row(rows, "王清和"), R.id.tv_invite_user_phone));
        assertEquals("13800000022", text(row(rows, "赵素问"), R.id.tv_invite_user_phone));
        // the doctor card opens the page invited doctors see
        tap(invite.findViewById(R.id.ll_doctor_show));
        InviteActivity page = open(invite, InviteActivity.class);
        // The cast reaches Robolectric's WebView shadow, which records the last URL the page
        // loaded.
        ShadowWebView web = shadowOf((android.webkit.WebView) page.findViewById(R.id.webview_invite));
        assertEquals("https://wap.clinic.example/html/app/share.html", web.getLastLoadedUrl());
        assertEquals("邀请医生", text(page, R.id.tv_toolbar_title));
        // the invite shared as a QR code: the link with the doctor's code, one query; the name URL-encoded
        tap(invite.findViewById(R.id.tv_invite_user_operation));
        tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "二维码"));
        // The QR image lives in a popup window, not a dialog, so it is reached as the
        // application's latest popup window and read by qrText.
        assertEquals("https://wap.clinic.example/html/app/share.html?code=LSM001&name=%E6%9D%8E%E6%97%B6%E6%98%8E&role=doctor", qrText(
                shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_popupwindow_qr)));
    }

}
