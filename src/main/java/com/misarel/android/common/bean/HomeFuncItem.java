/*
 * Holds one function entry: an image given either as an int or as a URL string, a title, an unread
 * count and a selected flag, with no logic beyond field access.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

/**
 * 首页功能项
 */
public class HomeFuncItem extends BaseResponse {
    private int imgRes;
    private String imgUrl;
    private String title;
    private int unReadNum;
    private boolean isSelect;

    /**
     * Sets every field except imgUrl, which stays null until setImgUrl is called; no value is
     * checked, so a negative unReadNum is kept as given.
     */
    public HomeFuncItem(int imgRes, String title, int unReadNum, boolean isSelect) {
        this.imgRes = imgRes;
        this.title = title;
        this.unReadNum = unReadNum;
        this.isSelect = isSelect;
    }

    public int getImgRes() {
        return imgRes;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }
}
