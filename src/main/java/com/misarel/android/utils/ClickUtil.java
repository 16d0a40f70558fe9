package com.misarel.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.misarel.android.base.BaseApplication;

/**
 * Guards the base classes run before a request, and one before a stream-based refresh.
 *
 * The request methods of BaseActivity / BaseLazyFragment ask isFastClick() before every request
 * and drop it when true. Screens send requests back to back (HomeFragment: doctor info, then the
 * banners), and taps are debounced by SingleClickListener, so the guard here is whether a request
 * can go out at all: true (drop) when there is no network, as SuperPlayerActivity asks it.
 */
public class ClickUtil {

    public static boolean isNetworkUnavailable() {
        Context context = BaseApplication.getAppContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info == null || !info.isConnected();
    }

    /** True when a request should not be sent now (no network). */
    public static boolean isFastClick() {
        return isNetworkUnavailable();
    }

    /** Same test as isFastClick; no side effects. */
    public static boolean check() {
        return isNetworkUnavailable();
    }

    /** The medicine-name refresh of AddMedicineActivity uses streams, which need API 24. */
    public static boolean canProceed() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
