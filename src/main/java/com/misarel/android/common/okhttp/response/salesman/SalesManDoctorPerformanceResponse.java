/*
 * Holds the salesman's achievement for one period: getData() returns one DataBean of counters and
 * a fee total. Every value is an int, so any figure the reply omits reads as 0.
 */
package com.misarel.android.common.okhttp.response.salesman;

import com.misarel.android.common.okhttp.response.BaseResponse;

/**
 * Achievement of the salesman in a period (repere/performance).
 */
public class SalesManDoctorPerformanceResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Doctor counts per status, paid prescriptions and their total fee in cents.
     */
    public static class DataBean {

        /**
         * Each counter is stored as sent. Nothing in this class ties allCount to the per-status
         * counts.
         */
        private int allCount;
        private int commonCount;
        private int initCount;
        private int applyCount;
        private int refuseCount;
        /**
         * Counts paid prescriptions in the period. Like the other counters, it reads 0 when the
         * reply omits it.
         */
        private int prescriptions;
        /**
         * For display, divide by 100, so 123450 shows as 1,234.50. As an int it holds at most
         * 2,147,483,647 cents.
         */
        private int totalFee;

        public int getAllCount() {
            return allCount;
        }

        public void setAllCount(int allCount) {
            this.allCount = allCount;
        }

        public int getCommonCount() {
            return commonCount;
        }

        public void setCommonCount(int commonCount) {
            this.commonCount = commonCount;
        }

        public int getInitCount() {
            return initCount;
        }

        public void setInitCount(int initCount) {
            this.initCount = initCount;
        }

        public int getApplyCount() {
            return applyCount;
        }

        public void setApplyCount(int applyCount) {
            this.applyCount = applyCount;
        }

        public int getRefuseCount() {
            return refuseCount;
        }

        public void setRefuseCount(int refuseCount) {
            this.refuseCount = refuseCount;
        }

        public int getPrescriptions() {
            return prescriptions;
        }

        public void setPrescriptions(int prescriptions) {
            this.prescriptions = prescriptions;
        }

        public int getTotalFee() {
            return totalFee;
        }

        public void setTotalFee(int totalFee) {
            this.totalFee = totalFee;
        }
    }
}
