/*
 * Supplies a Context and a service lookup typed by class.
 */
package com.misarel.android.utils.dialog.click;

import android.content.Context;

public interface ServiceProvider {

    Context getContext();

    <T> T getService(Class<T> serviceInterface);
}
