/*
 * Holds a title and a selection flag that starts false; the one-argument constructor sets only the
 * title.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

public class ClassificationResponse  extends BaseResponse {

    private String title;
    private boolean isSeclet;

    public ClassificationResponse() {
    }

    public ClassificationResponse(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSeclet() {
        return isSeclet;
    }

    /**
     * Writes the isSeclet field, which isSeclet() reads back.
     */
    public void setSeclet(boolean seclet) {
        isSeclet = seclet;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
