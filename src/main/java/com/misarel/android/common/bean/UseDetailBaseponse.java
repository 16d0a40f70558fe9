/*
 * Adds no members, so it behaves exactly as BaseResponse does.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

public class UseDetailBaseponse extends BaseResponse{
}
