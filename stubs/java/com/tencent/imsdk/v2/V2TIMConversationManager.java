// Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk.v2), which no package registry serves.
// Written for this project from the way the app calls it, not from the SDK's code.
package com.tencent.imsdk.v2;

import java.util.List;

/** Conversations of the logged-in user, newest first. */
public class V2TIMConversationManager {

    V2TIMConversationManager() {
    }

    public void getConversationList(final long nextSeq, final int count,
                                    final V2TIMValueCallback<V2TIMConversationResult> callback) {
        final V2TIMManager im = V2TIMManager.getInstance();
        if (!im.isLoggedIn()) {
            im.deliverError(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        // with the server stand-in, messages sent through the app's server are pulled in first
        im.syncThen(new Runnable() {
            @Override
            public void run() {
                List<V2TIMConversation> all = im.store().conversations();
                int from = (int) Math.min(Math.max(nextSeq, 0), all.size());
                int to = Math.min(all.size(), from + Math.max(count, 0));
                im.deliver(callback, new V2TIMConversationResult(to, to >= all.size(),
                        new java.util.ArrayList<>(all.subList(from, to))));
            }
        });
    }
}
