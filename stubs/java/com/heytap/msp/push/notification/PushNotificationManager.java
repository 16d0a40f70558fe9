/*
 * Stand-in for the OPPO push SDK's notification manager (com.heytap.msp.push), which no package
 * registry serves. Written for this project from the way the app's code calls it, not from the
 * SDK's code. with(builder).execute(listener) turns the PushNotification.Builder into an
 * android.app.Notification.Builder on this device and hands it to the listener, which posts it
 * itself. Nothing is sent to or received from a push service.
 */
package com.heytap.msp.push.notification;

public class PushNotificationManager {

    /** A notification waiting to be built. */
    public static class Request {
        private final PushNotification.Builder builder;

        Request(PushNotification.Builder builder) {
            this.builder = builder;
        }

        /** Builds the notification and reports it to the listener. */
        public void execute(ISortListener listener) {
            if (listener == null) {
                return;
            }
            if (builder == null) {
                listener.buildCompleted(false, null, new java.util.ArrayList<String>());
                return;
            }
            listener.buildCompleted(true, builder.toNotificationBuilder(), new java.util.ArrayList<String>());
        }
    }

    public Request with(PushNotification.Builder builder) {
        return new Request(builder);
    }
}
