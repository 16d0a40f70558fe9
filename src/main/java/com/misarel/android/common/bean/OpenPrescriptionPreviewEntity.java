/*
 * Groups patient, diagnosis, fee, dosing, decoction and medicine-list fields into one Serializable
 * object. Each member is a plain getter or setter over its own field, with no validation and no
 * derived values. Any total, such as medicineSum or medicinePrice, must therefore be computed and
 * set by the caller. Because the class is Serializable, every non-null field value, including each
 * element of medicineList, has to be serializable for an instance to be written out.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field makes instances serialized earlier unreadable.
 */
public class OpenPrescriptionPreviewEntity implements Serializable {

    /**
     * handleType and sex hold types from the myenum package and stay null until their setters run.
     */
    private MedicinalType handleType;
    private String age;
    private Sex sex;
    /**
     * The isSave field is exposed as the boolean property save, through isSave() and setSave().
     * Like toPublic and inquiryType, it defaults to false.
     */
    private boolean isSave;
    private boolean toPublic;
    private String name;
    private String mobileNo;

    private String dianosisContent;  //诊断结果
    /**
     * inquiryType is a boolean despite its name and is read through isInquiryType().
     */
    private boolean inquiryType;
    private String medicineSum;  //草药总剂量
    /**
     * Money values mix types: voucherMoney, dianosisPrice and medicinePrice are floats that
     * default to 0, while discount is a String that defaults to null, so any sum across them needs
     * discount converted first.
     */
    private float voucherMoney;  //代金券
    private String discount;  //优惠金额
    private float dianosisPrice;  //诊金
    private float medicinePrice;  //药费

    private String medicineAvoid;  //禁忌
    private String everyDayAgent;  //每日几剂
    private String everyDayNum;  //每日几次
    private String useMedicineTime;
    private String medicineAdvice;  //服药注意事项
    private String isAddSugar; //是否加糖
    private String medicineML;  //每包几毫升
    private String decoctMedicine;  //煮药方法
    private String allergyContent;  //过敏内容
    private String channelType;  //就诊类型
    private String bewrite;  //处方简述
    /**
     * The array is kept by reference: getImgPaths returns this same array, so writes to its
     * elements change this object.
     */
    private String[] imgPaths;  //病历辨识图片路径
    private String patientKind;

    /**
     * The list is null until setMedicineList is called, and getMedicineList returns the same list,
     * so adding or removing entries through it alters this preview.
     */
    private List<GetAllMedicineResponse.DataBean> medicineList;

    private String template;
    /**
     * ageMonth is an int that defaults to 0, while age is a String; the two are set separately,
     * and nothing here keeps them consistent.
     */
    private int ageMonth;

    private String take;

    public String getAge() {
        return age;
    }

    public int getAgeMonth() {
        return ageMonth;
    }

    public String getAllergyContent() {
        return allergyContent;
    }

    public String getBewrite() {
        return bewrite;
    }

    public String getChannelType() {
        return channelType;
    }

    public String getDecoctMedicine() {
        return decoctMedicine;
    }

    public String getDianosisContent() {
        return dianosisContent;
    }

    public float getDianosisPrice() {
        return dianosisPrice;
    }

    public String getDiscount() {
        return discount;
    }

    public String getEveryDayAgent() {
        return everyDayAgent;
    }

    public String getEveryDayNum() {
        return everyDayNum;
    }

    public MedicinalType getHandleType() {
        return handleType;
    }

    public String[] getImgPaths() {
        return imgPaths;
    }

    public String getIsAddSugar() {
        return isAddSugar;
    }

    public String getMedicineAdvice() {
        return medicineAdvice;
    }

    public String getMedicineAvoid() {
        return medicineAvoid;
    }

    public List<GetAllMedicineResponse.DataBean> getMedicineList() {
        return medicineList;
    }

    public String getMedicineML() {
        return medicineML;
    }

    public float getMedicinePrice() {
        return medicinePrice;
    }

    public String getMedicineSum() {
        return medicineSum;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getName() {
        return name;
    }

    public String getPatientKind() {
        return patientKind;
    }

    public Sex getSex() {
        return sex;
    }

    public String getTake() {
        return take;
    }

    public String getTemplate() {
        return template;
    }

    public String getUseMedicineTime() {
        return useMedicineTime;
    }

    public float getVoucherMoney() {
        return voucherMoney;
    }

    public boolean isInquiryType() {
        return inquiryType;
    }

    public boolean isSave() {
        return isSave;
    }

    public boolean isToPublic() {
        return toPublic;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAgeMonth(int ageMonth) {
        this.ageMonth = ageMonth;
    }

    public void setAllergyContent(String allergyContent) {
        this.allergyContent = allergyContent;
    }

    public void setBewrite(String bewrite) {
        this.bewrite = bewrite;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public void setDecoctMedicine(String decoctMedicine) {
        this.decoctMedicine = decoctMedicine;
    }

    public void setDianosisContent(String dianosisContent) {
        this.dianosisContent = dianosisContent;
    }

    public void setDianosisPrice(float dianosisPrice) {
        this.dianosisPrice = dianosisPrice;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setEveryDayAgent(String everyDayAgent) {
        this.everyDayAgent = everyDayAgent;
    }

    public void setEveryDayNum(String everyDayNum) {
        this.everyDayNum = everyDayNum;
    }

    public void setHandleType(MedicinalType handleType) {
        this.handleType = handleType;
    }

    public void setImgPaths(String[] imgPaths) {
        this.imgPaths = imgPaths;
    }

    public void setInquiryType(boolean inquiryType) {
        this.inquiryType = inquiryType;
    }

    public void setIsAddSugar(String isAddSugar) {
        this.isAddSugar = isAddSugar;
    }

    public void setMedicineAdvice(String medicineAdvice) {
        this.medicineAdvice = medicineAdvice;
    }

    public void setMedicineAvoid(String medicineAvoid) {
        this.medicineAvoid = medicineAvoid;
    }

    public void setMedicineList(List<GetAllMedicineResponse.DataBean> medicineList) {
        this.medicineList = medicineList;
    }

    public void setMedicineML(String medicineML) {
        this.medicineML = medicineML;
    }

    public void setMedicinePrice(float medicinePrice) {
        this.medicinePrice = medicinePrice;
    }

    public void setMedicineSum(String medicineSum) {
        this.medicineSum = medicineSum;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPatientKind(String patientKind) {
        this.patientKind = patientKind;
    }

    /**
     * Assigns the isSave field; the parameter is named save because the property name drops the is
     * prefix.
     */
    public void setSave(boolean save) {
        isSave = save;
    }

    public void setSex(Sex sex) {
        this.sex = sex;
    }

    public void setTake(String take) {
        this.take = take;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public void setToPublic(boolean toPublic) {
        this.toPublic = toPublic;
    }

    public void setUseMedicineTime(String useMedicineTime) {
        this.useMedicineTime = useMedicineTime;
    }

    public void setVoucherMoney(float voucherMoney) {
        this.voucherMoney = voucherMoney;
    }
}
