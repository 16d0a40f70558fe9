/*
 * Holds one title with a count and a mutable selection flag. Unlike the parsed responses, it has a
 * constructor that takes the title and count, so it is built in code.
 */
package com.misarel.android.common.okhttp.response.salesman;

import com.misarel.android.common.okhttp.response.BaseResponse;

import java.io.Serializable;

public class SalesManTitleResponse extends BaseResponse implements Serializable {

    private String title;
    private int num;
    /**
     * Starts false and changes only through setSelect.
     */
    private boolean isSelect;

    public SalesManTitleResponse(String artcle_title, int artcle_num) {
        title = artcle_title;
        num = artcle_num;
    }

    public String getTitle() {
        return title;
    }

    public int getNum() {
        return num;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
