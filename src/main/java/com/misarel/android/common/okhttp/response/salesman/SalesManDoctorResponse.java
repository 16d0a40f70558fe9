/*
 * Holds the reply listing the salesman's doctors: getData() returns one DataBean with counts per
 * status and a list of DoctorListBean entries. The counts and the list arrive together, and the
 * bean does not compute counts from the list. Each DoctorListBean is Serializable and holds only
 * String and int fields, so one doctor can be passed on as a single object.
 */
package com.misarel.android.common.okhttp.response.salesman;

import com.misarel.android.common.okhttp.response.BaseResponse;
import java.io.Serializable;
import java.util.List;

/**
 * The salesman's doctors with counts per certification status (repere/allDoctor).
 */
public class SalesManDoctorResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The counts are ints and read 0 when the reply omits them. Each is taken as sent, not
         * derived from doctorList.
         */
        private int allCount;
        private int commonCount;
        private int initCount;
        private int applyCount;
        private int refuseCount;
        /**
         * Null when the reply has no list, so guard before iterating or taking its size.
         */
        private List<DoctorListBean> doctorList;

        public int getAllCount() {
            return allCount;
        }

        public void setAllCount(int allCount) {
            this.allCount = allCount;
        }

        public int getCommonCount() {
            return commonCount;
        }

        public void setCommonCount(int commonCount) {
            this.commonCount = commonCount;
        }

        public int getInitCount() {
            return initCount;
        }

        public void setInitCount(int initCount) {
            this.initCount = initCount;
        }

        public int getApplyCount() {
            return applyCount;
        }

        public void setApplyCount(int applyCount) {
            this.applyCount = applyCount;
        }

        public int getRefuseCount() {
            return refuseCount;
        }

        public void setRefuseCount(int refuseCount) {
            this.refuseCount = refuseCount;
        }

        public List<DoctorListBean> getDoctorList() {
            return doctorList;
        }

        public void setDoctorList(List<DoctorListBean> doctorList) {
            this.doctorList = doctorList;
        }

        /**
         * One doctor of the salesman; status is the raw doctor status (init, apply, refuse, common, revise, hangup, seal).
         */
        public static class DoctorListBean implements Serializable {

            private String doctorNo;
            private String name;
            private String phone;
            private String headPath;
            private String sex;
            /**
             * This is an int, so a missing age reads as 0. Show 0 as unknown rather than as an
             * age.
             */
            private int age;
            private String hospital;
            /**
             * Compare with equals, as in "common".equals(status), so a null status does not throw.
             * This class does not map status values onto the counters.
             */
            private String status;
            private String level;
            private String remark;
            /**
             * Times arrive as strings. Parse them before comparing or sorting, since string order
             * matches time order only for a fixed-width format.
             */
            private String createTime;
            /**
             * Follows the same parsing rule as createTime.
             */
            private String activeTime;
            /**
             * Follows the same parsing rule as createTime. It can be null when the reply omits it.
             */
            private String lastTime;

            public String getDoctorNo() {
                return doctorNo;
            }

            public void setDoctorNo(String doctorNo) {
                this.doctorNo = doctorNo;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getHeadPath() {
                return headPath;
            }

            public void setHeadPath(String headPath) {
                this.headPath = headPath;
            }

            public String getSex() {
                return sex;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public int getAge() {
                return age;
            }

            public void setAge(int age) {
                this.age = age;
            }

            public String getHospital() {
                return hospital;
            }

            public void setHospital(String hospital) {
                this.hospital = hospital;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getActiveTime() {
                return activeTime;
            }

            public void setActiveTime(String activeTime) {
                this.activeTime = activeTime;
            }

            public String getLastTime() {
                return lastTime;
            }

            public void setLastTime(String lastTime) {
                this.lastTime = lastTime;
            }
        }
    }
}
