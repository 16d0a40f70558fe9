/*
 * Checks that text links and home entries open the right H5 pages, by reading each web screen's
 * toolbar title and the URL its WebView last loaded. The first test starts from a fresh launch:
 * the policy link in the privacy dialog, the consent refused and then accepted, and the service
 * agreement link on the login screen. The second gates the acupuncture entry on the doctor's
 * account flags and restores them in a finally block, then opens the first banner slide.
 */
package com.misarel.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.view.begin.LoginActivity;
import com.misarel.android.view.begin.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** H5 pages: the agreements of the privacy and login screens, and the home's web entries. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesJobTest extends JobSteps {

    @Test
    public void theAgreementsOpenTheirPages() throws Exception {
        // A fresh launch with no consent stored shows the privacy dialog, which is read as the
        // latest dialog.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        TextView hint = privacy.findViewById(R.id.tv_hint);
        link(hint, "隐私政策");
        PrivacWebyActivity policy = open(welcome, PrivacWebyActivity.class);
        assertPage(policy, "隐私政策", "https://wap.clinic.example/html/app/privacy_policy.html");
        // going on without ticking the consent is refused; ticked, the login screen opens
        tap(privacy.findViewById(R.id.tv_btn));
        assertEquals("请阅读并同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        tap(privacy.findViewById(R.id.iv_img));
        tap(privacy.findViewById(R.id.tv_btn));
        LoginActivity login = open(welcome, LoginActivity.class);
        // The agreement link sits in the first fragment of the login screen.
        link(login.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.tv_protocol), "服务协议");
        WebActivity agreement = open(login, WebActivity.class);
        assertPage(agreement, "服务协议", "https://wap.clinic.example/html/app/service_agreement.html");
    }

    @Test
    public void theHomeOpensTheAcupunctureAndBannerPages() throws Exception {
        // The account record is changed in place; the finally block puts the flags back to "00000"
        // so later tests see the entry closed.
        JsonObject doctor = server.store().find("accounts", "doctorNo", "YS10001");
        try {
            // acupuncture is open only to doctors whose fourth flag is set
            MainActivity main = startAsDoctor();
            tap(main.findViewById(R.id.rl_acupuncture));
            assertEquals("内部开放，敬请期待", ShadowToast.getTextOfLatestToast());
            // In "00010" the fourth character is 1; the doctor is started again so the new flags
            // are read.
            doctor.addProperty("flags", "00010");
            main = startAsDoctor();
            tap(main.findViewById(R.id.rl_acupuncture));
            WebActivity acupuncture = open(main, WebActivity.class);
            // The page URL carries the current auth token as its token query.
            assertPage(acupuncture, "针灸", "https://wap.clinic.example/html/app/acupoint.html?token=" + StoragePaths.authToken);
            // the first banner's page, on the server's host
            tapBanner(main, 0, 2);
            WebActivity banner = open(main, WebActivity.class);
            assertEquals("春季养生讲座", ((TextView) banner.findViewById(R.id.tv_toolbar_title)).getText().toString());
            String url = shadowOf((WebView) banner.findViewById(R.id.web_process)).getLastLoadedUrl();
            // The URL is passed as the message so that a failure shows what was loaded; the V
            // value is not pinned.
            assertTrue(url, url.startsWith("https://app.service.example:8443/html/app/spring.html?V="));
        } finally {
            doctor.addProperty("flags", "00000");
        }
    }

    /** Taps the link of the text that shows the words. */
    private static void link(TextView text, String words) throws InterruptedException {
        // Uses the last occurrence of the words and the last clickable span over their first
        // character, so earlier matches and other spans in the same text are passed over. The
        // words must be present and linked.
        Spanned shown = (Spanned) text.getText();
        int at = shown.toString().lastIndexOf(words);
        ClickableSpan[] spans = shown.getSpans(at, at + 1, ClickableSpan.class);
        spans[spans.length - 1].onClick(text);
    }

    private static void assertPage(Activity page, String title, String url) {
        assertEquals(title, ((TextView) page.findViewById(R.id.tv_toolbar_title)).getText().toString());
        // Compares the exact URL, query included.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_process)).getLastLoadedUrl());
    }
}

