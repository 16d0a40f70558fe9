/*
 * Reward amounts reply: data holds money and incomeSum, both as strings exactly as received.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

public class PasteRewardBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Kept as String, so "12.50" keeps its written form; summing needs parsing, and a value
         * that fails to parse is not caught here.
         */
        private String money;
        private String incomeSum;

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getIncomeSum() {
            return incomeSum;
        }

        public void setIncomeSum(String incomeSum) {
            this.incomeSum = incomeSum;
        }
    }
}
