package com.velnoria.dongdong;

/**
 * Holds the app's status for the process. SplashActivity sets it to 1 once its setup has run; a
 * game started without the splash finds it still 0.
 */
public class AppStatusManager {
    /**
     * Created with the class, so every caller in the process shares this one instance and its
     * status.
     */
    private static final AppStatusManager instance = new AppStatusManager();
    private int appStatus = 0;

    public static AppStatusManager getInstance() {
        return instance;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
