package com.misarel.android.common.okhttp.response;

/** Result of binding the doctor's WeChat (doctor/bindWechat). */
public class BindWeiChartResponse extends BaseResponse {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
