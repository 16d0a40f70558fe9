/*
 * Holds a reply whose data is one object with an id, a name and a content text, all kept as
 * strings.
 */
package com.misarel.android.common.okhttp.request;

import com.misarel.android.common.okhttp.response.BaseResponse;

public class BaseClassResponse extends BaseResponse {

    /**
     * Null until set; getData hands back this same object, so changes made through it show in this
     * reply.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String id;
        private String name;
        private String content;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
