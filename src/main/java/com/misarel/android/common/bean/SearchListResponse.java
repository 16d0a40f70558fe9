/*
 * Wraps a BaseResponse with a search result: data holds a list of rows, a status and a total, plus
 * an otherData block of aggregate counts and money. Each row carries descriptive fields such as
 * names, author, dynasty, doctor and department, content, cover and head image paths, a price and
 * timestamps. All three inner classes are non-static, so a Data row needs a DataBean instance and
 * a DataBean needs a SearchListResponse, as in dataBean.new Data(). The classes only store and
 * return values; no count or sum is computed from the rows.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

import java.util.List;

public class SearchListResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * status and total here are separate from anything BaseResponse declares, and nothing checks
     * total against the size of rows.
     */
    public class DataBean {
        private OtherData otherData;
        /**
         * Null until set; a null list and an empty list are different cases for callers that loop
         * over it.
         */
        private List<Data> rows;
        private int status;
        /**
         * total exists both here and in OtherData; the two are independent fields, and setting one
         * leaves the other unchanged.
         */
        private int total;

        public OtherData getOtherData() {
            return otherData;
        }

        public void setOtherData(OtherData otherData) {
            this.otherData = otherData;
        }

        public List<Data> getRows() {
            return rows;
        }

        public void setRows(List<Data> rows) {
            this.rows = rows;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * Aggregate figures kept as ints, so totalMoney cannot hold a fraction; any amount must
         * arrive in whole units from whoever fills it.
         */
        public class OtherData {
            private int total;
            private int totalMoney;
            private int totalNum;

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public int getTotalMoney() {
                return totalMoney;
            }

            public void setTotalMoney(int totalMoney) {
                this.totalMoney = totalMoney;
            }

            public int getTotalNum() {
                return totalNum;
            }

            public void setTotalNum(int totalNum) {
                this.totalNum = totalNum;
            }
        }

        /**
         * One search row; any field that was never filled stays null, or 0 for the int fields.
         */
        public class Data {
            private String author;
            private String content;
            /**
             * contentId and id below are ints defaulting to 0, so a real 0 cannot be told apart
             * from a value never set.
             */
            private int contentId;
            private String cover;
            /**
             * createTime and updateTime are raw strings; no format is checked or parsed here.
             */
            private String createTime;
            private String dept;
            private String doctorName;
            private String dynasty;
            private String headPath;
            private int id;
            private String initial;
            private String introduction;
            private String memberName;
            private String name;
            /**
             * Integer rather than int, so it can be null; assigning a null result to an int, as in
             * int p = row.getPrescriptionPrice(), throws NullPointerException on unboxing.
             */
            private Integer prescriptionPrice;
            private String provenance;
            private String simpleContent;
            private String symptom;
            private String type;
            private String updateTime;

            public String getAuthor() {
                return author;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getContentId() {
                return contentId;
            }

            public void setContentId(int contentId) {
                this.contentId = contentId;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getDept() {
                return dept;
            }

            public void setDept(String dept) {
                this.dept = dept;
            }

            public String getDoctorName() {
                return doctorName;
            }

            public void setDoctorName(String doctorName) {
                this.doctorName = doctorName;
            }

            public String getDynasty() {
                return dynasty;
            }

            public void setDynasty(String dynasty) {
                this.dynasty = dynasty;
            }

            public String getHeadPath() {
                return headPath;
            }

            public void setHeadPath(String headPath) {
                this.headPath = headPath;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getInitial() {
                return initial;
            }

            public void setInitial(String initial) {
                this.initial = initial;
            }

            public String getIntroduction() {
                return introduction;
            }

            public void setIntroduction(String introduction) {
                this.introduction = introduction;
            }

            public String getMemberName() {
                return memberName;
            }

            public void setMemberName(String memberName) {
                this.memberName = memberName;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * Returns the boxed value as stored, including null, so callers check for null before
             * unboxing.
             */
            public Integer getPrescriptionPrice() {
                return prescriptionPrice;
            }

            public void setPrescriptionPrice(Integer prescriptionPrice) {
                this.prescriptionPrice = prescriptionPrice;
            }

            public String getProvenance() {
                return provenance;
            }

            public void setProvenance(String provenance) {
                this.provenance = provenance;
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

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }
        }
    }
}
