package com.misarel.android.common.okhttp.response;

/**
 * The reply to saving a new prescription or template; callers only tell it apart by type.
 */
public class ADDBaseResponse extends BaseResponse {
}
