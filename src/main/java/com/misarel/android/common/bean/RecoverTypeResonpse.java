/*
 * One DataBean type carries two shapes of row: kindId and name for a kind, or goodsName,
 * memberName, num and time for a redeemed item. Each row fills only the fields it was given.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

import java.util.List;

/**
 * Kinds of entries (kindId and name); also used for a list of redeemed goods.
 */
public class RecoverTypeResonpse extends BaseResponse {

    /**
     * Null until set; returned as the same list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * In a redeemed-goods row this stays 0 and name stays null, since nothing sets them.
         */
        private int kindId;
        private String name;
        /**
         * In a kind row goodsName, memberName and time stay null and num stays 0.
         */
        private String goodsName;
        private String memberName;
        private int num;
        /**
         * Text, not a parsed time.
         */
        private String time;

        public int getKindId() {
            return kindId;
        }

        public void setKindId(int kindId) {
            this.kindId = kindId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getMemberName() {
            return memberName;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
