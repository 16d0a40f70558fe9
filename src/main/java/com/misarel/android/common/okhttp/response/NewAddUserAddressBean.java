package com.misarel.android.common.okhttp.response;

/**
 * Reply of createAddress / updateAddress: data is the id of the address saved.
 */
public class NewAddUserAddressBean extends BaseResponse {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
