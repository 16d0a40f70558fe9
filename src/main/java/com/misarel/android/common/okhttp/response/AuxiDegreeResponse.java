/*
 * Wraps a server reply whose data part is one DataBean of analysis results: text fields, integer
 * counts and an inquiry id. Values go in through setters, normally from a deserializer, and come
 * out through getters with no conversion.
 */
package com.misarel.android.common.okhttp.response;

import java.io.Serializable;

public class AuxiDegreeResponse extends BaseResponse implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so each instance keeps a hidden reference to an enclosing
     * AuxiDegreeResponse. It must be created through one (outer.new DataBean()), and serializing
     * it also writes that enclosing object.
     */
    public class DataBean implements Serializable {

        /**
         * basic : 基本
         * fangeye : 方耶
         * inoutside : 内外
         * inquiryID : 543636
         * matchPR : 45
         * side : 偏
         * sizheng : 四征
         */

        private String basic;
        private String fangeye;
        private String inoutside;
        /**
         * A primitive int, so an unset id reads as 0 rather than null, and callers cannot tell 0
         * from missing.
         */
        private int inquiryID;//问诊id
        private String jinxuename;//经血弦名称
        private int jinxue;//吸血条数
        private int matchPR;//匹配条数
        private String side;
        private String sizheng;

        public String getBasic() {
            return basic;
        }

        public String getFangeye() {
            return fangeye;
        }

        public String getInoutside() {
            return inoutside;
        }

        public int getInquiryID() {
            return inquiryID;
        }

        /**
         * The getter and setter are named jingxue while the field is jinxue. Tools that map by
         * property name and tools that map by field name therefore see different keys.
         */
        public int getJingxue() {
            return jinxue;
        }

        public String getJinxuename() {
            return jinxuename;
        }

        public int getMatchPR() {
            return matchPR;
        }

        public String getSide() {
            return side;
        }

        public String getSizheng() {
            return sizheng;
        }

        public void setBasic(String basic) {
            this.basic = basic;
        }

        public void setFangeye(String fangeye) {
            this.fangeye = fangeye;
        }

        public void setInoutside(String inoutside) {
            this.inoutside = inoutside;
        }

        public void setInquiryID(int inquiryID) {
            this.inquiryID = inquiryID;
        }

        public void setJingxue(int jinxue) {
            this.jinxue = jinxue;
        }

        public void setJinxuename(String jinxuename) {
            this.jinxuename = jinxuename;
        }

        public void setMatchPR(int matchPR) {
            this.matchPR = matchPR;
        }

        public void setSide(String side) {
            this.side = side;
        }

        public void setSizheng(String sizheng) {
            this.sizheng = sizheng;
        }
    }
}
