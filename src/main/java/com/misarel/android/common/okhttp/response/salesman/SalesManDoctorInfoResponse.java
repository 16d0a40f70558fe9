/*
 * Holds one doctor's details as a tree: the doctor, then each clinic address, then each day at
 * that address, then each time slot of that day. Reading a slot means walking getData(),
 * getSchedulesAddress(), getScheduleAddress() and getWorkSchedules() in turn. Any list level is
 * null if the reply omits it, so guard each step.
 */
package com.misarel.android.common.okhttp.response.salesman;

import com.misarel.android.common.okhttp.response.BaseResponse;
import java.util.List;

/**
 * Details of one doctor for the salesman (repere/doctorInfo).
 */
public class SalesManDoctorInfoResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String doctorNo;
        private String doctorName;
        private String departments;
        private String simpleIntro;
        /**
         * Holds one entry per clinic address. It is null when the reply sends none, so guard
         * before iterating.
         */
        private List<SchedulesAddressBean> schedulesAddress;

        public String getDoctorNo() {
            return doctorNo;
        }

        public void setDoctorNo(String doctorNo) {
            this.doctorNo = doctorNo;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public String getDepartments() {
            return departments;
        }

        public void setDepartments(String departments) {
            this.departments = departments;
        }

        public String getSimpleIntro() {
            return simpleIntro;
        }

        public void setSimpleIntro(String simpleIntro) {
            this.simpleIntro = simpleIntro;
        }

        public List<SchedulesAddressBean> getSchedulesAddress() {
            return schedulesAddress;
        }

        public void setSchedulesAddress(List<SchedulesAddressBean> schedulesAddress) {
            this.schedulesAddress = schedulesAddress;
        }

        /**
         * One clinic address with its weekly schedule.
         */
        public static class SchedulesAddressBean {

            private String address;
            /**
             * Each element carries its own day number, so look a day up by getDay() rather than by
             * list position. Index 0 is not necessarily Monday.
             */
            private List<ScheduleAddressBean> scheduleAddress;

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public List<ScheduleAddressBean> getScheduleAddress() {
                return scheduleAddress;
            }

            public void setScheduleAddress(List<ScheduleAddressBean> scheduleAddress) {
                this.scheduleAddress = scheduleAddress;
            }

            /**
             * One day (1 Monday .. 7 Sunday) at the address; rest is set on the client.
             */
            public static class ScheduleAddressBean {

                /**
                 * This is an int, so it is 0 when the reply omits it. That falls outside the 1 to
                 * 7 range, so treat 0 as unknown rather than as a weekday.
                 */
                private int day;
                /**
                 * Defaults to false, so a day counts as a working day until something sets it.
                 */
                private boolean rest;
                /**
                 * The slots for this day. The list may be empty or null, so check it before
                 * reading slots.
                 */
                private List<WorkSchedulesBean> workSchedules;

                public int getDay() {
                    return day;
                }

                public void setDay(int day) {
                    this.day = day;
                }

                public boolean isRest() {
                    return rest;
                }

                public void setRest(boolean rest) {
                    this.rest = rest;
                }

                public List<WorkSchedulesBean> getWorkSchedules() {
                    return workSchedules;
                }

                public void setWorkSchedules(List<WorkSchedulesBean> workSchedules) {
                    this.workSchedules = workSchedules;
                }

                /**
                 * One time slot; times are milliseconds from midnight UTC.
                 */
                public static class WorkSchedulesBean {

                    /**
                     * For example, 32,400,000 is 09:00 UTC. Format it through a UTC time zone, not
                     * the device zone, or the shown hour shifts by the zone offset.
                     */
                    private long startTime;
                    /**
                     * Uses the same scale as startTime: 61,200,000 is 17:00 UTC, so a slot from
                     * 09:00 lasts 28,800,000 ms, which is eight hours.
                     */
                    private long endTime;

                    public long getStartTime() {
                        return startTime;
                    }

                    public void setStartTime(long startTime) {
                        this.startTime = startTime;
                    }

                    public long getEndTime() {
                        return endTime;
                    }

                    public void setEndTime(long endTime) {
                        this.endTime = endTime;
                    }
                }
            }
        }
    }
}
