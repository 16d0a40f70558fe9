package com.misarel.android.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.misarel.android.base.BaseApplication;

/**
 * Toasts on the application context. Calls from a worker thread are posted to the main thread.
 * An empty message shows nothing.
 */
public class ToastUtils2 {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected ToastUtils2() {
    }

    public static void show(String msg) {
        showToast(null, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(String msg) {
        showToast(null, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId) {
        showToast(null, text(resId), Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToastRes(int resId) {
        showToast(resId);
    }

    public static void showRes(int resId) {
        showToast(resId);
    }

    public static void showText(String msg) {
        show(msg);
    }

    public static void showMessage(String msg) {
        show(msg);
    }

    public static void showWarning(String msg) {
        show(msg);
    }

    public static void showInfoToast(String msg) {
        show(msg);
    }

    public static void toast(String msg) {
        show(msg);
    }

    public static void showShort(String msg) {
        show(msg);
    }

    public static void showLong(String msg) {
        showToast(null, msg, Toast.LENGTH_LONG);
    }

    public static void showLongToast(String msg) {
        showToast(null, msg, Toast.LENGTH_LONG);
    }

    public static void showWithContext(Context context, String msg) {
        showToast(context, msg);
    }

    public static void showTip(Context context, String msg) {
        showToast(context, msg);
    }

    public static void showInActivity(Context context, String msg) {
        showToast(context, msg);
    }

    private static String text(int resId) {
        Context context = BaseApplication.getAppContext();
        return context == null ? null : context.getString(resId);
    }

    private static void showToast(Context context, final String msg, final int duration) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        final Context target = context != null ? context.getApplicationContext() : BaseApplication.getAppContext();
        if (target == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(target, msg, duration).show();
        } else {
            MAIN.post(() -> Toast.makeText(target, msg, duration).show());
        }
    }
}
