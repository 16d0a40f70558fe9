/*
 * Wraps one DataBean whose templateList holds a Data entry per patient group, each giving the
 * group tag, the form name and the form id.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

import java.util.List;

/**
 * Reply of inquiry/template/default: the default inquiry form per patient group (tag "MALE",
 * "FEMALE" or "CHILD"); id is null while no form is set for the group.
 */
public class InterogationSetBaseponse extends BaseResponse {
    /**
     * Null until set; callers reach the forms through getData().getTemplateList(), and either step
     * can yield null.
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
         * Returned as the same list, not a copy; entries keep the order received, and nothing here
         * looks one up by tag.
         */
        private List<Data> templateList;

        public List<Data> getTemplateList() {
            return templateList;
        }

        public void setTemplateList(List<Data> templateList) {
            this.templateList = templateList;
        }

        public static class Data {
            /**
             * Integer rather than int, so an unset form stays null instead of turning into 0.
             */
            private Integer id;
            private String name;
            private String tag;

            public Integer getId() {
                return id;
            }

            public void setId(Integer id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }
        }
    }
}
