/*
 * Tracks the command tasks in flight: one current and one upload task per instance, a set of keys
 * for tracked requests, and three static queues shared by every instance. reset fails each queued
 * task through notifyFailed, which drops the task's key and posts onFailed to the main thread,
 * then clears the queues, the keys and both active tasks. reset and the two setters are
 * synchronized on the instance, but the queues are static, so two instances do not lock each other
 * out.
 */
package com.syveria.ledclock.core;

import android.text.TextUtils;

import com.syveria.ledclock.adv.callback.ResultCallback;
import com.syveria.ledclock.adv.util.BitUtil;
import com.syveria.ledclock.adv.util.Logger;
import com.syveria.ledclock.adv.util.MainThreadDispatcher;

import java.util.ArrayList;
import java.util.HashSet;

public class StateTracker {
    private static final String TAG = StateTracker.class.getSimpleName();

    //active order
    private volatile CmdTask currentRequest = null;
    private volatile CmdTask uploadRequest = null;

    /**
     * Each key is the CommandType name followed by BitUtil.bytesToString of the request data, in
     * the form notifyFailed builds.
     */
    private final HashSet<String> typeKeys = new HashSet<>();

    /**
     * These are static, so a reset on any instance empties them for every instance.
     */
    private static final ArrayList<CmdTask> pendingQueue = new ArrayList<>();
    private static final ArrayList<CmdTask> urgentQueue = new ArrayList<>();
    private static final ArrayList<CmdTask> waitingQueue = new ArrayList<>();

    private String requestKey(CmdTask task) {
        return BitUtil.bytesToString(task.getRequestData());
    }

    private synchronized void setCurrentRequest(CmdTask request) {
        if(isDebug()){
            Logger.debug(TAG,"setCurrentRequest " + (request != null ? request.toString() : "null"));
        }

        this.currentRequest = request;
    }

    /**
     * logging is always enabled
     */
    private boolean isDebug() {
        return true;
    }

    private synchronized void setUploadRequest(CmdTask task) {
        if (isDebug()) {
            Logger.debug(TAG, "currentUploadRequest " + (task != null ? task.toString() : "null"));
        }
        uploadRequest = task;
    }

    /**
     * Logs the failure, drops the task's key and posts onFailed with code 111 to the main thread.
     * A task without a callback keeps its key. An exception thrown by the callback is printed, not
     * rethrown.
     */
    private void notifyFailed(final CmdTask task) {
        final ResultCallback callback = task.callback;
        String name=task.getCommandType().name();
        if(isDebug()){
            Logger.error("", "failedCallback:" + name);
        }
        if (callback != null) {
            // The same task type with a different payload gives a different key, so only the entry
            // for this exact request is removed.
            String key = task.getCommandType().name() + requestKey(task);
            if (!TextUtils.isEmpty(key) && this.typeKeys.contains(key)) {
                if (isDebug()) {
                    Logger.error("", "typeHashSet.remove:" + key);
                }
                this.typeKeys.remove(key);
            }
            // The callback is posted rather than called directly, so onFailed runs on the main
            // thread whatever thread calls reset.
            MainThreadDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        callback.onFailed(111, "Error:Ble is already disconnected!");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    protected synchronized void reset() {
        // Queues are failed in the order urgent, pending, waiting; null entries and tasks with no
        // CommandType are skipped but still cleared.
        for (int i = 0; i < urgentQueue.size(); i++) {
            CmdTask unSendRequest = urgentQueue.get(i);
            if (!(unSendRequest == null || unSendRequest.getCommandType() == null)) {
                notifyFailed(unSendRequest);
            }
        }
        urgentQueue.clear();
        for (int i = 0; i < pendingQueue.size(); i++) {
            CmdTask unSendRequest = pendingQueue.get(i);
            if (!(unSendRequest == null || unSendRequest.getCommandType() == null)) {
                notifyFailed(unSendRequest);
            }
        }
        pendingQueue.clear();
        for (int i = 0; i < waitingQueue.size(); i++) {
            CmdTask unSendRequest = waitingQueue.get(i);
            if (!(unSendRequest == null || unSendRequest.getCommandType() == null)) {
                notifyFailed(unSendRequest);
            }
        }
        waitingQueue.clear();
        // Clearing here also drops the keys of tasks that had no callback, which notifyFailed
        // leaves in place.
        this.typeKeys.clear();
        // The active tasks are dropped without notifyFailed, so their callbacks receive no
        // failure.
        setCurrentRequest(null);
        setUploadRequest(null);
    }
}
