/*
 * Holds one Handler on the main Looper, created at class load; post queues work there from any
 * thread, and it runs in posting order.
 */
package com.syveria.ledclock.adv.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class MainThreadDispatcher {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static Handler getHandler() {
        return handler;
    }

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }
}
