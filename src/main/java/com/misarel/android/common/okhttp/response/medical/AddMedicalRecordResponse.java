/*
 * Models the reply to adding a medical record: a BaseResponse that holds one DataBean of patient
 * and record details, reached through getDataBean and setDataBean. Both classes implement
 * Serializable, so a response can be passed by Java serialization as long as every value it holds
 * is serializable too. Several accessors use names that differ from their fields. Bean-style code
 * that works from getters sees memberMobile, sex and consiliaUserPrescriptions, while code that
 * reads fields sees mobileNo, memberSex and prescriptions.
 */
package com.misarel.android.common.okhttp.response.medical;

import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;

import java.io.Serializable;
import java.util.List;

public class AddMedicalRecordResponse extends BaseResponse implements Serializable {
    /**
     * Stays null until setDataBean stores a value.
     */
    private DataBean dataBean;

    public DataBean getDataBean() {
        return dataBean;
    }

    public void setDataBean(DataBean dataBean) {
        this.dataBean = dataBean;
    }

    /**
     * Static nested class, so it can be created without an outer AddMedicalRecordResponse. Fields
     * and accessors are interleaved, and Java allows a method to use a field that is declared
     * below it.
     */
    public static class DataBean implements Serializable {
        private int ageMonth;
        private String allergic;
        private String area;
        private String bewrite;
        private String catabatic;
        private String catabaticCH;
        /**
         * commonPId and selfPId are two separate string ids with plain accessors. Setting one
         * never touches the other.
         */
        private String commonPId;

        public String getCommonPId() {
            return commonPId;
        }

        public void setCommonPId(String commonPId) {
            this.commonPId = commonPId;
        }

        public String getSelfPId() {
            return selfPId;
        }

        public void setSelfPId(String selfPId) {
            this.selfPId = selfPId;
        }
        private String selfPId;

        /**
         * Exposes the prescriptions field under the name consiliaUserPrescriptions. It returns the
         * list itself, not a copy, so changes a caller makes to it show up in this bean.
         */
        public List<ClassicalOrderResponse.DataBean.PrescriptionsBean> getConsiliaUserPrescriptions() {
            return prescriptions;
        }

        public void setConsiliaUserPrescriptions(List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions) {
            this.prescriptions = prescriptions;
        }

        /**
         * The element type comes from ClassicalOrderResponse, so a prescription here has the same
         * shape as one in that response and in MedicalRecordDetailsResponse.
         */
        private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions;

        private String createTime;
        private List<String> deletePrescriptions;
        private String diagnosis;
        private String diagnosisImg;
        /**
         * Integer rather than int, so an absent discount stays null instead of becoming 0.
         * Unboxing it into an int while it is null throws NullPointerException.
         */
        private Integer discount;
        /**
         * Spelled as it stands, and getDocotrName and setDocotrName use the same spelling.
         * Renaming only the field would change the name that field-based mappers look for.
         */
        private String docotrName;

        public Integer getRelativeId() {
            return relativeId;
        }

        public void setRelativeId(Integer relativeId) {
            this.relativeId = relativeId;
        }

        /**
         * Nullable like discount, so callers must check for null before unboxing.
         */
        private Integer relativeId;
        public String getDoctorNo() {
            return doctorNo;
        }

        public void setDoctorNo(String doctorNo) {
            this.doctorNo = doctorNo;
        }

        private String doctorNo;
        private String examination;
        /**
         * The same fistRecordNo spelling appears in the other medical response classes, so the
         * name has to stay consistent across all of them.
         */
        private String fistRecordNo;
        /**
         * Height and weight are stored as text, so any arithmetic on them needs parsing first, and
         * that parsing fails on null or non-numeric values.
         */
        private String height;
        private String isNew;
        /**
         * Read and written only through getMemberMobile and setMemberMobile, since there is no
         * getMobileNo.
         */
        private String mobileNo;
        /**
         * Nullable, unlike ageMonth, which is a primitive int and reads 0 when never set.
         */
        private Integer memberMonth;
        private String memberName;
        private String memberNo;
        /**
         * Read and written through getSex and setSex. It holds a Sex enum constant, or null when
         * none was set.
         */
        private Sex memberSex;
        private String other;
        private String pastSick;
        private String recordNo;
        private String recordType;

        public String getSupplementImg() {
            return supplementImg;
        }

