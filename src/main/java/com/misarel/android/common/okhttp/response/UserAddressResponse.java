/*
 * Carries a patient's saved addresses, one DataBean each. DataBean implements Serializable and all
 * its fields are String, int or float, so a whole address can go through Java serialization, for
 * example in an Android Bundle. The area path lives in district, the street in address and the
 * code of the deepest chosen level in cityCode, so a full display line joins district and address.
 */
package com.misarel.android.common.okhttp.response;

import java.io.Serializable;
import java.util.List;

/**
 * The addresses kept for a patient (addressForMem/list).
 */
public class UserAddressResponse extends BaseResponse {

    /**
     * Null when the reply carries no data.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One address. district holds the area names (province, city, district, street), address the
     * street address; cityCode is the area code of the deepest level chosen.
     */
    public static class DataBean implements Serializable {
        /**
         * An int id that reads 0 when absent, so 0 cannot tell a missing id from a real one.
         */
        private int id;
        private String memberNo;
        private String receiver;
        private String receivePhone;
        private String cityCode;
        private String district;
        private String address;
        /**
         * A String flag, not a boolean: compare its text. Null means the reply left it out.
         */
        private String isDefault;
        /**
         * A float keeps about 7 significant digits. Near 116 degrees its step is about 8 × 10^-6
         * degrees, under a metre, so 116.397128 is stored as roughly 116.39713. Reads 0 when
         * absent, and 0 is itself a real coordinate.
         */
        private float latitude;
        private float longitude;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getMemberNo() {
            return memberNo;
        }

        public void setMemberNo(String memberNo) {
            this.memberNo = memberNo;
        }

        public String getReceiver() {
            return receiver;
        }

        public void setReceiver(String receiver) {
            this.receiver = receiver;
        }

        public String getReceivePhone() {
            return receivePhone;
        }

        public void setReceivePhone(String receivePhone) {
            this.receivePhone = receivePhone;
        }

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(String isDefault) {
            this.isDefault = isDefault;
        }

        public float getLatitude() {
            return latitude;
        }

        public void setLatitude(float latitude) {
            this.latitude = latitude;
        }

        public float getLongitude() {
            return longitude;
        }

        public void setLongitude(float longitude) {
            this.longitude = longitude;
        }
    }
}
