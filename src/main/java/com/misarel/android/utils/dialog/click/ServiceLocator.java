/*
 * Looks up a system service of the requested class using the provider's Context, through
 * ContextCompat.
 */
package com.misarel.android.utils.dialog.click;

import androidx.core.content.ContextCompat;

public final class ServiceLocator {
  public static <T> T getService(ServiceProvider provider, Class<T> serviceInterface) {
    return ContextCompat.getSystemService(provider.getContext(), serviceInterface);
  }
}
