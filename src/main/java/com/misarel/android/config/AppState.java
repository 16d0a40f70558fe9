package com.misarel.android.config;

/**
 * Whether the process went through the start screen. A fresh process (restored by the system
 * after being killed) reads -1, and BaseActivity then restarts the app; WelcomeActivity sets the
 * start page, after which screens build normally. 1 sends the user to login.
 */
public class AppState {

    private int appStatus = -1;

    private static class SingletonHolder {
        private static final AppState INSTANCE = new AppState();
    }

    public static AppState getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setStartPage(int startPage) {
        this.appStatus = startPage;
    }
}
