/*
 * Holds a token string and an int default direct percent with plain accessors; the percent reads 0
 * and the token null until set.
 */
package com.misarel.android.common.bean;

public class Diagnosic4Request {

    private String token;
    private int defaultDirectPercent;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getDefaultDirectPercent() {
        return defaultDirectPercent;
    }

    public void setDefaultDirectPercent(int defaultDirectPercent) {
        this.defaultDirectPercent = defaultDirectPercent;
    }
}
