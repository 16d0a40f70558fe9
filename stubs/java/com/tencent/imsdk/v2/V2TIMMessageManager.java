// Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk.v2), which no package registry serves.
// Written for this project from the way the app calls it, not from the SDK's code.
package com.tencent.imsdk.v2;

import java.util.List;

/** One-to-one history and read marks. */
public class V2TIMMessageManager {

    V2TIMMessageManager() {
    }

    /**
     * Up to count messages with userID older than lastMsg (the newest when lastMsg is null),
     * newest first, as the SDK returns them.
     */
    public void getC2CHistoryMessageList(final String userID, final int count, final V2TIMMessage lastMsg,
                                         final V2TIMValueCallback<List<V2TIMMessage>> callback) {
        final V2TIMManager im = V2TIMManager.getInstance();
        if (!im.isLoggedIn()) {
            im.deliverError(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        // with the server stand-in, messages sent through the app's server are pulled in first
        im.syncThen(new Runnable() {
            @Override
            public void run() {
                im.deliver(callback, im.store().history(userID, count, lastMsg));
            }
        });
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        if (!im.isLoggedIn()) {
            im.deliverError(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        im.store().markRead(userID);
        im.deliver(callback);
    }
}
