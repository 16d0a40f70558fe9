/*
 * Holds one page of account entries under data: a total and rows, each row with an id, a source
 * label, an amount and a creation time. total is stored as sent and is not checked against
 * rows.size(). data or rows may be null when the reply leaves them out.
 */
package com.misarel.android.common.okhttp.response;

import java.util.List;

/** Account water of a month (doctor/accountWater/all); amt in cents. */
public class IncomeDetailResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int total;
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

        public static class RowsBean {
            private String id;
            private String accountSourceCN;
            /**
             * amt is an Integer in cents, so it may be null and needs a null check before
             * unboxing. For example, 12345 shows as 123.45 after dividing by 100.
             */
            private Integer amt;
            /**
             * createTime stays as the text sent.
             */
            private String createTime;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getAccountSourceCN() {
                return accountSourceCN;
            }

            public void setAccountSourceCN(String accountSourceCN) {
                this.accountSourceCN = accountSourceCN;
            }

            public Integer getAmt() {
                return amt;
            }

            public void setAmt(Integer amt) {
                this.amt = amt;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

        }
    }
}
