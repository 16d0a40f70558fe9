/*
 * Holds one page of a book list. data gives total, an int count from the reply, and rows, the
 * books on this page, each with id, name, author, dynasty, type and cover.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;
import java.util.List;

/** A page of books (college/book/list). */
public class PhsicianBooksResponse extends BaseResponse {
    /**
     * Null until set; both total and rows are read through it.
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
         * 0 when the reply lacks it; set against rows.size() it shows what is left, e.g. total 45
         * with 20 rows loaded leaves 25.
         */
        private int total;
        /**
         * getRows returns this same list, not a copy, and null if the reply omitted it.
         */
        private List<Data> rows;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<Data> getRows() {
            return rows;
        }

        public void setRows(List<Data> rows) {
            this.rows = rows;
        }

        public static class Data {
            /**
             * Book id, 0 when unset.
             */
            private int id;
            private String name;
            private String author;
            private String dynasty;
            /**
             * Free text, not an enum, so any value passes.
             */
            private String type;
            /**
             * Stored as a plain string with no check of its form.
             */
            private String cover;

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

            public String getDynasty() {
                return dynasty;
            }

            public void setDynasty(String dynasty) {
                this.dynasty = dynasty;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

        }
    }
}
