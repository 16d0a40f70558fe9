package com.misarel.android.common.okhttp.response.questionInterrogation;

import com.misarel.android.common.okhttp.response.BaseResponse;

public class SystemInterrogationDetails extends BaseResponse {
    public static class DataBean {
    }
}
