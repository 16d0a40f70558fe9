/*
 * Models a user's history records as a list: the response holds one DataBean in data, and DataBean
 * holds limit, msg, otherData and the rows list. Each RowsBean keeps one record's values in
 * private fields behind plain getters and setters. Unlike the other paged responses, paging
 * numbers such as total, start and page sit on each row, not on DataBean.
 */
package com.misarel.android.common.okhttp.response;

import java.util.List;

public class UserHistoryPrescriptionResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * DataBean and RowsBean do not implement Serializable, so writing them with ObjectOutputStream
     * throws NotSerializableException.
     */
    public static class DataBean {

        private int limit;
        /**
         * msg and otherData are typed Object, so callers must check the runtime type before
         * casting.
         */
        private Object msg;
        private Object otherData;
        private List<RowsBean> rows;

        public int getLimit() {
            return limit;
        }

        public Object getMsg() {
            return msg;
        }

        public Object getOtherData() {
            return otherData;
        }

        /**
         * Returns the stored list object, which is null until setRows runs; edits made through it
         * change this DataBean.
         */
        public List<RowsBean> getRows() {
            return rows;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public void setMsg(Object msg) {
            this.msg = msg;
        }

        public void setOtherData(Object otherData) {
            this.otherData = otherData;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        public static class RowsBean {

            /**
             * fistRecordNo and recordNo are separate strings; nothing here links them or derives
             * one from the other.
             */
            private String fistRecordNo;
            private String recordNo;
            private String recordType;
            private String memberName;
            /**
             * total, start, page and limit are per-row primitive ints that read 0 when unassigned,
             * so each row carries its own copy of these numbers.
             */
            private int total;
            private int start;
            private int page;
            private int limit;
            private String catabatic;
            private String bewrite;
            /**
             * updateTime has no accessor of its own name: getCreateTime reads it and setCreateTime
             * writes it, so bean-style tools expose it as createTime while field-based reflection
             * sees updateTime.
             */
            private String updateTime;
            private String isNew;
            private String payStatus;
            private String token;
            /**
             * code is Object, so its runtime type depends on what was stored.
             */
            private Object code;

            private String diagnosis;
            private String supplement;
            /**
             * catabaticCN and payStatusCN are independent fields; setting catabatic or payStatus
             * leaves them unchanged, so both members of each pair must be set together to stay
             * consistent.
             */
            private String catabaticCN;
            private String payStatusCN;
            private String supplementImg;

            /**
             * feedbackTime is kept as a string; no date parsing happens in this class.
             */
            private String feedbackTime;


            public String getFistRecordNo() {
                return fistRecordNo;
            }

            public String getRecordNo() {
                return recordNo;
            }

            public String getRecordType() {
                return recordType;
            }

            public String getMemberName() {
                return memberName;
            }

            public int getTotal() {
                return total;
            }

            public int getStart() {
                return start;
            }

            public int getPage() {
                return page;
            }

            public int getLimit() {
                return limit;
            }

            public String getCatabatic() {
                return catabatic;
            }

            public String getBewrite() {
                return bewrite;
            }

            /**
             * Returns the updateTime field, not a separate creation value.
             */
            public String getCreateTime() {
                return updateTime;
            }


            public String getIsNew() {
                return isNew;
            }

            public String getPayStatus() {
                return payStatus;
            }

            public String getToken() {
                return token;
            }

            public Object getCode() {
                return code;
            }

            public String getDiagnosis() {
                return diagnosis;
            }

            public String getSupplement() {
                return supplement;
            }

            public String getCatabaticCN() {
                return catabaticCN;
            }

            public String getPayStatusCN() {
                return payStatusCN;
            }

            public String getSupplementImg() {
                return supplementImg;
            }

            public String getFeedbackTime() {
                return feedbackTime;
            }

            /**
             * Setters assign only, with no trimming or validation; passing null clears the field.
             */
            public void setFistRecordNo(String fistRecordNo) {
                this.fistRecordNo = fistRecordNo;
            }

            public void setRecordNo(String recordNo) {
                this.recordNo = recordNo;
            }

            public void setRecordType(String recordType) {
                this.recordType = recordType;
            }

            public void setMemberName(String memberName) {
                this.memberName = memberName;
            }

            /**
             * Changes only this row's total; other rows and DataBean are untouched.
             */
            public void setTotal(int total) {
                this.total = total;
            }

            public void setStart(int start) {
                this.start = start;
            }

            public void setPage(int page) {
                this.page = page;
            }

            public void setLimit(int limit) {
                this.limit = limit;
            }

            public void setCatabatic(String catabatic) {
                this.catabatic = catabatic;
            }

            public void setBewrite(String bewrite) {
                this.bewrite = bewrite;
            }

            /**
             * Writes its argument, named updateTime, into the updateTime field.
             */
            public void setCreateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            public void setIsNew(String isNew) {
                this.isNew = isNew;
            }

            public void setPayStatus(String payStatus) {
                this.payStatus = payStatus;
            }

            public void setToken(String token) {
                this.token = token;
            }

            public void setCode(Object code) {
                this.code = code;
            }

            public void setDiagnosis(String diagnosis) {
                this.diagnosis = diagnosis;
            }

            public void setSupplement(String supplement) {
                this.supplement = supplement;
            }

            public void setCatabaticCN(String catabaticCN) {
                this.catabaticCN = catabaticCN;
            }

            public void setPayStatusCN(String payStatusCN) {
                this.payStatusCN = payStatusCN;
            }

            public void setSupplementImg(String supplementImg) {
                this.supplementImg = supplementImg;
            }

            public void setFeedbackTime(String feedbackTime) {
                this.feedbackTime = feedbackTime;
            }
        }
    }
}
