// Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk.v2), which no package registry serves.
// Written for this project from the way the app calls it, not from the SDK's code.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory chat store of the stand-in: every one-to-one message (oldest first), unread counts,
 * user profiles and friend remarks. Queries are made for the logged-in user.
 */
final class ChatStore {

    private static final class Entry {
        final String sender;
        final String receiver;
        final V2TIMMessage senderView;
        final V2TIMMessage receiverView;

        Entry(String sender, String receiver, V2TIMMessage senderView, V2TIMMessage receiverView) {
            this.sender = sender;
            this.receiver = receiver;
            this.senderView = senderView;
            this.receiverView = receiverView;
        }
    }

    private final List<Entry> messages = new ArrayList<>();
    private final Map<String, Integer> unread = new HashMap<>();          // owner|peer -> count
    private final Map<String, String> remarks = new HashMap<>();          // owner|peer -> remark
    private final Map<String, String[]> profiles = new HashMap<>();       // user -> {nick, face}
    private long lastTimestamp;
    private long nextId;

    private final V2TIMManager im;

    ChatStore(V2TIMManager im) {
        this.im = im;
    }

    private static String key(String owner, String peer) {
        return owner + "|" + peer;
    }

    synchronized void clear() {
        messages.clear();
        unread.clear();
        remarks.clear();
        profiles.clear();
    }

    synchronized void putProfile(String userID, String nickName, String faceUrl) {
        profiles.put(userID, new String[]{nickName, faceUrl});
    }

    synchronized String nick(String userID) {
        String[] p = profiles.get(userID);
        return p == null ? null : p[0];
    }

    synchronized String face(String userID) {
        String[] p = profiles.get(userID);
        return p == null ? null : p[1];
    }

    /** Stores a message; returns the receiver's view of it. */
    synchronized V2TIMMessage add(String sender, String receiver, String text, byte[] customData) {
        return add(sender, receiver, text, customData, 0L);
    }

    /** As add, with the message's own time (seconds) when timestamp is above 0. */
    synchronized V2TIMMessage add(String sender, String receiver, String text, byte[] customData, long timestamp) {
        // Timestamps are seconds; they never go back, so history keeps its order.
        long ts = timestamp > 0 ? timestamp : Math.max(System.currentTimeMillis() / 1000L, lastTimestamp);
        lastTimestamp = Math.max(ts, lastTimestamp);
        String id = "stub-" + (++nextId);
        String nickName = nick(sender);
        String faceUrl = face(sender);
        V2TIMMessage forSender = new V2TIMMessage(id, sender, receiver, nickName, faceUrl, ts, text, customData, true);
        V2TIMMessage forReceiver = new V2TIMMessage(id, sender, sender, nickName, faceUrl, ts, text, customData, false);
        messages.add(new Entry(sender, receiver, forSender, forReceiver));
        if (!sender.equals(receiver)) {
            String k = key(receiver, sender);
            Integer n = unread.get(k);
            unread.put(k, n == null ? 1 : n + 1);
        }
        return forReceiver;
    }

    /** The owner's view of an entry with the peer, or null when the entry is another chat. */
    private static V2TIMMessage view(Entry e, String owner, String peer) {
        if (e.sender.equals(owner) && e.receiver.equals(peer)) {
            return e.senderView;
        }
        if (e.sender.equals(peer) && e.receiver.equals(owner)) {
            return e.receiverView;
        }
        return null;
    }

    synchronized List<V2TIMMessage> history(String peer, int count, V2TIMMessage lastMsg) {
        String owner = im.getLoginUser();
        List<V2TIMMessage> result = new ArrayList<>();
        boolean older = lastMsg == null;
        for (int i = messages.size() - 1; i >= 0 && result.size() < count; i--) {
            V2TIMMessage m = view(messages.get(i), owner, peer);
            if (m == null) {
                continue;
            }
            if (!older) {
                older = m.getMsgID().equals(lastMsg.getMsgID());
                continue;
            }
            result.add(m);
        }
        return result;
    }

    synchronized void markRead(String peer) {
        unread.remove(key(im.getLoginUser(), peer));
    }

    synchronized List<V2TIMConversation> conversations() {
        String owner = im.getLoginUser();
        // Last message per peer, newest conversation first.
        LinkedHashMap<String, V2TIMMessage> last = new LinkedHashMap<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Entry e = messages.get(i);
            String peer = e.sender.equals(owner) ? e.receiver : e.receiver.equals(owner) ? e.sender : null;
            if (peer != null && !last.containsKey(peer)) {
                last.put(peer, view(e, owner, peer));
            }
        }
        List<V2TIMConversation> list = new ArrayList<>();
        for (Map.Entry<String, V2TIMMessage> c : last.entrySet()) {
            String peer = c.getKey();
            Integer n = unread.get(key(owner, peer));
            String remark = remarks.get(key(owner, peer));
            String showName = remark != null && !remark.isEmpty() ? remark : nick(peer);
            list.add(new V2TIMConversation(peer, showName != null ? showName : peer, face(peer),
                    n == null ? 0 : n, c.getValue()));
        }
        return list;
    }

    synchronized void setRemark(String peer, String remark) {
        remarks.put(key(im.getLoginUser(), peer), remark);
    }

    synchronized V2TIMFriendInfo friendInfo(String peer) {
        V2TIMFriendInfo info = new V2TIMFriendInfo();
        info.setUserID(peer);
        String remark = remarks.get(key(im.getLoginUser(), peer));
        info.setFriendRemark(remark != null ? remark : "");
        info.setUserProfile(new V2TIMUserFullInfo(peer, nick(peer), face(peer)));
        return info;
    }
}
