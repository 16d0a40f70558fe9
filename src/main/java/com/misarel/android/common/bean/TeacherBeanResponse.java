/*
 * Serves both directions of the teacher-student link. data holds total and rows, and each Data row
 * carries a person's id, name, phone, picture and status together with both studentNo and
 * teacherNo.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

import java.util.List;

/**
 * A page of the doctor's teachers or students; status is "common" for an active link.
 */
public class TeacherBeanResponse extends BaseResponse {

    /**
     * Null until set.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * An int count from the reply, 0 when missing; it can exceed rows.size() because rows
         * holds one page.
         */
        private int total;
        /**
         * Same list returned, not a copy.
         */
        private List<Data> rows;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<Data> getRows() {
            return rows;
        }

        public void setRows(List<Data> rows) {
            this.rows = rows;
        }

        public static class Data {

            private int id;
            private String name;
            /**
             * Kept as text, so leading zeros and a plus sign stay.
             */
            private String phone;
            /**
             * Stored as a string with no check of its form.
             */
            private String headPath;
            /**
             * A String, not an enum, so any value can arrive, and only the exact text "common"
             * matches an active link.
             */
            private String status;
            /**
             * Both numbers are kept on every row; either is null when the reply omits it.
             */
            private String studentNo;
            private String teacherNo;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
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

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getStudentNo() {
                return studentNo;
            }

            public void setStudentNo(String studentNo) {
                this.studentNo = studentNo;
            }

            public String getTeacherNo() {
                return teacherNo;
            }

            public void setTeacherNo(String teacherNo) {
                this.teacherNo = teacherNo;
            }
        }
    }
}
