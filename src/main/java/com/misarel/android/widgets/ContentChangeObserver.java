package com.misarel.android.widgets;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

/**
 * Watches a content URI (the SMS inbox) and posts a message with the changed URI to the handler
 * on every change.
 */
public class ContentChangeObserver extends ContentObserver {
    public static final int MSG_CONTENT_CHANGED = 1;
    private final Handler handler;

    public ContentChangeObserver(Handler handler) {
        super(handler);
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        if (handler != null) {
            Message message = handler.obtainMessage(MSG_CONTENT_CHANGED, uri);
            handler.sendMessage(message);
        }
    }
}
