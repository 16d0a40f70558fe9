/*
 * Holds the herbs read from a prescription text as a list under data; each DataBean gives one
 * herb's id, name, amount and unit, and nothing here checks or converts them.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

import java.util.List;

/**
 * Answer of doctor/text/analysis: the herbs found in a recognised prescription text.
 */
public class FileFlashBaseResponse extends BaseResponse {
    /**
     * Stays null until setData runs; getData hands back this same list, not a copy, so a caller's
     * edits show in the bean.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private int id;
        private String medicineName;
        /**
         * A float, so an amount such as 1.5 keeps its fraction; what the number counts depends on
         * unit.
         */
        private float medicineNum;
        private String unit;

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

        public float getMedicineNum() {
            return medicineNum;
        }

        public void setMedicineNum(float medicineNum) {
            this.medicineNum = medicineNum;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }
    }
}
