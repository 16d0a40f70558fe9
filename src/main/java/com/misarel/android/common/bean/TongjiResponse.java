/*
 * Carries a list of AppointSettingMonthBean items as the response payload; the list stays null
 * until setData runs and is returned by reference.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.AppointSettingMonthBean;
import com.misarel.android.common.okhttp.response.BaseResponse;

import java.util.List;

public class TongjiResponse extends BaseResponse{
    public List<AppointSettingMonthBean> getData() {
        return data;
    }

    public void setData(List<AppointSettingMonthBean> data) {
        this.data = data;
    }

    private List<AppointSettingMonthBean> data;
}
