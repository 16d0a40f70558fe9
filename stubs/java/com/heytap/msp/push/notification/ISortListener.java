/*
 * Stand-in for the OPPO push SDK (com.heytap.msp.push.notification.ISortListener), which no package
 * registry serves. Written for this project from the way the app's code calls it, not from the
 * SDK's code. Told when a notification has been built: whether it worked, the Android builder to
 * post, and extra strings (none from the stand-in).
 */
package com.heytap.msp.push.notification;

import android.app.Notification;

import java.util.List;

public interface ISortListener {

    void buildCompleted(boolean success, Notification.Builder builder, List<String> extra);
}
