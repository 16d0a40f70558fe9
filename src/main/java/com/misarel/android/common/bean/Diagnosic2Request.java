/*
 * Holds a token string and an int default goods percent with plain accessors; the percent reads 0
 * and the token null until set.
 */
package com.misarel.android.common.bean;

public class Diagnosic2Request {

    private String token;
    private int defaultGoodsPercent;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getDefaultGoodsPercent() {
        return defaultGoodsPercent;
    }

    public void setDefaultGoodsPercent(int defaultGoodsPercent) {
        this.defaultGoodsPercent = defaultGoodsPercent;
    }
}
