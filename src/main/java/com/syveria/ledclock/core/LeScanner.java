/*
 * Drives a periodic Bluetooth LE scan on a single-thread scheduled executor. startScan marks a
 * pending start and schedules scanTask at a fixed rate if no task is live. The first tick starts
 * scanning, and each later tick stops the scan, runs the subclass's onScanTick, then restarts the
 * scan if running is set. configure must supply the callback and adapter first.
 */
package com.syveria.ledclock.core;

import android.bluetooth.BluetoothAdapter;
import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public abstract class LeScanner {
    private BluetoothAdapter.LeScanCallback scanCallback;
    private BluetoothAdapter adapter;

    private boolean running = false;
    private ScheduledFuture<?> scheduledFuture;
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
    private Boolean pendingStart = null;

    private int intervalMs = 1500;

    public void setScanInterval(int ms) {
        // An interval under 500 ms is ignored and the previous value is kept, so 400 leaves the
        // 1500 default in place.
        if (ms >= 500) this.intervalMs = ms;
    }

    public boolean configure(BluetoothAdapter.LeScanCallback callback, BluetoothAdapter adapter, int interval) {
        if (callback == null || adapter == null) return false;
        scanCallback = callback;
        this.adapter = adapter;
        setScanInterval(interval);
        return true;
    }

    private void schedule(BluetoothAdapter.LeScanCallback callback, BluetoothAdapter adapter) {
        pendingStart = Boolean.TRUE;
        // A new fixed-rate task with no initial delay starts only when no live task exists, so a
        // repeat startScan only makes the next tick call startLeScan again.
        if (scheduledFuture == null || scheduledFuture.isCancelled() || scheduledFuture.isDone()) {
            scheduledFuture = executor.scheduleAtFixedRate(scanTask, 0, intervalMs, TimeUnit.MILLISECONDS);
        }
    }

    public boolean isRunning() {
        return running;
    }

    final Runnable scanTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (pendingStart) {
                    pendingStart = Boolean.FALSE;
                    adapter.startLeScan(scanCallback);
                    running = true;
                } else {
                    adapter.stopLeScan(scanCallback);
                    onScanTick();
                    if (running) adapter.startLeScan(scanCallback);
                }
            } catch (Exception e) {
                Log.e("LeScanner", "scan runnable error:" + e.toString());
            }
        }
    };

    abstract void onScanTick();

    public void startScan() {
        Log.i("", "startScan");
        schedule(scanCallback, adapter);
    }
}
