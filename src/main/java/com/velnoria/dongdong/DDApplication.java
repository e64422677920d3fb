package com.velnoria.dongdong;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

/**
 * Notices the app going to the background and coming back. On a return to the game it brings the
 * splash up, which shows an ad when one is due.
 */
public class DDApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /** A stay in the background at least this long (ms) earns an ad on return. */
    static final long AD_SLEEP_TIME = 30 * 1000;
    /**
     * Counts activities between onStart and onStop. It reaches 0 only when every activity of the
     * app is stopped.
     */
    private int startedActivities = 0;
    private long backgroundSince = 0;
    private long sleepTime = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
    }

    /** How long (ms) the app last stayed in the background; 0 before its first stay. */
    public long sleepTime() {
        return sleepTime;
    }

    public boolean shouldShowAds() {
        return sleepTime() >= AD_SLEEP_TIME;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the first start after the count fell to 0 is a return. backgroundSince is still 0
        // on a cold launch, so the first launch brings no splash.
        if (startedActivities++ == 0 && backgroundSince != 0) {
            // elapsedRealtime keeps counting through deep sleep, so time with the screen off
            // counts toward AD_SLEEP_TIME.
            sleepTime = SystemClock.elapsedRealtime() - backgroundSince;
            backgroundSince = 0;
            // A return that lands on the splash itself needs no second splash.
            if (!(activity instanceof SplashActivity)) {
                startActivity(new Intent(this, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedActivities == 0) {
            backgroundSince = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
