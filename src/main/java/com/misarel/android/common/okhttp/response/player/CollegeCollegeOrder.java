/*
 * Returns the number of the order created for a course purchase. data is null when the reply has
 * none, so test it before calling getOrderNo().
 */
package com.misarel.android.common.okhttp.response.player;

import com.misarel.android.common.okhttp.response.BaseResponse;

/** The order made for a course purchase (college/add/collegeOrder). */
public class CollegeCollegeOrder extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String orderNo;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

    }
}
