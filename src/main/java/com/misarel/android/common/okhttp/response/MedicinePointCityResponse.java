/*
 * Holds the list of points under data, each with a point number, a shop number, a name, an address
 * and a telephone. data is null when the reply has no list.
 */
package com.misarel.android.common.okhttp.response;

import java.io.Serializable;
import java.util.List;

/**
 * Pick-up points for medicines in a city.
 */
public class MedicinePointCityResponse extends BaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Only DataBean is Serializable, not the reply, so a single point can be serialized on its own
     * while the whole reply cannot.
     */
    public static class DataBean implements Serializable {

        private String pointNo;
        /**
         * shopNo is an int while pointNo is a string, so a missing shop number reads as 0 and a
         * missing point number as null.
         */
        private int shopNo;
        private String name;
        private String address;
        private String telephone;

        public String getPointNo() {
            return pointNo;
        }

        public void setPointNo(String pointNo) {
            this.pointNo = pointNo;
        }

        public int getShopNo() {
            return shopNo;
        }

        public void setShopNo(int shopNo) {
            this.shopNo = shopNo;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }
    }
}
