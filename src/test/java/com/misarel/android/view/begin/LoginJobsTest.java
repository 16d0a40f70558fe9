/*
 * Runs the login screens from a launch whose privacy consent is already stored, and checks where
 * each path lands. openLogin builds WelcomeActivity, then builds LoginActivity from the intent the
 * welcome started. tab switches the ViewPager and returns the view of the fragment at the same
 * index. passwordLogin fills in the password tab and returns the next started intent or null, and
 * assertMainWithToken checks that intent and the saved token. The tests cover a wrong and then a
 * right password, an SMS login gated by an image captcha, and a registration whose new account
 * then logs in with its password.
 */
package com.misarel.android.view.begin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.misarel.android.AppTestSupport;
import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The login jobs (password, SMS with image captcha, register), from the start. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends JobSteps {

    /** Launches the app with the privacy policy accepted and no token: the login screen it opens. */
    private static LoginActivity openLogin() {
        // showDilaog set to "1" is what agreeing in the privacy dialog stores (see StartJobsTest),
        // so the welcome goes on without showing the dialog.
        PreferenceHelper.putPreference(RuntimeEnvironment.getApplication(), "showDilaog", "1");
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The login screen is built from the welcome's own started intent, so it gets the same
        // extras a real launch would.
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
    }

    private static View tab(LoginActivity login, int position) {
        ((ViewPager) login.findViewById(R.id.vp_login)).setCurrentItem(position);
        // Relies on the fragment manager listing fragments in page order: index 0 is the password
        // tab and index 1 is the SMS tab.
        return login.getSupportFragmentManager().getFragments().get(position).getView();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Types phone and password on the password tab, ticks the agreement and taps login. */
    private static Intent passwordLogin(LoginActivity login, String phone, String pwd) throws Exception {
        View page = tab(login, 0);
        type(page, R.id.et_login_username, phone);
        type(page, R.id.et_login_pwd, pwd);
        // agreementChecked is static and outlives a single call, so the box is tapped only while
        // it is still unticked, not on every call.
        if (!LoginActivity.agreementChecked) {
            page.findViewById(R.id.iv_img).performClick();
        }
        // Cleared so that shownToastCount counts only this attempt's toasts.
        ShadowToast.reset();
        page.findViewById(R.id.tv_login).performClick();
        // Either outcome ends the wait: a started activity on success or a toast on failure. A
        // failure leaves getNextStartedActivity returning null.
        AppTestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0);
        return shadowOf(login).getNextStartedActivity();
    }

    private static void assertMainWithToken(Intent next) {
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The extra defaults to 0 when absent, so a MainActivity opened without action 3 fails
        // here.
        assertEquals(3, next.getIntExtra("action", 0));
        assertFalse(PreferenceHelper.getPreference(RuntimeEnvironment.getApplication(), "token", "").toString().isEmpty());
    }

    @Test
    public void passwordLoginOpensMainAndAWrongPasswordStays() throws Exception {
        LoginActivity login = openLogin();
        // With the wrong password no activity starts, an error toast appears, and the login screen
        // stays open.
        assertNull(passwordLogin(login, "13800000001", "Wrong2026"));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        assertMainWithToken(passwordLogin(login, "13800000001", "Doctor2026"));
        // The role saved at login decides the route on the next launch (see StartJobsTest).
        assertEquals("doctor", PreferenceHelper.getPreference(login, "user_role", ""));
    }

    @Test
    public void smsLoginWithImageCaptchaOpensMain() throws Exception {
        String phone = "13800000001";
        LoginActivity login = openLogin();
        View page = tab(login, 1);
        page.findViewById(R.id.tv_weixin_login).performClick();
        // WeChat is not installed, so this button only shows a toast.
        assertEquals("用户未安装微信", ShadowToast.getTextOfLatestToast());

        type(page, R.id.et_login_username, phone);
        // Typing the phone loads the image captcha; its code is read from the server once the
        // image is set.
        AppTestSupport.waitFor(() -> ((ImageView) page.findViewById(R.id.iv_show_img)).getDrawable() != null);
        type(page, R.id.et_login_img_code, server.lastCaptcha(phone));
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_layout_code).getVisibility());
        // Recorded so that the wait below needs a code newer than any code sent to this phone
        // before.
        String before = server.lastSmsCode(phone);
        page.findViewById(R.id.tv_login_get_code).performClick();
        AppTestSupport.waitFor(() -> server.lastSmsCode(phone) != null && !server.lastSmsCode(phone).equals(before));
        type(page, R.id.et_login_code, server.lastSmsCode(phone));
        page.findViewById(R.id.iv_img).performClick();
        page.findViewById(R.id.tv_login).performClick();
        AppTestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertMainWithToken(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registerFromLoginOpensMainAndTheAccountLogsIn() throws Exception {
        // A number not among the seeded accounts, so it can be registered.
        String phone = "13911110004";
        LoginActivity login = openLogin();
        login.findViewById(R.id.tv_login_register).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        View screen = register.getWindow().getDecorView();
        type(screen, R.id.et_register_username, phone);
        AppTestSupport.waitFor(() -> ((ImageView) register.findViewById(R.id.iv_show_img)).getDrawable() != null);
        // a digit deleted again: the shorter number is refused, not the earlier one kept
        type(screen, R.id.et_register_username, phone.substring(0, 10));
        register.findViewById(R.id.tv_register).performClick();
        assertEquals(register.getString(R.string.phone_format_error), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_register_username, phone);
        // The full number is typed again, and the captcha image is awaited afresh before its code
        // is read.
        AppTestSupport.waitFor(() -> ((ImageView) register.findViewById(R.id.iv_show_img)).getDrawable() != null);
        type(screen, R.id.et_login_img_code, server.lastCaptcha(phone));
        register.findViewById(R.id.tv_register_get_code).performClick();
        AppTestSupport.waitFor(() -> server.lastSmsCode(phone) != null);
        type(screen, R.id.et_register_code, server.lastSmsCode(phone));
        // the rule the hint tells: no capital letter is refused, with the same rule in the toast
        assertEquals("请设置密码（8-18位，含大小写字母和数字）",
                ((EditText) register.findViewById(R.id.et_register_password)).getHint().toString());
        // Lower case only: the field takes it, but submit refuses it with the toast checked below.
        type(screen, R.id.et_register_password, "newdoc2026");
        type(screen, R.id.et_register_doctorname, "张三");
        // the area picker: first city and district, confirmed
        register.findViewById(R.id.et_register_cityrname).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ArrayList<View> ok = new ArrayList<>();
        picker.getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        // The first view showing "确定" is the picker's confirm; the assertion after it shows the
        // area field filled.
        ok.get(0).performClick();
        assertFalse(((EditText) register.findViewById(R.id.et_register_cityrname)).getText().toString().isEmpty());
        // Both the protocol box and the agreement tick are set before submitting.
        register.findViewById(R.id.cb_protocol).performClick();
        register.findViewById(R.id.iv_img).performClick();
        register.findViewById(R.id.tv_register).performClick();
        assertEquals("密码格式不正确（8-18位，须含大小写字母和数字）", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_register_password, "Newdoc2026");
        register.findViewById(R.id.tv_register).performClick();
        AppTestSupport.waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertMainWithToken(shadowOf(register).getNextStartedActivity());

        // A fresh login screen that logs in with the new password shows the account was stored.
        assertMainWithToken(passwordLogin(openLogin(), phone, "Newdoc2026"));
    }
}
