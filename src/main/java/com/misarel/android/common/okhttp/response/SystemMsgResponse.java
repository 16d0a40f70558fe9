/*
 * Models a paged list of system messages: the response holds one DataBean in data, and DataBean
 * holds start, limit, total and a rows list. Each RowsBean describes one message through private
 * fields with plain getters and setters.
 */
package com.misarel.android.common.okhttp.response;

import java.util.List;

public class SystemMsgResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * DataBean and RowsBean do not implement Serializable, so writing either with
     * ObjectOutputStream throws NotSerializableException.
     */
    public static class DataBean {

        private Object otherData;
        /**
         * start, limit and total are primitive ints that read 0 when unassigned.
         */
        private int start;
        private int limit;
        private int total;
        private List<RowsBean> rows;

        public Object getOtherData() {
            return otherData;
        }

        public int getStart() {
            return start;
        }

        public int getLimit() {
            return limit;
        }

        public int getTotal() {
            return total;
        }

        /**
         * Hands back the stored list itself, which is null until setRows runs.
         */
        public List<RowsBean> getRows() {
            return rows;
        }

        public void setOtherData(Object otherData) {
            this.otherData = otherData;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        public static class RowsBean {

            /**
             * id is a String here, so comparing ids needs equals rather than ==.
             */
            private String id;
            /**
             * senderId, friendId, onOff and readTime are typed Object, so their runtime type is
             * whatever was stored, and callers must check it before casting.
             */
            private Object senderId;
            private Object friendId;
            private String pushType;
            private String title;
            private String content;
            private String skip;
            private Object onOff;
            private Object readTime;
            /**
             * The field is createTimeStr but its accessors are getCreateTime and setCreateTime, so
             * bean-style tools see a createTime property while field-based reflection sees
             * createTimeStr.
             */
            private String createTimeStr;
            private String target;

            public String getId() {
                return id;
            }

            public Object getSenderId() {
                return senderId;
            }

            public Object getFriendId() {
                return friendId;
            }

            public String getPushType() {
                return pushType;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getSkip() {
                return skip;
            }

            public Object getOnOff() {
                return onOff;
            }

            public Object getReadTime() {
                return readTime;
            }

            /**
             * Returns the createTimeStr string unchanged; no date parsing or formatting happens
             * here.
             */
            public String getCreateTime() {
                return createTimeStr;
            }

            public String getTarget() {
                return target;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setSenderId(Object senderId) {
                this.senderId = senderId;
            }

            public void setFriendId(Object friendId) {
                this.friendId = friendId;
            }

            public void setPushType(String pushType) {
                this.pushType = pushType;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setSkip(String skip) {
                this.skip = skip;
            }

            public void setOnOff(Object onOff) {
                this.onOff = onOff;
            }

            public void setReadTime(Object readTime) {
                this.readTime = readTime;
            }

            /**
             * Stores the argument in createTimeStr as is, including null.
             */
            public void setCreateTime(String createTimeStr) {
                this.createTimeStr = createTimeStr;
            }

            public void setTarget(String target) {
                this.target = target;
            }
        }
    }
}
