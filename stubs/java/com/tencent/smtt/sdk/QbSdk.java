/*
 * Stand-in for the Tencent X5 browser SDK (com.tencent.smtt.sdk.QbSdk); its artifact
 * com.tencent.tbs:tbssdk:44286 (aar) is not served. Written for this project from the way the app's
 * code calls it, not from the SDK's code. There is no X5 core here: the settings are only kept, and
 * the app's web views stay plain android.webkit ones.
 */
package com.tencent.smtt.sdk;

import java.util.HashMap;
import java.util.Map;

public final class QbSdk {

    private static final Map<String, Object> SETTINGS = new HashMap<>();

    private QbSdk() {
    }

    public static void initTbsSettings(Map<String, Object> settings) {
        synchronized (SETTINGS) {
            SETTINGS.clear();
            if (settings != null) {
                SETTINGS.putAll(settings);
            }
        }
    }
}
