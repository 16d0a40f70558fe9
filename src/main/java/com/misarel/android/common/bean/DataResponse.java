/*
 * Wraps one knowledge-base person in a BaseResponse. Unlike the other replies here, the payload
 * field is named dataBean, so its getter is getDataBean() rather than getData().
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

/**
 * A person of the knowledge base (a physician); the JSON key of the person is "dataBean".
 */
public class DataResponse extends BaseResponse {

    private DataBean dataBean;

    public DataBean getDataBean() {
        return dataBean;
    }

    public void setDataBean(DataBean dataBean) {
        this.dataBean = dataBean;
    }

    public static class DataBean {

        /**
         * id is an int, so an absent id reads as 0.
         */
        private int id;
        private String name;
        /**
         * initial is kept as a String next to name and is not worked out from it here; each value
         * is returned as it was set.
         */
        private String initial;
        /**
         * headPath is stored as given; this class adds no domain or prefix to it.
         */
        private String headPath;
        private String introduction;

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

        public String getInitial() {
            return initial;
        }

        public void setInitial(String initial) {
            this.initial = initial;
        }

        public String getHeadPath() {
            return headPath;
        }

        public void setHeadPath(String headPath) {
            this.headPath = headPath;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }
    }
}
