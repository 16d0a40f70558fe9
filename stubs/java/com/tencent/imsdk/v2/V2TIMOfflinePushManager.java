// Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk.v2), which no package registry serves.
// Written for this project from the way the app calls it, not from the SDK's code.
package com.tencent.imsdk.v2;

/** Offline push registration: kept, and answered as done (no push service here). */
public class V2TIMOfflinePushManager {
    private V2TIMOfflinePushConfig config;

    V2TIMOfflinePushManager() {
    }

    public void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        this.config = config;
        V2TIMManager.getInstance().deliver(callback);
    }

    public V2TIMOfflinePushConfig getOfflinePushConfig() {
        return config;
    }
}
