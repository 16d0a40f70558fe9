/*
 * Models a supplier listing: the response holds one SupplierData in data, which carries a title, a
 * hint, a total and contentList, a list of DataBean entries. Each DataBean keeps its values
 * private behind getters and setters that only read or assign a field. Callers go from the
 * response to getData, then getContentList, then each entry's getters.
 */
package com.misarel.android.common.okhttp.response;

import java.io.Serializable;
import java.util.List;

public class SupplierResponse extends BaseResponse {
    /**
     * data reads null until set, so getData().getContentList() throws NullPointerException on a
     * response whose data was never assigned.
     */
    private SupplierData data;

    public SupplierData getData() {
        return data;
    }

    public void setData(SupplierData data) {
        this.data = data;
    }

    /**
     * SupplierData does not implement Serializable, unlike DataBean, so a DataBean list can be
     * serialized apart from it, but writing SupplierData itself with ObjectOutputStream throws
     * NotSerializableException.
     */
    public static class SupplierData {

        private String title;

        /**
         * contentList reads null rather than an empty list until assigned, and getContentList
         * returns the same list object, so changes made through it alter this SupplierData.
         */
        private List<DataBean> contentList;

        /**
         * total is a primitive int, so an unset total reads 0 and cannot be told apart from an
         * empty result.
         */
        private int total;

        private String hint;

        public List<DataBean> getContentList() {
            return contentList;
        }

        public String getHint() {
            return hint;
        }

        public String getTitle() {
            return title;
        }

        public int getTotal() {
            return total;
        }

        public void setContentList(List<DataBean> contentList) {
            this.contentList = contentList;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    /**
     * DataBean is serializable on its own; all its fields are primitives or Strings, so no field
     * value can make serialization fail.
     */
    public static class DataBean implements Serializable {
        private int id;
        private String name;
        private String partnerName;
        private String image;
        /**
         * percent is stored as int but read through getPercent as Integer, and it is written
         * through two overloads of setPercent, one taking int and one taking Integer.
         */
        private int percent;
        private int shoppingNum;
        private String status;
        private String introduction;
        private String percentName;
        private String specification;
        private String unit;
        private int stock;
        /**
         * isShow is read through isShow() and written through setShow, so bean-style tools see the
         * property as show.
         */
        private boolean isShow;
        private String effect; //	功效
        private String usage; //	用法
        private String diet; //	饮食
        private String kind;
        private String treatment;
        private String chMatch; //	中药配方
        private String expressRange; // 配送范围
        /**
         * expressFee and expressThroat are whole ints while salePrice and selfFee are float, so
         * mixing them in arithmetic promotes to float; for example 10 + 2.5f yields 12.5f.
         */
        private int expressFee;
        private String expressTime;
        /**
         * salePrice and selfFee hold binary float approximations; 19.9f is stored as
         * 19.899999618..., so prices need rounding when compared or formatted, not ==.
         */
        private float salePrice;
        private float selfFee;
        private String buttonMode;
        private String serviceZone;
        private String feeMode;
        private String company;
        private String orgType; //机构类型
        private int expressThroat; // 快递门槛金额
        private String label;


        public String getButtonMode() {
            return buttonMode;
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

        public String getOrgType() {
            return orgType;
        }

        public String getPartnerName() {
            return partnerName;
        }

        /**
         * Autoboxes the int, so it never returns null; an unset percent reads as Integer 0.
         */
        public Integer getPercent() {
            return percent;
        }

        public String getPercentName() {
            return percentName;
        }

        public float getSalePrice() {
            return salePrice;
        }

        public float getSelfFee() {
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

        public String getTreatment() {
            return treatment;
        }

        public String getUnit() {
            return unit;
        }

        public String getUsage() {
            return usage;
        }

        public boolean isShow() {
            return isShow;
        }

        public void setButtonMode(String buttonMode) {
            this.buttonMode = buttonMode;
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

        public void setOrgType(String orgType) {
            this.orgType = orgType;
        }

        public void setPartnerName(String partnerName) {
            this.partnerName = partnerName;
        }

        public void setPercent(int percent) {
            this.percent = percent;
        }

        public void setPercentName(String percentName) {
            this.percentName = percentName;
        }

        public void setSalePrice(float salePrice) {
            this.salePrice = salePrice;
        }

        public void setSelfFee(float selfFee) {
            this.selfFee = selfFee;
        }

        public void setServiceZone(String serviceZone) {
            this.serviceZone = serviceZone;
        }

        public void setShoppingNum(int shoppingNum) {
            this.shoppingNum = shoppingNum;
        }

        /**
         * Assigns the isShow field; the parameter is named show, so no this qualifier is needed.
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

        public void setStock(int stock) {
            this.stock = stock;
        }

        public void setTreatment(String treatment) {
            this.treatment = treatment;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setUsage(String usage) {
            this.usage = usage;
        }

        /**
         * This overload unboxes its argument. setPercent(5) picks the int overload and
         * setPercent(Integer.valueOf(5)) picks this one. setPercent(null) also resolves here and
         * throws NullPointerException on unboxing.
         */
        public void setPercent(Integer percent) {
            this.percent = percent;
        }
    }
}
