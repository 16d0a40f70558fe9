/*
 * Models a medicine-list reply whose data object carries an area number, a shop number, a version
 * and a list of compact entries. Each entry's JSON uses short keys that the SerializedName
 * annotations map onto descriptive fields, while cnum and handles are matched by their own names.
 * Entries mirror part of GetAllMedicineResponse.DataBean, with the same alias accessors and
 * shallow clone. They define no equals, however, so two entries are equal only when they are the
 * same object.
 */
package com.misarel.android.common.okhttp.response;

import com.google.gson.annotations.SerializedName;
import com.misarel.android.common.myenum.MedicinalHandleType;

import java.io.Serializable;
import java.util.List;

public class GetAllMedicineSecResponse extends BaseResponse{

    /**
     * Holds one object, not a list; GetAllMedicinesPesponse wraps an array of this same DataBean.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String areaNo;
        private String shopNo;
        /**
         * A long, so a JSON number above the int range still decodes; a missing key leaves 0.
         */
        private long version;
        /**
         * Null when the JSON has no list key.
         */
        private List<ListBean> list;

        public String getAreaNo() {
            return areaNo;
        }

        public void setAreaNo(String areaNo) {
            this.areaNo = areaNo;
        }

        public String getShopNo() {
            return shopNo;
        }

        public void setShopNo(String shopNo) {
            this.shopNo = shopNo;
        }

        public long getVersion() {
            return version;
        }

        public void setVersion(long version) {
            this.version = version;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Serializable and Cloneable like the other DataBean, but unlike it this class keeps
         * Object's identity-based equals and hashCode.
         */
        public static class ListBean implements Serializable, Cloneable {
            /**
             * Each annotation names the JSON key that Gson reads into the field below it. Changing
             * a key string stops that field from decoding without any error, leaving its default
             * value.
             */
            @SerializedName("i")
            private int id;
            @SerializedName("g")
            private String spec;
            @SerializedName("a")
            private String allAlias;
            @SerializedName("s")
            private float overSign;
            @SerializedName("t")
            private float overTip;
            @SerializedName("p")
            private float price;
            /**
             * Has no annotation, so under Gson's default naming this is read from a key named
             * cnum.
             */
            private int cnum;
            @SerializedName("c")
            private String chMatch;
            @SerializedName("u")
            private String unit;
            @SerializedName("o")
            private float ratio;
            @SerializedName("cr")
            private float changeRatio;
            @SerializedName("k")
            private String kind;
            /**
             * Gson converts the h value into MedicinalHandleType; a missing key leaves it null.
             */
            @SerializedName("h")
            private MedicinalHandleType handle;
            @SerializedName("r")
            private String reverseIds;
            /**
             * A primitive int, unlike the boxed costPrice in GetAllMedicineResponse, so a missing
             * b key decodes as 0 rather than null.
             */
            @SerializedName("b")
            private int costPrice;

            /**
             * Shallow copy via Object.clone. The fields are primitives, Strings and the handle
             * reference, so setters on the copy do not reach the original.
             */
            @Override
            public Object clone() {
                ListBean listBean = null;
                try {
                    listBean = (ListBean) super.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                return listBean;
            }

            public String getAllAlias() {
                return allAlias;
            }

            public void setAllAlias(String allAlias) {
                this.allAlias = allAlias;
            }

            public String getHandles() {
                return handles;
            }

            public void setHandles(String handles) {
                this.handles = handles;
            }

            /**
             * Declared after its accessors, which Java allows. It has no annotation, so Gson
             * matches it to a key named handles.
             */
            private String handles;

            public int getCnum() {
                return cnum;
            }

            public void setCnum(int cnum) {
                this.cnum = cnum;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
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

            /**
             * Alias of getOverSign; both read overSign.
             */
            public float getOverquatity() {
                return overSign;
            }

            public void setOverquatity(float overSign) {
                this.overSign = overSign;
            }

            public MedicinalHandleType getHandle() {
                return handle;
            }

            public void setHandle(MedicinalHandleType handle) {
                this.handle = handle;
            }

            /**
             * Alias of getSpec; both read spec.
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

            public float getPrice() {
                return price;
            }

            public void setPrice(float price) {
                this.price = price;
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

            public int getCostPrice() {
                return costPrice;
            }

            public void setCostPrice(int costPrice) {
                this.costPrice = costPrice;
            }

            /**
             * Alias of getChMatch; both read chMatch.
             */
            public String getMatch() {
                return chMatch;
            }

            public void setMatch(String chMatch) {
                this.chMatch = chMatch;
            }

            public String getChMatch() {
                return chMatch;
            }

            public void setChMatch(String chMatch) {
                this.chMatch = chMatch;
            }

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public String getReverseIds() {
                return reverseIds;
            }

            public void setReverseIds(String reverseIds) {
                this.reverseIds = reverseIds;
            }

            public String getKind() {
                return kind;
            }

            public void setKind(String kind) {
                this.kind = kind;
            }
        }
    }
}
