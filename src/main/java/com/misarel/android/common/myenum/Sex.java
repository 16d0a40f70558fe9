/*
 * Sex values with Chinese labels, used as the field type for sex in the doctor and patient request
 * beans.
 */
package com.misarel.android.common.myenum;

public enum Sex {
    MALE("男"),
    FEMALE("女"),
    UNKNOWN("未知");

    private String chName;

    Sex(String chName) {
        this.chName = chName;
    }

    public String getChName() {
        return chName;
    }

    public void setChName(String chName) {
        this.chName = chName;
    }

}
