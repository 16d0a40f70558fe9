/*
 * Lists a doctor's saved consulting addresses, each with a numeric id, an area code and name, the
 * street address and a default flag.
 */
package com.misarel.android.common.okhttp.response;

import java.io.Serializable;
import java.util.List;

/**
 * The doctor's consulting addresses; isDefault is "y" for the default one.
 */
public class AddressResponse extends BaseResponse {

    /**
     * Null until set; the getter returns this list itself, not a copy.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * A primitive int, so a row without an id reads 0.
         */
        private int id;
        private String areaNo;
        private String areaName;
        private String address;
        /**
         * A string flag, not a boolean: "y".equals(isDefault) tests it and gives false, without
         * throwing, when the value is null.
         */
        private String isDefault;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getAreaNo() {
            return areaNo;
        }

        public void setAreaNo(String areaNo) {
            this.areaNo = areaNo;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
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
    }
}
