/*
 * Registers the device's vendor push token with the IM SDK's offline push manager. setToken stores
 * the token on the singleton and registerOfflinePush reads it back from there. For the current
 * phone maker it picks a numeric id, sends that id with the token, and only logs the outcome.
 */
package com.misarel.android.support;

import android.text.TextUtils;

import com.misarel.android.utils.Logger;
import com.misarel.android.utils.RomUtils;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;

public class OfflinePushHelper {


    private String token;

    public static OfflinePushHelper getInstance() {
        return InstanceHolder.instance;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Reads the token through getInstance rather than this, so it always uses the singleton's
     * token. Nothing is sent when the token is null or empty, or when the phone matches none of
     * the five maker checks.
     */
    public void registerOfflinePush() {
        String token = getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        V2TIMOfflinePushConfig push = null;
        // The checks run in this order and the first match wins, so a device that passes two
        // checks gets the earlier id.
        if (RomUtils.isXiaomi()) {
            push = new V2TIMOfflinePushConfig(11791L, token);
        } else if (RomUtils.isHuawei()) {
            push = new V2TIMOfflinePushConfig(37592L, token);
        } else if (RomUtils.isVivo()) {
            push = new V2TIMOfflinePushConfig(12119L, token);
        } else if (RomUtils.isOppo()) {
            push = new V2TIMOfflinePushConfig(12121L, token);
        } else if (RomUtils.isHonor()) {
            push = new V2TIMOfflinePushConfig(37533L, token);
        } else {
            return;
        }
        // The outcome is only logged. Callers of registerOfflinePush get no result back.
        V2TIMManager.getOfflinePushManager().setOfflinePushConfig(push, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                Logger.debugTagged("", "" + code + "" + desc);
            }

            @Override
            public void onSuccess() {
                Logger.debugTagged("", "");
            }
        });
    }

    /**
     * The holder class delays creating the instance until getInstance first runs, and JVM class
     * initialisation creates it only once.
     */
    private static class InstanceHolder {
        private static final OfflinePushHelper instance = new OfflinePushHelper();
    }
}
