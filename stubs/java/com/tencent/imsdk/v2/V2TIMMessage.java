// Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk.v2), which no package registry serves.
// Written for this project from the way the app calls it, not from the SDK's code.
package com.tencent.imsdk.v2;

/** A one-to-one message: a text element or a custom element (bytes), never both. */
public class V2TIMMessage {
    private final String msgID;
    private final String sender;
    private final String userID;
    private final String nickName;
    private final String faceUrl;
    private final long timestamp;
    private final V2TIMTextElem textElem;
    private final V2TIMCustomElem customElem;
    private final boolean self;

    V2TIMMessage(String msgID, String sender, String userID, String nickName, String faceUrl,
                 long timestamp, String text, byte[] customData, boolean self) {
        this.msgID = msgID;
        this.sender = sender;
        this.userID = userID;
        this.nickName = nickName;
        this.faceUrl = faceUrl;
        this.timestamp = timestamp;
        this.textElem = text != null ? new V2TIMTextElem(text) : null;
        this.customElem = text == null && customData != null ? new V2TIMCustomElem(customData) : null;
        this.self = self;
    }

    public String getMsgID() {
        return msgID;
    }

    /** User id of the sender. */
    public String getSender() {
        return sender;
    }

    /** User id of the other side of the one-to-one chat. */
    public String getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    /** Seconds since the epoch. */
    public long getTimestamp() {
        return timestamp;
    }

    public boolean isSelf() {
        return self;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    public V2TIMImageElem getImageElem() {
        return null;
    }

    public V2TIMSoundElem getSoundElem() {
        return null;
    }
}
