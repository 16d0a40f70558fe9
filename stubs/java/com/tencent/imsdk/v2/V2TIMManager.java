// Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk.v2), which no package registry serves.
// Written for this project from the way the app calls it, not from the SDK's code.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point of the IM stand-in. Login and logout are local; conversations, one-to-one history,
 * friend remarks and profiles live in an in-memory store. Callbacks are delivered on the main
 * looper, as the SDK does.
 *
 * The app sends chat messages through its own server, not through the SDK. Whatever stands in
 * for that server (or a test) puts them here with {@link #injectC2CTextMessage} /
 * {@link #injectC2CCustomMessage}: they then show in the history and conversation list, and a
 * message for the logged-in user reaches the simple message listeners. When the system property
 * "misarel.server" points at the server stand-in, history and conversation queries first pull the
 * user's messages from it ({@link ServerFeed}).
 */
public class V2TIMManager {

    public static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    public static final int ERR_INVALID_PARAMETERS = 6017;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager();
    private static final V2TIMFriendshipManager FRIENDSHIP_MANAGER = new V2TIMFriendshipManager();
    private static final V2TIMOfflinePushManager OFFLINE_PUSH_MANAGER = new V2TIMOfflinePushManager();

    private final ChatStore store = new ChatStore(this);
    private final ServerFeed feed = new ServerFeed();
    private volatile long loginTime;
    private final List<V2TIMSimpleMsgListener> listeners = new ArrayList<>();
    private volatile String loginUser;
    private volatile int sdkAppID;

    protected V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATION_MANAGER;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return FRIENDSHIP_MANAGER;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return OFFLINE_PUSH_MANAGER;
    }

    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) {
        this.sdkAppID = sdkAppID;
        return true;
    }

    public void unInitSDK() {
        loginUser = null;
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (userID == null || userID.isEmpty()) {
            deliverError(callback, ERR_INVALID_PARAMETERS, "userID is empty");
            return;
        }
        loginUser = userID;
        loginTime = System.currentTimeMillis() / 1000L;
        deliver(callback);
    }

    public void logout(V2TIMCallback callback) {
        loginUser = null;
        deliver(callback);
    }

    /** The logged-in user id, or null. */
    public String getLoginUser() {
        return loginUser;
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    // ---- stand-in only: feeding and clearing the store ------------------------------------------

    /** Stores a text message from sender to receiver (user ids). */
    public V2TIMMessage injectC2CTextMessage(String sender, String receiver, String text) {
        return inject(sender, receiver, text, null);
    }

    /** Stores a custom message (e.g. the JSON of a chat row) from sender to receiver. */
    public V2TIMMessage injectC2CCustomMessage(String sender, String receiver, byte[] data) {
        return inject(sender, receiver, null, data);
    }

    /** Nick name and avatar shown for a user (friend info, conversation list). */
    public void putUserProfile(String userID, String nickName, String faceUrl) {
        store.putProfile(userID, nickName, faceUrl);
    }

    /** Empties the store and logs out (between tests). */
    public void reset() {
        store.clear();
        feed.clear();
        loginUser = null;
        synchronized (listeners) {
            listeners.clear();
        }
    }

    private V2TIMMessage inject(String sender, String receiver, final String text, final byte[] data) {
        return inject(sender, receiver, text, data, 0L, true);
    }

    /** A message pulled from the server stand-in (see ServerFeed); listeners hear only new ones. */
    void injectFromServer(String sender, String receiver, byte[] data, long timestamp, boolean notify) {
        inject(sender, receiver, null, data, timestamp, notify);
    }

    private V2TIMMessage inject(String sender, String receiver, final String text, final byte[] data,
                                long timestamp, boolean notify) {
        final V2TIMMessage message = store.add(sender, receiver, text, data, timestamp);
        if (notify && receiver.equals(loginUser) && !sender.equals(receiver)) {
            final V2TIMUserInfo info = new V2TIMUserInfo(sender, message.getNickName(), message.getFaceUrl());
            final List<V2TIMSimpleMsgListener> targets;
            synchronized (listeners) {
                targets = new ArrayList<>(listeners);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    for (V2TIMSimpleMsgListener l : targets) {
                        if (text != null) {
                            l.onRecvC2CTextMessage(message.getMsgID(), info, text);
                        } else {
                            l.onRecvC2CCustomMessage(message.getMsgID(), info, data);
                        }
                    }
                }
            });
        }
        return message;
    }

    // ---- package helpers --------------------------------------------------------------------------

    ChatStore store() {
        return store;
    }

    ServerFeed feed() {
        return feed;
    }

    /**
     * Runs the query after pulling new messages from the server stand-in, on a worker thread
     * when "misarel.server" is set (the query's callbacks are posted to the main looper anyway);
     * at once when it isn't.
     */
    void syncThen(final Runnable query) {
        if (ServerFeed.server() == null) {
            query.run();
            return;
        }
        final String user = loginUser;
        final long since = loginTime;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                feed.sync(V2TIMManager.this, user, since);
                query.run();
            }
        }, "im-server-feed");
        t.setDaemon(true);
        t.start();
    }

    boolean isLoggedIn() {
        return loginUser != null;
    }

    private void post(Runnable r) {
        // A new handler each time: test runners may replace the main looper between runs.
        new Handler(Looper.getMainLooper()).post(r);
    }

    void deliver(final V2TIMCallback callback) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    <T> void deliver(final V2TIMValueCallback<T> callback, final T value) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(value);
            }
        });
    }

    void deliverError(final V2TIMCallback callback, final int code, final String desc) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, desc);
            }
        });
    }

    <T> void deliverError(final V2TIMValueCallback<T> callback, final int code, final String desc) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, desc);
            }
        });
    }
}
