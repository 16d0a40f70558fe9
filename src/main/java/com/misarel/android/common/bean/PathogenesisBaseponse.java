/*
 * Extends BaseResponse with a syndrome string and a selection flag that defaults to false and is
 * read and written through isSelcet and setSelcet.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

public class PathogenesisBaseponse extends BaseResponse {

    private String syndrome;
    private boolean isSelcet;

    public String getSyndrome() {
        return syndrome;
    }

    public boolean isSelcet() {
        return isSelcet;
    }

    public void setSelcet(boolean selcet) {
        isSelcet = selcet;
    }

    public void setSyndrome(String syndrome) {
        this.syndrome = syndrome;
    }
}
