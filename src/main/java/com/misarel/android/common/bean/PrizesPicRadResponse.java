/*
 * Carries three lists of award and num pairs on top of a BaseResponse: luckList, numList and
 * resultList, each typed with its own inner class. Each list stays null until its setter runs, and
 * the inner classes only store text, plus one selection flag in DataBean.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

import java.util.List;

public class PrizesPicRadResponse extends BaseResponse {
    private List<LuckBean> luckList;
    private List<DataBean> numList;
    private List<ResultBean> resultList;

    public List<LuckBean> getLuckList() {
        return luckList;
    }

    public List<DataBean> getNumList() {
        return numList;
    }

    public List<ResultBean> getResultList() {
        return resultList;
    }

    public void setLuckList(List<LuckBean> luckList) {
        this.luckList = luckList;
    }

    public void setNumList(List<DataBean> numList) {
        this.numList = numList;
    }

    public void setResultList(List<ResultBean> resultList) {
        this.resultList = resultList;
    }

    public class ResultBean {
        private String award;
        private String num;

        public String getAward() {
            return award;
        }

        public String getNum() {
            return num;
        }

        public void setAward(String award) {
            this.award = award;
        }

        public void setNum(String num) {
            this.num = num;
        }
    }

    /**
     * Same two String fields as ResultBean but a distinct type, so a ResultBean cannot be placed
     * in luckList.
     */
    public class LuckBean {
        private String award;
        private String num;

        public String getAward() {
            return award;
        }

        public String getNum() {
            return num;
        }

        public void setAward(String award) {
            this.award = award;
        }

        public void setNum(String num) {
            this.num = num;
        }
    }

    /**
     * Adds a selection flag to the award and num pair; it is the only non-String field and
     * defaults to false.
     */
    public class DataBean {
        private String award;
        private String num;
        private boolean isSelect;

        public String getAward() {
            return award;
        }

        public String getNum() {
            return num;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setAward(String award) {
            this.award = award;
        }

        public void setNum(String num) {
            this.num = num;
        }

        /**
         * The field is named isSelect but the accessors drop that prefix, giving isSelect() and
         * setSelect(); the assignment needs no this because the parameter name differs.
         */
        public void setSelect(boolean select) {
            isSelect = select;
        }
    }
}
