package com.misarel.android.common.okhttp.response;

/**
 * The envelope of every server reply: {"status": ..., "msg": ..., "data": ...}. Subclasses add
 * data in the shape of their endpoint. status 1 is success, 2 an expired login, 3 maintenance,
 * 11 a required update; anything else is an error described by msg.
 */
public class BaseResponse {

    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
