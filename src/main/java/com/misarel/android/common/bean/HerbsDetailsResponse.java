/*
 * Holds one herb's detail record as a response object: the outer class extends BaseResponse and
 * carries a single DataBean, which is a flat set of text fields plus one boolean. Nothing here
 * validates, parses or derives a value, so every getter returns exactly what was last stored, and
 * unset fields stay null or false. Callers go through getData() first and then read fields, so a
 * null data must be checked before any field access.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

public class HerbsDetailsResponse extends BaseResponse {
    /**
     * Null until setData runs or the object is filled, so getData() may return null and callers
     * must test it before reading any field.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so code outside the outer class can only create one through an
     * enclosing object, as in response.new DataBean(); if a reflective JSON mapper fills it, the
     * field names are the keys it matches, so renaming a field breaks that match.
     */
    public class DataBean {

        /**
         * wei and xing are separate plain strings; xing has a companion xingFrom, as meridian has
         * meridianFrom, while wei has no matching source field.
         */
        private String wei;
        private String func;
        private String funcReason;//作用理由
        private String effect;
        private String name;
        private String usage;

        private String chemical;//成分
        private String meridian;//归经
        private String meridianFrom;//经络来源
        private String attention;//注意点
        /**
         * img and relateImg are independent strings; nothing here joins, splits or checks them, so
         * each is returned exactly as stored.
         */
        private String img;//图片
        private String spell;//拼写
        private String study;//进展
        private String relateImg;//关联图片

        private String discuss;//讨论
        private String alias;//别名
        /**
         * Kept as text, not as a date, so any parsing or formatting is left to the reader and a
         * malformed value is not caught here.
         */
        private String createTime;//创建时间
        private String prescription;//处方

        private String infoFrom;//来源
        private String process;//加工
        private String xing;//性
        private String xingFrom;//性来源
        private String areaFrom;//地区来源

        /**
         * englishName and latinName sit beside name as separate strings; no getter falls back from
         * one to another, so an absent value reads null.
         */
        private String englishName;
        private String latinName;
        private String resource;
        /**
         * A primitive boolean, so it reads false both when the value is false and when it was
         * never supplied; this field cannot tell those two cases apart.
         */
        private boolean favorite;

        public String getWei() {
            return wei;
        }

        public String getFunc() {
            return func;
        }

        public String getFuncReason() {
            return funcReason;
        }

        public String getEffect() {
            return effect;
        }

        public String getName() {
            return name;
        }

        public String getUsage() {
            return usage;
        }

        public String getChemical() {
            return chemical;
        }

        public String getMeridian() {
            return meridian;
        }

        public String getMeridianFrom() {
            return meridianFrom;
        }

        public String getAttention() {
            return attention;
        }

        public String getImg() {
            return img;
        }

        public String getSpell() {
            return spell;
        }

        public String getStudy() {
            return study;
        }

        public String getRelateImg() {
            return relateImg;
        }

        public String getDiscuss() {
            return discuss;
        }

        public String getAlias() {
            return alias;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getPrescription() {
            return prescription;
        }

        public String getInfoFrom() {
            return infoFrom;
        }

        public String getProcess() {
            return process;
        }

        public String getXing() {
            return xing;
        }

        public String getXingFrom() {
            return xingFrom;
        }

        public String getAreaFrom() {
            return areaFrom;
        }

        public String getEnglishName() {
            return englishName;
        }

        public String getLatinName() {
            return latinName;
        }

        public String getResource() {
            return resource;
        }

        public boolean isFavorite() {
            return favorite;
        }

        /**
         * Each setter stores the reference it receives with no trimming or null check, so passing
         * null clears the field and an empty string stays empty.
         */
        public void setWei(String wei) {
            this.wei = wei;
        }

        public void setFunc(String func) {
            this.func = func;
        }

        public void setFuncReason(String funcReason) {
            this.funcReason = funcReason;
        }

        public void setEffect(String effect) {
            this.effect = effect;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUsage(String usage) {
            this.usage = usage;
        }

        public void setChemical(String chemical) {
            this.chemical = chemical;
        }

        public void setMeridian(String meridian) {
            this.meridian = meridian;
        }

        public void setMeridianFrom(String meridianFrom) {
            this.meridianFrom = meridianFrom;
        }

        public void setAttention(String attention) {
            this.attention = attention;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setSpell(String spell) {
            this.spell = spell;
        }

        public void setStudy(String study) {
            this.study = study;
        }

        public void setRelateImg(String relateImg) {
            this.relateImg = relateImg;
        }

        public void setDiscuss(String discuss) {
            this.discuss = discuss;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setPrescription(String prescription) {
            this.prescription = prescription;
        }

        public void setInfoFrom(String infoFrom) {
            this.infoFrom = infoFrom;
        }

        public void setProcess(String process) {
            this.process = process;
        }

        public void setXing(String xing) {
            this.xing = xing;
        }

        public void setXingFrom(String xingFrom) {
            this.xingFrom = xingFrom;
        }

        public void setAreaFrom(String areaFrom) {
            this.areaFrom = areaFrom;
        }

        public void setEnglishName(String englishName) {
            this.englishName = englishName;
        }

        public void setLatinName(String latinName) {
            this.latinName = latinName;
        }

        public void setResource(String resource) {
            this.resource = resource;
        }

        /**
         * Only assigns the local field; nothing in this class passes the change on anywhere else.
         */
        public void setFavorite(boolean favorite) {
            this.favorite = favorite;
        }
    }
}
