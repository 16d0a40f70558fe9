/*
 * Holds a process-wide ready flag in a singleton built lazily by the holder class. The flag starts
 * false and nothing here sets it.
 */
package com.misarel.android.utils;

public class AppState {
    private boolean ready;

    private static class SingletonHolder {
        private static AppState INSTANCE = new AppState();
    }

    public static AppState getInstance() {
        return AppState.SingletonHolder.INSTANCE;
    }

    public boolean getReady() {
        return ready;
    }
}
