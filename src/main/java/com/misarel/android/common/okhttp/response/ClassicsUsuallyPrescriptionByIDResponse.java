package com.misarel.android.common.okhttp.response;

import java.io.Serializable;

/**
 * Reply of doctor/diagnosis/classicsUsuallyPrescriptionByID: one classic prescription template,
 * with its herbs as a JSON string in content.
 */
public class ClassicsUsuallyPrescriptionByIDResponse extends BaseResponse implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private int id;
        private String prescriptionName;
        /** The herbs of the template, a JSON array as the template list stores it. */
        private String content;
        private double priceFactor;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPrescriptionName() {
            return prescriptionName;
        }

        public void setPrescriptionName(String prescriptionName) {
            this.prescriptionName = prescriptionName;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public double getPriceFactor() {
            return priceFactor;
        }

        public void setPriceFactor(double priceFactor) {
            this.priceFactor = priceFactor;
        }
    }
}
