package com.misarel.android.common.okhttp.response;

/**
 * The reply to a file upload: data is the stored relative path, shown through
 * ApiUrls.imageBaseUrl + path and sent back in later requests.
 */
public class UpLoadPicResponse extends BaseResponse {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
