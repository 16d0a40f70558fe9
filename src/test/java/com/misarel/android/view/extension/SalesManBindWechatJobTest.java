/*
 * Walks one salesman session through four screens: it lists the unbound doctors and sends the bind
 * link, lists the system messages, changes the password with a captcha and an SMS code, then logs
 * out. The password is written to the stored account, so the finally block restores
 * SALESMAN_PASSWORD for later tests whether or not the steps pass.
 */
package com.misarel.android.view.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.misarel.android.AppTestSupport;
import com.misarel.android.JobSteps;
import com.misarel.android.R;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.view.begin.LoginActivity;
import com.misarel.android.view.begin.ForgetPwdActivity;
import com.misarel.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The unbound doctors and the bind link (WeChat is not installed here), two system messages,
 * the password changed in the settings, and the logout back to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SalesManBindWechatJobTest extends JobSteps {

    @Test
    public void unboundDoctorsMessagesPasswordAndLogout() throws Exception {
        StandInServer server = AppTestSupport.server();
        JsonObject account = server.store().find("accounts", "phone", JobSteps.SALESMAN_PHONE);
        try {
            SalesManActivity home = startAsSalesman();

            tile(home, 8);
            SalesManBindWechatActivity unbound = open(home);
            RecyclerView doctors = unbound.findViewById(R.id.rv_list);
            assertEquals(3, doctors.getAdapter().getItemCount());
            assertEquals("李时明", text(row(doctors, 0), R.id.tv_name));
            assertEquals("待审核", text(row(doctors, 2), R.id.tv_type));
            ShadowToast.reset();
            tap(unbound, R.id.tv_send_link);
            // Toasts were reset just before, so a count of zero means no error was shown for the
            // link.
            assertEquals(0, ShadowToast.shownToastCount()); // a link came, handed to WeChat

            tile(home, 5);
            SystemMsgActivity messages = open(home);
            RecyclerView rows = messages.findViewById(R.id.item_recyclerview);
            assertEquals(2, rows.getAdapter().getItemCount());
            assertEquals("新医师注册", text(row(rows, 0), R.id.tv_system_msg_title));
            assertEquals("欢迎使用", text(row(rows, 1), R.id.tv_system_msg_title));

            // the password, changed with an SMS code: a new password is required
            tap(home, R.id.iv_saleman_setting);
            SalesmanSettingActivity settings = open(home);
            tap(settings, R.id.tv_setting_update_pwd);
            ForgetPwdActivity change = open(settings);
            // The phone is already filled in for the logged-in salesman.
            assertEquals(JobSteps.SALESMAN_PHONE, text(change, R.id.et_forget_phone));
            type(change, R.id.et_login_img_code, server.lastCaptcha(JobSteps.SALESMAN_PHONE));
            tap(change, R.id.tv_forget_get_code);
            AppTestSupport.waitFor(() -> server.lastSmsCode(JobSteps.SALESMAN_PHONE) != null);
            type(change, R.id.et_forget_code, server.lastSmsCode(JobSteps.SALESMAN_PHONE));
            tap(change, R.id.tv_forget_submit);
            // The codes are entered but the password is empty, so the change is refused.
            assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
            type(change, R.id.et_forget_pwd, "Sales2027");
            tap(change, R.id.tv_forget_submit);
            assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
            // The account object read at the start shows the new password, so the change reached
            // the store.
            assertEquals("Sales2027", account.get("loginPwd").getAsString());
            back(settings, change);

            // logout: the login screen, with the saved login cleared
            Intent started;
            // Drains every intent already started from settings, so the one read after the logout
            // tap is the logout's own.
            do {
                started = shadowOf(settings).getNextStartedActivity();
            } while (started != null);
            tap(settings, R.id.tv_setting_logout);
            started = shadowOf(settings).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
            // FLAG_ACTIVITY_CLEAR_TASK must be set so the earlier screens of the task are cleared
            // under the login.
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            // The saved token must be emptied.
            assertEquals("", PreferenceHelper.getPreference(settings, "token", "x"));
        } finally {
            account.addProperty("loginPwd", JobSteps.SALESMAN_PASSWORD);
        }
    }
}
