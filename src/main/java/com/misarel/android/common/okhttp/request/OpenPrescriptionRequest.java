/*
 * Carries the input for one prescription as a mutable bean: every outer field is private and
 * reached through a getter and setter pair, and the class extends BaseRequset and implements
 * Serializable. The values cover the member, inquiry and order numbers, dosage and treatment
 * counts, voucher amounts and several free-text items. The member's sex and the handling type are
 * held as Sex and MedicinalType values. A static nested class holds a single medicine line
 * (handle, id, name, quantity, unit); the outer class keeps no reference to it, so such lines are
 * built and passed on apart from it. No method checks or derives anything, so callers must set
 * every value they need before the object is used.
 */
package com.misarel.android.common.okhttp.request;

import com.misarel.android.common.myenum.MedicinalHandleType;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.myenum.Sex;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field changes that value, and instances serialized before such a change then fail
 * to deserialize with InvalidClassException.
 */
public class OpenPrescriptionRequest extends BaseRequset implements Serializable {
    /**
     * Because it is static, it can be created with new OpenPrescriptionRequest.MedicineInfBean()
     * without an outer instance. It gets its own default serialVersionUID, derived independently
     * of the outer class.
     */
    public static class MedicineInfBean implements Serializable {
        private MedicinalHandleType handle;
        private int id;
        private String medicineName;
        /**
         * Quantity is a double here, while the list entries in PresentPartyRequest store
         * medicineNum as a float. Copying from here to there needs an explicit cast and may lose
         * precision: 0.1 stored as a float reads back as 0.10000000149011612 when widened again.
         */
        private double medicineNum;
        private String unit;

        public MedicinalHandleType getHandle() {
            return handle;
        }

        public void setHandle(MedicinalHandleType handle) {
            this.handle = handle;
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

        public double getMedicineNum() {
            return medicineNum;
        }

        public void setMedicineNum(double medicineNum) {
            this.medicineNum = medicineNum;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }
    }

    /**
     * Primitive int fields such as this one start at 0 and cannot be left unset, so a request that
     * never calls the setter still carries 0, indistinguishable from an explicit 0.
     */
    private int ageMonth;
    private String allergic;
    private String bewrite;
    private String channelType;
    private String commonPId;
    private String content;
    private String decoctMedicine;
    private String diagnosis;
    private String diagnosisImg;
    /**
     * discount and inquiryPrice are whole numbers, unlike the float voucher amounts further down.
     * Any arithmetic mixing them is promoted to float and picks up float rounding.
     */
    private int discount;
    private String doctorNo;
    private int dose;
    private int everyDayAgent;
    private String fatherRecordNo;
    private String fistRecordNo;
    private String handleStatus;
    private String handleStatusCN;
    /**
     * handleType is a MedicinalType, while the nested medicine line uses MedicinalHandleType for
     * handle; the two are different types and a value of one cannot be assigned to the other.
     */
    private MedicinalType handleType;
    private int inquiryId;
    private String inquiryNo;
    private int inquiryPrice;
    private String isAddSugar;
    /**
     * The field is named isLiquidFlag, but its accessors are isLiquidFlag() and setLiquidFlag().
     * Under JavaBeans naming these describe a boolean property called liquidFlag, so code that
     * maps by field name and code that maps by accessor name see different keys. It starts as
     * false.
     */
    private boolean isLiquidFlag;
    private String is_over_sign;
    private String memberName;
    private String memberNo;
    /**
     * memberSex, handleType and the medicine handle are object references and stay null until set.
     */
    private Sex memberSex;
    private String mobileNo;
    private String orderNo;
    private String partnerNo;
    private String recordNo;
    private String recordKind;
    /**
     * returnVisit is an int here but a String in PresentPartyRequest, so moving a value between
     * the two needs conversion. For example, Integer.parseInt on the string throws
     * NumberFormatException for non-numeric text or null.
     */
    private int returnVisit;
    private String selfPId;
    private String take;
    private String template;
    private String token;
    private String treatment;
    /**
     * treatmentNum, treatmentPer and treatmentPercent are three independent ints; nothing here
     * keeps them consistent with one another or with dose and everyDayAgent.
     */
    private int treatmentNum;
    private int treatmentPer;
    private int treatmentPercent;
    private String voucherId;
    /**
     * Voucher amounts are floats and keep only about seven significant digits: 12345.67 is held as
     * 12345.669921875.
     */
    private float voucherMoney;
    private float voucherThroat;
    private String voucherType;
    private String isPublic;
    private String diet;
    private String picture;
    private String prescriptionNo;
    private String isAdult;

    /**
     * Accessors store and return values exactly as given, with no range or null checks; a negative
     * ageMonth or a null allergic is kept as is.
     */
    public int getAgeMonth() {
        return ageMonth;
    }

    public void setAgeMonth(int ageMonth) {
        this.ageMonth = ageMonth;
    }

    public String getAllergic() {
        return allergic;
    }

    public void setAllergic(String allergic) {
        this.allergic = allergic;
    }

    public String getBewrite() {
        return bewrite;
    }

