/*
 * Inquiry lifecycle states, from unpaid through doctor decisions and cancellations to completion,
 * each with a Chinese label for display.
 */
package com.misarel.android.common.myenum;

public enum InquiryStatus {
    nopay("未付款"),
    pay("已付款"),
    doctorRefuse("医生已拒绝"),
    doctorVerify("已接受预约"),
    memberCancel("用户取消"),
    adminCancel("管理员取消"),
    complete("完成");

    private String chName;

    InquiryStatus(String chName) {
        this.chName = chName;
    }

    public String getChName() {
        return chName;
    }

    /**
     * The label lives on the shared constant, so calling this changes what every caller sees
     * afterwards.
     */
    public void setChName(String chName) {
        this.chName = chName;
    }

}
