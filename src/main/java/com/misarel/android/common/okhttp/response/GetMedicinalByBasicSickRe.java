/*
 * Plain serializable holder of a content list and four strings named zhuZheng, siZheng, liuBing
 * and inOutSide. Unlike its neighbours it does not extend BaseResponse, so nothing from
 * BaseResponse applies to it.
 */
package com.misarel.android.common.okhttp.response;

import java.io.Serializable;
import java.util.List;

public class GetMedicinalByBasicSickRe implements Serializable {

    /**
     * Null until set; every field starts null on a new instance.
     */
    private List<String> contentList;
    private String zhuZheng;
    private String siZheng;
    private String liuBing;
    private String inOutSide;

    public List<String> getContentList() {
        return contentList;
    }

    public void setContentList(List<String> contentList) {
        this.contentList = contentList;
    }

    public String getZhuZheng() {
        return zhuZheng;
    }

    public void setZhuZheng(String zhuZheng) {
        this.zhuZheng = zhuZheng;
    }

    public String getSiZheng() {
        return siZheng;
    }

    public void setSiZheng(String siZheng) {
        this.siZheng = siZheng;
    }

    public String getLiuBing() {
        return liuBing;
    }

    public void setLiuBing(String liuBing) {
        this.liuBing = liuBing;
    }

    public String getInOutSide() {
        return inOutSide;
    }

    public void setInOutSide(String inOutSide) {
        this.inOutSide = inOutSide;
    }
}
