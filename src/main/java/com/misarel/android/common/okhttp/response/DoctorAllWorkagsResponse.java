/*
 * Holds the doctor's list of organisations under data, each entry an organisation number, a name
 * and a select flag. data is null when the reply carries no list, so it needs a check before it is
 * looped over.
 */
package com.misarel.android.common.okhttp.response;

import java.util.List;

/**
 * The organisations the doctor works at; select marks the chosen one.
 */
public class DoctorAllWorkagsResponse extends BaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String workOrgNo;
        private String orgName;
        /**
         * A primitive, so an entry without the key reads as false. setSelect changes only this
         * object, not anything on the server.
         */
        private boolean select;

        public String getWorkOrgNo() {
            return workOrgNo;
        }

        public void setWorkOrgNo(String workOrgNo) {
            this.workOrgNo = workOrgNo;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
