/*
 * Models a paged list of special-disease rows: the response holds one DataBean in data, and
 * DataBean keeps its paging numbers and the rows list as public fields. Each RowsBean keeps its
 * values private behind one getter and one setter per field. Callers go from the response to
 * getData, then rows, then a row's getters, and any step reads null if it was never assigned.
 */
package com.misarel.android.common.okhttp.response;

import java.io.Serializable;
import java.util.List;

/**
 * The nested DataBean and RowsBean declare Serializable themselves, so a DataBean can be
 * serialized on its own, apart from the outer response.
 */
public class SpecialDiseaseListResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * start, limit and total are Integer rather than int, so they read null, not 0, when absent;
     * unboxing one in int arithmetic such as start + limit then throws NullPointerException.
     */
    public static class DataBean implements Serializable{

        /**
         * otherData and msg are typed Object, so Java serialization of DataBean fails with
         * NotSerializableException if either holds a non-serializable value.
         */
        public Object otherData;
        public Integer status;
        public Object msg;
        public Integer start;
        public Integer limit;
        public Integer total;
        /**
         * rows is shared by reference with whoever reads it; an unassigned list reads null rather
         * than empty, so loops over it need a null check.
         */
        public List<RowsBean> rows;

        public static class RowsBean implements Serializable {

            /**
             * Every field here has exactly one getter and one setter of the same type, each a
             * plain read or write with no validation or conversion.
             */
            private String name;
            private String status;
            private String diagnosis;
            private String treatment;
            private String usage;
            private String remark;
            /**
             * badEffect is Object here, where SpecialDiseaseAllResponse and
             * SpecialDiseaseDetailResponse use String, so code copying between them must convert
             * or cast.
             */
            private Object badEffect;
            private Integer zfId;
            private String bewrite;
            private String bgImgUrl;
            private String bgImgNew;

            /**
             * price is a primitive float that reads 0.0f when unset, so a zero price and a missing
             * price look the same.
             */
            private float price;
            /**
             * dose and everydayAgent are Integer here but String in the all and detail classes, so
             * a dose of 3 becomes the text "3" only after String.valueOf. String.valueOf on a null
             * dose yields the text "null", not null.
             */
            private Integer dose;
            private Integer everydayAgent;
            private String imgSize;
            private String images;
            private String spec;
            private String unit;

            private String typefaceColor; // 标签字体颜色
            private Integer treatmentNum;
            /**
             * treatmentPer is Integer here but int in SpecialDiseaseAllResponse, so copying a null
             * value into that int field by unboxing throws NullPointerException.
             */
            private Integer treatmentPer; // 处方处理进度
            private String location;
            private String handleType;
            private String handleTypeCN;
            private String shareUrl;
            private String shareTitle;
            private String decoctMedicineCN;
            private String doctorName;
            private String doctorRemark;
            private String contentImg; // 处方详情图片

            public String getDiagnosis() {
                return diagnosis;
            }
            public String getTreatment() {
                return treatment;
            }

            public String getUsage() {
                return usage;
            }

            public float getPrice() {
                return price;
            }

            /**
             * Returns the stored Object as is; callers must check its runtime type before casting.
             */
            public Object getBadEffect() {
                return badEffect;
            }
            public String getBewrite() {
                return bewrite;
            }
            public Integer getZfId() {
                return zfId;
            }
            public String getBgImgNew() {
                return bgImgNew;
            }
            public String getBgImgUrl() {
                return bgImgUrl;
            }
            public Integer getTreatmentNum() {
                return treatmentNum;
            }


            public String getRemark() {
                return remark;
            }



            /**
             * getDose and getEverydayAgent return Integer, which is null when unset.
             */
            public Integer getDose() {
                return dose;
            }

            public Integer getEverydayAgent() {
                return everydayAgent;
            }

            public String getImgSize() {
                return imgSize;
            }

            public String getImages() {
                return images;
            }

            public String getSpec() {
                return spec;
            }

            public String getUnit() {
                return unit;
            }

            public String getTypefaceColor() {
                return typefaceColor;
            }

            public Integer getTreatmentPer() {
                return treatmentPer;
            }

            public String getLocation() {
                return location;
            }

            public String getHandleType() {
                return handleType;
            }

            public String getHandleTypeCN() {
                return handleTypeCN;
            }

            public String getShareUrl() {
                return shareUrl;
            }

            public String getShareTitle() {
                return shareTitle;
            }

            public String getDecoctMedicineCN() {
                return decoctMedicineCN;
            }

            public String getDoctorName() {
                return doctorName;
            }

            public String getDoctorRemark() {
                return doctorRemark;
            }

            public String getContentImg() {
                return contentImg;
            }

            public String getStatus() {
                return status;
            }

            public String getName() {
                return name;
            }



            /**
             * Setters only assign; they do not copy, trim or validate, so calling one with null
             * clears the field.
             */
            public void setName(String name) {
                this.name = name;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setDiagnosis(String diagnosis) {
                this.diagnosis = diagnosis;
            }

            public void setTreatment(String treatment) {
                this.treatment = treatment;
            }

            public void setUsage(String usage) {
                this.usage = usage;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            /**
             * setPrice takes a primitive float, so it cannot clear the price to null; the closest
             * reset is 0f.
             */
            public void setPrice(float price) {
                this.price = price;
            }

            public void setDose(Integer dose) {
                this.dose = dose;
            }

            public void setEverydayAgent(Integer everydayAgent) {
                this.everydayAgent = everydayAgent;
            }

            public void setImgSize(String imgSize) {
                this.imgSize = imgSize;
            }

            public void setImages(String images) {
                this.images = images;
            }

            public void setSpec(String spec) {
                this.spec = spec;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public void setTypefaceColor(String typefaceColor) {
                this.typefaceColor = typefaceColor;
            }

            public void setTreatmentNum(Integer treatmentNum) {
                this.treatmentNum = treatmentNum;
            }

            public void setTreatmentPer(Integer treatmentPer) {
                this.treatmentPer = treatmentPer;
            }

            public void setLocation(String location) {
                this.location = location;
            }

            public void setHandleType(String handleType) {
                this.handleType = handleType;
            }

            public void setHandleTypeCN(String handleTypeCN) {
                this.handleTypeCN = handleTypeCN;
            }

            public void setShareUrl(String shareUrl) {
                this.shareUrl = shareUrl;
            }

            public void setShareTitle(String shareTitle) {
                this.shareTitle = shareTitle;
            }

            public void setDecoctMedicineCN(String decoctMedicineCN) {
                this.decoctMedicineCN = decoctMedicineCN;
            }

            public void setDoctorName(String doctorName) {
                this.doctorName = doctorName;
            }

            public void setDoctorRemark(String doctorRemark) {
                this.doctorRemark = doctorRemark;
            }

            /**
             * Accepts any Object, so the type that getBadEffect returns is whatever the last
             * caller stored.
             */
            public void setBadEffect(Object badEffect) {
                this.badEffect = badEffect;
            }

            public void setContentImg(String contentImg) {
                this.contentImg = contentImg;
            }

            public void setZfId(Integer zfId) {
                this.zfId = zfId;
            }

            public void setBewrite(String bewrite) {
                this.bewrite = bewrite;
            }

            public void setBgImgUrl(String bgImgUrl) {
                this.bgImgUrl = bgImgUrl;
            }

            public void setBgImgNew(String bgImgNew) {
                this.bgImgNew = bgImgNew;
            }
        }
    }
}
