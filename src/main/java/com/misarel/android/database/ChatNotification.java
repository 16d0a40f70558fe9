package com.misarel.android.database;

/**
 * One row of the user_chat_message table: a voice message, its local file, and its status,
 * which is the unread flag ("1" unread, "0" played).
 */
public class ChatNotification {

    private String voiceId;
    private String file;
    private String status;

    public ChatNotification(String voiceId, String file, String status) {
        this.voiceId = voiceId;
        this.file = file;
        this.status = status;
    }

    public String getVoiceId() {
        return voiceId;
    }

    public String getFile() {
        return file;
    }

    public String getStatus() {
        return status;
    }

    public String getUnreadFlag() {
        return status;
    }

    public void setUnreadFlag(String unreadFlag) {
        this.status = unreadFlag;
    }
}
