/*
 * Plain holder of a title, a content string and a medicine string. The two-argument constructor
 * leaves medicine null, and no no-argument constructor exists.
 */
package com.misarel.android.common.bean;

public class OverViewResponse {

    private String title;
    private String mContent;
    private String medicine;

    public OverViewResponse(String title, String mContent) {
        this.title = title;
        this.mContent = mContent;
    }

    public String getMedicine() {
        return medicine;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The accessor names keep the field's m prefix, as getmContent and setmContent.
     */
    public String getmContent() {
        return mContent;
    }

    public void setMedicine(String medicine) {
        this.medicine = medicine;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setmContent(String mContent) {
        this.mContent = mContent;
    }

    public OverViewResponse(String title, String mContent, String medicine) {
        this.title = title;
        this.mContent = mContent;
        this.medicine = medicine;
    }
}
