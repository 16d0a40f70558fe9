/*
 * Holds a list of detail records under data, each DataBean describing one entry with name,
 * department, doctor, dosage, treatment, price and handling fields. DataBean is a Gson-mapped
 * holder: the reflective adapter fills fields by their JSON keys, and the accessors only read and
 * write those fields. The mix of wrapper and primitive types decides what a missing value looks
 * like: Integer fields stay null, while int and float fields fall back to 0.
 */
package com.misarel.android.common.okhttp.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ZfDetailListResponse extends BaseResponse{

    /**
     * Kept by reference: getData returns it directly, and it is null when the JSON has no data
     * key.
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
         * id, departmentId, dose, everydayAgent and treatmentNum are Integer, so null marks an
         * absent value and must be checked before unboxing; for example, int d = getDose() throws
         * NullPointerException when dose is null.
         */
        private Integer id;
        private Integer departmentId;
        private String name;
        private String bewrite;
        private String templateNo;
        /**
         * sortId, badEffect and isHot are typed Object, so Gson gives them a String, Boolean or
         * Double depending on the JSON; for example, 1 becomes 1.0.
         */
        private Object sortId;
        private String spec;
        private String content;
        private String usage;
        private String treatment;
        private Object badEffect;
        private Integer dose;
        private String medicine;
        private String take;
        private Integer everydayAgent;
        private String diet;
        private Object isHot;
        /**
         * float holds about seven significant digits, so a JSON price of 19.99 is stored as the
         * nearest float, roughly 19.98999977, and sums of many prices can drift; round it before
         * display.
         */
        private float price;
        /**
         * images is a single String, not a list, so getImages returns whatever text the JSON held.
         */
        private String images;
        private String unit;
        private String departmentName;
        private String doctorNo;
        private String doctorName;
        /**
         * decoctMedicine and decoctMedicineCN, like handleType and handleTypeCN, are separate
         * fields; nothing here derives the CN value from its partner, so both come from the JSON
         * or their setters.
         */
        private String decoctMedicine;
        private Integer treatmentNum;
        /**
         * treatmentPer is a primitive int, unlike treatmentNum, so a missing or null key leaves it
         * at 0 rather than null.
         */
        private int treatmentPer;
        private String handleType;
        private String doctorRemark;
        private String decoctMedicineCN;
        private String diseaseCase;
        private String handleTypeCN;
        /**
         * Gson binds the JSON key status to statusX; since the type is Object, a string status
         * stays a String while a numeric one such as 2 arrives as 2.0.
         */
        @SerializedName("status")
        private Object statusX;

        public Object getBadEffect() {
            return badEffect;
        }

        public String getBewrite() {
            return bewrite;
        }

        public String getContent() {
            return content;
        }

        public String getDecoctMedicine() {
            return decoctMedicine;
        }

        public String getDecoctMedicineCN() {
            return decoctMedicineCN;
        }

        public Integer getDepartmentId() {
            return departmentId;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        public String getDiet() {
            return diet;
        }

        public String getDiseaseCase() {
            return diseaseCase;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public String getDoctorNo() {
            return doctorNo;
        }

        public String getDoctorRemark() {
            return doctorRemark;
        }

        public Integer getDose() {
            return dose;
        }

        public Integer getEverydayAgent() {
            return everydayAgent;
        }

        public String getHandleType() {
            return handleType;
        }

        public String getHandleTypeCN() {
            return handleTypeCN;
        }

        public Integer getId() {
            return id;
        }

        public String getImages() {
            return images;
        }

        public Object getIsHot() {
            return isHot;
        }

        public String getMedicine() {
            return medicine;
        }

        public String getName() {
            return name;
        }

        /**
         * Returns the primitive float, so a missing price reads 0.0 and cannot be told apart from
         * a real zero price.
         */
        public float getPrice() {
            return price;
        }

        public Object getSortId() {
            return sortId;
        }

        public String getSpec() {
            return spec;
        }

        public Object getStatusX() {
            return statusX;
        }

        public String getTake() {
            return take;
        }

        public String getTemplateNo() {
            return templateNo;
        }

        public String getTreatment() {
            return treatment;
        }

        public Integer getTreatmentNum() {
            return treatmentNum;
        }

        public int getTreatmentPer() {
            return treatmentPer;
        }

        public String getUnit() {
            return unit;
        }

        public String getUsage() {
            return usage;
        }

        public void setBadEffect(Object badEffect) {
            this.badEffect = badEffect;
        }

        public void setBewrite(String bewrite) {
            this.bewrite = bewrite;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDecoctMedicine(String decoctMedicine) {
            this.decoctMedicine = decoctMedicine;
        }

        public void setDecoctMedicineCN(String decoctMedicineCN) {
            this.decoctMedicineCN = decoctMedicineCN;
        }

        public void setDepartmentId(Integer departmentId) {
            this.departmentId = departmentId;
        }

        public void setDepartmentName(String departmentName) {
            this.departmentName = departmentName;
        }

        public void setDiet(String diet) {
            this.diet = diet;
        }

        public void setDiseaseCase(String diseaseCase) {
            this.diseaseCase = diseaseCase;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public void setDoctorNo(String doctorNo) {
            this.doctorNo = doctorNo;
        }

        public void setDoctorRemark(String doctorRemark) {
            this.doctorRemark = doctorRemark;
        }

        public void setDose(Integer dose) {
            this.dose = dose;
        }

        public void setEverydayAgent(Integer everydayAgent) {
            this.everydayAgent = everydayAgent;
        }

        public void setHandleType(String handleType) {
            this.handleType = handleType;
        }

        public void setHandleTypeCN(String handleTypeCN) {
            this.handleTypeCN = handleTypeCN;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public void setIsHot(Object isHot) {
            this.isHot = isHot;
        }

        public void setMedicine(String medicine) {
            this.medicine = medicine;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public void setSortId(Object sortId) {
            this.sortId = sortId;
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }

        /**
         * Accepts any Object, so code that reads getStatusX must handle every type a caller or
         * Gson may have stored.
         */
        public void setStatusX(Object statusX) {
            this.statusX = statusX;
        }

        public void setTake(String take) {
            this.take = take;
        }

        public void setTemplateNo(String templateNo) {
            this.templateNo = templateNo;
        }

        public void setTreatment(String treatment) {
            this.treatment = treatment;
        }

        public void setTreatmentNum(Integer treatmentNum) {
            this.treatmentNum = treatmentNum;
        }

        public void setTreatmentPer(int treatmentPer) {
            this.treatmentPer = treatmentPer;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        /**
         * Last setter; each setter here assigns the argument as given, including null for
         * reference types.
         */
        public void setUsage(String usage) {
            this.usage = usage;
        }
    }
}
