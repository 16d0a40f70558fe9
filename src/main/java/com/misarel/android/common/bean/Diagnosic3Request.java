/*
 * Holds a token string and an int default third percent with plain accessors; the percent reads 0
 * and the token null until set.
 */
package com.misarel.android.common.bean;

public class Diagnosic3Request {

    private String token;
    private int defaultThirdPercent;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getDefaultThirdPercent() {
        return defaultThirdPercent;
    }

    public void setDefaultThirdPercent(int defaultThirdPercent) {
        this.defaultThirdPercent = defaultThirdPercent;
    }
}
