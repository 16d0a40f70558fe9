package com.misarel.android.utils;

/**
 * Same toasts as ToastUtils2 (show, showToast ...), under the name some screens use.
 */
public class ToastUtils extends ToastUtils2 {
}
