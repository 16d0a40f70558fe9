package com.misarel.android.common.okhttp.response;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of doctor/diagnosis/allClassicsUsuallyPrescriptions: every classic prescription template,
 * searched by name or pinyin on the search screen and cached as JSON for the day.
 */
public class AllSearchTemplateResponse extends BaseResponse implements Serializable {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private Integer id;
        private String prescriptionName;
        /** Pinyin initials of the name. */
        private String pinyin;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getPrescriptionName() {
            return prescriptionName;
        }

        public void setPrescriptionName(String prescriptionName) {
            this.prescriptionName = prescriptionName;
        }

        public String getPinyin() {
            return pinyin;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }
    }
}
