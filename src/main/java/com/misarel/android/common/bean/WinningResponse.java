/*
 * Carries a server reply, on top of BaseResponse, made of a list of DataBean entries and a
 * showType string. Each DataBean holds a serial number, type, award, integer status, fuNo and an
 * isSelcet flag, and callers read and change these only through plain getters and setters.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

import java.util.List;

public class WinningResponse extends BaseResponse {

    /**
     * The getter and setter hand over the same list reference, so changes made through one holder
     * are seen by every other; it stays null until setData runs.
     */
    private List<DataBean> data;
    private String showType;

    public List<DataBean> getData() {
        return data;
    }

    public String getShowType() {
        return showType;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }
    /**
     * Static nested, so it can be built without a WinningResponse; its only constructor requires
     * serialNumber, type and status.
     */
    public static class DataBean {

        private String serialNumber;
        private String type;
        private String award;
        private int status;
        private String fuNo;
        /**
         * Starts false, and only setSelcet changes it; the constructor never touches it.
         */
        private boolean isSelcet;

        /**
         * Leaves award and fuNo null and isSelcet false until their setters run, e.g. new
         * DataBean("A1", "x", 0) gives getAward() == null.
         */
        public DataBean(String serialNumber, String type,int status) {
            this.serialNumber = serialNumber;
            this.type = type;
            this.status = status;

        }

        public String getAward() {
            return award;
        }

        public String getFuNo() {
            return fuNo;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public int getStatus() {
            return status;
        }

        public String getType() {
            return type;
        }

        public boolean isSelcet() {
            return isSelcet;
        }

        public void setAward(String award) {
            this.award = award;
        }

        public void setFuNo(String fuNo) {
            this.fuNo = fuNo;
        }

        public void setSelcet(boolean selcet) {
            isSelcet = selcet;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
