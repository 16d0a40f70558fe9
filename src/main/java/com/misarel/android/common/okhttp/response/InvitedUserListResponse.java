/*
 * Holds one page of people under data: a total and a list of rows. One row type serves both
 * invited doctors and followed patients. The pair of name and contact fields that a kind of row
 * does not use reads as null, so a reader picks the pair by the kind of list it asked for. status
 * holds a DoctorStatus value.
 */
package com.misarel.android.common.okhttp.response;

import com.misarel.android.common.myenum.DoctorStatus;
import java.io.Serializable;
import java.util.List;

/**
 * Page of invited doctors or followed patients: data.total and data.rows.
 */
public class InvitedUserListResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * total is sent beside rows and is not checked against rows.size(), so the two can differ.
         * For example, total may be 35 while rows holds 10.
         */
        private int total;
        private List<RowsBean> rows;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        /**
         * One invited doctor (doctor/recommendDetail) or one followed patient (doctor/fans/record);
         * patient rows carry memberName and mobileNo, doctor rows name and phone.
         */
        public static class RowsBean implements Serializable {

            private String doctorNo;
            private String name;
            private String phone;
            private String memberName;
            private String mobileNo;
            private String headPath;
            private String sex;
            /**
             * age is an int, so a row without an age reads as 0, not null.
             */
            private int age;
            /**
             * createTime is kept as the text sent and is not parsed into a date.
             */
            private String createTime;
            /**
             * Because RowsBean is Serializable, status must be of a serializable type too, or
             * writing the row out fails.
             */
            private DoctorStatus status;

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

            public String getMemberName() {
                return memberName;
            }

            public void setMemberName(String memberName) {
                this.memberName = memberName;
            }

            public String getMobileNo() {
                return mobileNo;
            }

            public void setMobileNo(String mobileNo) {
                this.mobileNo = mobileNo;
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

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public DoctorStatus getStatus() {
                return status;
            }

            public void setStatus(DoctorStatus status) {
                this.status = status;
            }
        }
    }
}
