/*
 * Detects the device vendor by comparing Build.BRAND or Build.MANUFACTURER case-insensitively with
 * vendor names. Calling equalsIgnoreCase on the literal makes a null field simply return false.
 * isOppo also accepts realme and OnePlus, but only by manufacturer.
 */
package com.misarel.android.utils;

import android.os.Build;

public class RomUtils {

    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.BRAND) || "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isOppo() {

        return "oppo".equalsIgnoreCase(Build.BRAND) || "oppo".equalsIgnoreCase(Build.MANUFACTURER) || "realme".equalsIgnoreCase(Build.MANUFACTURER) || "OnePlus".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isHonor() {
        return "honor".equalsIgnoreCase(Build.BRAND) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.BRAND) || "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(Build.BRAND) || "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
