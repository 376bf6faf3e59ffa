/*
 * Gives Robolectric tests a simulated phone and clock for the app's BLE layer. freshPhone must run
 * first in each test: it resets the app's singletons and static state, then enables Bluetooth and
 * BLE on the shadows. advertise builds a clock's advertisement with scanRecord and feeds it to the
 * app's scan callbacks. lastCommand decodes what the app last advertised, so tests can check its
 * code and values.
 */
package com.syveria.ledclock;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.syveria.ledclock.adv.util.BitUtil;
import com.syveria.ledclock.core.BaseBleCallback;
import com.syveria.ledclock.core.BleClockManager;
import com.syveria.ledclock.data.DeviceManager;
import com.syveria.ledclock.view.util.SearchFlagStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a test: a phone with Bluetooth on and BLE present, the app's process state
 * fresh, and a clock that advertises or reads the commands the app advertises.
 */
public final class TestHost {
    /**
     * The clock's address. scanRecord and lastCommand drop the colons and read the twelve hex
     * digits as six bytes.
     */
    public static final String MAC = "AA:BB:CC:DD:EE:01";

    /**
     * A clock's state bytes as parseDeviceData reads them: 24 h; version 1 with light,
     * temperature, alarm and timer; alarm 1 07:30 on "0011111"; °C, page 0; 22.5 degrees; light on
     * at level 3; alarm 2 08:00 off; alarm 3 18:45 on "1000001".
     */
    public static final byte[] STATE = {0x04, (byte) 0xF1, 0x07, 0x1E, (byte) 0x9F, 0x00, (byte) 0xD5, 0x02, 0x13,
            0x08, 0x00, 0x00, 0x12, 0x2D, (byte) 0xC1};

    /**
     * Robolectric runs every test in one process, while the app keeps its singletons for a
     * process's life: each test starts from them as a new process would.
     */
    public static Application freshPhone() {
        BleClockManager old = BleClockManager.getInstance();
        // The old manager's pending timers are cancelled first, so their tasks cannot run during a
        // later test once the instance is replaced.
        for (String timer : new String[]{"commandTimer", "ackTimer"}) {
            Timer pending = ReflectionHelpers.getField(old, timer);
            if (pending != null) {
                pending.cancel();
            }
        }
        // The singleton sits in a static field named instance on a nested holder class; a new
        // object from the constructor replaces it, so getInstance returns a fresh manager. The
        // static callbacks map and requestQueue belong to the class, not the instance, so they are
        // cleared as well.
        ReflectionHelpers.setStaticField(holder(BleClockManager.class), "instance",
                ReflectionHelpers.callConstructor(BleClockManager.class));
        ((Map<?, ?>) ReflectionHelpers.getStaticField(BleClockManager.class, "callbacks")).clear();
        ((List<?>) ReflectionHelpers.getStaticField(BleClockManager.class, "requestQueue")).clear();
        for (String field : new String[]{"bluetoothAdapter", "advertiser", "bluetoothManager"}) {
            // These static BLE references are set to null so none is kept from an earlier test;
            // each test sets up its own adapter.
            ReflectionHelpers.setStaticField(BaseBleCallback.class, field, null);
        }
        // DeviceManager is replaced the same way, through its holder's instance field.
        ReflectionHelpers.setStaticField(holder(DeviceManager.class), "instance",
                ReflectionHelpers.callConstructor(DeviceManager.class));
        // Clears the cached prefs reference so it is not kept from an earlier test.
        ReflectionHelpers.setStaticField(SearchFlagStore.class, "prefs", null);

        Application app = RuntimeEnvironment.getApplication();
        // Enabled after the reset, on the adapter of the current BluetoothManager that the rest of
        // this class reads.
        shadowOf(adapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        return app;
    }

    private static Class<?> holder(Class<?> singleton) {
        // Takes the first nested class the singleton declares as the holder that owns its static
        // instance field.
        return singleton.getDeclaredClasses()[0];
    }

    public static BluetoothAdapter adapter() {
        // The adapter is taken from BLUETOOTH_SERVICE; its shadow records the scan callbacks and
        // the advertising data read below.
        return ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * The clock's advertisement: flags, then manufacturer data "7AA7", its address and its state.
     */
    public static byte[] scanRecord(String mac, byte[] state) {
        byte[] address = BitUtil.hexToBytes(mac.replace(":", ""));
        // For a six-byte address and the 15-byte STATE, the record is 3 flag bytes, a length and a
        // type byte, the two bytes 7A A7, 6 address bytes and 15 state bytes: 28 in all.
        byte[] record = new byte[3 + 2 + 2 + address.length + state.length];
        // The first AD structure: length 2, type 0x01 (Flags), then one flags byte.
        record[0] = 2;
        record[1] = 0x01;
        record[2] = 0x06;
        // The second structure's length byte counts its type byte and everything after it: 28 - 4
        // = 24 in the example above.
        record[3] = (byte) (record.length - 4);
        // Type 0xFF marks manufacturer-specific data; its first two bytes are 7A A7, followed by
        // the address and the state.
        record[4] = (byte) 0xFF;
        record[5] = 0x7A;
        record[6] = (byte) 0xA7;
        System.arraycopy(address, 0, record, 7, address.length);
        System.arraycopy(state, 0, record, 7 + address.length, state.length);
        return record;
    }

    /**
     * Delivers the clock's advertisement to the scan callbacks registered with the radio; the
     * scan is requested on the main thread and registered on the scanner's, so this waits for it
     * briefly.
     */
    public static void advertise(String mac, byte[] state) throws InterruptedException {
        Collection<BluetoothAdapter.LeScanCallback> callbacks = new ArrayList<>();
        // Up to 100 rounds of 20 ms, about two seconds. Each round runs pending main-thread work,
        // then gives the scanner thread time to register its callback.
        for (int i = 0; i < 100 && callbacks.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            // A copy, so the loop below walks a fixed list even if a callback changes the
            // registered set while it runs.
            callbacks = new ArrayList<>(shadowOf(adapter()).getLeScanCallbacks());
        }
        assertFalse("no scan running", callbacks.isEmpty());
        for (BluetoothAdapter.LeScanCallback callback : callbacks) {
            // Every callback gets the same remote device, an RSSI of -60 and the record built
            // above.
            callback.onLeScan(adapter().getRemoteDevice(mac), -60, scanRecord(mac, state));
        }
        // Runs what the callbacks posted to the main thread, so listeners have seen the clock by
        // the time this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The command last advertised to the clock, read back with its address: [id, code, values...].
     */
    public static byte[] lastCommand(String mac) {
        // Reads the advertisement the app last started, so a command shows up here only once the
        // manager has actually advertised it.
        byte[] data = shadowOf(adapter().getBluetoothLeAdvertiser()).getLastAdvertisingData()
                .getManufacturerSpecificData().get(0x004C);
        byte[] address = BitUtil.hexToBytes(mac.replace(":", ""));
        // The 14 bytes after the first four are decoded. Each is XORed with the address byte at i
        // % 6, so byte 7 uses address[1]. Bytes 0 and 1 of the result are the sequence id and the
        // command code.
        byte[] command = new byte[14];
        for (int i = 0; i < command.length; i++) {
            command[i] = (byte) (data[4 + i] ^ address[i % address.length]);
        }
        return command;
    }
}
