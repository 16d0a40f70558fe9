/*
 * One page shape serves three lists. data holds total and contentList, each entry an id, name and
 * provenance, with no field telling which list it came from.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;
import java.util.List;

/** A page of formulas, herbs or patent medicines (college/prescription|medicine|goods/list). */
public class PrescriptionsResponse extends BaseResponse {
    /**
     * Null until set; check it before reading total.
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
         * 0 when the key is missing, so a missing total and a truly empty list both read as 0.
         */
        private int total;
        /**
         * Named contentList, unlike rows in the other page replies; getContentList returns this
         * same list.
         */
        private List<ContentListBean> contentList;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<ContentListBean> getContentList() {
            return contentList;
        }

        public void setContentList(List<ContentListBean> contentList) {
            this.contentList = contentList;
        }

        public static class ContentListBean {
            private int id;
            private String name;
            /**
             * Free text stored as received.
             */
            private String provenance;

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

            public String getProvenance() {
                return provenance;
            }

            public void setProvenance(String provenance) {
                this.provenance = provenance;
            }

        }
    }
}
