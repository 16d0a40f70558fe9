/*
 * Models a response whose data is one detail record: descriptive text fields, a member name and
 * age, an id, a favorite flag, a creation time string, a note and a list of ContentBean entries.
 * DetailDataBean is an inner class bound to its response, while ContentBean is static and can be
 * built on its own, so content entries can be assembled separately. Every member is a plain getter
 * or setter with no validation.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

import java.util.List;

public class BasisDetailResponse extends BaseResponse {
    /**
     * Null until set; callers reading detail fields check it first.
     */
    private DetailDataBean data;

    public DetailDataBean getData() {
        return data;
    }

    public void setData(DetailDataBean data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so an instance exists only through an enclosing BasisDetailResponse;
     * constructing one directly requires outer.new DetailDataBean().
     */
    public class DetailDataBean {

        private String symptom;
        private String dept;
        private String name;
        private String memberName;
        /**
         * Age is an int, so a missing value reads as 0.
         */
        private int memberAge;
        private String simpleContent;
        private int id;
        private String author;
        /**
         * Defaults to false when never set.
         */
        private boolean favorite;
        private String createTime;
        private String note;
        /**
         * Null when unset, so callers need a null check before iterating the entries.
         */
        private List<ContentBean> contentList;

        public String getSymptom() {
            return symptom;
        }

        public void setSymptom(String symptom) {
            this.symptom = symptom;
        }

        public String getDept() {
            return dept;
        }

        public void setDept(String dept) {
            this.dept = dept;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMemberName() {
            return memberName;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public int getMemberAge() {
            return memberAge;
        }

        public void setMemberAge(int memberAge) {
            this.memberAge = memberAge;
        }

        public String getSimpleContent() {
            return simpleContent;
        }

        public void setSimpleContent(String simpleContent) {
            this.simpleContent = simpleContent;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public boolean isFavorite() {
            return favorite;
        }

        public void setFavorite(boolean favorite) {
            this.favorite = favorite;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public List<ContentBean> getContentList() {
            return contentList;
        }

        public void setContentList(List<ContentBean> contentList) {
            this.contentList = contentList;
        }
    }

    /**
     * Static nested class, unlike DetailDataBean, so entries need no enclosing response instance.
     */
    public static class ContentBean {

        /**
         * consiliaId and id are separate ints; both read 0 when unset.
         */
        private int consiliaId;
        private int id;
        /**
         * Text fields of an entry; each is null when unset.
         */
        private String medicine;
        private String content;
        private String desc;

        public int getConsiliaId() {
            return consiliaId;
        }

        public void setConsiliaId(int consiliaId) {
            this.consiliaId = consiliaId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getMedicine() {
            return medicine;
        }

        public void setMedicine(String medicine) {
            this.medicine = medicine;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
