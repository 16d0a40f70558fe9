/*
 * Holds a title and a content string as public fields, next to whatever BaseResponse declares.
 */
package com.misarel.android.common.okhttp.response;

public class NoticeBean extends BaseResponse {

    public String title;
    public String content;
}
