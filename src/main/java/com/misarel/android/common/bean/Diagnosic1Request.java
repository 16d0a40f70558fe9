/*
 * Holds a token and an int default granules percent; it extends BaseResponse, while
 * Diagnosic2Request through Diagnosic4Request extend nothing.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

public class Diagnosic1Request  extends BaseResponse {

    private String token;
    /**
     * Reads 0 when never set.
     */
    private int defaultGranulesPercent;

    public int getDefaultGranulesPercent() {
        return defaultGranulesPercent;
    }

    public void setDefaultGranulesPercent(int defaultGranulesPercent) {
        this.defaultGranulesPercent = defaultGranulesPercent;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
