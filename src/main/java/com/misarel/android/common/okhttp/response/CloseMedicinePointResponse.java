/*
 * Holds a reply describing one medicine point as a single DataBean. The bean carries location
 * text, coordinates, shop and user contact fields, integer prices, timestamps and several loosely
 * typed fields. Each accessor is a plain get or set of one field; nothing is parsed, converted or
 * validated. The outer class does not itself declare Serializable, but DataBean does, so a
 * DataBean can be passed on its own as a Serializable extra.
 */
package com.misarel.android.common.okhttp.response;

import java.io.Serializable;

public class CloseMedicinePointResponse extends BaseResponse {


    /**
     * Stays null until setData runs, so check it before reading any field.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static, so it can be created and serialized without an enclosing response. Its Object-typed
     * fields serialize only if their runtime values are serializable.
     */
    public static class DataBean implements Serializable {
        /**
         * adminNo :
         * area : 海淀区
         * areaNo : 0
         * city : 北京市
         * cityCode : 110000000
         * content : 大十字西
         * county : null
         * createTime : 1547199258636
         * decoctPrice : 5000
         * distribPrice : 1000
         * id : 1
         * imgpath : 54244924846.png
         * isDefault : 0
         * juli : 201
         * latitude : 21.23
         * logopath : d6c76e11120180717113500.jpg
         * longitude : 124.22
         * priceCondition : 3000
         * province : null
         * remark : null
         * status : null
         * updateTime : 1547199258636
         * urgentPrice : 10000
         */

        private String address;
        /**
         * The javadoc sample covers only some fields. address, memberNo, shopName, shopNo,
         * telephone and the three user fields have no sample and stay null unless set; adminNo is
         * empty in the sample.
         */
        private String adminNo;
        private String area;
        /**
         * Declared String although the sample value is 0, so it is compared as text; "0" and "00"
         * are different values.
         */
        private String areaNo;
        private String city;
        /**
         * Kept as text and never used in arithmetic here, so it is compared as a string.
         */
        private String cityCode;
        private String content;
        /**
         * county, province, remark and status are typed Object and null in the sample. Their
         * runtime type is whatever the deserializer chose, so test with instanceof before casting.
         */
        private Object county;
        /**
         * Held as long because 13-digit values like the sample's exceed the int maximum of
         * 2147483647. updateTime uses the same type for the same reason.
         */
        private long createTime;
        /**
         * decoctPrice, distribPrice, priceCondition and urgentPrice are raw ints that read as 0
         * when unset. The class applies no unit or scale to them.
         */
        private int decoctPrice;
        private int distribPrice;
        private int id;
        private String imgpath;
        /**
         * A String, so with the sample value 0 a check must be "0".equals(isDefault), not a
         * numeric comparison.
         */
        private String isDefault;
        /**
         * An int stored as received; nothing here computes or updates it from latitude and
         * longitude.
         */
        private int juli;
        /**
         * Coordinates are text, so arithmetic needs parsing first. For example,
         * Double.parseDouble("21.23") gives 21.23, and a malformed value throws
         * NumberFormatException at that call.
         */
        private String latitude;
        private String logopath;
        private String longitude;
        private String memberNo;
        private int priceCondition;
        private Object province;
        private Object remark;
        private String shopName;
        private String shopNo;
        private Object status;
        private String telephone;
        private long updateTime;
        private int urgentPrice;
        private String userAddress;
        private String userName;
        private String userPhone;

        public String getAddress() {
            return address;
        }

        public String getAdminNo() {
            return adminNo;
        }

        public String getArea() {
            return area;
        }

        public String getAreaNo() {
            return areaNo;
        }

        public String getCity() {
            return city;
        }

        public String getCityCode() {
            return cityCode;
        }

        public String getContent() {
            return content;
        }

        public Object getCounty() {
            return county;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getDecoctPrice() {
            return decoctPrice;
        }

        public int getDistribPrice() {
            return distribPrice;
        }

        public int getId() {
            return id;
        }

        public String getImgpath() {
            return imgpath;
        }

        public String getIsDefault() {
            return isDefault;
        }

        public int getJuli() {
            return juli;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLogopath() {
            return logopath;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getMemberNo() {
            return memberNo;
        }

        public int getPriceCondition() {
            return priceCondition;
        }

        public Object getProvince() {
            return province;
        }

        public Object getRemark() {
            return remark;
        }

        public String getShopName() {
            return shopName;
        }

        public String getShopNo() {
            return shopNo;
        }

        public Object getStatus() {
            return status;
        }

        public String getTelephone() {
            return telephone;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public int getUrgentPrice() {
            return urgentPrice;
        }

        public String getUserAddress() {
            return userAddress;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserPhone() {
            return userPhone;
        }

        /**
         * Setters accept any value, including null, and none checks format, so an empty address or
         * phone is stored as given.
         */
        public void setAddress(String address) {
            this.address = address;
        }

        public void setAdminNo(String adminNo) {
            this.adminNo = adminNo;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public void setAreaNo(String areaNo) {
            this.areaNo = areaNo;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCounty(Object county) {
            this.county = county;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setDecoctPrice(int decoctPrice) {
            this.decoctPrice = decoctPrice;
        }

        public void setDistribPrice(int distribPrice) {
            this.distribPrice = distribPrice;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImgpath(String imgpath) {
            this.imgpath = imgpath;
        }

        public void setIsDefault(String isDefault) {
            this.isDefault = isDefault;
        }

        public void setJuli(int juli) {
            this.juli = juli;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLogopath(String logopath) {
            this.logopath = logopath;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setMemberNo(String memberNo) {
            this.memberNo = memberNo;
        }

        public void setPriceCondition(int priceCondition) {
            this.priceCondition = priceCondition;
        }

        public void setProvince(Object province) {
            this.province = province;
        }

        public void setRemark(Object remark) {
            this.remark = remark;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public void setShopNo(String shopNo) {
            this.shopNo = shopNo;
        }

        public void setStatus(Object status) {
            this.status = status;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public void setUrgentPrice(int urgentPrice) {
            this.urgentPrice = urgentPrice;
        }

        /**
         * userAddress, userName and userPhone are separate from address and telephone, so setting
         * one group does not change the other.
         */
        public void setUserAddress(String userAddress) {
            this.userAddress = userAddress;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }
    }
}
