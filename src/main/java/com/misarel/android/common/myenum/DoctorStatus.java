/*
 * Doctor account states, each paired with a Chinese label that getChName returns for display.
 */
package com.misarel.android.common.myenum;

public enum DoctorStatus {
    init("未认证"),
    apply("认证中"),
    refuse("被驳回"),
    common("已认证"),
    /**
     * common and revise share the same label, so the label alone cannot tell these two states
     * apart.
     */
    revise("已认证"),
    rest("休息"),
    seal("被封"),
    hangup("挂起"),
    pause("暂停"),
    logout("已注销");

    private String chName;

    DoctorStatus(String chName) {
        this.chName = chName;
    }

    public String getChName() {
        return chName;
    }

    /**
     * Enum constants are single shared instances, so changing the label here changes it for every
     * user of the constant.
     */
    public void setChName(String chName) {
        this.chName = chName;
    }

}
