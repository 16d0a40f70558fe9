/*
 * Holds three strings, desc, pushType and pushData, as public fields alongside BaseResponse.
 */
package com.misarel.android.common.okhttp.response;

public class NoticeBeanInput extends BaseResponse {
    /*
    desc: 推送类型描述
    pushType: 推送类型
     */
    public String desc;

    public String pushData;

    public String pushType;
}
