/*
 * Plain holder for a best-prescription result: a list of text items, two lists of integer values
 * and four text fields. Unlike the other responses it neither extends BaseResponse nor implements
 * Serializable.
 */
package com.misarel.android.common.okhttp.response;

import java.util.List;

/**
 * 最优处方问诊经方和时方返回数据
 */
public class BestPrescriptionRe {
    private List<String> contentList;
    /**
     * Integer rather than int elements, so the list may contain null entries, and unboxing such an
     * entry into an int throws NullPointerException.
     */
    private List<Integer> exclude;
    private String inOutSide;
    private List<Integer> include;
    private String liuBing;
    private String siZheng;
    private String zhuZheng;

    /**
     * Every getter here returns the stored list or string itself, not a copy, so changes made
     * through a returned list show up in this object.
     */
    public List<String> getContentList() {
        return contentList;
    }

    public List<Integer> getExclude() {
        return exclude;
    }

    public String getInOutSide() {
        return inOutSide;
    }

    public List<Integer> getInclude() {
        return include;
    }

    public String getLiuBing() {
        return liuBing;
    }

    public String getSiZheng() {
        return siZheng;
    }

    public String getZhuZheng() {
        return zhuZheng;
    }

    public void setContentList(List<String> contentList) {
        this.contentList = contentList;
    }

    public void setExclude(List<Integer> exclude) {
        this.exclude = exclude;
    }

    public void setInOutSide(String inOutSide) {
        this.inOutSide = inOutSide;
    }

    public void setInclude(List<Integer> include) {
        this.include = include;
    }

    public void setLiuBing(String liuBing) {
        this.liuBing = liuBing;
    }

    public void setSiZheng(String siZheng) {
        this.siZheng = siZheng;
    }

    public void setZhuZheng(String zhuZheng) {
        this.zhuZheng = zhuZheng;
    }
}
