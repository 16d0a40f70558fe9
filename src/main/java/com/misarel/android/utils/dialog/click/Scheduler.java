/*
 * Declares a scheduling contract; the handler constant posts to the main looper and is shared by
 * every implementation.
 */
package com.misarel.android.utils.dialog.click;

import android.os.Handler;
import android.os.Looper;

public interface Scheduler {
  Handler handler = new Handler(Looper.getMainLooper());

  boolean postAtTime(Runnable action, long uptimeMillis);

  boolean postDelayed(Runnable action, long delayMillis);

  void cancelAll();
}
