/*
 * Sets up the app process, but only in the main process, which is found by matching its process
 * name to the package name. There it initialises the DBFlow database and registers lifecycle
 * callbacks. Those callbacks keep a foreground flag in step with ForegroundTracker's enter events
 * and record the last resumed activity in a static field, and other processes skip both steps.
 */
package com.syveria.ledclock.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.syveria.ledclock.adv.util.Logger;

import java.util.List;

public class MyApplication extends Application {

    /**
     * Last activity to reach onResume; it is not cleared when that activity stops or is destroyed.
     */
    private static Activity currentActivity;
    /**
     * Starts true and then follows ForegroundTracker's enter-foreground and enter-background
     * calls.
     */
    private boolean isForeground = true;
    private static volatile MyApplication instance = new MyApplication();

    @SuppressLint("NewApi")
    public static final boolean isMainProcess(Context context) {
        String packageName = context.getPackageName();
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list =  mActivityManager.getRunningAppProcesses();
        for ( ActivityManager.RunningAppProcessInfo appProcess : list ) {
            if (appProcess.pid == pid) {
                processName = appProcess.processName;
                break;
            }
        }
        Log.e("tag -pid="+pid,"packageName:"+packageName+", processName:"+processName);
        return packageName.equals(processName);
    }

    private static void setCurrentActivity(Activity currentActivity) {
        MyApplication.currentActivity = currentActivity;
    }

    public void setForeground(boolean isForeground) {
        this.isForeground = isForeground;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("", "application onCreate");
        boolean mainProcess = isMainProcess(getApplicationContext());
        // A secondary process returns here, so DBFlow and the lifecycle callbacks exist only in
        // the main process.
        if(!mainProcess)
        {
            Log.e("", "child process appliction-- onCreate");
            return;
        }
        // DBFlow must be initialised before any database access.
        FlowManager.init(new FlowConfig.Builder(getApplicationContext()).build());
        registerActivityLifecycleCallbacks(new ForegroundTracker() {
            @Override
            public void onEnterForeground() {
                MyApplication.this.setForeground(true);
            }

            @Override
            public void onEnterBackground() {
                MyApplication.this.setForeground(false);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Logger.debug("", "onCreate-->" + activity.getLocalClassName());

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Logger.debug("", "onDestroy-->" + activity.getLocalClassName());

            }

            @Override
            public void onActivityResumed(Activity activity) {
                Logger.debug("", "onResume-->" + activity.getLocalClassName());
                // Only a resume updates the current activity.
                setCurrentActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // ForegroundTracker counts the started activities here.
                super.onActivityStarted(activity);
                Logger.debug("", "onStart-->" + activity.getLocalClassName());
            }

        });
    }
}
