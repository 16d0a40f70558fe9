/*
 * Appointment-schedule request that carries an area number, a date, a day offset, two boolean
 * flags, a token and a list of schedule slots. Each slot is a DataBean with its address, area,
 * organisation, start and end times, inquiry count, day offset and morning flag, plus its position
 * among the children of a tree view. DataBean orders slots by day offset, so sorting workSchedules
 * puts the nearest days first.
 */
package com.misarel.android.common.okhttp.request;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so the slot list and its DataBean entries must also stay Serializable; DataBean
 * implements the interface for that reason.
 */
public class AddAppointSetRequest extends BaseRequset implements Serializable {

    /**
     * 地区编号
     */
    private String areaNo;
    private String date;
    /**
     * The int day and the boolean isDay are separate fields, and both have a setter named setDay.
     */
    private int day;
    private boolean isDay;
    private boolean isShow;

    public String getAreaNo() {
        return areaNo;
    }

    public void setAreaNo(String areaNo) {
        this.areaNo = areaNo;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getDay() {
        return day;
    }

    public boolean isDay() {
        return isDay;
    }

    /**
     * This overload writes isDay, not day. Passing an int such as setDay(2) picks the int overload
     * further down, while setDay(true) lands here.
     */
    public void setDay(boolean day) {
        isDay = day;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Declared below the accessors that use it; field order has no effect on behaviour.
     */
    private String token;
    private List<DataBean> workSchedules;

    public List<DataBean> getWorkSchedules() {
        return workSchedules;
    }

    public void setWorkSchedules(List<DataBean> workSchedules) {
        this.workSchedules = workSchedules;
    }

    /**
     * Writes the int day offset. The boolean overload above writes isDay instead.
     */
    public void setDay(int day) {
        this.day = day;
    }

    /**
     * One work-schedule slot. Its natural order is by day offset alone, so two slots on the same
     * day compare as equal even when they differ in time or place.
     */
    public static class DataBean implements Serializable, Comparable<DataBean> {

        private String address;
        private String addressID;
        private String areaName;
        private String areaNo;
        private String areaNoName;
        /**
         * startTime and endTime are held as longs, and nothing here checks that endTime is after
         * startTime.
         */
        private long endTime;
        private int id;
        private int inquiryCount;
        private String orgName;
        private long startTime;
        /**
         * 距当前天数
         */
        private int day;
        private boolean isUp; //是否上午
        private int childPos; //treeview children的position

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAddressID() {
            return addressID;
        }

        public void setAddressID(String addressID) {
            this.addressID = addressID;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public String getAreaNo() {
            return areaNo;
        }

        public void setAreaNo(String areaNo) {
            this.areaNo = areaNo;
        }

        public String getAreaNoName() {
            return areaNoName;
        }

        public void setAreaNoName(String areaNoName) {
            this.areaNoName = areaNoName;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getInquiryCount() {
            return inquiryCount;
        }

        public void setInquiryCount(int inquiryCount) {
            this.inquiryCount = inquiryCount;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public boolean isUp() {
            return isUp;
        }

        public void setUp(boolean up) {
            isUp = up;
        }

        public int getChildPos() {
            return childPos;
        }

        public void setChildPos(int childPos) {
            this.childPos = childPos;
        }

        @Override
        public int compareTo(DataBean o) {
            // Subtraction gives a result whose sign sets the order. For example, day 3 compared
            // with day 1 gives 2, so the day-1 slot sorts first, and equal days give 0.
            // Collections.sort is stable, so slots on the same day keep the order they had.
            return getDay() - o.getDay();
        }
    }

}
