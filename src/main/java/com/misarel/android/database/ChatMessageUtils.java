/*
 * Static entry points for chat message records, each building a new ChatMessageDao per call.
 * insertMessage takes the notification before the context; the other two take the context first.
 */
package com.misarel.android.database;

import android.content.Context;

public class ChatMessageUtils {

    public static void insertMessage(ChatNotification chatNotification, Context context) {
        new ChatMessageDao(context).insert(chatNotification);
    }

    public static ChatNotification findMessage(Context context, String id) {
        return new ChatMessageDao(context).queryById(id);
    }

    public static void updateMessage(Context context, ChatNotification chatNotification) {
        new ChatMessageDao(context).update(chatNotification);
    }
}
