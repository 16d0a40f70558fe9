/*
 * Models the account summary response: a BaseResponse envelope plus one DataBean of int counters
 * and amounts, with plain getters and setters and no logic.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

/**
 * 我的账户
 */
public class MyAccountResponse extends BaseResponse {

    /**
     * The field is null until setData is called, so getData() may return null.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * A static nested class, so it can be created without an enclosing MyAccountResponse, unlike
     * MedicineListBean.DataBean.
     */
    public static class DataBean {

        /**
         * Every value is an int, so each amount is held as a whole number and a fractional amount
         * cannot be stored.
         */
        private int currentMonth;
        /**
         * 我的下线数量
         */
        private int downLineSummary;
        /**
         * 上月
         */
        private int lastMonth;
        private int lastPrescriptionMoney;
        /**
         * This field name starts with a capital, unlike the others, yet its accessors are still
         * getPresPercent and setPresPercent.
         */
        private int PresPercent;
        /**
         * 今日处方单金额
         */
        private int todayPrescriptionMoney;
        /**
         * 可提现金额
         */
        private int withdrawAble;
        /**
         * 提现金额汇总
         */
        private int withdrawSummary;

        public int getCurrentMonth() {
            return currentMonth;
        }

        public int getDownLineSummary() {
            return downLineSummary;
        }

        public int getLastMonth() {
            return lastMonth;
        }

        public int getLastPrescriptionMoney() {
            return lastPrescriptionMoney;
        }

        public int getPresPercent() {
            return PresPercent;
        }

        public int getTodayPrescriptionMoney() {
            return todayPrescriptionMoney;
        }

        public int getWithdrawAble() {
            return withdrawAble;
        }

        public int getWithdrawSummary() {
            return withdrawSummary;
        }

        public void setCurrentMonth(int currentMonth) {
            this.currentMonth = currentMonth;
        }

        public void setDownLineSummary(int downLineSummary) {
            this.downLineSummary = downLineSummary;
        }

        public void setLastMonth(int lastMonth) {
            this.lastMonth = lastMonth;
        }

        public void setLastPrescriptionMoney(int lastPrescriptionMoney) {
            this.lastPrescriptionMoney = lastPrescriptionMoney;
        }

        /**
         * No this is needed here: Java is case-sensitive, so presPercent is the parameter and
         * PresPercent is the field.
         */
        public void setPresPercent(int presPercent) {
            PresPercent = presPercent;
        }

        public void setTodayPrescriptionMoney(int todayPrescriptionMoney) {
            this.todayPrescriptionMoney = todayPrescriptionMoney;
        }

        public void setWithdrawAble(int withdrawAble) {
            this.withdrawAble = withdrawAble;
        }

        public void setWithdrawSummary(int withdrawSummary) {
            this.withdrawSummary = withdrawSummary;
        }
    }
}
