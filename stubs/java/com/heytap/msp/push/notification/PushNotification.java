/*
 * Stand-in for the OPPO push SDK (com.heytap.msp.push.notification.PushNotification), which no
 * package registry serves. Written for this project from the way the app's code calls it, not from
 * the SDK's code. Its Builder collects what a local notification shows; the stand-in notification
 * manager turns it into an android.app.Notification.Builder. The OPPO extras (auto delete,
 * importance level, message id) go into the notification's extras bundle.
 */
package com.heytap.msp.push.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

public class PushNotification {

    private PushNotification() {
    }

    public static class Builder {
        private final Context context;
        private int smallIcon;
        private CharSequence contentTitle;
        private CharSequence contentText;
        private boolean autoCancel;
        private PendingIntent deleteIntent;
        private String channelId;
        private final Bundle extras = new Bundle();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setSmallIcon(int icon) {
            smallIcon = icon;
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            contentTitle = title;
            return this;
        }

        public Builder setContentText(CharSequence text) {
            contentText = text;
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            this.autoCancel = autoCancel;
            return this;
        }

        public Builder setDeleteIntent(PendingIntent intent) {
            deleteIntent = intent;
            return this;
        }

        public Builder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder addExtraAutoDelete(int autoDelete) {
            extras.putInt("autoDelete", autoDelete);
            return this;
        }

        public Builder addExtraImportanceLevel(int importanceLevel) {
            extras.putInt("importanceLevel", importanceLevel);
            return this;
        }

        public Builder addExtraMessageId(String messageId) {
            extras.putString("messageId", messageId);
            return this;
        }

        @SuppressWarnings("deprecation")
        Notification.Builder toNotificationBuilder() {
            Notification.Builder builder = Build.VERSION.SDK_INT >= 26 && channelId != null
                    ? new Notification.Builder(context, channelId)
                    : new Notification.Builder(context);
            builder.setSmallIcon(smallIcon)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setAutoCancel(autoCancel)
                    .addExtras(extras);
            if (deleteIntent != null) {
                builder.setDeleteIntent(deleteIntent);
            }
            return builder;
        }
    }
}
