/*
 * Gives a weekly schedule template: how many weeks a cycle lasts and each weekday's slots, reusing
 * the request type AddAppointSetRequest so a loaded entry has the same shape as one that is sent.
 */
package com.misarel.android.common.okhttp.response;

import com.misarel.android.common.okhttp.request.AddAppointSetRequest;

import java.util.List;

/**
 * Reply of doctor/weekSchedule/listV1: the cycle length in weeks and one entry per weekday (day
 * 1-7) with its time slots.
 */
public class AppointSetResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * A primitive, so a reply without it reads as 0 weeks.
         */
        private int cycleTimes;
        private List<AddAppointSetRequest> weekList;

        public int getCycleTimes() {
            return cycleTimes;
        }

        public void setCycleTimes(int cycleTimes) {
            this.cycleTimes = cycleTimes;
        }

        public List<AddAppointSetRequest> getWeekList() {
            return weekList;
        }

        public void setWeekList(List<AddAppointSetRequest> weekList) {
            this.weekList = weekList;
        }
    }
}
