/*
 * Saves two users through UserInfoUtils, reads them back in insertion order, then clears the
 * table. One name contains an apostrophe and the other is Chinese, so both quoting and non-ASCII
 * text must survive the round trip.
 */
package com.misarel.android.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserInfoStoreTest {

    @Test
    public void savedUsersComeBackInOrderAndClearEmptiesTheTable() {
        Context context = RuntimeEnvironment.getApplication();
        UserInfoUtils.saveUserInfo(new UserInfoBean("M1", "a/b.png", "13800000000", "1", "O'Brien", ""), context);
        UserInfoUtils.saveUserInfo(new UserInfoBean("M2", "", "13900000000", "2", "李四", ""), context);

        List<UserInfoBean> users = UserInfoUtils.getAllUserInfo(context);
        assertEquals(2, users.size());
        assertEquals("O'Brien", users.get(0).getMemberName());
        assertEquals("李四", users.get(1).getMemberName());
        assertEquals("13900000000", users.get(1).getMobileNo());

        // After clearUserInfo, getAllUserInfo returns an empty list rather than null.
        UserInfoUtils.clearUserInfo(context);
        assertTrue(UserInfoUtils.getAllUserInfo(context).isEmpty());
    }
}
