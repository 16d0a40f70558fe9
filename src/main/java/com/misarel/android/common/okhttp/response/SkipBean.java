package com.misarel.android.common.okhttp.response;

/**
 * Target of a system message (its "skip" JSON): skipType institute / lecturer / course and the
 * number of that institute, lecturer or course.
 */
public class SkipBean {

    private String skipType;
    private String no;

    public String getSkipType() {
        return skipType;
    }

    public void setSkipType(String skipType) {
        this.skipType = skipType;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }
}
