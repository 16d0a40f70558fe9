/*
 * Holds a parsed response whose data member is a JSON array, each element becoming one DataBean of
 * string, int and Object details. The outer class only wraps that list. DataBean keeps private
 * fields behind plain getters and setters and implements Serializable, so a single entry can be
 * put into an Android Intent or Bundle as a Serializable extra.
 */
package com.misarel.android.common.okhttp.response;

import java.io.Serializable;
import java.util.List;

public class MedicinePointResponse extends BaseResponse {


    /**
     * Null if the data key is missing, while an empty JSON array gives an empty list, so callers
     * must handle both cases.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Every non-transient field must stay serializable for writing to succeed. String and int
     * qualify, but the two Object fields hold whatever the parser put there, and a value that is
     * not serializable makes writing fail with NotSerializableException. The serial version id is
     * computed from the class shape, so adding or changing a field makes copies serialized under
     * the old shape unreadable.
     */
    public static class DataBean implements Serializable{

        private String address;
        private String areaNo;
        /**
         * When Gson fills this Object, a JSON number arrives as a Double and a string as a String,
         * so code must check the type before casting.
         */
        private Object cityCode;
        private String content;
        private String createTime;
        /**
         * The price fields are ints, so a missing key reads as 0, and a JSON number with a
         * fraction, such as 12.5, makes parsing throw.
         */
        private int decoctPrice;
        private int distribPrice;
        private String imgpath;
        /**
         * Handled the same way as cityCode: a cast to one specific type throws ClassCastException
         * if the payload sends a different JSON type.
         */
        private Object juli;
        /**
         * Latitude and longitude are kept as strings, so any numeric use must parse them, and
         * Double.parseDouble throws NumberFormatException on an empty or non-numeric value.
         */
        private String latitude;
        private String longitude;
        private String name;
        private String pointNo;
        private int position;
        private int priceCondition;
        private String shopNo;
        private String telephone;
        private String updateTime;
        private int urgentPrice;

        public String getAddress() {
            return address;
        }

        public String getAreaNo() {
            return areaNo;
        }

        public Object getCityCode() {
            return cityCode;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getDecoctPrice() {
            return decoctPrice;
        }

        public int getDistribPrice() {
            return distribPrice;
        }

        public String getImgpath() {
            return imgpath;
        }

        public Object getJuli() {
            return juli;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getName() {
            return name;
        }

        public String getPointNo() {
            return pointNo;
        }

        public int getPosition() {
            return position;
        }

        public int getPriceCondition() {
            return priceCondition;
        }

        public String getShopNo() {
            return shopNo;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public int getUrgentPrice() {
            return urgentPrice;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setAreaNo(String areaNo) {
            this.areaNo = areaNo;
        }

        public void setCityCode(Object cityCode) {
            this.cityCode = cityCode;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setDecoctPrice(int decoctPrice) {
            this.decoctPrice = decoctPrice;
        }

        public void setDistribPrice(int distribPrice) {
            this.distribPrice = distribPrice;
        }

        public void setImgpath(String imgpath) {
            this.imgpath = imgpath;
        }

        public void setJuli(Object juli) {
            this.juli = juli;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPointNo(String pointNo) {
            this.pointNo = pointNo;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setPriceCondition(int priceCondition) {
            this.priceCondition = priceCondition;
        }

        public void setShopNo(String shopNo) {
            this.shopNo = shopNo;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public void setUrgentPrice(int urgentPrice) {
            this.urgentPrice = urgentPrice;
        }
    }
}
