/*
 * Herb preparation instructions, each keyed by a one-letter constant name and paired with a
 * Chinese label.
 */
package com.misarel.android.common.myenum;

public enum MedicinalHandleType {

    F("先煎"), A("后下"), M("烊化"), C("冲服"), O("另煎"), P("包煎"), B("打碎"), N("无");

    private String chName;

    MedicinalHandleType(String chName) {
        this.chName = chName;
    }

    public String getChName() {
        return chName;
    }

    public void setChName(String chName) {
        this.chName = chName;
    }

}
