/*
 * Carries, on top of BaseResponse, a list of Data records, each a flat set of string, int, float
 * and boolean fields with a getter and setter per field. Nothing is computed here; values are
 * stored and returned exactly as set, and unset fields keep Java defaults: null for strings, 0 for
 * numbers and false for isShow.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

import java.util.List;

public class ZcyDetailBean extends BaseResponse {
    /**
     * Returned by reference, so edits to the list are shared with whoever set it; null until
     * setData runs.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * Static nested, so records can be created without an enclosing ZcyDetailBean.
     */
    public static class Data {
        /**
         * Several fields share one declaration; each still has its own accessor pair below.
         */
        private String areaNo,chMatch,company,diet,effect;
        private int expressFee;
        private String expressRange;
        private int expressThroat;
        private String expressTime,feeMode,goodsNo;
        /**
         * id is an int, so values beyond 2147483647 cannot be held.
         */
        private int id;
        private String introduction;
        private int partnerNo;
        /**
         * percent has two setters, one taking int and one taking Integer.
         */
        private int percent;
        /**
         * salePrice is a binary float, so decimal prices such as 0.1 are stored approximately and
         * adding many of them can drift from the exact sum.
         */
        private float salePrice;
        private int selfFee;
        /**
         * status is a string here, not a number, so comparing two values needs equals rather than
         * ==, which compares references.
         */
        private String serviceZone,name,label,image,specification,status;
        private int stock;
        private String unit,usage,kind,partnerName;
        /**
         * Read by isShow and written by setShow; false until set.
         */
        private boolean isShow;
        /**
         * shoppingNum and stock are plain ints with no bounds or link between them, so a count
         * above stock is kept as given.
         */
        private int shoppingNum;

        public String getAreaNo() {
            return areaNo;
        }

        public String getChMatch() {
            return chMatch;
        }

        public String getCompany() {
            return company;
        }

        public String getDiet() {
            return diet;
        }

        public String getEffect() {
            return effect;
        }

        public int getExpressFee() {
            return expressFee;
        }

        public String getExpressRange() {
            return expressRange;
        }

        public int getExpressThroat() {
            return expressThroat;
        }

        public String getExpressTime() {
            return expressTime;
        }

        public String getFeeMode() {
            return feeMode;
        }

        public String getGoodsNo() {
            return goodsNo;
        }

        public int getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getKind() {
            return kind;
        }

        public String getLabel() {
            return label;
        }

        public String getName() {
            return name;
        }

        public String getPartnerName() {
            return partnerName;
        }

        public int getPartnerNo() {
            return partnerNo;
        }

        public int getPercent() {
            return percent;
        }

        /**
         * Returns the float as stored, e.g. a price set from 9.9f reads back as 9.9f but is not
         * exactly 9.9 in binary.
         */
        public float getSalePrice() {
            return salePrice;
        }

        public int getSelfFee() {
            return selfFee;
        }

        public String getServiceZone() {
            return serviceZone;
        }

        public int getShoppingNum() {
            return shoppingNum;
        }

        public String getSpecification() {
            return specification;
        }

        public String getStatus() {
            return status;
        }

        public int getStock() {
            return stock;
        }

        public String getUnit() {
            return unit;
        }

        public String getUsage() {
            return usage;
        }

        /**
         * Named in the boolean getter style rather than getShow.
         */
        public boolean isShow() {
            return isShow;
        }

        public void setAreaNo(String areaNo) {
            this.areaNo = areaNo;
        }

        public void setChMatch(String chMatch) {
            this.chMatch = chMatch;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public void setDiet(String diet) {
            this.diet = diet;
        }

        public void setEffect(String effect) {
            this.effect = effect;
        }

        public void setExpressFee(int expressFee) {
            this.expressFee = expressFee;
        }

        public void setExpressRange(String expressRange) {
            this.expressRange = expressRange;
        }

        public void setExpressThroat(int expressThroat) {
            this.expressThroat = expressThroat;
        }

        public void setExpressTime(String expressTime) {
            this.expressTime = expressTime;
        }

        public void setFeeMode(String feeMode) {
            this.feeMode = feeMode;
        }

        public void setGoodsNo(String goodsNo) {
            this.goodsNo = goodsNo;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPartnerName(String partnerName) {
            this.partnerName = partnerName;
        }

        public void setPartnerNo(int partnerNo) {
            this.partnerNo = partnerNo;
        }

        public void setPercent(int percent) {
            this.percent = percent;
        }

        /**
         * Stores the value without rounding or range check; negative prices are accepted.
         */
        public void setSalePrice(float salePrice) {
            this.salePrice = salePrice;
        }

        public void setSelfFee(int selfFee) {
            this.selfFee = selfFee;
        }

        public void setServiceZone(String serviceZone) {
            this.serviceZone = serviceZone;
        }

        /**
         * Accepts any int, including negative counts.
         */
        public void setShoppingNum(int shoppingNum) {
            this.shoppingNum = shoppingNum;
        }

        public void setShow(boolean show) {
            isShow = show;
        }

        public void setSpecification(String specification) {
            this.specification = specification;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setUsage(String usage) {
            this.usage = usage;
        }

        /**
         * The Integer overload unboxes its argument, so passing null throws NullPointerException;
         * an int literal such as setPercent(5) resolves to the int version above instead.
         */
        public void setPercent(Integer percent) {
            this.percent = percent;
        }
    }
}
