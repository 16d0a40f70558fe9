/*
 * Carries the details shown for one submitted order as a single DataBean. It holds money amounts,
 * status codes with display text, delivery and shop contacts, and the attached prescriptions. The
 * bean only stores values: realPrice and the other totals are kept as received and are not
 * recomputed when a fee setter runs. Flags and statuses are plain Strings, so any value the server
 * sends passes through. Prescriptions reuse the element type from ClassicalOrderResponse, tying
 * this payload's shape to that class.
 */
package com.misarel.android.common.okhttp.response;

import java.io.Serializable;
import java.util.List;

public class CommitOrderShowResponse extends BaseResponse {

    /**
     * Null until setData is called, so code reading the order should check it first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static and Serializable, so it can be passed between screens on its own. That works only if
     * the prescriptions list and the Object-typed fields hold serializable values at run time.
     */
    public static class DataBean implements Serializable {
        /**
         * allMedicinePrice : 5600
         * channelType : WECHAT
         * createTime : 2019-04-02 17:26:51
         * decoctMedicine : YES
         * decoctMedicineCN : 是
         * decoctPrice : 1000
         * discount : 1000
         * distributePrice : 0
         * expressType : PICK
         * expressTypeCN : 自取
         * handleStatus : WORKING
         * handleStatusCN : 待用户处理
         * handleType : ACCEPTANCE
         * inquiryPrice : 1000
         * isClassics : NO
         * isDelivery : null
         * isUrgent : YES
         * orderNo : 0709900
         * payStatus : UNPAID
         * prescriptionPrice : 6000
         * prescriptions : [{"content":"用法用量 一付煎两次混合,分两次服用","prescriptionName":"1.绵萎麻黄散(生升降)方","serialNumber":1},{"content":"用法用量 一付煎两次混合,分两次服用","prescriptionName":"2.厚葛陈皮汤加减方","serialNumber":1},{"content":"用法用量 一付煎两次混合,分两次服用","prescriptionName":"3.犀角石膏汤加减方","serialNumber":1}]
         * realPrice : 10600
         * recordKind : YES
         * serviceFee : 6000
         * treatmentFee : 500
         * urgentPrice : 10000
         * voucherMoney : 100
         * voucherType : null
         * voucherTypeCN : null
         */

        private int allMedicinePrice;
        /**
         * channelType, expressType, handleStatus, handleType and payStatus hold codes such as the
         * sample's WECHAT, PICK and UNPAID as Strings. Compare them with equals, since == on
         * Strings tests identity.
         */
        private String channelType;
        /**
         * Text, unlike the long createTime in CloseMedicinePointResponse. Parse it with a pattern
         * matching the sample, such as yyyy-MM-dd HH:mm:ss, before doing any time arithmetic.
         */
        private String createTime;
        /**
         * decoctMedicine, isClassics, isUrgent and recordKind are YES or NO strings in the sample
         * rather than booleans. A check must therefore be "YES".equals(isUrgent); under that
         * check, null and unexpected text both count as not YES.
         */
        private String decoctMedicine;
        /**
         * The CN fields are display text stored beside their codes with nothing linking them.
         * Changing a code through its setter leaves the matching CN text as it was.
         */
        private String decoctMedicineCN;
        /**
         * Money amounts are ints and read as 0 when unset. The sample's realPrice of 10600 is
         * stored as sent, not computed from the other fields here.
         */
        private int decoctPrice;
        private int discount;
        private int distributePrice;
        /**
         * doctorName, the receive fields and the shop fields have no sample value and stay null
         * unless the payload or a setter fills them.
         */
        private String doctorName;
        private String expressType;
        private String expressTypeCN;
        private String handleStatus;
        private String handleStatusCN;
        private String handleType;
        private int inquiryPrice;
        private String isClassics;
        /**
         * isDelivery, voucherType and voucherTypeCN are typed Object and null in the sample. Their
         * runtime type comes from the deserializer, so test with instanceof before casting.
         */
        private Object isDelivery;
        private String isUrgent;
        private String orderNo;
        private String payStatus;
        private int prescriptionPrice;
        /**
         * Elements are ClassicalOrderResponse.DataBean.PrescriptionsBean; the sample holds three
         * entries, each with content, prescriptionName and serialNumber.
         */
        private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions;
        private int realPrice;
        private String receiveAddress;
        private String receiveCityName;
        private String receiveName;
        private String receivePhone;
        private String recordKind;
        private int serviceFee;
        private String shopAddress;
        private String shopName;
        private String shopPhone;
        private int treatmentFee;
        /**
         * The one amount declared Integer instead of int, so it can be null. Unboxing it, for
         * example int p = getUrgentPrice(), throws NullPointerException when it is absent.
         */
        private Integer urgentPrice;
        /**
         * Stored separately from discount; the class subtracts neither from realPrice.
         */
        private int voucherMoney;
        private Object voucherType;
        private Object voucherTypeCN;

        public int getAllMedicinePrice() {
            return allMedicinePrice;
        }

