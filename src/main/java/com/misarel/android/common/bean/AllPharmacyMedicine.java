/*
 * Carries a list of shop entries, each pairing a shop number with a long version value.
 */
package com.misarel.android.common.bean;

import java.util.List;

public class AllPharmacyMedicine {

    private List<Data> reqList;

    public List<Data> getReqList() {
        return reqList;
    }

    public void setReqList(List<Data> reqList) {
        this.reqList = reqList;
    }

    /**
     * Static nested class, so entries can be created without an enclosing AllPharmacyMedicine;
     * version reads 0 when never set.
     */
    public static class Data{
        private String shopNo;
        private long version;

        public String getShopNo() {
            return shopNo;
        }

        public long getVersion() {
            return version;
        }

        public void setShopNo(String shopNo) {
            this.shopNo = shopNo;
        }

        public void setVersion(long version) {
            this.version = version;
        }
    }



}
