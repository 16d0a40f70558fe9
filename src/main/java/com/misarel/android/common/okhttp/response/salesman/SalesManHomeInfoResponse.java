/*
 * Carries a single summary object: a month, a doctor count held as text, two money figures,
 * register and authentication counts, and a number string. Gson fills the nested DataBean from the
 * data key. Nothing here computes or checks the values, so callers read them as delivered.
 */
package com.misarel.android.common.okhttp.response.salesman;

import com.misarel.android.common.okhttp.response.BaseResponse;

public class SalesManHomeInfoResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * This is kept as a String, so any numeric use needs parsing by the caller.
         */
        private String doctorNum;

        /**
         * This is a boxed Integer, unlike payMoney, so an absent value stays null and unboxing it
         * into an int throws a NullPointerException.
         */
        private Integer money;

        private String month;

        /**
         * The int fields default to 0 when their keys are missing, which cannot be told apart from
         * a real zero.
         */
        private int payMoney;

        private int registerNum;

        private int authenticationNum;

        private String repreNo;

        public String getRepreNo() {
            return repreNo;
        }

        public void setRepreNo(String repreNo) {
            this.repreNo = repreNo;
        }

        public int getAuthenticationNum() {
            return authenticationNum;
        }

        public void setAuthenticationNum(int authenticationNum) {
            this.authenticationNum = authenticationNum;
        }

        public String getDoctorNum() {
            return doctorNum;
        }

        public void setDoctorNum(String doctorNum) {
            this.doctorNum = doctorNum;
        }

        public Integer getMoney() {
            return money;
        }

        public void setMoney(Integer money) {
            this.money = money;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public int getPayMoney() {
            return payMoney;
        }

        public void setPayMoney(int payMoney) {
            this.payMoney = payMoney;
        }

        public int getRegisterNum() {
            return registerNum;
        }

        public void setRegisterNum(int registerNum) {
            this.registerNum = registerNum;
        }
    }
}
