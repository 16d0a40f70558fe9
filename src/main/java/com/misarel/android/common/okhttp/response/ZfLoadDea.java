/*
 * Response adding a public zfIds list, accessed directly, null until assigned.
 */
package com.misarel.android.common.okhttp.response;

import java.util.List;

public class ZfLoadDea extends BaseResponse {
    public List<Integer> zfIds;
}
