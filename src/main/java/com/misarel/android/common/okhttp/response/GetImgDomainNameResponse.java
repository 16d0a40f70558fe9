package com.misarel.android.common.okhttp.response;

/**
 * The base URL of images (doctor/getImgDomainName).
 */
public class GetImgDomainNameResponse extends BaseResponse {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
