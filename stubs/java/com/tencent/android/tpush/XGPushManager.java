/*
 * Stand-in for the Tencent push SDK (XG / TPNS, com.tencent.android.tpush.XGPushManager), which no
 * package registry serves. Written for this project from the way the app's code calls it, not from
 * the SDK's code. There is no push service here: binding and unregistering do nothing, and no
 * screen is ever opened from a push, so onActivityStarted returns null.
 */
package com.tencent.android.tpush;

import android.content.Context;

public final class XGPushManager {

    private XGPushManager() {
    }

    /** Would bind the device to an account on the push service; there is none here. */
    public static void bindAccount(Context context, String account) {
    }

    /** Would stop pushes to this device; nothing was registered here. */
    public static void unregisterPush(Context context) {
    }

    /** The push message that opened the given screen, or null: here no push ever opens one. */
    public static XGPushClickedResult onActivityStarted(Context context) {
        return null;
    }
}
