/*
 * Lists the time slots of one date, each tied to a consulting address by id and name, with its
 * area and organisation, start and end times and a patient count.
 */
package com.misarel.android.common.okhttp.response;

import java.util.List;

/**
 * Reply of doctor/monthSchedule/detail: the time slots of one date. Times are milliseconds of the
 * day (as in AddAppointSetRequest), inquiryCount the patients per half hour.
 */
public class AppointSetMonthDetailResponse extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String address;
        /**
         * Boxed, so null is possible; compare with equals or unbox only after a null check.
         */
        private Integer addressId;
        private String areaName;
        /**
         * Boxed Long, so a missing time stays null and unboxing it to long throws; check before
         * arithmetic. Example: 09:00 is 9 × 3,600,000 = 32,400,000 ms.
         */
        private Long startTime;
        private Long endTime;
        /**
         * A slot from 32,400,000 to 39,600,000 spans 7,200,000 ms, four half hours, so an
         * inquiryCount of 3 comes to 12 patients over the slot.
         */
        private Integer inquiryCount;
        private String orgName;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Integer getAddressId() {
            return addressId;
        }

        public void setAddressId(Integer addressId) {
            this.addressId = addressId;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public Long getStartTime() {
            return startTime;
        }

        public void setStartTime(Long startTime) {
            this.startTime = startTime;
        }

        public Long getEndTime() {
            return endTime;
        }

        public void setEndTime(Long endTime) {
            this.endTime = endTime;
        }

        public Integer getInquiryCount() {
            return inquiryCount;
        }

        public void setInquiryCount(Integer inquiryCount) {
            this.inquiryCount = inquiryCount;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }
    }
}
