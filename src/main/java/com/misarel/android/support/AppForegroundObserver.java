/*
 * Decides when the whole app has gone to the background by watching activity pause and resume
 * events, and logs the result. Each pause schedules a check 500 ms later, and any resume in that
 * window cancels it, so moving from one activity to another does not count. Only one check is
 * pending at a time, held in pendingCheck.
 */
package com.misarel.android.support;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

public class AppForegroundObserver implements Application.ActivityLifecycleCallbacks {

    private static AppForegroundObserver instance = new AppForegroundObserver();

    private static String tag = AppForegroundObserver.class.getSimpleName();

    /**
     * Set on every resume and cleared only when a background move is logged, so each such log
     * needs a resume before it.
     */
    private boolean hasResumed = false;  //resumed才能算回到前台

    private boolean isPaused = true;

    private Handler handler = new Handler();

    private Runnable pendingCheck;

    private AppForegroundObserver() {
    }

    /**
     * Call once with the Application. The single shared instance then receives callbacks from all
     * activities, which update the same two flags.
     */
    public static void register(Application app) {
        app.registerActivityLifecycleCallbacks(instance);
    }

    @Override
    public void onActivityCreated(Activity act, Bundle b) {
    }

    @Override
    public void onActivityStarted(Activity act) {
    }

    @Override
    public void onActivityResumed(Activity act) {
        isPaused = false;
        hasResumed = true;
        if (null != pendingCheck) {
            handler.removeCallbacks(pendingCheck);
        }
    }

    @Override
    public void onActivityPaused(Activity act) {
        isPaused = true;
        if (null != pendingCheck) {
            handler.removeCallbacks(pendingCheck);
        }
        // Example: A pauses at t=0 and B resumes at t=200 ms, so the resume removes this runnable
        // and nothing is logged. If nothing resumes by t=500 ms, both flags are true and "went
        // background" is logged.
        handler.postDelayed(pendingCheck = new Runnable() {
            @Override
            public void run() {
                if (hasResumed && isPaused) {
                    hasResumed = false;
                    Log.i(tag, "went background");
                } else {
                    Log.i(tag, "still foreground");
                }
            }
        }, 500);
    }

    @Override
    public void onActivityStopped(Activity act) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity act, Bundle b) {
    }

    @Override
    public void onActivityDestroyed(Activity act) {
    }
}
