/*
 * Yes and no flags whose chName holds the one-letter codes "y" and "n" rather than a display
 * label.
 */
package com.misarel.android.common.myenum;

public enum YesAndNo {

    yes("y"),
    no("n");
    private String chName;

    YesAndNo(String chName) {
        this.chName = chName;
    }

    public String getChName() {
        return chName;
    }

    public void setChName(String chName) {
        this.chName = chName;
    }

}
