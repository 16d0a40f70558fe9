/*
 * Holds the course list under data, each entry a title, a text and a source. All are strings that
 * read as null when their key is missing, and data itself is null when the reply has no list.
 */
package com.misarel.android.common.okhttp.response;

import java.util.List;

/** Operation-course videos (vidioCourse/all). */
public class OperationCourseResponse extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String title;
        private String context;
        /**
         * source is stored as sent; nothing here checks its form.
         */
        private String source;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContext() {
            return context;
        }

        public void setContext(String context) {
            this.context = context;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

    }
}
