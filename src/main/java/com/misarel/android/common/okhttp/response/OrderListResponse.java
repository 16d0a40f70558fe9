/*
 * Holds one order-list reply. The outer type carries a single DataBean, which keeps three counter
 * ints beside a list of RowsBean records. Each RowsBean is a flat record of several dozen text,
 * number, flag and status values. No method computes or checks anything: each accessor only reads
 * or writes its own field, so whoever fills these objects decides every value. A caller reaches a
 * row through getData().getRows().get(i), and any link in that chain is null if it was never set.
 * Only RowsBean declares Serializable, so a single row can go through Java serialization on its
 * own.
 */
package com.misarel.android.common.okhttp.response;

import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.myenum.OrderStatus;
import com.misarel.android.common.myenum.Sex;

import java.io.Serializable;
import java.util.List;

/**
 * Adds only the data member to what BaseResponse holds, and getData/setData are the only way to
 * reach it from outside.
 */
public class OrderListResponse extends BaseResponse{

    /**
     * Null until setData runs or a mapper fills it, so callers must check it before asking for
     * rows.
     */
    private DataBean data;

    /**
     * Returns the stored DataBean itself rather than a copy, so changes made through the returned
     * object change this response.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static, so a DataBean can be created without an OrderListResponse and keeps no link back to
     * one.
     */
    public static class DataBean {
        /**
         * The three counters default to 0 when nothing sets them, and nothing here checks them
         * against rows. For example, limit 10, start 20 and total 5 stored with a list of 3 rows
         * are kept exactly as given.
         */
        private int limit;
        private int start;
        private int total;
        /**
         * setRows stores the caller's list and getRows returns that same object, so a change made
         * through either side is seen by both. A null list and an empty list are different states
         * here.
         */
        private List<RowsBean> rows;

