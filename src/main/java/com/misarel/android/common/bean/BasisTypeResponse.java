/*
 * Models a paged reply as three nested levels: the BaseResponse fields, a DataBean with the total
 * and this page's records, and one Data per record. The getters and setters only hold values and
 * do no checks.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;
import java.util.List;

/** A page of case records (college/consilia/list). */
public class BasisTypeResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * total and contentList are set separately, so nothing keeps total equal to
         * contentList.size(); an int that is never set stays 0.
         */
        private int total;
        /**
         * Stays null until it is set, so callers reading the records must handle a null list as
         * well as an empty one.
         */
        private List<Data> contentList;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<Data> getContentList() {
            return contentList;
        }

        public void setContentList(List<Data> contentList) {
            this.contentList = contentList;
        }

        public static class Data {
            /**
             * id is a primitive int, so a record without one reads as 0 rather than null.
             */
            private int id;
            private String name;
            private String author;
            private String simpleContent;
            private String symptom;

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

            public String getAuthor() {
                return author;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public String getSimpleContent() {
                return simpleContent;
            }

            public void setSimpleContent(String simpleContent) {
                this.simpleContent = simpleContent;
            }

            public String getSymptom() {
                return symptom;
            }

            public void setSymptom(String symptom) {
                this.symptom = symptom;
            }

        }
    }
}
