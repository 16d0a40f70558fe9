/*
 * Holds one page of a doctor's prescription list. data carries total, the count over all pages,
 * and rows, the entries of this page. A caller goes getData(), then getRows() for the items and
 * getTotal() for the full count. Any field the reply leaves out keeps its Java default: null for
 * objects, 0 for int.
 */
package com.misarel.android.common.okhttp.response;

import java.util.List;

/**
 * Page of one doctor's prescriptions (repere/prescriptionDetail).
 */
public class SaleUnderDoctorCountDetailResponse extends BaseResponse {

    /**
     * Null until set or when the reply has no data, so test it before calling getRows() or
     * getTotal() on it.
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
         * Counts every matching prescription, not just this page's, so it can exceed rows.size();
         * 0 when absent, which reads the same as an empty result.
         */
        private int total;
        /**
         * Only this page's entries: a page of 10 rows can come with total 37. Null when the reply
         * sends no rows.
         */
        private List<RowsBean> rows;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        /**
         * One prescription of the doctor; prices are in cents.
         */
        public static class RowsBean {

            private String recordNo;
            private String name;
            private String phone;
            private String headPath;
            private String createTime;
            private String receiveTime;
            /**
             * Integer rather than int, so an unsent price stays null. Unboxing it, as in int p =
             * getAllMedicinePrice(), then throws NullPointerException, so test for null first.
             */
            private Integer allMedicinePrice;
            /**
             * Plain int, so an unsent value reads 0, the same as a real zero amount. In cents:
             * 1250 shows as 12.50.
             */
            private int realMoney;
            private String payStatu;
            private String statusCN;

            public String getRecordNo() {
                return recordNo;
            }

            public void setRecordNo(String recordNo) {
                this.recordNo = recordNo;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getHeadPath() {
                return headPath;
            }

            public void setHeadPath(String headPath) {
                this.headPath = headPath;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getReceiveTime() {
                return receiveTime;
            }

            public void setReceiveTime(String receiveTime) {
                this.receiveTime = receiveTime;
            }

            public Integer getAllMedicinePrice() {
                return allMedicinePrice;
            }

            public void setAllMedicinePrice(Integer allMedicinePrice) {
                this.allMedicinePrice = allMedicinePrice;
            }

            public int getRealMoney() {
                return realMoney;
            }

            public void setRealMoney(int realMoney) {
                this.realMoney = realMoney;
            }

            public String getPayStatu() {
                return payStatu;
            }

            public void setPayStatu(String payStatu) {
                this.payStatu = payStatu;
            }

            public String getStatusCN() {
                return statusCN;
            }

            public void setStatusCN(String statusCN) {
                this.statusCN = statusCN;
            }
        }
    }
}
