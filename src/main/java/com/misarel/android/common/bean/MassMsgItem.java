/*
 * Plain holder for one group message row with four text fields, kept as given.
 */
package com.misarel.android.common.bean;

/**
 * One sent group message: its title, text, time and number of recipients.
 */
public class MassMsgItem {

    private String name;
    private String content;
    private String time;
    /**
     * The recipient count is a String, so arithmetic needs parsing first, and as text "12" sorts
     * after "100".
     */
    private String userNum;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUserNum() {
        return userNum;
    }

    public void setUserNum(String userNum) {
        this.userNum = userNum;
    }
}
