/*
 * Provides shared Bluetooth LE support for a scan callback subclass: static capability checks that
 * cache the system manager, adapter and advertiser, an advertise callback that logs results, a
 * receiver that forwards adapter state broadcasts to handleStateChange, and lazy creation of a
 * LeScanner whose ticks call the subclass's scanCycle. The static fields are shared by every
 * instance. isBleSupported must run before isAdvertisingSupported, initAdapter or startScanning,
 * since those read the adapter it stores. init and release pair up around the receiver, and
 * requestScan starts the scanner from the main thread.
 */
package com.syveria.ledclock.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

import com.syveria.ledclock.adv.util.Logger;
import com.syveria.ledclock.adv.util.MainThreadDispatcher;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseBleCallback implements BluetoothAdapter.LeScanCallback {
    /**
     * These are static, so every instance shares them; isBleSupported, isAdvertisingSupported and
     * initAdapter are the only writers in this class.
     */
    protected static BluetoothAdapter bluetoothAdapter;//蓝牙管理适配器
    protected static BluetoothLeAdvertiser advertiser;//蓝牙广播
    protected static BluetoothManager bluetoothManager = null;//蓝牙管理

    protected static Boolean debugEnabled = false;

    protected Context context;
    /**
     * Gates the advertise failure logs; it is volatile so a change made on one thread is seen on
     * the callback thread.
     */
    protected static volatile boolean logEnabled = true;

    protected static boolean enabled = true;

    /**
     * scanner的间隔时间，默认6秒
     */
    protected int scanInterval = 6000;

    public static boolean isBleSupported(@NonNull Context context) {
        // The manager is kept in a static field, so it is looked up through the application
        // context rather than through whatever context the caller passed.
        context = context.getApplicationContext();
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        }
        if (bluetoothManager != null) {
            // The manager is fetched only once, but the adapter is re-read on every call; if the
            // manager lookup fails, an adapter stored earlier is kept and still counts.
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        // Both an adapter and the FEATURE_BLUETOOTH_LE system feature are required; the adapter
        // does not have to be enabled.
        return bluetoothAdapter != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    protected LeScanner scanner = null;
    protected volatile String name;
    protected volatile boolean initialized;
    /**
     * Tracks whether stateReceiver is registered, so init and release each take effect at most
     * once per register/unregister cycle.
     */
    private AtomicBoolean registered = new AtomicBoolean(false);
    /**
     * Forwards every ACTION_STATE_CHANGED broadcast, the only action init registers for, to the
     * subclass's handleStateChange.
     */
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            BaseBleCallback.this.handleStateChange(context, intent);
        }
    };
    protected volatile int txPower;


    protected static void setDebugMode(boolean debugMode) {
        BaseBleCallback.debugEnabled = debugMode;
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static boolean isAdvertisingSupported() {
        // Relies on the adapter stored by isBleSupported; with no adapter, the result reflects the
        // last stored advertiser, or false if none was ever set. The platform gives no advertiser
        // while Bluetooth is off, so this result can change at runtime.
        if (bluetoothAdapter != null) {
            advertiser = bluetoothAdapter.getBluetoothLeAdvertiser();
        }
        return advertiser != null;
    }

    protected static boolean checkSupport(Context context) {
        // The && order matters: isBleSupported stores the adapter that isAdvertisingSupported
        // reads, and an unsupported device skips the second check.
        return isBleSupported(context) && isAdvertisingSupported();
    }

    /**
     * Reads the adapter and the advertiser from the manager that isBleSupported cached.
     */
    protected static void initAdapter() {
        // Neither value is null-checked, so isBleSupported must already have stored a manager
        // whose adapter is non-null.
        bluetoothAdapter = bluetoothManager.getAdapter();
        advertiser = bluetoothAdapter.getBluetoothLeAdvertiser();
    }

    protected AdvertiseCallback advertiseCallback = new AdvertiseCallback() {
        public void onStartFailure(int errorCode) {
            super.onStartFailure(errorCode);
            if (BaseBleCallback.logEnabled) {
                Logger.error("", "onStartFailure errorCode" + errorCode);
            }
            // Each known code maps to a message that is logged only when logEnabled is set; an
            // unknown code returns after the raw-code line, so it gets no message.
            String errStr = null;
            if (errorCode == ADVERTISE_FAILED_DATA_TOO_LARGE) {
                if (!BaseBleCallback.logEnabled) {
                    return;
                }
                errStr = "Failed to start advertising as the advertise data to be broadcasted is larger than 31 bytes.";
            } else if (errorCode == ADVERTISE_FAILED_TOO_MANY_ADVERTISERS) {
                if (!BaseBleCallback.logEnabled) {
                    return;
                }
                errStr = "Failed to start advertising because no advertising instance is available.";
            } else if (errorCode == ADVERTISE_FAILED_ALREADY_STARTED) {
                if (!BaseBleCallback.logEnabled) {
                    return;
                }
                errStr = "Failed to start advertising as the advertising is already started";
            } else if (errorCode == ADVERTISE_FAILED_INTERNAL_ERROR) {
                if (!BaseBleCallback.logEnabled) {
                    return;
                }
                errStr = "Operation failed due to an internal error";
            } else if (errorCode == ADVERTISE_FAILED_FEATURE_UNSUPPORTED) {
                if (!BaseBleCallback.logEnabled) {
                    return;
                }
                errStr = "This feature is not supported on this platform";
            } else {
                return;
            }
            Logger.error("", errStr);
        }

        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            super.onStartSuccess(settingsInEffect);
            // This is logged whatever logEnabled says, unlike the failure path.
            Logger.debug("", "onStartSuccess" + settingsInEffect.toString());
        }
    };


    public abstract void handleStateChange(Context context, Intent intent);

    /**
     * compareAndSet makes repeated calls no-ops, so the receiver is registered once until
     * release runs.
     */
    public void init(Context context) {
        if (this.registered.compareAndSet(false, true)) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

            context.registerReceiver(this.stateReceiver, filter);
        }
    }

    public void release(Context target) {
        // Calling release without a matching init does nothing. target should be the context that
        // init registered on, because Android unregisters a receiver only from that context.
        if (this.registered.compareAndSet(true, false)) {
            target.unregisterReceiver(this.stateReceiver);
        }
    }

    /**
     * The scanner calls this on its executor thread after stopLeScan and before the scan restarts,
     * so each cycle runs while the scan is paused.
     */
    abstract void scanCycle();

    /**
     * Builds the scanner and requests the scan. The scanner is built only once. Later calls keep
     * the first instance and the scanInterval it was configured with.
     */
    public void startScanning() {
        if (scanner == null) {
            scanner = new LeScanner() {
                @Override
                void onScanTick() {
                    // The 100 ms sleep runs on the scanner's single executor thread, so it delays
                    // by that much the scan restart that follows in LeScanner.
                    scanCycle();
                    //每次scanCycle()后暂停100毫秒
                    try {
                        Thread.sleep(100L);
                    } catch (Exception e) {
                        Logger.error("", String.valueOf(e.getMessage()));
                    }
                }
            };
            // configure stores nothing and returns false when the adapter is null, yet scanner
            // stays assigned and is never rebuilt, so isBleSupported must run before the first
            // call. An interval under 500 is dropped there, so setting 400 leaves the scanner at
            // 1500 ms.
            scanner.configure(this, bluetoothAdapter, scanInterval);
        }
        requestScan();
    }

    /**
     * bluetooth is opened
     */
    public boolean isBluetoothEnabled() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public void requestScan() {
        // The start runs on the main thread. isScanning skips it once the first tick has set
        // running, and LeScanner.schedule also refuses a second schedule while its task is live.
        MainThreadDispatcher.getHandler().post(new Runnable() {
            public void run() {
                if (BaseBleCallback.this.scanner != null && !BaseBleCallback.this.isScanning()) {
                    BaseBleCallback.this.scanner.startScan();
                }
            }
        });
    }

    public boolean isScanning() {
        // Returns false until startScanning has built the scanner and its first tick has started
        // the scan.
        return this.scanner != null ? this.scanner.isRunning() : false;
    }
}
