/*
 * Groups a title with a list of selectable content entries; either constructor or the setters fill
 * it.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

import java.util.List;

public class CategoryResponse  extends BaseResponse {

    private String title;

    private List<DataBean> dataBeanList;

    public CategoryResponse() {
    }

    /**
     * Stores the given list reference as is, so later changes to that list show through
     * getDataBeanList.
     */
    public CategoryResponse(String title, List<DataBean> dataBeanList) {
        this.title = title;
        this.dataBeanList = dataBeanList;
    }

    public List<DataBean> getDataBeanList() {
        return dataBeanList;
    }

    public String getTitle() {
        return title;
    }

    public void setDataBeanList(List<DataBean> dataBeanList) {
        this.dataBeanList = dataBeanList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Static nested entry pairing content text with a selection flag that starts false.
     */
    public static class DataBean {
        private String content;
        private boolean isSelcet;



        public String getContent() {
            return content;
        }

        public boolean isSelcet() {
            return isSelcet;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * The setter name drops the is prefix of the field it writes, while the getter is
         * isSelcet.
         */
        public void setSelcet(boolean selcet) {
            isSelcet = selcet;
        }
    }

}
