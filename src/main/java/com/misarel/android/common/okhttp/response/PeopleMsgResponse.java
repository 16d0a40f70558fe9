/*
 * Holds a reply whose data is a list of entries, each with two number strings, a message text, a
 * time string and three untyped values. The accessors only read and write their own fields.
 */
package com.misarel.android.common.okhttp.response;

import java.util.List;

public class PeopleMsgResponse extends BaseResponse {

    /**
     * A list, unlike the single DataBean in the order replies. A null list and an empty list are
     * different states.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String createTimeStr;
        private String fromNo;
        /**
         * image, id and inquiryNo are typed Object, so callers must check the runtime type before
         * casting.
         */
        private Object image;
        private Object id;
        private String toNo;
        private String message;
        private Object inquiryNo;

        /**
         * The field is named createTimeStr but the accessors say createTime. Code that matches by
         * field name sees createTimeStr, while code that matches by property name sees createTime.
         */
        public String getCreateTime() {
            return createTimeStr;
        }

        public void setCreateTime(String createTimeStr) {
            this.createTimeStr = createTimeStr;
        }

        public String getFromNo() {
            return fromNo;
        }

        public void setFromNo(String fromNo) {
            this.fromNo = fromNo;
        }

        public Object getImage() {
            return image;
        }

        public void setImage(Object image) {
            this.image = image;
        }

        public Object getId() {
            return id;
        }

        public void setId(Object id) {
            this.id = id;
        }

        public String getToNo() {
            return toNo;
        }

        public void setToNo(String toNo) {
            this.toNo = toNo;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public Object getInquiryNo() {
            return inquiryNo;
        }

        public void setInquiryNo(Object inquiryNo) {
            this.inquiryNo = inquiryNo;
        }
    }
}
