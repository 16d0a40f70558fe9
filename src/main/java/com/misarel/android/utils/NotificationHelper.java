/*
 * Posts local notifications through the HeytapPush notification builder. showNotification runs
 * only on API 20 and up and always passes an autoDelete of 0. showPushNotification attaches a
 * delete intent aimed at a service in this package and decorates the title with the id and a
 * deletable label. On Android 8.0 and up it also creates a channel. HeytapPush then builds the
 * notification asynchronously, and the callback posts it through NotificationManager.
 */
package com.misarel.android.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.notification.ISortListener;
import com.heytap.msp.push.notification.PushNotification;

import java.util.List;

public class NotificationHelper {

    /**
     * Example: API 31 and up get FLAG_IMMUTABLE together with FLAG_UPDATE_CURRENT, and lower
     * levels get FLAG_UPDATE_CURRENT alone.
     */
    public static int getPendingIntentFlags() {
        int immutableFlag = PendingIntent.FLAG_IMMUTABLE;
        // Android 12及以上使用不可变标记，其他仅使用更新标记
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return immutableFlag | PendingIntent.FLAG_UPDATE_CURRENT;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return immutableFlag | PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            return PendingIntent.FLAG_UPDATE_CURRENT;
        }
    }

    /**
     * 获取NotificationManager
     *
     */
    public static NotificationManager getNotificationManager(Context context) {
        // Stays null for a null context or when getSystemService throws; showPushNotification
        // checks for that.
        NotificationManager notificationManager = null;
        try {
            if (context != null) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
        } catch (Throwable e) {

        }
        return notificationManager;
    }

    /**
     * 通知栏控制接口
     */
    public static void showNotification(Context context, String title, String content, int notifyId, boolean isShowRedPoint, int importanceLevel) {
        int sysVersion = android.os.Build.VERSION.SDK_INT;
        // 推送通道 20以上支持
        if (sysVersion >= 20) {
            // Fixed at 0, so titles shown this way carry the non-deletable label.
            int autoDelete = 0;
            showPushNotification(context, title, content, notifyId, isShowRedPoint, autoDelete, importanceLevel);
        }
    }

    /**
     * 推送通道
     *
     */
    public static void showPushNotification(Context context, String title, String content, int notifyId, boolean isShowRedPoint, int autoDelete, int importanceLevel) {

        Logger.debugTagged("showNotification", "notifyId : " + notifyId + "    redBadge : " + isShowRedPoint);

        // 通知被删除时触发的PendingIntent
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("com.heytap.push.demo.action");
        // Request code 111 combined with FLAG_UPDATE_CURRENT makes repeated calls reuse and update
        // the same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getService(context.getApplicationContext(), 111, intent, getPendingIntentFlags());

        String autoDleleText = "不可删除";
        // Only the value 1 selects the deletable label; any other value keeps the default.
        if (autoDelete == 1) {
            autoDleleText = "可删除";
        }
        final String delText = autoDleleText;
        // Example title: "A", id 7 and autoDelete 0 give "A--id : 7--不可删除".
        final PushNotification.Builder builder = new PushNotification.Builder(context)
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(title + "--" + "id : " + notifyId + "--" + delText)
                .setContentText(content)
                .setAutoCancel(true)
                .setDeleteIntent(pendingIntent)
                .addExtraAutoDelete(autoDelete)
                .addExtraImportanceLevel(importanceLevel)
                .addExtraMessageId("testId123123123");
        final NotificationManager manager = getNotificationManager(context);

        // A null manager skips posting entirely.
        if (manager != null) {
            final int notificationId = notifyId;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 创建通知渠道（兼容Android 8.0+）
                NotificationChannel channel = new NotificationChannel("default", "default", NotificationManager.IMPORTANCE_DEFAULT);

                manager.createNotificationChannel(channel);

                // With isShowRedPoint false the builder targets the "no_red_badge" channel, which
                // this method does not create.
                builder.setChannelId(!isShowRedPoint ? "no_red_badge" : "default");
            }

            // Building is asynchronous, and the notification is posted only when the callback
            // reports success. The callback's builder parameter hides the outer builder.
            HeytapPushManager.getPushNotificationManager().with(builder).execute(new ISortListener() {

                @Override
                public void buildCompleted(boolean success, Notification.Builder builder, List<String> extra) {
                    if (success) {
                        manager.notify(notificationId, builder.build());
                    }
                }
            });
        }
    }
}
