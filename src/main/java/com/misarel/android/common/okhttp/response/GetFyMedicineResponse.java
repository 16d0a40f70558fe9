/*
 * Decodes a reply whose data object holds a lifa text, a member number, an explanation text, an
 * inquiry id, two string lists and a list of medicine entries. Each entry has a name, pinyin,
 * count and unit. Bean carries the lists and DataBean is one entry; both implement Serializable,
 * so the whole reply can be written with Java serialization.
 */
package com.misarel.android.common.okhttp.response;

import java.io.Serializable;
import java.util.List;

public class GetFyMedicineResponse extends BaseResponse implements Serializable {

    private Bean data;



    public Bean getData() {
        return data;
    }

    public void setData(Bean data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so every Bean keeps a hidden reference to its enclosing response,
     * and serializing a Bean also writes that response.
     */
    public class Bean implements Serializable {

        private String lifa;
        private String memberNo;
        private String explain_text;
        /**
         * Boxed, so a missing inquiry id stays null rather than 0.
         */
        private Integer inquiryID;
        private List<String> syndrome;
        private List<String> state;
        private List<DataBean> list;

        public String getLifa() {
            return lifa;
        }

        public void setLifa(String lifa) {
            this.lifa = lifa;
        }

        /**
         * The accessor is spelled Menber but reads memberNo, and Gson matches the JSON key
         * memberNo, not this accessor name.
         */
        public String getMenberNo() {
            return memberNo;
        }

        public void setMenberNo(String memberNo) {
            this.memberNo = memberNo;
        }

        public String getExplain_text() {
            return explain_text;
        }

        public void setExplain_text(String explain_text) {
            this.explain_text = explain_text;
        }

        public Integer getInquiryID() {
            return inquiryID;
        }

        public void setInquiryID(Integer inquiryID) {
            this.inquiryID = inquiryID;
        }

        public List<String> getSyndrome() {
            return syndrome;
        }

        public void setSyndrome(List<String> syndrome) {
            this.syndrome = syndrome;
        }

        public List<String> getState() {
            return state;
        }

        public void setState(List<String> state) {
            this.state = state;
        }

        public List<DataBean> getList() {
            return list;
        }

        public void setList(List<DataBean> list) {
            this.list = list;
        }
        /**
         * Alias of getList. Both accessor pairs share the list field, so a list set through one is
         * returned by the other.
         */
        public List<DataBean> getDataBeans() {
            return list;
        }

        public void setDataBeans(List<DataBean> list) {
            this.list = list;
        }
    }


    public  static class DataBean implements Serializable {

        private String pinyin;
        private int id;
        private String medicineName;
        /**
         * Whole numbers only: Gson rejects a fractional JSON value such as 2.5 here with a parse
         * error.
         */
        private int medicineNum;
        private String unit;

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getPinyin() {
            return pinyin;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getMedicineName() {
            return medicineName;
        }

        public void setMedicineName(String medicineName) {
            this.medicineName = medicineName;
        }

        public int getMedicineNum() {
            return medicineNum;
        }

        public void setMedicineNum(int  medicineNum) {
            this.medicineNum = medicineNum;
        }
    }
}
