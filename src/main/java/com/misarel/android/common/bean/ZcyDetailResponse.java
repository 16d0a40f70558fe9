/*
 * Carries, on top of BaseResponse, a single Data record rather than a list, with the same flat
 * field set as ZcyDetailBean.Data plus intro and detailImg. Every accessor simply stores or
 * returns its field; unset strings stay null, numbers 0 and isShow false.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

public class ZcyDetailResponse extends BaseResponse {

    /**
     * Null until setData runs, and getData hands back that same object, so changes made through it
     * are seen by every holder.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an enclosing ZcyDetailResponse.
     */
    public static class Data {
        /**
         * Several fields share one declaration; each still has its own getter and setter.
         */
        private String goodsNo, name, label, image, introduction, specification, diet, effect, chMatch, usage;
        private String serviceZone, kind, feeMode, company, status, expressTime, unit, areaNo;
        /**
         * percent is written by two overloads, setPercent(int) and setPercent(Integer); id as an
         * int tops out at 2147483647.
         */
        private int percent, partnerNo, selfFee, expressFee, expressThroat, stock, id;
        /**
         * intro and introduction are separate fields with separate accessors; setting one leaves
         * the other unchanged.
         */
        private String intro, detailImg, partnerName, expressRange;
        private boolean isShow;
        private int shoppingNum;
        /**
         * float keeps about seven significant decimal digits, so a price like 123456.78 cannot be
         * stored exactly.
         */
        private float salePrice;

        public String getAreaNo() {
            return areaNo;
        }

        public String getChMatch() {
            return chMatch;
        }

        public String getCompany() {
            return company;
        }

        /**
         * detailImg is a single string, not a list of images.
         */
        public String getDetailImg() {
            return detailImg;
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

        /**
         * Reads intro, not introduction; getIntroduction returns the other text.
         */
        public String getIntro() {
            return intro;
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
         * Returns the stored float unchanged; no rounding to cents happens here.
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
         * Boolean getter that pairs with setShow below.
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

        public void setDetailImg(String detailImg) {
            this.detailImg = detailImg;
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

        public void setIntro(String intro) {
            this.intro = intro;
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
         * Accepts any int, with no check against stock.
         */
        public void setShoppingNum(int shoppingNum) {
            this.shoppingNum = shoppingNum;
        }

        /**
         * Writes the isShow field read by isShow().
         */
        public void setShow(boolean show) {
            isShow = show;
        }

        public void setSpecification(String specification) {
            this.specification = specification;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Stock is stored as given, negatives included.
         */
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
         * Unboxes its Integer, so null throws NullPointerException; passing an int literal
         * resolves to setPercent(int) instead.
         */
        public void setPercent(Integer percent) {
            this.percent = percent;
        }
    }
}
