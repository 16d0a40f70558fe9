package com.misarel.android.utils;

import android.content.Context;

/**
 * widget.dialog.DisplayUtils (screen width) plus dp to px.
 */
public class DisplayUtils extends com.misarel.android.widget.dialog.DisplayUtils {

    public static int dpToPx(Context context, float dp) {
        return ScreenUtils.dipToPx(context, dp);
    }
}
