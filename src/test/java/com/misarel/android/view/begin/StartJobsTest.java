/*
 * Checks how WelcomeActivity routes a launch. Without stored consent it shows the privacy dialog,
 * which starts the login only after the tick and then stores showDilaog as "1". With consent, a
 * token from the server and a saved role, it opens MainActivity for "doctor" and SalesManActivity
 * for "salesman". next reads and consumes the next started intent, and gives null when there is
 * none.
 */
package com.misarel.android.view.begin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.view.extension.SalesManActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start job (launch: privacy consent, then route by saved token and role), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends JobSteps {

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launchShowsThePrivacyDialogAndAgreeingOpensLogin() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());

        // Tapped before the tick, so nothing is started.
        dialog.findViewById(R.id.tv_btn).performClick();
        assertNull(next(welcome));
        dialog.findViewById(R.id.iv_img).performClick();
        dialog.findViewById(R.id.tv_btn).performClick();
        assertEquals(LoginActivity.class.getName(), next(welcome).getComponent().getClassName());
        assertEquals("1", PreferenceHelper.getPreference(welcome, "showDilaog", ""));
    }

    @Test
    public void savedTokenRoutesByRole() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        PreferenceHelper.putPreference(context, "showDilaog", "1");
        // A real token for the seeded doctor phone, so the welcome treats the session as logged
        // in.
        PreferenceHelper.putPreference(context, "token", server.loginAs("13800000001").get("token"));
        PreferenceHelper.putPreference(context, "user_role", "doctor");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), next(welcome).getComponent().getClassName());

        // Only the role changes; consent and token stay stored for the second launch.
        PreferenceHelper.putPreference(context, "user_role", "salesman");
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(SalesManActivity.class.getName(), next(welcome).getComponent().getClassName());
    }
}
