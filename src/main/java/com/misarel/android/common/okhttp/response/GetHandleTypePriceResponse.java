/*
 * Decodes a reply giving three integer prices: distribution, urgent and remote.
 */
package com.misarel.android.common.okhttp.response;

public class GetHandleTypePriceResponse extends BaseResponse {

    /**
     * Null when the reply lacks a data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Primitive ints, so any price the reply leaves out reads as 0 and cannot be told apart
         * from a real zero.
         */
        private int distribPrice;
        private int urgentPrice;
        private int remotePrice;

        public int getDistribPrice() {
            return distribPrice;
        }

        public void setDistribPrice(int distribPrice) {
            this.distribPrice = distribPrice;
        }

        public int getUrgentPrice() {
            return urgentPrice;
        }

        public void setUrgentPrice(int urgentPrice) {
            this.urgentPrice = urgentPrice;
        }

        public int getRemotePrice() {
            return remotePrice;
        }

        public void setRemotePrice(int remotePrice) {
            this.remotePrice = remotePrice;
        }
    }
}
