package com.misarel.android.utils;

import com.misarel.android.base.BaseApplication;

/**
 * Guards against double taps: a call within MIN_DELAY ms of the last recorded one is "fast".
 */
public class ClickUtil {

    private static final long MIN_DELAY = 500;
    private static long lastClickTime;

    /** True when called again within MIN_DELAY ms; every call records its time. */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < MIN_DELAY;
        lastClickTime = now;
        return fast;
    }

    /** Same test as isFastClick without recording the time. */
    public static synchronized boolean check() {
        return System.currentTimeMillis() - lastClickTime < MIN_DELAY;
    }

    /** True when the last recorded click is at least MIN_DELAY ms old. */
    public static boolean canProceed() {
        return !check();
    }

    public static boolean isNetworkUnavailable() {
        return NetworkUtils.getNetworkType(BaseApplication.getAppContext()) == 0;
    }
}
