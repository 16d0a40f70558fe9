package com.misarel.android.common.okhttp.response;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of doctor/diagnosis/allUsuallyMedicinal: every commonly used herb, offered for the
 * exclude list of the assisted-diagnosis prescription. The list is cached as JSON for the day and
 * passed between screens as an intent extra, so the rows are Serializable.
 */
public class AllUsuallyMedicinalResponse extends BaseResponse implements Serializable {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private int id;
        private Integer medicinalId;
        private String medicinalName;
        /** Pinyin initials of the name, matched by the search box. */
        private String pinyin;
        /** Lowercased name the search box matches against. */
        private String chMatch;
        /** Local only: the herb is chosen in the list on screen. */
        private boolean click;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public Integer getMedicinalId() {
            return medicinalId;
        }

        public void setMedicinalId(Integer medicinalId) {
            this.medicinalId = medicinalId;
        }

        public String getMedicinalName() {
            return medicinalName;
        }

        public void setMedicinalName(String medicinalName) {
            this.medicinalName = medicinalName;
        }

        public String getPinyin() {
            return pinyin;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public String getChMatch() {
            return chMatch;
        }

        public void setChMatch(String chMatch) {
            this.chMatch = chMatch;
        }

        public boolean isClick() {
            return click;
        }

        public void setClick(boolean click) {
            this.click = click;
        }
    }
}
