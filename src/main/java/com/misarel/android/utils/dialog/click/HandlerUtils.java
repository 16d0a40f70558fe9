package com.misarel.android.utils.dialog.click;

import android.os.SystemClock;

public final class HandlerUtils {

  // the scheduler is used as the token, so cancelAll removes only its own callbacks
  public static boolean postAtTime(Scheduler scheduler, Runnable runnable, long uptimeMillis) {
    return Scheduler.handler.postAtTime(runnable, scheduler, uptimeMillis);
  }

  /**
   * Negative delays are clamped to 0, so -50 runs as soon as possible.
   */
  public static boolean postDelayed(Scheduler scheduler, Runnable runnable, long delayMillis) {
    long delay = delayMillis;
    if (delayMillis < 0) {
      delay = 0L;
    }
    // This goes through the scheduler's own postAtTime, so the token used depends on that
    // implementation.
    return scheduler.postAtTime(runnable, SystemClock.uptimeMillis() + delay);
  }

  public static void cancelAll(Scheduler scheduler) {
    Scheduler.handler.removeCallbacksAndMessages(scheduler);
  }
}
