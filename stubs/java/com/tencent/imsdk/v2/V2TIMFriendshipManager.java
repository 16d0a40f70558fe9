// Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk.v2), which no package registry serves.
// Written for this project from the way the app calls it, not from the SDK's code.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

/** Friend remarks set by the app, and the profiles the chat store knows. */
public class V2TIMFriendshipManager {

    V2TIMFriendshipManager() {
    }

    public void getFriendsInfo(List<String> userIDs, final V2TIMValueCallback<List<V2TIMFriendInfoResult>> callback) {
        final V2TIMManager im = V2TIMManager.getInstance();
        final List<String> userIDList = userIDs == null ? null : new ArrayList<>(userIDs); // the ids as they are at the call
        if (!im.isLoggedIn()) {
            im.deliverError(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        im.syncThen(new Runnable() {
            @Override
            public void run() {
                List<V2TIMFriendInfoResult> results = new ArrayList<>();
                if (userIDList != null) {
                    for (String id : userIDList) {
                        // one the chat history hasn't named: its name from the server's patient data
                        if (im.store().nick(id) == null && ServerFeed.server() != null) {
                            im.feed().profile(im, id);
                        }
                        results.add(new V2TIMFriendInfoResult(0, "", im.store().friendInfo(id)));
                    }
                }
                im.deliver(callback, results);
            }
        });
    }

    public void setFriendInfo(V2TIMFriendInfo info, V2TIMCallback callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        if (!im.isLoggedIn()) {
            im.deliverError(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        im.store().setRemark(info.getUserID(), info.getFriendRemark());
        im.deliver(callback);
    }
}
