/*
 * Holds a parsed response whose data object carries int count fields and a list of row beans.
 * DataBean and RowsBean keep private fields behind getters and setters that store and return
 * values unchanged. The only annotation maps the JSON status key onto statusX.
 */
package com.misarel.android.common.okhttp.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyOrderListResponse extends BaseResponse {


    /**
     * Null when the data key is absent, so the chain getData().getRows() needs a null check at
     * each step.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private Object otherData;
        private int limit;
        private int start;
        /**
         * The status key is read as an int here, whereas LoginResponse maps the same key to a
         * String. A non-numeric status string therefore makes parsing this bean throw rather than
         * leaving a default.
         */
        @SerializedName("status")
        private int statusX;
        private int total;
        /**
         * Null when the key is absent, and empty for an empty array. The setter stores the given
         * list reference as is, so later changes to that list show up through getRows.
         */
        private List<RowsBean> rows;

        public Object getOtherData() {
            return otherData;
        }

        public void setOtherData(Object otherData) {
            this.otherData = otherData;
        }

        public int getLimit() {
            return limit;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getStatusX() {
            return statusX;
        }

        public void setStatusX(int statusX) {
            this.statusX = statusX;
        }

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

        public static class RowsBean {

            private String createTime;
            /**
             * doctorName, doctorNo and doctorPic are Object-typed. When Gson fills them, a string
             * arrives as a String and a number as a Double, so display code must convert them
             * rather than cast them to String.
             */
            private Object doctorName;
            private Object doctorNo;
            private Object doctorPic;
            private String handleStatus;
            /**
             * Each CN field sits next to its code field (handleStatus, payStatus). Both are filled
             * independently from the payload, and nothing here keeps the pair consistent.
             */
            private String handleStatusCN;
            private String memberName;
            private String orderNo;
            private String payStatus;
            private String payStatusCN;
            /**
             * An int, so a missing price reads as 0, and a fractional JSON number makes parsing
             * throw.
             */
            private int price;
            private String recordNo;
            /**
             * A plain boolean that starts false when the payload omits it. setSelectFlag changes
             * only this in-memory object.
             */
            private boolean selectFlag;

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public Object getDoctorName() {
                return doctorName;
            }

            public void setDoctorName(Object doctorName) {
                this.doctorName = doctorName;
            }

            public Object getDoctorNo() {
                return doctorNo;
            }

            public void setDoctorNo(Object doctorNo) {
                this.doctorNo = doctorNo;
            }

            public Object getDoctorPic() {
                return doctorPic;
            }

            public void setDoctorPic(Object doctorPic) {
                this.doctorPic = doctorPic;
            }

            public String getHandleStatus() {
                return handleStatus;
            }

            public void setHandleStatus(String handleStatus) {
                this.handleStatus = handleStatus;
            }

            public String getHandleStatusCN() {
                return handleStatusCN;
            }

            public void setHandleStatusCN(String handleStatusCN) {
                this.handleStatusCN = handleStatusCN;
            }

            public String getMemberName() {
                return memberName;
            }

            public void setMemberName(String memberName) {
                this.memberName = memberName;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            public String getPayStatus() {
                return payStatus;
            }

            public void setPayStatus(String payStatus) {
                this.payStatus = payStatus;
            }

            public String getPayStatusCN() {
                return payStatusCN;
            }

            public void setPayStatusCN(String payStatusCN) {
                this.payStatusCN = payStatusCN;
            }

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public String getRecordNo() {
                return recordNo;
            }

            public void setRecordNo(String recordNo) {
                this.recordNo = recordNo;
            }

            /**
             * Uses the is-prefix getter form for a boolean, so bean-style tools see a property
             * named selectFlag.
             */
            public boolean isSelectFlag() {
                return selectFlag;
            }

            public void setSelectFlag(boolean selectFlag) {
                this.selectFlag = selectFlag;
            }
        }
    }
}
