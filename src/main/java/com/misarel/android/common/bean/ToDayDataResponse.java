/*
 * Models one day's schedule reply: the response holds a Datas object that gathers three lists, of
 * ReservationCount, Supplemen and DoctorSchedulesOneDayDetail items, plus a boxed Long today. Each
 * item type is a plain holder of Strings and ints with getters and setters and no checks. All four
 * nested classes are inner, non-static classes, so each instance is tied to an enclosing
 * ToDayDataResponse, and code that builds them by hand writes response.new Datas() and the like.
 * The lists and today stay null until they are set.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

import java.util.List;

public class ToDayDataResponse extends BaseResponse {
    /**
     * Null until setData runs; getData returns it without a null check.
     */
    private Datas data;

    /**
     * Inner class, so building one needs an enclosing response, as in response.new
     * DoctorSchedulesOneDayDetail(); its ints default to 0 and its Strings to null.
     */
    public class DoctorSchedulesOneDayDetail{
        private int addressID;
        private String endTime;
        /**
         * Each bound is held twice, as startTime/endTime and as startTimeStr/endTimeStr, and the
         * two are set independently, so nothing keeps a pair in step.
         */
        private String endTimeStr;
        private int inquiryCount;
        private  String showTime;
        private String startTime;
        private String startTimeStr;

        public int getAddressID() {
            return addressID;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getEndTimeStr() {
            return endTimeStr;
        }

        public int getInquiryCount() {
            return inquiryCount;
        }

        public String getShowTime() {
            return showTime;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getStartTimeStr() {
            return startTimeStr;
        }

        public void setAddressID(int addressID) {
            this.addressID = addressID;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setEndTimeStr(String endTimeStr) {
            this.endTimeStr = endTimeStr;
        }

        public void setInquiryCount(int inquiryCount) {
            this.inquiryCount = inquiryCount;
        }

        public void setShowTime(String showTime) {
            this.showTime = showTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setStartTimeStr(String startTimeStr) {
            this.startTimeStr = startTimeStr;
        }
    }
    /**
     * Pairs a time span, again held as plain and Str Strings, with an int times count; no check
     * ties times to the span.
     */
    public class ReservationCount{
        private String endTime;
        private String endTimeStr;
        private String startTime;
        private String startTimeStr;
        private int times;

        public String getEndTime() {
            return endTime;
        }

        public String getEndTimeStr() {
            return endTimeStr;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getStartTimeStr() {
            return startTimeStr;
        }

        public int getTimes() {
            return times;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setEndTimeStr(String endTimeStr) {
            this.endTimeStr = endTimeStr;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setStartTimeStr(String startTimeStr) {
            this.startTimeStr = startTimeStr;
        }

        public void setTimes(int times) {
            this.times = times;
        }
    }
    public Datas getData() {
        return data;
    }

    public void setData(Datas data) {
        this.data = data;
    }



    /**
     * Carries its own doctorNo, areaNo and scheduleDate Strings along with an id and an
     * inquiryCount, all set only through setters.
     */
    public class  Supplemen{
        private String areaNo;
        private String createTime;
        private String doctorNo;
        private String endTime;
        private int id;
        private int inquiryCount;
        /**
         * Dates and times are kept as Strings with no parsing, so their format is whatever the
         * setter or the mapper supplies.
         */
        private String scheduleDate;
        private String startTime;

        public String getAreaNo() {
            return areaNo;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getDoctorNo() {
            return doctorNo;
        }

        public String getEndTime() {
            return endTime;
        }

        public int getId() {
            return id;
        }

        public int getInquiryCount() {
            return inquiryCount;
        }

        public String getScheduleDate() {
            return scheduleDate;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setAreaNo(String areaNo) {
            this.areaNo = areaNo;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setDoctorNo(String doctorNo) {
            this.doctorNo = doctorNo;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setInquiryCount(int inquiryCount) {
            this.inquiryCount = inquiryCount;
        }

        public void setScheduleDate(String scheduleDate) {
            this.scheduleDate = scheduleDate;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }
    }

    /**
     * Every list is stored and returned by reference, and an absent list stays null rather than
     * empty, so iterating getInquiryCounts, getSupplementList or getWorkSchedules without a check
     * throws NullPointerException when that list was never set.
     */
    public class Datas{
        private  List<ReservationCount> inquiryCounts;
        private  List<Supplemen> supplementList;
        /**
         * A boxed Long, so it is null when unset, and unboxing it into a long without a check
         * throws NullPointerException.
         */
        private  Long today;
        private List<DoctorSchedulesOneDayDetail> workSchedules;

        public List<ReservationCount> getInquiryCounts() {
            return inquiryCounts;
        }

        public List<Supplemen> getSupplementList() {
            return supplementList;
        }

        public Long getToday() {
            return today;
        }

        public List<DoctorSchedulesOneDayDetail> getWorkSchedules() {
            return workSchedules;
        }

        public void setInquiryCounts(List<ReservationCount> inquiryCounts) {
            this.inquiryCounts = inquiryCounts;
        }

        public void setSupplementList(List<Supplemen> supplementList) {
            this.supplementList = supplementList;
        }

        public void setToday(Long today) {
            this.today = today;
        }

        public void setWorkSchedules(List<DoctorSchedulesOneDayDetail> workSchedules) {
            this.workSchedules = workSchedules;
        }
    }
}
