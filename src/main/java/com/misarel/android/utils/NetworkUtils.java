/*
 * Returns 1 for Wi-Fi, 2 for mobile data and 0 when neither is up. Wi-Fi is checked first, so it
 * wins when both are available. A connecting state counts the same as connected.
 */
package com.misarel.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static int getNetworkType(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State wifiState = wifiInfo.getState();
        if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) {
            //wifi
            return 1;
        }
        NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // No mobile info gives a null state, which matches neither comparison and falls through to
        // 0.
        NetworkInfo.State mobileState = mobileInfo == null ? null : mobileInfo.getState();
        if (mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING) {
            //mobile
            return 2;
        }
        return 0;//没有网络
    }
}
