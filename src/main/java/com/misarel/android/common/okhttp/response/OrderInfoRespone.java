/*
 * Holds a parsed response whose data member is one DataBean with many private fields. Those fields
 * are read and written only through plain getters and setters that store and return values as
 * given. Five fields use three types from the myenum package; the rest are strings, ints, one long
 * and two booleans. DataBean is Serializable, so the whole bean can be passed as a single extra.
 * Its fields sit in two blocks, one before and one after the accessors, which changes nothing
 * about parsing or serialization.
 */
package com.misarel.android.common.okhttp.response;

import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.myenum.OrderStatus;
import com.misarel.android.common.myenum.Sex;

import java.io.Serializable;

public class OrderInfoRespone extends BaseResponse {


    /**
     * Null when the data key is absent, so every getter chain that starts from getData() needs a
     * null check first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Serializable requires every non-transient field to be serializable. The myenum-typed fields
     * qualify if those types are enums, since Java writes enum constants by name, while Object
     * city depends on what the parser stored. The serial version id is computed from the field
     * list, so adding a field to either block breaks reading copies serialized earlier.
     */
    public static class DataBean implements Serializable{
        /**
         * is_over_sign : 是否签名
         * is_delivery : 是否邮寄
         * receiveName : 收货人
         * receivePhone : 收货人电话
         * receiveAddress : 收货地址
         * isAdult : 是否成方
         * medicinalPointName : 煎药点名
         * treatmentNum : 第几次复诊
         * handleType : 处方流程
         * isUrgent : 是否加急
         */

        private String address;
        /**
         * An int like memberAge in the lower block, so both read 0 when their keys are missing.
         */
        private int ageMonth;
        private String allergic;
        private String areaNo;
        private String bewrite;
        /**
         * Object-typed: when Gson fills it, a string stays a String, a number becomes a Double and
         * a JSON object becomes a map, so check the type before casting.
         */
        private Object city;
        private String content;
        /**
         * A long, unlike the int fields around it, so it holds values beyond 2,147,483,647. A JSON
         * number with a fraction still makes parsing throw.
         */
        private long createTime;
        private String decoctMedicine;
        /**
         * The amount fields here and in the lower block (decoctPrice, discount, distributePrice,
         * dueAmt, urgentPrice, prescriptionPrice, prePriceDiscount, voucherMoney, realAmt,
         * inquiryPrice) are ints. A missing key leaves 0, and a fractional JSON number makes
         * parsing throw. No method here adds them up or checks one against another, so any total
         * must be computed by the caller.
         */
        private int decoctPrice;
        private String diagnosis;
        private String diagnosisImg;
        private String diet;
        private int discount;
        private int distributePrice;
        private String doctorName;
        private String doctorNo;
        private int dose;
        private int dueAmt;
        private int everyDayAgent;
        /**
         * Boolean fields start false when the payload omits them. Gson reads JSON true and false
         * directly, and it reads a JSON string with Boolean.parseBoolean, so "true" in any letter
         * case gives true and every other string gives false.
         */
        private boolean itemStaus;

        private MedicinalType handleType;
        private String channelType;
        /**
         * is_over_sign, is_delivery, isAdult, isUrgent, isAddSugar and isPublic are flags held as
         * strings, not booleans, so callers compare text. A missing key gives null, and calling
         * equals on null throws NullPointerException, so put the literal on the left. The
         * underscored names are the JSON keys as written, since no annotation renames them.
         */
        private String is_over_sign;
        private String is_delivery;
        private String receiveName;
        private String receivePhone;
        private String receiveAddress;
        private String isAdult;
        private String medicinalPointName;
        private String isUrgent;
        private String isAddSugar;
        private String isPublic;


        public String getAddress() {
            return address;
        }

        public int getAgeMonth() {
            return ageMonth;
        }

        public String getAllergic() {
            return allergic;
        }

        public String getAreaNo() {
            return areaNo;
        }

        public String getBewrite() {
            return bewrite;
        }

        public Object getCity() {
            return city;
        }