        public int getLimit() {
            return limit;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        /**
         * Static and Serializable with no serialVersionUID, so the JVM derives one from the class
         * shape. Adding, removing or retyping a field changes that id, and rows written before the
         * change then fail to read back with InvalidClassException. Writing a row also needs the
         * runtime value of every non-transient field to be serializable, including whatever object
         * sits in city.
         */
        public static class RowsBean implements Serializable {
            /**
             * Age is split across two ints, memberAge here and ageMonth further down. They are set
             * separately, and neither is derived from the other.
             */
            private int memberAge;

            /**
             * prescriptionNo, memberNo, doctorNo, inquiryNo and orderNo are Strings, so leading
             * zeros and letters are kept as written. Comparing them needs equals rather than ==.
             */
            private String prescriptionNo;
            private String memberNo;
            private int treatmentPer;
            private String address;
            /**
             * payState, prescriptionStatus and orderState share the OrderStatus type but are three
             * independent fields, so one row may hold a different constant in each. Read the one
             * the caller actually means.
             */
            private OrderStatus payState;
            private String bewrite;
            /**
             * Kept as text only. The class never parses it, so its format is whatever was stored.
             */
            private String createTime;
            /**
             * The price and amount values in this record are plain ints. They hold whole numbers
             * only, read 0 when absent, and adding several of them can pass Integer.MAX_VALUE and
             * wrap around without any error.
             */
            private int discount;
            private String allergic;
            private String treatment;
            private String diet;
            private String picture;
            private String pastSick;
            private String doctorName;
            private String doctorNo;
            private String template;
            /**
             * handleType and handleTypeCN are stored apart, so setting the enum leaves the text as
             * it was, and the reverse is also true.
             */
            private MedicinalType handleType;
            private String handleTypeCN;
            private Sex memberSex;
            private int realAmt;
            private String receiveCityName;
            private int prePriceDiscount;
            private int urgentPrice;
            private String receiveAddress;
            private String memberPhone;
            private int voucherMoney;
            /**
             * isUrgent, isPublic, isAdult, isAddSugar, is_delivery and is_over_sign are Strings,
             * not booleans. Test them with equals on their text, and expect null rather than false
             * when they are unset.
             */
            private String isUrgent;
            /**
             * Typed Object, so the row accepts any value. Callers must check the runtime type
             * before casting, because a wrong cast throws ClassCastException.
             */
            private Object city;
            private String isPublic;
            private String channelType;
            private String voucherType;
            private int prescriptionPrice;
            /**
             * Defaults to 0 when unset, so code that divides by dose must handle that zero.
             */
            private int dose;
            private String diagnosis;
            private int ageMonth;
            private String examination;
            private String memberName;
            private OrderStatus prescriptionStatus;
            private int dueAmt;
            private int distributePrice;
            /**
             * treatmentNum and treatmentPer are separate ints with separate setters, and nothing
             * here relates one to the other.
             */
            private int treatmentNum;
            private String take;
            private String areaNo;
            private String isAddSugar;
            private String receiveName;
            private String receivePhone;
            private String medicinalPointName;
            private int allMedicinePrice;//所有药材总金额
            private int decoctPrice;//煎药费
            private String decoctMedicine;//煎药选择
            private String inquiryNo;//询问编号
            private int inquiryPrice;
            private String isAdult;
            private String telephone;
            private int voucherId;
            /**
             * voucherId and everyDayAgent are ints, so an absent value reads as 0 and cannot be
             * told apart from a real 0.
             */
            private int everyDayAgent;

            private String orderNo;
            private String orderType;
            /**
             * The text in orderStateCN is not derived from orderState. A row whose orderState is
             * changed keeps its old orderStateCN until setOrderStateCN is also called.
             */
            private OrderStatus orderState;
            private String orderStateCN;
            private String content;
            /**
             * The accessors repeat the underscore (getIs_delivery, getIs_over_sign), unlike the
             * camel-case pairs around them. Search by those exact names.
             */
            private String is_delivery;
            private String is_over_sign;
            /**
             * itemStaus and selectFlag start false and are changed only through their setters;
             * nothing else in this class reads them. Because they are not transient, a row written
             * through Java serialization carries their current values.
             */
            private boolean itemStaus;
            private boolean selectFlag;
            private String diagnosisImg;

            public String getDiagnosisImg() {
                return diagnosisImg;
            }

            public void setDiagnosisImg(String diagnosisImg) {
                this.diagnosisImg = diagnosisImg;
            }

            /**
             * Boolean accessors use the is-prefix, which JavaBeans tools read as the property
             * selectFlag. The String flags use get instead, for example getIsUrgent.
             */
            public boolean isSelectFlag() {
                return selectFlag;
            }

            public void setSelectFlag(boolean selectFlag) {
                this.selectFlag = selectFlag;
            }

            public boolean isItemStaus() {
                return itemStaus;
            }

            public void setItemStaus(boolean itemStaus) {
                this.itemStaus = itemStaus;
            }

            public String getOrderType() {
                return orderType;
            }

            public void setOrderType(String orderType) {
                this.orderType = orderType;
            }

            /**
             * Returns the stored constant or null. No default status is supplied when nothing was
             * set.
             */
            public OrderStatus getOrderState() {
                return orderState;
            }

            public void setOrderState(OrderStatus orderState) {
                this.orderState = orderState;
            }

            public String getTelephone() {
                return telephone;
            }

            public void setTelephone(String telephone) {
                this.telephone = telephone;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }


            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getInquiryPrice() {
                return inquiryPrice;
            }

            public void setInquiryPrice(int inquiryPrice) {
                this.inquiryPrice = inquiryPrice;
            }

            public String getInquiryNo() {
                return inquiryNo;
            }

            public void setInquiryNo(String inquiryNo) {
                this.inquiryNo = inquiryNo;
            }

            public String getIsAdult() {
                return isAdult;
            }

            public void setIsAdult(String isAdult) {
                this.isAdult = isAdult;
            }

            public int getVoucherId() {
                return voucherId;
            }

            public void setVoucherId(int voucherId) {
                this.voucherId = voucherId;
            }

            public int getEveryDayAgent() {
                return everyDayAgent;
            }

            public void setEveryDayAgent(int everyDayAgent) {
                this.everyDayAgent = everyDayAgent;
            }

            public String getMedicinalPointName() {
                return medicinalPointName;
            }

            public void setMedicinalPointName(String medicinalPointName) {
                this.medicinalPointName = medicinalPointName;
            }

            public String getBewrite() {
                return bewrite;
            }

            public String getIs_over_sign() {
                return is_over_sign;
            }

            public void setIs_over_sign(String is_over_sign) {
                this.is_over_sign = is_over_sign;
            }

            public String getIs_delivery() {
                return is_delivery;
            }

            public void setIs_delivery(String is_delivery) {
                this.is_delivery = is_delivery;
            }

            public void setBewrite(String bewrite) {
                this.bewrite = bewrite;
            }

            public int getMemberAge() {
                return memberAge;
            }

            public void setMemberAge(int memberAge) {
                this.memberAge = memberAge;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public int getDiscount() {
                return discount;
            }

            public void setDiscount(int discount) {
                this.discount = discount;
            }

            public String getAllergic() {
                return allergic;
            }

            public void setAllergic(String allergic) {
                this.allergic = allergic;
            }

            public String getTreatment() {
                return treatment;
            }

            public void setTreatment(String treatment) {
                this.treatment = treatment;
            }

            public String getDiet() {
                return diet;
            }

            public void setDiet(String diet) {
                this.diet = diet;
            }

            public String getPicture() {
                return picture;
            }

            public void setPicture(String picture) {
                this.picture = picture;
            }

            public String getDecoctMedicine() {
                return decoctMedicine;
            }

            public void setDecoctMedicine(String decoctMedicine) {
                this.decoctMedicine = decoctMedicine;
            }

            public String getPastSick() {
                return pastSick;
            }

            public void setPastSick(String pastSick) {
                this.pastSick = pastSick;
            }

            public String getDoctorName() {
                return doctorName;
            }

            public void setDoctorName(String doctorName) {
                this.doctorName = doctorName;
            }

            public String getDoctorNo() {
                return doctorNo;
            }

            public void setDoctorNo(String doctorNo) {
                this.doctorNo = doctorNo;
            }

            public String getTemplate() {
                return template;
            }

            public void setTemplate(String template) {
                this.template = template;
            }

            public MedicinalType getHandleType() {
                return handleType;
            }

            public void setHandleType(MedicinalType handleType) {
                this.handleType = handleType;
            }

            public String getHandleTypeCN() {
                return handleTypeCN;
            }

            public void setHandleTypeCN(String handleTypeCN) {
                this.handleTypeCN = handleTypeCN;
            }

            public Sex getMemberSex() {
                return memberSex;
            }

            public void setMemberSex(Sex memberSex) {
                this.memberSex = memberSex;
            }

            /**
             * Returns only the stored value; it is not computed from the prices. A row with
             * prescriptionPrice 100 and discount 10 reports whatever realAmt was set, not 90.
             */
            public int getRealAmt() {
                return realAmt;
            }

            public void setRealAmt(int realAmt) {
                this.realAmt = realAmt;
            }

            public String getReceiveCityName() {
                return receiveCityName;
            }

            public void setReceiveCityName(String receiveCityName) {
                this.receiveCityName = receiveCityName;
            }

            public int getPrePriceDiscount() {
                return prePriceDiscount;
            }

            public void setPrePriceDiscount(int prePriceDiscount) {
                this.prePriceDiscount = prePriceDiscount;
            }

            public int getUrgentPrice() {
                return urgentPrice;
            }

            public void setUrgentPrice(int urgentPrice) {
                this.urgentPrice = urgentPrice;
            }

            public String getReceiveAddress() {
                return receiveAddress;
            }

            public void setReceiveAddress(String receiveAddress) {
                this.receiveAddress = receiveAddress;
            }

            public String getMemberPhone() {
                return memberPhone;
            }

            public void setMemberPhone(String memberPhone) {
                this.memberPhone = memberPhone;
            }

            public int getVoucherMoney() {
                return voucherMoney;
            }

            public void setVoucherMoney(int voucherMoney) {
                this.voucherMoney = voucherMoney;
            }

            public String getIsUrgent() {
                return isUrgent;
            }

            public void setIsUrgent(String isUrgent) {
                this.isUrgent = isUrgent;
            }

            /**
             * Returns the same object that was stored, so a mutable value passed to setCity can
             * still be changed by whoever else holds it.
             */
            public Object getCity() {
                return city;
            }

            public void setCity(Object city) {
                this.city = city;
            }

            public String getIsPublic() {
                return isPublic;
            }

            public void setIsPublic(String isPublic) {
                this.isPublic = isPublic;
            }

            public String getChannelType() {
                return channelType;
            }

            public void setChannelType(String channelType) {
                this.channelType = channelType;
            }

            public String getVoucherType() {
                return voucherType;
            }

            public void setVoucherType(String voucherType) {
                this.voucherType = voucherType;
            }

            public int getPrescriptionPrice() {
                return prescriptionPrice;
            }

            public void setPrescriptionPrice(int prescriptionPrice) {
                this.prescriptionPrice = prescriptionPrice;
            }

            public int getDose() {
                return dose;
            }

            public void setDose(int dose) {
                this.dose = dose;
            }

            public String getDiagnosis() {
                return diagnosis;
            }

            public void setDiagnosis(String diagnosis) {
                this.diagnosis = diagnosis;
            }

            public int getAgeMonth() {
                return ageMonth;
            }

            public void setAgeMonth(int ageMonth) {
                this.ageMonth = ageMonth;
            }

            public String getExamination() {
                return examination;
            }

            public void setExamination(String examination) {
                this.examination = examination;
            }

            public String getMemberName() {
                return memberName;
            }

            public void setMemberName(String memberName) {
                this.memberName = memberName;
            }

            public OrderStatus getPrescriptionStatus() {
                return prescriptionStatus;
            }

            public void setPrescriptionStatus(OrderStatus prescriptionStatus) {
                this.prescriptionStatus = prescriptionStatus;
            }

            /**
             * dueAmt, like realAmt, is set on its own and is never derived from the other amounts
             * in the row.
             */
            public int getDueAmt() {
                return dueAmt;
            }

            public void setDueAmt(int dueAmt) {
                this.dueAmt = dueAmt;
            }

            public int getDistributePrice() {
                return distributePrice;
            }

            public void setDistributePrice(int distributePrice) {
                this.distributePrice = distributePrice;
            }

            public int getTreatmentNum() {
                return treatmentNum;
            }

            public void setTreatmentNum(int treatmentNum) {
                this.treatmentNum = treatmentNum;
            }



            public String getTake() {
                return take;
            }

            public void setTake(String take) {
                this.take = take;
            }

            public String getIsAddSugar() {
                return isAddSugar;
            }

            public void setIsAddSugar(String isAddSugar) {
                this.isAddSugar = isAddSugar;
            }

            public String getReceiveName() {
                return receiveName;
            }

            public void setReceiveName(String receiveName) {
                this.receiveName = receiveName;
            }

            public String getReceivePhone() {
                return receivePhone;
            }

            public void setReceivePhone(String receivePhone) {
                this.receivePhone = receivePhone;
            }

            public String getPrescriptionNo() {
                return prescriptionNo;
            }

            public void setPrescriptionNo(String prescriptionNo) {
                this.prescriptionNo = prescriptionNo;
            }

            public String getMemberNo() {
                return memberNo;
            }

            public void setMemberNo(String memberNo) {
                this.memberNo = memberNo;
            }

            public int getTreatmentPer() {
                return treatmentPer;
            }

            public void setTreatmentPer(int treatmentPer) {
                this.treatmentPer = treatmentPer;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public OrderStatus getPayState() {
                return payState;
            }

            public void setPayState(OrderStatus payState) {
                this.payState = payState;
            }

            public String getAreaNo() {
                return areaNo;
            }

            public void setAreaNo(String areaNo) {
                this.areaNo = areaNo;
            }

            public int getDecoctPrice() {
                return decoctPrice;
            }

            public void setDecoctPrice(int decoctPrice) {
                this.decoctPrice = decoctPrice;
            }

            public int getAllMedicinePrice() {
                return allMedicinePrice;
            }

            public void setAllMedicinePrice(int allMedicinePrice) {
                this.allMedicinePrice = allMedicinePrice;
            }

            /**
             * Returns the stored text only. It is not looked up from orderState, so a null here
             * says nothing about orderState.
             */
            public String getOrderStateCN() {
                return orderStateCN;
            }

            public void setOrderStateCN(String orderStateCN) {
                this.orderStateCN = orderStateCN;
            }
        }
    }
}
