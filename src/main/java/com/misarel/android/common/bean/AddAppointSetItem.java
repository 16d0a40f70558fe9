/*
 * Mutable record for one appointment setting: int start and end times, an inquiry count, an
 * address and its ID, and two boolean flags, filled by the constructors or the setters.
 */
package com.misarel.android.common.bean;

public class AddAppointSetItem {

    private int startTime;
    private String address;
    private int endTime;
    private boolean afternoonFlag;
    private int inquiryCount;
    private String addressID;
    private boolean valid;

    /**
     * Leaves every field at its default: 0 for the ints, false for the flags and null for the
     * strings.
     */
    public AddAppointSetItem() {

    }

    /**
     * Sets only the two times and the inquiry count; afternoonFlag and valid stay false and
     * address and addressID stay null until their setters run.
     */
    public AddAppointSetItem(int startTime, int endTime, int inquiryCount) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.inquiryCount = inquiryCount;
        this.address = address;
    }


    public String getAddress() {
        return address;
    }

    public String getAddressID() {
        return addressID;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getInquiryCount() {
        return inquiryCount;
    }

    public int getStartTime() {
        return startTime;
    }

    public boolean isAfternoonFlag() {
        return afternoonFlag;
    }

    public boolean isValid() {
        return valid;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddressID(String addressID) {
        this.addressID = addressID;
    }

    public void setAfternoonFlag(boolean afternoonFlag) {
        this.afternoonFlag = afternoonFlag;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setInquiryCount(int inquiryCount) {
        this.inquiryCount = inquiryCount;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