        public String getContent() {
            return content;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getDecoctMedicine() {
            return decoctMedicine;
        }

        public int getDecoctPrice() {
            return decoctPrice;
        }

        public String getDiagnosis() {
            return diagnosis;
        }

        public String getDiagnosisImg() {
            return diagnosisImg;
        }

        public String getDiet() {
            return diet;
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

        public String getDoctorNo() {
            return doctorNo;
        }

        public int getDose() {
            return dose;
        }

        public int getDueAmt() {
            return dueAmt;
        }

        public int getEveryDayAgent() {
            return everyDayAgent;
        }

        /**
         * The boolean getters use the is-prefix form, so bean tools see properties named itemStaus
         * and selectFlag.
         */
        public boolean isItemStaus() {
            return itemStaus;
        }

        public int getMemberAge() {
            return memberAge;
        }

        public String getMemberName() {
            return memberName;
        }

        public String getMemberNo() {
            return memberNo;
        }

        public String getMemberPhone() {
            return memberPhone;
        }

        /**
         * Returns null if the JSON value is missing or matches no Sex constant. A switch on a null
         * enum throws NullPointerException, so callers must check first.
         */
        public Sex getMemberSex() {
            return memberSex;
        }

        public String getOrderNo() {
            return orderNo;
        }

        /**
         * orderState, payState and prescriptionStatus share the OrderStatus type, so all three
         * draw on one constant set. Each may be null when its value is missing or unmatched.
         */
        public OrderStatus getOrderState() {
            return orderState;
        }

        /**
         * orderStateCN is filled from its own key and is not derived from getOrderState, so the
         * two disagree whenever the payload does.
         */
        public String getOrderStateCN() {
            return orderStateCN;
        }

        public String getOrderType() {
            return orderType;
        }

        public OrderStatus getPayState() {
            return payState;
        }

        public String getPicture() {
            return picture;
        }

        public int getPrePriceDiscount() {
            return prePriceDiscount;
        }

        public String getPrescriptionNo() {
            return prescriptionNo;
        }

        public int getPrescriptionPrice() {
            return prescriptionPrice;
        }

        public OrderStatus getPrescriptionStatus() {
            return prescriptionStatus;
        }

        public int getRealAmt() {
            return realAmt;
        }

        public boolean isSelectFlag() {
            return selectFlag;
        }

        public String getTake() {
            return take;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getTemplate() {
            return template;
        }

        public String getTreatment() {
            return treatment;
        }

        public int getTreatmentNum() {
            return treatmentNum;
        }

        public int getTreatmentPer() {
            return treatmentPer;
        }

        public int getUrgentPrice() {
            return urgentPrice;
        }

        public int getVoucherMoney() {
            return voucherMoney;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setAgeMonth(int ageMonth) {
            this.ageMonth = ageMonth;
        }

        public void setAllergic(String allergic) {
            this.allergic = allergic;
        }

        public void setAreaNo(String areaNo) {
            this.areaNo = areaNo;
        }

        public void setBewrite(String bewrite) {
            this.bewrite = bewrite;
        }

        public void setCity(Object city) {
            this.city = city;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setDecoctMedicine(String decoctMedicine) {
            this.decoctMedicine = decoctMedicine;
        }

        public void setDecoctPrice(int decoctPrice) {
            this.decoctPrice = decoctPrice;
        }

        public void setDiagnosis(String diagnosis) {
            this.diagnosis = diagnosis;
        }

        public void setDiagnosisImg(String diagnosisImg) {
            this.diagnosisImg = diagnosisImg;
        }

        public void setDiet(String diet) {
            this.diet = diet;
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

        public void setDoctorNo(String doctorNo) {
            this.doctorNo = doctorNo;
        }

        public void setDose(int dose) {
            this.dose = dose;
        }

        public void setDueAmt(int dueAmt) {
            this.dueAmt = dueAmt;
        }

        public void setEveryDayAgent(int everyDayAgent) {
            this.everyDayAgent = everyDayAgent;
        }

        public void setItemStaus(boolean itemStaus) {
            this.itemStaus = itemStaus;
        }

        public void setMemberAge(int memberAge) {
            this.memberAge = memberAge;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public void setMemberNo(String memberNo) {
            this.memberNo = memberNo;
        }

        public void setMemberPhone(String memberPhone) {
            this.memberPhone = memberPhone;
        }

        public void setMemberSex(Sex memberSex) {
            this.memberSex = memberSex;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setOrderState(OrderStatus orderState) {
            this.orderState = orderState;
        }

        public void setOrderStateCN(String orderStateCN) {
            this.orderStateCN = orderStateCN;
        }

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        public void setPayState(OrderStatus payState) {
            this.payState = payState;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public void setPrePriceDiscount(int prePriceDiscount) {
            this.prePriceDiscount = prePriceDiscount;
        }

        public void setPrescriptionNo(String prescriptionNo) {
            this.prescriptionNo = prescriptionNo;
        }

        public void setPrescriptionPrice(int prescriptionPrice) {
            this.prescriptionPrice = prescriptionPrice;
        }

        public void setPrescriptionStatus(OrderStatus prescriptionStatus) {
            this.prescriptionStatus = prescriptionStatus;
        }

        public void setRealAmt(int realAmt) {
            this.realAmt = realAmt;
        }

        public void setSelectFlag(boolean selectFlag) {
            this.selectFlag = selectFlag;
        }

        public void setTake(String take) {
            this.take = take;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public void setTemplate(String template) {
            this.template = template;
        }

        public void setTreatment(String treatment) {
            this.treatment = treatment;
        }

        public void setTreatmentNum(int treatmentNum) {
            this.treatmentNum = treatmentNum;
        }

        public void setTreatmentPer(int treatmentPer) {
            this.treatmentPer = treatmentPer;
        }

        public void setUrgentPrice(int urgentPrice) {
            this.urgentPrice = urgentPrice;
        }

        public void setVoucherMoney(int voucherMoney) {
            this.voucherMoney = voucherMoney;
        }

        public MedicinalType getHandleType() {
            return handleType;
        }

        /**
         * Stores the given value, null included, without any check.
         */
        public void setHandleType(MedicinalType handleType) {
            this.handleType = handleType;
        }

        public String getChannelType() {
            return channelType;
        }

        public void setChannelType(String channelType) {
            this.channelType = channelType;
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

        public String getReceiveAddress() {
            return receiveAddress;
        }

        public void setReceiveAddress(String receiveAddress) {
            this.receiveAddress = receiveAddress;
        }

        public String getIsAdult() {
            return isAdult;
        }

        public void setIsAdult(String isAdult) {
            this.isAdult = isAdult;
        }

        public String getMedicinalPointName() {
            return medicinalPointName;
        }

        public void setMedicinalPointName(String medicinalPointName) {
            this.medicinalPointName = medicinalPointName;
        }

        public String getIsUrgent() {
            return isUrgent;
        }

        public void setIsUrgent(String isUrgent) {
            this.isUrgent = isUrgent;
        }

        public String getIsAddSugar() {
            return isAddSugar;
        }

        public void setIsAddSugar(String isAddSugar) {
            this.isAddSugar = isAddSugar;
        }

        public String getIsPublic() {
            return isPublic;
        }

        public void setIsPublic(String isPublic) {
            this.isPublic = isPublic;
        }

        public String getInquiryNo() {
            return inquiryNo;
        }

        public void setInquiryNo(String inquiryNo) {
            this.inquiryNo = inquiryNo;
        }

        public int getInquiryPrice() {
            return inquiryPrice;
        }

        public void setInquiryPrice(int inquiryPrice) {
            this.inquiryPrice = inquiryPrice;
        }

        /**
         * Second field block: these fields are declared after the methods that use them, which
         * Java allows. Gson matches JSON keys by field name, not by position, so moving the fields
         * would not change parsing.
         */
        private String inquiryNo;
        private String memberNo;
        private String memberName;
        private int memberAge;
        /**
         * Filled by the same enum name matching described for handleType, so it is null for an
         * unrecognised value.
         */
        private Sex memberSex;// 性别
        private String memberPhone;
        private OrderStatus prescriptionStatus;
        private String template;
        private String treatment;
        /**
         * treatmentNum and treatmentPer are ints, so a missing key reads as 0, which the class
         * cannot tell apart from a real zero.
         */
        private int treatmentNum;
        private int treatmentPer;
        private int urgentPrice;
        private int prescriptionPrice;
        private int prePriceDiscount;
        private int voucherMoney;
        private String take;
        private String orderType;
        private int realAmt;
        private int inquiryPrice;
        private String telephone;
        private String picture;
        private OrderStatus payState;
        private OrderStatus orderState;
        private String orderStateCN;
        private String orderNo;
        private String prescriptionNo;
        /**
         * Starts false unless the payload sends it. setSelectFlag changes only this object, and
         * the value travels with the bean through Java serialization.
         */
        private boolean selectFlag;
    }
}
