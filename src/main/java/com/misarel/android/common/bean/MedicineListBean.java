/*
 * Models a response envelope inherited from BaseResponse, whose payload is a list of DataBean
 * records made of string, int, float and boolean fields. Both classes only store values and
 * contain no logic. Callers fill them through setters and read the list back with getData. A few
 * DataBean accessors are aliases in which two names share one field, so changing one name affects
 * what the other returns.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class MedicineListBean extends BaseResponse implements Serializable {

    /**
     * The list is null until setData is called. getData returns this same list, so any change a
     * caller makes to it shows up here.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }


    /**
     * DataBean is a non-static inner class, so each instance holds a hidden reference to the
     * MedicineListBean that created it and can only be built through one. Java serialization of a
     * DataBean also writes that enclosing object.
     */
    public class DataBean implements Serializable {

        private String activityFlag;
        /**
         * activityId defaults to 0 when never set, so a 0 cannot be told apart from a value that
         * was never given.
         */
        private int activityId;
        private String buttonMode;
        private String partnerName;
        private String partnerNo;
        private String label;
        private String splitFlag;
        private String type;
        private String kind;
        private float changeRatio;
        private String introdution;
        private String serviceZone;
        private String expressRange;
        /**
         * expressFee and expressThroat are ints, while handleFeeShow and sumMoney are kept as
         * strings, so those two need parsing before any arithmetic.
         */
        private int expressFee;
        private int expressThroat;
        private String handleFeeShow;
        private String handleRange;
        private String expressTime;
        private String status;
        private String intro;
        private String sumMoney;
        private int id;
        private String province;
        /**
         * select defaults to false and is exposed as isSelect and setSelect rather than getSelect.
         */
        private boolean select;

        public String getActivityFlag() {
            return activityFlag;
        }

        public int getActivityId() {
            return activityId;
        }

        public String getButtonMode() {
            return buttonMode;
        }

        public float getChangeRatio() {
            return changeRatio;
        }

        public int getExpressFee() {
            return expressFee;
        }

        public String getExpressRange() {
            return expressRange;
        }

        public int getExpressThroat() {
            return expressThroat;
        }

        public String getExpressTime() {
            return expressTime;
        }

        /**
         * This is an alias of getHandleFeeShow: both read handleFeeShow, and setHandleFee writes
         * the same field, so setHandleFee("5") makes getHandleFeeShow() return "5".
         */
        public String getHandleFee() {
            return handleFeeShow;
        }

        public String getHandleFeeShow() {
            return handleFeeShow;
        }

        public String getHandleRange() {
            return handleRange;
        }

        public int getId() {
            return id;
        }

        public String getIntro() {
            return intro;
        }

        /**
         * This is an alias of getIntro and reads intro, not introdution. After
         * setIntroduction("a"), getIntro() returns "a", while getIntrodution() still returns
         * whatever setIntrodution last stored.
         */
        public String getIntroduction() {
            return intro;
        }

        /**
         * Reads the separate introdution field, which only setIntrodution writes.
         */
        public String getIntrodution() {
            return introdution;
        }

        public String getKind() {
            return kind;
        }

        public String getLabel() {
            return label;
        }

        public String getPartnerName() {
            return partnerName;
        }

        public String getPartnerNo() {
            return partnerNo;
        }

        public String getProvince() {
            return province;
        }

        public String getServiceZone() {
            return serviceZone;
        }

        public String getSplitFlag() {
            return splitFlag;
        }

        public String getStatus() {
            return status;
        }

        public String getSumMoney() {
            return sumMoney;
        }

        public String getType() {
            return type;
        }


        public boolean isSelect() {
            return select;
        }

        public void setActivityFlag(String activityFlag) {
            this.activityFlag = activityFlag;
        }

        public void setActivityId(int activityId) {
            this.activityId = activityId;
        }

        public void setButtonMode(String buttonMode) {
            this.buttonMode = buttonMode;
        }

        public void setChangeRatio(float changeRatio) {
            this.changeRatio = changeRatio;
        }

        public void setExpressFee(int expressFee) {
            this.expressFee = expressFee;
        }

        public void setExpressRange(String expressRange) {
            this.expressRange = expressRange;
        }

        public void setExpressThroat(int expressThroat) {
            this.expressThroat = expressThroat;
        }

        public void setExpressTime(String expressTime) {
            this.expressTime = expressTime;
        }

        /**
         * Writes handleFeeShow; there is no handleFee field.
         */
        public void setHandleFee(String handleFee) {
            handleFeeShow = handleFee;
        }

        public void setHandleFeeShow(String handleFeeShow) {
            this.handleFeeShow = handleFeeShow;
        }

        public void setHandleRange(String handleRange) {
            this.handleRange = handleRange;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        /**
         * Writes intro, the same field setIntro writes.
         */
        public void setIntroduction(String introduction) {
            intro = introduction;
        }

        public void setIntrodution(String introdution) {
            this.introdution = introdution;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setPartnerName(String partnerName) {
            this.partnerName = partnerName;
        }

        public void setPartnerNo(String partnerNo) {
            this.partnerNo = partnerNo;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public void setServiceZone(String serviceZone) {
            this.serviceZone = serviceZone;
        }

        public void setSplitFlag(String splitFlag) {
            this.splitFlag = splitFlag;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setSumMoney(String sumMoney) {
            this.sumMoney = sumMoney;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
