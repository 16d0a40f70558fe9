/*
 * Lists forecast income entries, each with a name, a time text, a prescription count and an amount
 * in whole cents.
 */
package com.misarel.android.common.okhttp.response;

import java.util.List;

/** Forecast income of a month (doctor/monthForecastIncome); money in cents. */
public class SprintBonusResponse extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String name;
        /**
         * The time is kept as the text sent, and nothing here parses it.
         */
        private String time;
        /**
         * The getter and setter keep the field's spelling, getPriscriptionSum.
         */
        private int priscriptionSum;
        /**
         * Whole cents in an int: 123456 shows as 1,234.56. Reads 0 when absent.
         */
        private int money;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getPriscriptionSum() {
            return priscriptionSum;
        }

        public void setPriscriptionSum(int priscriptionSum) {
            this.priscriptionSum = priscriptionSum;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

    }
}
