/*
 * Sets the auth token and cached name through one holder class and checks that the others read the
 * same value back, including the empty string. It also checks that AppState reports -1 until a
 * start page is set, after which it reports that page.
 */
package com.misarel.android.config;

import static org.junit.Assert.assertEquals;

import com.misarel.android.global.GlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenTest {

    @Test
    public void everyNameOfTheTokenSeesTheOneValue() {
        StoragePaths.authToken = "token-1";
        assertEquals("token-1", AppConfig.authToken);
        assertEquals("token-1", AppConstants.authToken);
        assertEquals("token-1", GlobalConstants.authToken);

        GlobalData.cachedName = "permission text";
        assertEquals("permission text", StoragePaths.cachedName);
        StoragePaths.authToken = "";
        assertEquals("", AppConfig.authToken);
    }

    @Test
    public void screensBuildOnlyAfterTheStartPageRan() {
        AppState state = AppState.getInstance();
        // A fresh AppState reports -1; after setStartPage(3), getAppStatus returns 3.
        assertEquals(-1, state.getAppStatus());
        state.setStartPage(3);
        assertEquals(3, state.getAppStatus());
    }
}