        public void setSupplementImg(String supplementImg) {
            this.supplementImg = supplementImg;
        }

        private String supplementImg;
        private String supplement;
        private String thinkWay;
        private String token;
        private String weight;

        public int getAgeMonth() {
            return ageMonth;
        }

        public String getAllergic() {
            return allergic;
        }

        public String getArea() {
            return area;
        }

        public String getBewrite() {
            return bewrite;
        }

        public String getCatabatic() {
            return catabatic;
        }

        public String getCatabaticCH() {
            return catabaticCH;
        }

        public String getCreateTime() {
            return createTime;
        }

        /**
         * Returns the stored list reference, which may be null, so callers iterating it should
         * check first.
         */
        public List<String> getDeletePrescriptions() {
            return deletePrescriptions;
        }

        public String getDiagnosis() {
            return diagnosis;
        }

        public String getDiagnosisImg() {
            return diagnosisImg;
        }

        public Integer getDiscount() {
            return discount;
        }

        public String getDocotrName() {
            return docotrName;
        }

        public String getExamination() {
            return examination;
        }

        public String getFistRecordNo() {
            return fistRecordNo;
        }

        public String getHeight() {
            return height;
        }

        public String getIsNew() {
            return isNew;
        }

        /**
         * Reads mobileNo. This is the only getter for that field in this class.
         */
        public String getMemberMobile() {
            return mobileNo;
        }

        public Integer getMemberMonth() {
            return memberMonth;
        }

        public String getMemberName() {
            return memberName;
        }

        public String getMemberNo() {
            return memberNo;
        }

        public String getOther() {
            return other;
        }

        public String getPastSick() {
            return pastSick;
        }

        public String getRecordNo() {
            return recordNo;
        }

        public String getRecordType() {
            return recordType;
        }

        /**
         * Returns memberSex, which is null if setSex was never called.
         */
        public Sex getSex() {
            return memberSex;
        }

        public String getSupplement() {
            return supplement;
        }

        public String getThinkWay() {
            return thinkWay;
        }

        public String getToken() {
            return token;
        }

        public String getWeight() {
            return weight;
        }

        public void setAgeMonth(int ageMonth) {
            this.ageMonth = ageMonth;
        }

        public void setAllergic(String allergic) {
            this.allergic = allergic;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public void setBewrite(String bewrite) {
            this.bewrite = bewrite;
        }

        public void setCatabatic(String catabatic) {
            this.catabatic = catabatic;
        }

        public void setCatabaticCH(String catabaticCH) {
            this.catabaticCH = catabaticCH;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setDeletePrescriptions(List<String> deletePrescriptions) {
            this.deletePrescriptions = deletePrescriptions;
        }

        public void setDiagnosis(String diagnosis) {
            this.diagnosis = diagnosis;
        }

        public void setDiagnosisImg(String diagnosisImg) {
            this.diagnosisImg = diagnosisImg;
        }

        public void setDiscount(Integer discount) {
            this.discount = discount;
        }

        public void setDocotrName(String docotrName) {
            this.docotrName = docotrName;
        }

        public void setExamination(String examination) {
            this.examination = examination;
        }

        public void setFistRecordNo(String fistRecordNo) {
            this.fistRecordNo = fistRecordNo;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public void setIsNew(String isNew) {
            this.isNew = isNew;
        }

        /**
         * Writes mobileNo, the field that getMemberMobile reads back.
         */
        public void setMemberMobile(String mobileNo) {
            this.mobileNo = mobileNo;
        }

        public void setMemberMonth(Integer memberMonth) {
            this.memberMonth = memberMonth;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public void setMemberNo(String memberNo) {
            this.memberNo = memberNo;
        }

        public void setOther(String other) {
            this.other = other;
        }

        public void setPastSick(String pastSick) {
            this.pastSick = pastSick;
        }

        public void setRecordNo(String recordNo) {
            this.recordNo = recordNo;
        }

        public void setRecordType(String recordType) {
            this.recordType = recordType;
        }

        /**
         * Writes memberSex, the field that getSex reads back.
         */
        public void setSex(Sex memberSex) {
            this.memberSex = memberSex;
        }

        public void setSupplement(String supplement) {
            this.supplement = supplement;
        }

        public void setThinkWay(String thinkWay) {
            this.thinkWay = thinkWay;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }
    }
}
