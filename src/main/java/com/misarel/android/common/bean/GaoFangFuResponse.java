package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

/**
 * Reply of the group campaign page with no data of its own.
 */
public class GaoFangFuResponse extends BaseResponse {

}
