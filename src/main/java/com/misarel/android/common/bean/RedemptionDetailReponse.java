/*
 * Nests tracking twice. data is a DataBean holding expressNo and a list, also named data, of Data
 * steps, so a caller reads the steps as getData().getData().
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;
import java.util.List;

/**
 * Express tracking of a redeemed prize (doctor/lottery/express).
 */
public class RedemptionDetailReponse extends BaseResponse {

    /**
     * Null until set.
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
         * Kept as a String, so leading zeros in the number stay.
         */
        private String expressNo;
        /**
         * Steps keep the order received; nothing here sorts them by time.
         */
        private List<Data> data;

        public String getExpressNo() {
            return expressNo;
        }

        public void setExpressNo(String expressNo) {
            this.expressNo = expressNo;
        }

        public List<Data> getData() {
            return data;
        }

        public void setData(List<Data> data) {
            this.data = data;
        }

        /**
         * One tracking step of the parcel.
         */
        public static class Data {

            private String time;
            /**
             * The text of the step, stored as given.
             */
            private String context;

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getContext() {
                return context;
            }

            public void setContext(String context) {
                this.context = context;
            }
        }
    }
}
