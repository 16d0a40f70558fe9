/*
 * Two prescription states, each paired with a Chinese label, separating appointment-based
 * prescriptions from scan-based ones.
 */
package com.misarel.android.common.myenum;

public enum PrescriptionStatus {
    saoyisao("未预约"),
    inquiry("预约");

    private String chName;

    PrescriptionStatus(String chName) {
        this.chName = chName;
    }

    public String getChName() {
        return chName;
    }

    public void setChName(String chName) {
        this.chName = chName;
    }

}
