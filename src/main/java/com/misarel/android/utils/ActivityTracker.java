/*
 * Tracks the app's live activities through Application lifecycle callbacks, in a process-wide
 * singleton. Callbacks only arrive after init registers this object, so activities created earlier
 * are never recorded. Each activity is stored under a key built from its class name and hash code.
 * Creation adds the entry and destruction removes it. The current key follows the most recent
 * create, start or resume. finishAllExcept finishes tracked activities whose exact class is not
 * listed.
 */
package com.misarel.android.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.ArrayMap;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed tracker
     * to other threads.
     */
    private static volatile ActivityTracker instance;
    private Application application;
    private final ArrayMap<String, Activity> activities = new ArrayMap<>();
    /**
     * Key of the activity most recently created, started or resumed. It is null before any
     * callback and after that activity is destroyed.
     */
    private String currentKey;

    private ActivityTracker() {

    }

    public static ActivityTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }

    private static String keyFor(Object activity) {
        // Example: class com.example.Main with hashCode 255 gives "com.example.Mainff". The same
        // object maps to the same key as long as its hashCode does not change.
        return activity.getClass().getName() + Integer.toHexString(activity.hashCode());
    }

    @SafeVarargs
    public final void finishAllExcept(Class<? extends Activity>... activitySet) {
        // Iterates over a copy of the keys so entries can be removed from the map inside the loop.
        for (String key : activities.keySet().toArray(new String[0])) {
            Activity toFinish = activities.get(key);
            // Activities already finishing are left in the map; onActivityDestroyed removes them
            // later.
            if (toFinish == null || toFinish.isFinishing()) continue;
            boolean needKeep = false;
            if (activitySet != null) {
                for (Class<? extends Activity> clazz : activitySet) {
                    // Compares exact classes, so a subclass of a listed class is still finished. A
                    // null or empty list finishes every tracked activity.
                    if (toFinish.getClass() == clazz) {
                        needKeep = true;
                    }
                }
            }
            if (!needKeep) {
                toFinish.finish();
                activities.remove(key);
            }
        }
    }

    public Application getApplication() {
        return application;
    }

    public Activity getCurrentActivity() {
        // Also returns null when the current activity was removed by finishAllExcept, since that
        // method leaves currentKey unchanged.
        return activities.get(currentKey);
    }

    /** Same as getCurrentActivity. */
    public Activity getTopActivity() {
        return getCurrentActivity();
    }

    public void init(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentKey = keyFor(activity);
        activities.put(keyFor(activity), activity);
        Logger.error("" + currentKey);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(keyFor(activity));
        // Clears the current key only when the destroyed activity is the current one, so
        // destroying a background activity keeps the foreground one.
        if (keyFor(activity).equals(currentKey)) {
            currentKey = null;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentKey = keyFor(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentKey = keyFor(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
