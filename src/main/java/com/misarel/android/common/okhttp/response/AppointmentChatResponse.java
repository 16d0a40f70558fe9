/*
 * Holds one page of chat history: data wraps rows, and each row is one message with its sender,
 * text or image, times and the ids of the inquiry and template it refers to. Reading messages
 * takes two null checks, data and then rows.
 */
package com.misarel.android.common.okhttp.response;

import java.util.List;

/**
 * A page of chat history with a patient; DataBean is one message.
 */
public class AppointmentChatResponse extends BaseResponse {

    /**
     * Null until set; the message list sits one level down in PageBean.rows, not directly here.
     */
    private PageBean data;

    public PageBean getData() {
        return data;
    }

    public void setData(PageBean data) {
        this.data = data;
    }

    public static class PageBean {

        /**
         * Row order is kept as given; nothing here sorts by createTime.
         */
        private List<DataBean> rows;

        public List<DataBean> getRows() {
            return rows;
        }

        public void setRows(List<DataBean> rows) {
            this.rows = rows;
        }
    }

    /**
     * One message: type is "CHAT", "PICTURE", "CF" (prescription) ...; createTime is in seconds.
     */
    public static class DataBean {

        private int id;
        private String type;
        /**
         * Each row has both message and image fields whatever its type; nothing here clears the
         * one that type does not use.
         */
        private String message;
        private String image;
        private String fromNo;
        private String sender;
        private String faceUrl;
        /**
         * Seconds, while Date and Calendar take milliseconds: multiply by 1000 first, so 1,000
         * seconds becomes 1,000,000 ms.
         */
        private long createTime;
        /**
         * A text form stored beside createTime; nothing here keeps the two in step.
         */
        private String createTimeStr;
        /**
         * inquiryId and templateId are primitives, so a message without them reads 0, which cannot
         * be told apart from an id of 0.
         */
        private int inquiryId;
        private int templateId;
        /**
         * A string, not a boolean; test it by text comparison with the constant first, so a null
         * value gives false instead of throwing.
         */
        private String isReissue;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getFromNo() {
            return fromNo;
        }

        public void setFromNo(String fromNo) {
            this.fromNo = fromNo;
        }

        public String getSender() {
            return sender;
        }

        public void setSender(String sender) {
            this.sender = sender;
        }

        public String getFaceUrl() {
            return faceUrl;
        }

        public void setFaceUrl(String faceUrl) {
            this.faceUrl = faceUrl;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getCreateTimeStr() {
            return createTimeStr;
        }

        public void setCreateTimeStr(String createTimeStr) {
            this.createTimeStr = createTimeStr;
        }

        public int getInquiryId() {
            return inquiryId;
        }

        public void setInquiryId(int inquiryId) {
            this.inquiryId = inquiryId;
        }

        public int getTemplateId() {
            return templateId;
        }

        public void setTemplateId(int templateId) {
            this.templateId = templateId;
        }

        public String getIsReissue() {
            return isReissue;
        }

        public void setIsReissue(String isReissue) {
            this.isReissue = isReissue;
        }
    }
}
