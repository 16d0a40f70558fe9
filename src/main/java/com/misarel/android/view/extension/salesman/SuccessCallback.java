/*
 * Callback with one no-argument method, onSuccess, that returns nothing.
 */
package com.misarel.android.view.extension.salesman;

public interface SuccessCallback {
    public void onSuccess();
}
