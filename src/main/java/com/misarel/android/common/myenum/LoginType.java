/*
 * Kinds of login accounts, namely doctors and several representative or agent roles, each paired
 * with a Chinese label.
 */
package com.misarel.android.common.myenum;

public enum LoginType {
    doctor("医生"),
    repre("兼职代表"),
    self("自有代表"),
    proxy("代理商"),
    proxyp("代理商代表");

    private String chName;

    LoginType(String chName) {
        this.chName = chName;
    }

    public String getChName() {
        return chName;
    }

    public void setChName(String chName) {
        this.chName = chName;
    }

}
