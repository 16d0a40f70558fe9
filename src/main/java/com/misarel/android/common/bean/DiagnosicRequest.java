/*
 * Request holder extending BaseRequset that adds a token and an int default prescription percent,
 * read and written through plain accessors.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.request.BaseRequset;

public class DiagnosicRequest extends BaseRequset {

    private String token;
    /**
     * Reads 0 when the setter has not been called.
     */
    private int defaultPrescriptionPercent;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getDefaultPrescriptionPercent() {
        return defaultPrescriptionPercent;
    }

    public void setDefaultPrescriptionPercent(int defaultPrescriptionPercent) {
        this.defaultPrescriptionPercent = defaultPrescriptionPercent;
    }
}
