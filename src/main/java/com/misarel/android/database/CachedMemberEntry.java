package com.misarel.android.database;

/**
 * One row of the chart_info table: a number the user was notified about (pushData) and what
 * kind of number it is (pushType, e.g. "userList" for a member, "inquiry" for an inquiry).
 * The getters name the number by the kind the caller asked for.
 */
public class CachedMemberEntry {

    private String pushData;
    private String pushType;

    public CachedMemberEntry(String pushData, String pushType) {
        this.pushData = pushData;
        this.pushType = pushType;
    }

    public String getPushData() {
        return pushData;
    }

    public String getPushType() {
        return pushType;
    }

    public String getMemberNo() {
        return pushData;
    }

    public String getRecordNo() {
        return pushData;
    }

    public String getInquiryNo() {
        return pushData;
    }

    public String getOrderNo() {
        return pushData;
    }
}