        public String getChannelType() {
            return channelType;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getDecoctMedicine() {
            return decoctMedicine;
        }

        public String getDecoctMedicineCN() {
            return decoctMedicineCN;
        }

        public int getDecoctPrice() {
            return decoctPrice;
        }

        public int getDiscount() {
            return discount;
        }

        public int getDistributePrice() {
            return distributePrice;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public String getExpressType() {
            return expressType;
        }

        public String getExpressTypeCN() {
            return expressTypeCN;
        }

        public String getHandleStatus() {
            return handleStatus;
        }

        public String getHandleStatusCN() {
            return handleStatusCN;
        }

        public String getHandleType() {
            return handleType;
        }

        public int getInquiryPrice() {
            return inquiryPrice;
        }

        public String getIsClassics() {
            return isClassics;
        }

        public Object getIsDelivery() {
            return isDelivery;
        }

        public String getIsUrgent() {
            return isUrgent;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getPayStatus() {
            return payStatus;
        }

        public int getPrescriptionPrice() {
            return prescriptionPrice;
        }

        /**
         * Returns the stored list itself, so edits to it change this bean.
         */
        public List<ClassicalOrderResponse.DataBean.PrescriptionsBean> getPrescriptions() {
            return prescriptions;
        }

        public int getRealPrice() {
            return realPrice;
        }

        public String getReceiveAddress() {
            return receiveAddress;
        }

        public String getReceiveCityName() {
            return receiveCityName;
        }

        public String getReceiveName() {
            return receiveName;
        }

        public String getReceivePhone() {
            return receivePhone;
        }

        public String getRecordKind() {
            return recordKind;
        }

        public int getServiceFee() {
            return serviceFee;
        }

        public String getShopAddress() {
            return shopAddress;
        }

        public String getShopName() {
            return shopName;
        }

        public String getShopPhone() {
            return shopPhone;
        }

        public int getTreatmentFee() {
            return treatmentFee;
        }

        /**
         * Returns the boxed value, which may be null; check before arithmetic.
         */
        public Integer getUrgentPrice() {
            return urgentPrice;
        }

        public int getVoucherMoney() {
            return voucherMoney;
        }

        public Object getVoucherType() {
            return voucherType;
        }

        public Object getVoucherTypeCN() {
            return voucherTypeCN;
        }

        public void setAllMedicinePrice(int allMedicinePrice) {
            this.allMedicinePrice = allMedicinePrice;
        }

        public void setChannelType(String channelType) {
            this.channelType = channelType;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setDecoctMedicine(String decoctMedicine) {
            this.decoctMedicine = decoctMedicine;
        }

        public void setDecoctMedicineCN(String decoctMedicineCN) {
            this.decoctMedicineCN = decoctMedicineCN;
        }

        public void setDecoctPrice(int decoctPrice) {
            this.decoctPrice = decoctPrice;
        }

        public void setDiscount(int discount) {
            this.discount = discount;
        }

        public void setDistributePrice(int distributePrice) {
            this.distributePrice = distributePrice;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public void setExpressType(String expressType) {
            this.expressType = expressType;
        }

        public void setExpressTypeCN(String expressTypeCN) {
            this.expressTypeCN = expressTypeCN;
        }

        public void setHandleStatus(String handleStatus) {
            this.handleStatus = handleStatus;
        }

        public void setHandleStatusCN(String handleStatusCN) {
            this.handleStatusCN = handleStatusCN;
        }

        public void setHandleType(String handleType) {
            this.handleType = handleType;
        }

        public void setInquiryPrice(int inquiryPrice) {
            this.inquiryPrice = inquiryPrice;
        }

        public void setIsClassics(String isClassics) {
            this.isClassics = isClassics;
        }

        public void setIsDelivery(Object isDelivery) {
            this.isDelivery = isDelivery;
        }

        public void setIsUrgent(String isUrgent) {
            this.isUrgent = isUrgent;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setPayStatus(String payStatus) {
            this.payStatus = payStatus;
        }

        public void setPrescriptionPrice(int prescriptionPrice) {
            this.prescriptionPrice = prescriptionPrice;
        }

        public void setPrescriptions(List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions) {
            this.prescriptions = prescriptions;
        }

        /**
         * Sets only realPrice and leaves the fee fields as they were, so a caller changing one
         * amount must update the others itself.
         */
        public void setRealPrice(int realPrice) {
            this.realPrice = realPrice;
        }

        public void setReceiveAddress(String receiveAddress) {
            this.receiveAddress = receiveAddress;
        }

        public void setReceiveCityName(String receiveCityName) {
            this.receiveCityName = receiveCityName;
        }

        public void setReceiveName(String receiveName) {
            this.receiveName = receiveName;
        }

        public void setReceivePhone(String receivePhone) {
            this.receivePhone = receivePhone;
        }

        public void setRecordKind(String recordKind) {
            this.recordKind = recordKind;
        }

        public void setServiceFee(int serviceFee) {
            this.serviceFee = serviceFee;
        }

        public void setShopAddress(String shopAddress) {
            this.shopAddress = shopAddress;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public void setShopPhone(String shopPhone) {
            this.shopPhone = shopPhone;
        }

        public void setTreatmentFee(int treatmentFee) {
            this.treatmentFee = treatmentFee;
        }

        /**
         * Accepts null, which getUrgentPrice then returns unchanged.
         */
        public void setUrgentPrice(Integer urgentPrice) {
            this.urgentPrice = urgentPrice;
        }

        public void setVoucherMoney(int voucherMoney) {
            this.voucherMoney = voucherMoney;
        }

        public void setVoucherType(Object voucherType) {
            this.voucherType = voucherType;
        }

        public void setVoucherTypeCN(Object voucherTypeCN) {
            this.voucherTypeCN = voucherTypeCN;
        }

    }
}
