/*
 * Stand-in for the OPPO push SDK (com.heytap.msp.push.HeytapPushManager), which no package
 * registry serves. Written for this project from the way the app's code calls it, not from the
 * SDK's code. There is no push service here: unRegister does nothing (nothing was registered), and
 * the notification manager only builds local notifications, see PushNotificationManager.
 */
package com.heytap.msp.push;

import com.heytap.msp.push.notification.PushNotificationManager;

public final class HeytapPushManager {

    private static final PushNotificationManager NOTIFICATION_MANAGER = new PushNotificationManager();

    private HeytapPushManager() {
    }

    /** Would unregister the device from the push service; nothing was registered here. */
    public static void unRegister() {
    }

    public static PushNotificationManager getPushNotificationManager() {
        return NOTIFICATION_MANAGER;
    }
}
