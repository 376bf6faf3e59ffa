package com.syveria.ledclock.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/**
 * Counts started activities to report when the whole app enters or leaves the foreground.
 */
@SuppressLint("NewApi")
public abstract class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    private int foregroundCount;
    private boolean started;
    private boolean changingConfig;

    void dispatchForeground() {
        Log.i("application", "mForegroundActivities != 0");
        onEnterForeground();
    }

    void dispatchBackground() {
        Log.i("application", "mForegroundActivities == 0");
        onEnterBackground();
    }

    /**
     * Override this method to handle the event that the
     * application enters the foreground.
     */
    public abstract void onEnterForeground();

    /**
     * Override this method to handle the event that the
     * application enters the background.
     */
    public abstract void onEnterBackground();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++foregroundCount;

        // Foreground is reported only on the 0 to 1 transition. It is skipped for the very first
        // start, and when the last stop came from a configuration change such as rotation.
        if (started && foregroundCount == 1 && !changingConfig) {
            dispatchForeground();
        }

        started = true;
        changingConfig = false;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        --foregroundCount;

        // Background is reported when the count reaches zero, except for a stop caused by a
        // configuration change.
        if (foregroundCount == 0 && !activity.isChangingConfigurations()) {
            dispatchBackground();
        }

        // Stored after the dispatch so the following start can tell it is a recreation, not a
        // return.
        changingConfig = activity.isChangingConfigurations();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
