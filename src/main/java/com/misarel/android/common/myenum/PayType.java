/*
 * Payment channels whose chName field holds a lowercase code; this code equals the constant name
 * except for wx_card.
 */
package com.misarel.android.common.myenum;

public enum PayType {
    zhifubao("zhifubao"),
    wx_card("yinhangka"),
    weixin("weixin");

    private String chName;

    PayType(String chName) {
        this.chName = chName;
    }

    public String getChName() {
        return chName;
    }

    public void setChName(String chName) {
        this.chName = chName;
    }

}
