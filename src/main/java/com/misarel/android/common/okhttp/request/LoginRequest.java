/*
 * Login request that holds a mobile number and a password. It is created with both values, and
 * each can be replaced later through its setter.
 */
package com.misarel.android.common.okhttp.request;

public class LoginRequest extends BaseRequset {
    private String mobile; //手机号码
    private String loginPwd; //密码

    /**
     * The only constructor. Unlike the Serializable request beans, this class has no no-arg
     * constructor.
     */
    public LoginRequest(String mobile, String loginPwd) {
        this.mobile = mobile;
        this.loginPwd = loginPwd;
    }
    public String getLoginPwd() {
        return loginPwd;
    }

    public String getMobile() {
        return mobile;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
