/*
 * Models the decoded reply of a medicine-list request. The reply is a list of medicine entries,
 * each with an identity, name, price, unit, over-limit values, processing type and a few flags the
 * app sets itself. Gson writes the fields straight from JSON, so the accessors serve only app
 * code, and three pairs of accessors are aliases over one shared field. Entries count as equal
 * when their names match. They can be copied with clone(), which lets a caller edit a copy of an
 * entry without changing the one still held in the list.
 */
package com.misarel.android.common.okhttp.response;

import com.google.gson.annotations.SerializedName;
import com.misarel.android.common.myenum.MedicinalHandleType;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class GetAllMedicineResponse extends BaseResponse implements Serializable {

    /**
     * Stays null when the reply has no data key, so callers should check it before iterating.
     */
    private List<DataBean> data;
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One medicine entry. Java serialization of an entry needs every field type to be
     * serializable, including MedicinalHandleType, so any new field must be serializable too.
     */
    public static class DataBean implements Serializable, Cloneable{

        private int id;
        private String name;
        /**
         * Gson fills this from the JSON key status. The annotation, not the field name, ties the
         * two, so the field can be renamed freely but the annotation must stay.
         */
        @SerializedName("status")
        private String statusX;
        private String unit;
        private String startTime;
        private String updateTime;
        private String reverseIds;
        /**
         * Shared by getOverSign/setOverSign and getOverquatity/setOverquatity, so writing through
         * either pair changes what both pairs read.
         */
        private float overSign;
        /**
         * Backs both getSpec/setSpec and getSpecification/setSpecification.
         */
        private String spec;
        /**
         * Held as a double, not a boolean, so Gson accepts a JSON number here; a JSON true or
         * false fails to parse.
         */
        private double isTransformation;
        private float overTip;
        private String num;
        private float price;
        private String chname;
        private  int shoppingNum;
        private float medicinalNum;
        /**
         * Gson converts the JSON value into MedicinalHandleType; a missing key leaves it null.
         */
        private MedicinalHandleType handle;
        private int cnum;
        private String allAlias;
        private String handles;
        private String diet;
        private String usage;
        private String kind;
        private String is_over_sign;//超标标识
        private String is_over_medicine;//毒外
        private String repeat;//重复
        private String company;//厂家
        /**
         * Typed int, so Gson needs a JSON number here, and a key missing from the reply leaves 0.
         */
        private int bNum;//批号
        /**
         * Backs both getChMatch/setChMatch and getMatch/setMatch.
         */
        private String chMatch;
        private float ratio;
        private float changeRatio;
        /**
         * Like isSetColor and isClickNum below, this starts false on a new or decoded entry unless
         * the JSON carries a key of the same name.
         */
        private boolean isSelect;
        private boolean isSetColor;    // 用于设置背景色
        /**
         * Boxed, so this and costPrice stay null when the reply lacks them; assigning either to an
         * int without a null check throws NullPointerException.
         */
        private Integer salePrice; //零售价
        private Integer costPrice; //成本价
        private boolean isClickNum; // 是否点过这里

        /**
         * Returns a field-by-field shallow copy from Object.clone, and since DataBean implements
         * Cloneable the call succeeds. All fields are primitives, Strings, boxed Integers or the
         * handle reference, so setters on the copy leave the original unchanged.
         */
        @Override
        public Object clone() {
            DataBean dataBean = null;
            try {
                dataBean = (DataBean) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();

            }
            return dataBean;
        }

        public String getChMatch() {
            return chMatch;
        }

        public void setChMatch(String chMatch) {
            this.chMatch = chMatch;
        }

        public boolean isSetColor() {
            return isSetColor;
        }

        public void setSetColor(boolean setColor) {
            isSetColor = setColor;
        }

        public float getRatio() {
            return ratio;
        }

        public void setRatio(float ratio) {
            this.ratio = ratio;
        }

        public float getChangeRatio() {
            return changeRatio;
        }

        public void setChangeRatio(float changeRatio) {
            this.changeRatio = changeRatio;
        }

        public int getbNum() {
            return bNum;
        }

        public void setbNum(int bNum) {
            this.bNum = bNum;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getRepeat() {
            return repeat;
        }

        public void setRepeat(String repeat) {
            this.repeat = repeat;
        }

        public String getIs_over_sign() {
            return is_over_sign;
        }

        public void setIs_over_sign(String is_over_sign) {
            this.is_over_sign = is_over_sign;
        }

        public String getIs_over_medicine() {
            return is_over_medicine;
        }

        public void setIs_over_medicine(String is_over_medicine) {
            this.is_over_medicine = is_over_medicine;
        }

        public String getUsage() {
            return usage;
        }

        public void setUsage(String usage) {
            this.usage = usage;
        }

        public String getDiet() {
            return diet;
        }

        public void setDiet(String diet) {
            this.diet = diet;
        }

        public String getHandles() {
            return handles;
        }

        public void setHandles(String handles) {
            this.handles = handles;
        }

        public String getKind() {
            return kind;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public double getIsTransformation() {
            return isTransformation;
        }

        public void setIsTransformation(double isTransformation) {
            this.isTransformation = isTransformation;
        }

        public float getMedicinalNum() {
            return medicinalNum;
        }

        public void setMedicinalNum(float medicinalNum) {
            this.medicinalNum = medicinalNum;
        }

        public int getShoppingNum() {
            return shoppingNum;
        }

        public void setShoppingNum(int shoppingNum) {
            this.shoppingNum = shoppingNum;
        }

        public String getAllAlias() {
            return allAlias;
        }

        public void setAllAlias(String allAlias) {
            this.allAlias = allAlias;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public MedicinalHandleType getHandle() {
            return handle;
        }

        public void setHandle(MedicinalHandleType handle) {
            this.handle = handle;
        }

        /**
         * Alias of getOverSign; both return overSign.
         */
        public float getOverquatity() {
            return overSign;
        }

        public void setOverquatity(float overSign) {
            this.overSign = overSign;
        }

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

        public String getChname() {
            return chname;
        }

        public void setChname(String chname) {
            this.chname = chname;
        }

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public String getStatusX() {
            return statusX;
        }

        public void setStatusX(String statusX) {
            this.statusX = statusX;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        /**
         * Alias of getSpec over the same spec field.
         */
        public String getSpecification() {
            return spec;
        }

        public void setSpecification(String spec) {
            this.spec = spec;
        }

        public String getSpec() {
            return spec;
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public float getOverSign() {
            return overSign;
        }

        public void setOverSign(float overSign) {
            this.overSign = overSign;
        }

        public float getOverTip() {
            return overTip;
        }

        public void setOverTip(float overTip) {
            this.overTip = overTip;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getReverseIds() {
            return reverseIds;
        }

        public void setReverseIds(String reverseIds) {
            this.reverseIds = reverseIds;
        }

        public int getCnum() {
            return cnum;
        }

        public void setCnum(int cnum) {
            this.cnum = cnum;
        }

        public Integer getSalePrice() {
            return salePrice;
        }

        public void setSalePrice(Integer salePrice) {
            this.salePrice = salePrice;
        }

        public Integer getCostPrice() {
            return costPrice;
        }

        public void setCostPrice(Integer costPrice) {
            this.costPrice = costPrice;
        }

        /**
         * Alias of getChMatch over the same chMatch field.
         */
        public String getMatch() {
            return chMatch;
        }

        public void setMatch(String chMatch) {
            this.chMatch = chMatch;
        }

        public boolean isClickNum() {
            return isClickNum;
        }

        public void setClickNum(boolean clickNum) {
            isClickNum = clickNum;
        }

        @Override
        public boolean equals(Object o) {   // 只比较name
            // Equality ignores every other field, so an entry with id 1 and name X equals one with
            // id 2 and name X. Two entries with null names are also equal, and the getClass check
            // keeps subclasses unequal. As a result, contains, indexOf and remove on lists, and
            // hash-based sets, treat same-named entries as duplicates.
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            DataBean dataBean = (DataBean) o;
            return Objects.equals(name, dataBean.name);
        }

        @Override
        public int hashCode() {
            // Hashes name alone so that equal entries share a hash code, as HashMap and HashSet
            // require. Changing name while an entry sits in such a set hides it from lookups.
            return Objects.hash(name);
        }

        @Override
        public String toString() {
            // Prints a subset of the fields. Spec, num, company, the two ratios and the sale and
            // cost prices are not included, so log output cannot confirm them.
            return "DataBean{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", chname='" + chname + '\'' +
                    ", price=" + price +
                    ", statusX='" + statusX + '\'' +
                    ", unit='" + unit + '\'' +
                    ", startTime='" + startTime + '\'' +
                    ", overSign=" + overSign +
                    ", overTip=" + overTip +
                    ", updateTime='" + updateTime + '\'' +
                    ", reverseIds='" + reverseIds + '\'' +
                    ", handle=" + handle +
                    ", medicinalNum=" + medicinalNum +
                    ", is_over_sign='" + is_over_sign + '\'' +
                    ", is_over_medicine='" + is_over_medicine + '\'' +
                    ", allAlias='" + allAlias + '\'' +
                    ", repeat='" + repeat + '\'' +
                    ", isTransformation=" + isTransformation +
                    ", isSelect=" + isSelect +
                    ", kind='" + kind + '\'' +
                    ", chMatch='" + chMatch + '\'' +
                    ", isSetColor=" + isSetColor +
                    ", isClickNum=" + isClickNum +
                    '}';
        }
    }
}
