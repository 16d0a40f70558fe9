/*
 * Holds one display entry: a showTime String and an inquiryCount set by the constructor, plus
 * inquiryNum, newInquiryCount and a boolean flag that start at 0 and false and change only through
 * setters.
 */
package com.misarel.android.common.bean;

public class ToDayDataShow {
    private String showTime;
    private int inquiryCount;
    private int inquiryNum;
    private boolean isInpuiry;

    public int getInquiryNum() {
        return inquiryNum;
    }

    public void setInquiryNum(int inquiryNum) {
        this.inquiryNum = inquiryNum;
    }

    private  int newInquiryCount;

    /**
     * The only constructor; for example new ToDayDataShow(t, 3) starts with inquiryCount 3,
     * inquiryNum 0, newInquiryCount 0 and isInpuiry() false.
     */
    public ToDayDataShow(String showTime,  int inquiryCount) {
        this.showTime = showTime;
        this.inquiryCount = inquiryCount;
    }

    public int getInquiryCount() {
        return inquiryCount;
    }

    public int getNewInquiryCount() {
        return newInquiryCount;
    }

    public boolean isInpuiry() {
        return isInpuiry;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setInpuiry(boolean inpuiry) {
        isInpuiry = inpuiry;
    }

    public void setInquiryCount(int inquiryCount) {
        this.inquiryCount = inquiryCount;
    }

    public void setNewInquiryCount(int newInquiryCount) {
        this.newInquiryCount = newInquiryCount;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }
}
