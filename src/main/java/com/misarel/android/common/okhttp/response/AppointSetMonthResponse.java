/*
 * Tells which dates of a month have a schedule and gives the server's own current date.
 */
package com.misarel.android.common.okhttp.response;

import java.util.List;

/**
 * Reply of doctor/monthSchedule/list: the server's current date and the dates ("yyyy-MM-dd") that
 * have a schedule.
 */
public class AppointSetMonthResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String curDate;
        /**
         * Dates share the zero-padded "yyyy-MM-dd" form, so string order equals date order and
         * contains with a string of the same form tests membership.
         */
        private List<String> dateList;

        public String getCurDate() {
            return curDate;
        }

        public void setCurDate(String curDate) {
            this.curDate = curDate;
        }

        public List<String> getDateList() {
            return dateList;
        }

        public void setDateList(List<String> dateList) {
            this.dateList = dateList;
        }
    }
}
