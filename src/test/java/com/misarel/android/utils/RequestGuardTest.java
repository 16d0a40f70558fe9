/*
 * Checks ClickUtil, which the base classes consult before a request, with and without a network.
 * The application is BaseApplication, and the network state is changed only through the shadow of
 * the connectivity service.
 */
package com.misarel.android.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.misarel.android.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The guard the base classes ask before each request. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class RequestGuardTest {

    @Test
    public void requestsBackToBackAllGoOutWhileOnline() {
        // Two calls in a row both return false while online, so back-to-back requests are expected
        // to pass here.
        assertFalse(ClickUtil.isFastClick());
        assertFalse(ClickUtil.isFastClick());
        assertFalse(ClickUtil.isNetworkUnavailable());
        assertTrue(ClickUtil.canProceed());
    }

    @Test
    public void requestsAreHeldBackWithoutANetwork() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network leaves the device offline. After that, isFastClick returns true
        // even on its first call in this test, so a missing network alone holds a request back.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertTrue(ClickUtil.isFastClick());
        assertTrue(ClickUtil.isNetworkUnavailable());
    }
}