    public void setBewrite(String bewrite) {
        this.bewrite = bewrite;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getCommonPId() {
        return commonPId;
    }

    public void setCommonPId(String commonPId) {
        this.commonPId = commonPId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDecoctMedicine() {
        return decoctMedicine;
    }

    public void setDecoctMedicine(String decoctMedicine) {
        this.decoctMedicine = decoctMedicine;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public String getDiagnosisImg() {
        return diagnosisImg;
    }

    public void setDiagnosisImg(String diagnosisImg) {
        this.diagnosisImg = diagnosisImg;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public String getDoctorNo() {
        return doctorNo;
    }

    public void setDoctorNo(String doctorNo) {
        this.doctorNo = doctorNo;
    }

    public int getDose() {
        return dose;
    }

    public void setDose(int dose) {
        this.dose = dose;
    }

    public int getEveryDayAgent() {
        return everyDayAgent;
    }

    public void setEveryDayAgent(int everyDayAgent) {
        this.everyDayAgent = everyDayAgent;
    }

    public String getFatherRecordNo() {
        return fatherRecordNo;
    }

    public void setFatherRecordNo(String fatherRecordNo) {
        this.fatherRecordNo = fatherRecordNo;
    }

    public String getFistRecordNo() {
        return fistRecordNo;
    }

    public void setFistRecordNo(String fistRecordNo) {
        this.fistRecordNo = fistRecordNo;
    }

    public String getHandleStatus() {
        return handleStatus;
    }

    public void setHandleStatus(String handleStatus) {
        this.handleStatus = handleStatus;
    }

    public String getHandleStatusCN() {
        return handleStatusCN;
    }

    public void setHandleStatusCN(String handleStatusCN) {
        this.handleStatusCN = handleStatusCN;
    }

    public MedicinalType getHandleType() {
        return handleType;
    }

    public void setHandleType(MedicinalType handleType) {
        this.handleType = handleType;
    }

    public int getInquiryId() {
        return inquiryId;
    }

    public void setInquiryId(int inquiryId) {
        this.inquiryId = inquiryId;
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

    public String getIsAddSugar() {
        return isAddSugar;
    }

    public void setIsAddSugar(String isAddSugar) {
        this.isAddSugar = isAddSugar;
    }

    public String getIs_over_sign() {
        return is_over_sign;
    }

    public void setIs_over_sign(String is_over_sign) {
        this.is_over_sign = is_over_sign;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberNo() {
        return memberNo;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public Sex getMemberSex() {
        return memberSex;
    }

    public void setMemberSex(Sex memberSex) {
        this.memberSex = memberSex;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPartnerNo() {
        return partnerNo;
    }

    public void setPartnerNo(String partnerNo) {
        this.partnerNo = partnerNo;
    }

    public String getRecordNo() {
        return recordNo;
    }

    public void setRecordNo(String recordNo) {
        this.recordNo = recordNo;
    }

    public String getRecordKind() {
        return recordKind;
    }

    public void setRecordKind(String recordKind) {
        this.recordKind = recordKind;
    }

    public int getReturnVisit() {
        return returnVisit;
    }

    public void setReturnVisit(int returnVisit) {
        this.returnVisit = returnVisit;
    }

    public String getSelfPId() {
        return selfPId;
    }

    public void setSelfPId(String selfPId) {
        this.selfPId = selfPId;
    }

    public String getTake() {
        return take;
    }

    public void setTake(String take) {
        this.take = take;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTreatment() {
        return treatment;
    }

    public void setTreatment(String treatment) {
        this.treatment = treatment;
    }

    public int getTreatmentNum() {
        return treatmentNum;
    }

    public void setTreatmentNum(int treatmentNum) {
        this.treatmentNum = treatmentNum;
    }

    public int getTreatmentPer() {
        return treatmentPer;
    }

    public void setTreatmentPer(int treatmentPer) {
        this.treatmentPer = treatmentPer;
    }

    public int getTreatmentPercent() {
        return treatmentPercent;
    }

    public void setTreatmentPercent(int treatmentPercent) {
        this.treatmentPercent = treatmentPercent;
    }

    public String getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(String voucherId) {
        this.voucherId = voucherId;
    }

    public float getVoucherMoney() {
        return voucherMoney;
    }

    public void setVoucherMoney(float voucherMoney) {
        this.voucherMoney = voucherMoney;
    }

    public float getVoucherThroat() {
        return voucherThroat;
    }

    public void setVoucherThroat(float voucherThroat) {
        this.voucherThroat = voucherThroat;
    }

    public String getVoucherType() {
        return voucherType;
    }

    public void setVoucherType(String voucherType) {
        this.voucherType = voucherType;
    }

    public String getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(String isPublic) {
        this.isPublic = isPublic;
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

    public String getPrescriptionNo() {
        return prescriptionNo;
    }

    public void setPrescriptionNo(String prescriptionNo) {
        this.prescriptionNo = prescriptionNo;
    }

    public boolean isLiquidFlag() {
        return isLiquidFlag;
    }

    /**
     * The this qualifier can be left off because the parameter liquidFlag does not shadow the
     * field isLiquidFlag.
     */
    public void setLiquidFlag(boolean liquidFlag) {
        isLiquidFlag = liquidFlag;
    }

    public String getIsAdult() {
        return isAdult;
    }

    public void setIsAdult(String isAdult) {
        this.isAdult = isAdult;
    }
}
