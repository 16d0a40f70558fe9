package com.misarel.android.common.okhttp.response;

/**
 * The reply to sending an SMS code; callers only tell it apart by type.
 */
public class GetVCodeResponse extends BaseResponse {
}
