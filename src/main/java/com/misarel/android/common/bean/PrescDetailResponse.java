/*
 * Wraps a BaseResponse with a single data object describing one prescription entry: its content,
 * origin, author and dynasty, usage, notes and similar text passages, plus a favorite flag.
 * Callers reach the payload through getData, which returns null until setData has run or the field
 * was filled some other way. DataBean is a non-static inner class, so each instance is tied to an
 * enclosing PrescDetailResponse, and building one by hand takes the form response.new DataBean().
 * Every DataBean field except favorite is a String kept exactly as given, with no parsing or
 * checks.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

/**
 * Adds the data payload on top of whatever BaseResponse declares; nothing here reads or changes
 * those inherited members.
 */
public class PrescDetailResponse extends BaseResponse {
    /**
     * The one prescription record for this response; null until set.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Non-static, so each instance holds a hidden reference to its outer response and cannot be
     * created without one.
     */
    public class DataBean {
        private String application;
        private String author;
        private String change;
        private String content;
        /**
         * Time kept as raw text; no format is parsed or checked here, so sorting or comparing
         * times needs conversion by the caller.
         */
        private String createTime;
        private String diet;
        private String discuss;
        private String dynasty;
        private String effect;
        private String explain;
        /**
         * The only non-String field; a boolean defaults to false, so a value that was never set
         * reads as not a favorite.
         */
        private boolean favorite;
        private String groupName;
        private String indications;
        private String literature;
        private String medicine;
        private String name;
        private String note;
        /**
         * Kept apart from content; neither field is derived from the other, and each holds only
         * what was set.
         */
        private String originContent;
        private String overview;
        private String prepare;
        private String provenance;
        private String relation;
        private String song;
        private String status;
        private String study;
        private String usage;

        /**
         * Getters come first and setters after; each returns or stores its field unchanged, so a
         * null that was set comes back as null.
         */
        public String getApplication() {
            return application;
        }

        public String getAuthor() {
            return author;
        }

        public String getChange() {
            return change;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getDiet() {
            return diet;
        }

        public String getDiscuss() {
            return discuss;
        }

        public String getDynasty() {
            return dynasty;
        }

        public String getEffect() {
            return effect;
        }

        public String getExplain() {
            return explain;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getIndications() {
            return indications;
        }

        public String getLiterature() {
            return literature;
        }

        public String getMedicine() {
            return medicine;
        }

        public String getName() {
            return name;
        }

        public String getNote() {
            return note;
        }

        public String getOriginContent() {
            return originContent;
        }

        public String getOverview() {
            return overview;
        }

        public String getPrepare() {
            return prepare;
        }

        public String getProvenance() {
            return provenance;
        }

        public String getRelation() {
            return relation;
        }

        public String getSong() {
            return song;
        }

        public String getStatus() {
            return status;
        }

        public String getStudy() {
            return study;
        }

        public String getUsage() {
            return usage;
        }

        /**
         * The boolean accessor uses the is prefix, while its partner setFavorite keeps the set
         * prefix.
         */
        public boolean isFavorite() {
            return favorite;
        }

        public void setApplication(String application) {
            this.application = application;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setChange(String change) {
            this.change = change;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setDiet(String diet) {
            this.diet = diet;
        }

        public void setDiscuss(String discuss) {
            this.discuss = discuss;
        }

        public void setDynasty(String dynasty) {
            this.dynasty = dynasty;
        }

        public void setEffect(String effect) {
            this.effect = effect;
        }

        public void setExplain(String explain) {
            this.explain = explain;
        }

        public void setFavorite(boolean favorite) {
            this.favorite = favorite;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public void setIndications(String indications) {
            this.indications = indications;
        }

        public void setLiterature(String literature) {
            this.literature = literature;
        }

        public void setMedicine(String medicine) {
            this.medicine = medicine;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public void setOriginContent(String originContent) {
            this.originContent = originContent;
        }

        public void setOverview(String overview) {
            this.overview = overview;
        }

        public void setPrepare(String prepare) {
            this.prepare = prepare;
        }

        public void setProvenance(String provenance) {
            this.provenance = provenance;
        }

        public void setRelation(String relation) {
            this.relation = relation;
        }

        public void setSong(String song) {
            this.song = song;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStudy(String study) {
            this.study = study;
        }

        public void setUsage(String usage) {
            this.usage = usage;
        }
    }
}
