/*
 * Models a JSON reply whose data is a single object, not a list. That object holds one record with
 * an id, area number, type, content, operator number, creation time and an expiry time. Fields
 * bind to the JSON keys of the same name and stay null or 0 when a key is missing.
 */
package com.misarel.android.common.okhttp.response;

public class DoctorAdInfoResponse extends BaseResponse {

    /**
     * Null when the reply has no data key, so callers check it before reading the record.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int id;
        private String areaNo;
        private String type;
        private String content;
        private String operatorNo;
        private String createTime;
        /**
         * Typed Object, so it takes any JSON type: a number arrives as a Double, and a null expiry
         * stays null.
         */
        private Object expireTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getAreaNo() {
            return areaNo;
        }

        public void setAreaNo(String areaNo) {
            this.areaNo = areaNo;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getOperatorNo() {
            return operatorNo;
        }

        public void setOperatorNo(String operatorNo) {
            this.operatorNo = operatorNo;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public Object getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(Object expireTime) {
            this.expireTime = expireTime;
        }
    }
}
