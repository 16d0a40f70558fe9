package com.misarel.android.view.begin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.view.home.NotAppointmentActivity;
import com.misarel.android.view.user.UserListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A web login authorised from a scanned QR link: confirmed it is recorded, cancelled it is not. */
@RunWith(RobolectricTestRunner.class)
public class ScanQRCodeLoginJobTest extends JobSteps {

    @Test
    public void aScannedLoginLinkIsAuthorisedOnlyWhenConfirmed() throws Exception {
        MainActivity main = startAsDoctor();
        // the first web page's code: cancelled
        ScanQRCodeLoginActivity confirm = scan(main, "WEB-A1");
        tap(confirm.findViewById(R.id.tv_scan_login_cancel));
        assertTrue(confirm.isFinishing());
        assertNull(server.store().find("doctor/scanLogin", "uuid", "WEB-A1"));
        // the second one: confirmed
        confirm = scan(main, "WEB-B2");
        tap(confirm.findViewById(R.id.tv_scan_login_ok));
        assertEquals("授权登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(confirm.isFinishing());
        JsonObject login = server.store().find("doctor/scanLogin", "uuid", "WEB-B2");
        assertEquals("YS10001", login.get("doctorNo").getAsString());
    }

    /** The patients tab's 未预约开方 screen gets the scan of a web page's login code back as the capture screen returns it. */
    private static ScanQRCodeLoginActivity scan(MainActivity main, String code) throws Exception {
        tap(page(main, UserListFragment.class).findViewById(R.id.rl_not_appointment));
        NotAppointmentActivity screen = open(main, NotAppointmentActivity.class);
        Intent scanned = new Intent().putExtra("result", "https://app.clinic.example:8443/api/doctor/scanLogin?uuid=" + code);
        shadowOf(screen).callOnActivityResult(0, Activity.RESULT_OK, scanned);
        return open(screen, ScanQRCodeLoginActivity.class);
    }
}
