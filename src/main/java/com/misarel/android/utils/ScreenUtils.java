package com.misarel.android.utils;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Screen size in pixels, dp to px, and the keyboard app in use.
 */
public class ScreenUtils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int dipToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Package of the default input method, e.g. "com.baidu.input_huawei"; "" when unknown. */
    public static String getDefaultInputMethod(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        int slash = id.indexOf('/');
        return slash >= 0 ? id.substring(0, slash) : id;
    }
}
