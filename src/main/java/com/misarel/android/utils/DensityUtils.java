package com.misarel.android.utils;

import android.content.Context;

/**
 * dp to px as ScreenUtils does it, under the name some screens use.
 */
public class DensityUtils extends ScreenUtils {

    public static int dp2px(Context context, float dp) {
        return dipToPx(context, dp);
    }
}
