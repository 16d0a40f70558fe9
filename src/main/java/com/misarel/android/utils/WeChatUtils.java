/*
 * Reports whether WeChat is installed, via an Open SDK API object created with a null app id and
 * then registered under the literal string shown.
 */
package com.misarel.android.utils;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatUtils {
    public static boolean isWeChatInstalled(Context context) {
        IWXAPI mWeChatApi = WXAPIFactory.createWXAPI(context, null);
        mWeChatApi.registerApp("app_id");
        return mWeChatApi.isWXAppInstalled();
    }
}
