/*
 * Holds the points history as a list under data, each entry a title, an amount and a time. data is
 * null when the reply has none.
 */
package com.misarel.android.common.okhttp.response;

import java.util.List;

/** Points history. */
public class IntegralDetailResponse extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String title;
        private int money;
        /**
         * time is a long and money an int; both read as 0 when their key is missing.
         */
        private long time;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

    }
}
