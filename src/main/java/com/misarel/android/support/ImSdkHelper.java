/*
 * Wraps the Tencent IM SDK manager: initialisation, login with a user signature taken from
 * preferences or made on the spot, and logout. Login and logout pass the SDK's result to the
 * caller's callback. A successful login also enables backup push channels before success is
 * reported.
 */
package com.misarel.android.support;

import android.content.Context;

import com.misarel.android.base.BaseApplication;
import com.misarel.android.usersig.UserSigGenerator;
import com.misarel.android.utils.Logger;
import com.misarel.android.utils.PreferenceHelper;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.qcloud.tim.push.config.TIMPushConfig;

public class ImSdkHelper {

    /**
     * Exceptions thrown by initSDK are caught and dropped, so this method returns normally even
     * when initialisation throws.
     */
    public static void initSdk(Context context, int sdkAppId, V2TIMSDKConfig config) {
        try {
            V2TIMManager.getInstance().initSDK(context, sdkAppId, config);
        } catch (Exception e) {

        }
    }

    /**
     * The caller's callback is called from inside the SDK callback without a null check, so it
     * must not be null.
     */
    public static void login2(String mUserId, final V2TIMCallback callback) {
        String currentUserId = mUserId;
        String cachedUserSig = (String) PreferenceHelper.get(BaseApplication.getAppContext(), "", "");
        String userSig = "";
        // An empty stored value means no signature is cached, so one is generated locally from the
        // user id.
        if (cachedUserSig.equals("")) {
            userSig = UserSigGenerator.genUserSig(currentUserId);
        } else {
            userSig = cachedUserSig;
        }
        V2TIMManager.getInstance().login(currentUserId, userSig, new V2TIMCallback() {

            @Override
            public void onError(int code, String desc) {
                Logger.errorTagged("", "");
                callback.onError(code, desc);
            }

            @Override
            public void onSuccess() {
                Logger.errorTagged("", "");
                //后台消息保活
                TIMPushConfig.getInstance().enableBackupChannels(true);
                // The caller's onSuccess runs only after the backup channel setting has been
                // applied.
                callback.onSuccess();
            }
        });
    }

    /**
     * Only hands off to logout2, so both methods behave the same.
     */
    public static void logout(V2TIMCallback callback) {
        logout2(callback);
    }

    public static void logout2(final V2TIMCallback callback) {
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();

            }
        });
    }
}
