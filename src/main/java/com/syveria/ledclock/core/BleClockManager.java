/*
 * Drives LED clocks over Bluetooth LE without a GATT connection: commands go out as
 * non-connectable advertisements, and device state comes back in scanned advertisements. Each send
 * method checks readiness, takes a sequence number, builds bytes with CommandBuilder and enqueues
 * a CmdRequest. The queue runs one request at a time: it encodes the request into a UUID,
 * advertises it for retryDelay, reports success, stops the advertisement and holds the busy flag
 * for retryInterval. onLeScan decodes data packets into DeviceModel objects kept in two lists,
 * which onTick drains into listener notifications; while a connect attempt is open, the first
 * decoded packet binds its device. Connection changes are published as integer codes through a
 * PropertyChangeSupport on the main thread.
 */
package com.syveria.ledclock.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.syveria.ledclock.adv.callback.AlarmSettingsListener;
import com.syveria.ledclock.adv.callback.DeviceListener;
import com.syveria.ledclock.adv.callback.ResultCallback;
import com.syveria.ledclock.adv.util.BitUtil;
import com.syveria.ledclock.adv.util.CommandBuilder;
import com.syveria.ledclock.adv.util.DateFormats;
import com.syveria.ledclock.adv.util.Logger;
import com.syveria.ledclock.adv.util.MainThreadDispatcher;
import com.syveria.ledclock.adv.util.ScanRecordParser;
import com.syveria.ledclock.data.DeviceManager;
import com.syveria.ledclock.model.AlarmModel;
import com.syveria.ledclock.model.DeviceModel;
import com.syveria.ledclock.view.listener.ModelChangeListener;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Singleton reached through getInstance; the adapter, advertiser, advertiseCallback, context,
 * debugEnabled and initialized members used here are inherited from BaseBleCallback.
 */
public class BleClockManager extends BaseBleCallback {

    private static final String logTag = BleClockManager.class.getSimpleName();
    private StateTracker stateTracker = new StateTracker();

    protected HashSet<BluetoothDevice> scannedDevices = new HashSet<>();
    /**
     * Devices decoded since the last tick 20; onTick uses this list to detect a bound device that
     * stopped advertising, then clears it.
     */
    private ArrayList<DeviceModel> devices = new ArrayList<>();
    /**
     * Devices decoded since the last tick other than 10 or 20; onTick hands them to listeners with
     * nonResponse false and clears the list.
     */
    private ArrayList<DeviceModel> pendingDevices = new ArrayList<>();
    /**
     * Set by onConnectStart and cleared by onDisconnected; while true, parseDeviceData binds the
     * first device whose data packet wins markConnecting.
     */
    private volatile boolean connected = false;

    /**
     * True from the moment a command starts advertising until the delayed reset fires;
     * syncCurrentDevice and the tick-20 loss check are skipped while it is set.
     */
    private AtomicBoolean busy = new AtomicBoolean(false);

    /**
     * When true, onTick no longer replaces the bound device with newly scanned copies.
     */
    private boolean autoSwitch = false;
    private DeviceModel currentDevice = null;

    private volatile int errorCode;
    private volatile String errorMessage;

    /**
     * Keyed by identity rather than CmdRequest.equals, so a request that replaced an equal one in
     * the queue maps only to its own callback.
     */
    private static final Map<CmdRequest, ResultCallback> callbacks = new IdentityHashMap<>();
    /**
     * Pending commands in arrival order; the head moves to currentRequest only after the current
     * one is complete.
     */
    private static final ArrayList<CmdRequest> requestQueue = new ArrayList<>();
    /**
     * The single in-flight command; it is also read on the command timer thread.
     */
    private volatile CmdRequest currentRequest = null;

    /**
     * Keyed by MAC string; created lazily by getListeners or unregisterListener.
     */
    private Map<String, DeviceListener> clientListeners;

    private AlarmSettingsListener<DeviceModel, AlarmModel> alarmSettingsListener;
    private ModelChangeListener<DeviceModel> deviceChangeListener;
    private ModelChangeListener<List<AlarmModel>> alarmListListener;
    private ModelChangeListener<DeviceModel> deviceListener;

    /**
     * Both counters are reset to 0 at the start of each command by resetCommandState.
     */
    protected volatile int failCount = 0;
    protected volatile int sendCount = 0;
    protected volatile int maxRetries = 3;
    /**
     * Milliseconds each command is advertised before its callback reports success.
     */
    protected volatile long retryDelay = 1000;

    /**
     * Set once per connect attempt by markConnecting; isReady requires it, so every send method
     * fails with 402 until a device is bound.
     */
    private AtomicBoolean connectingFlag = new AtomicBoolean(false);

    /**
     * Timer that clears the busy flag some time after a command stops advertising.
     */
    protected volatile Timer ackTimer = null;
    /**
     * Milliseconds the busy flag is held after a command ends.
     */
    private int retryInterval = 2 * 1000;

    /**
     * Timer that completes the current command after retryDelay.
     */
    protected volatile Timer commandTimer = null;

    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    /**
     * Last published connection code; it starts at 0, a value setConnState never publishes.
     */
    private int connState;

    /**
     * Tracks whether our advertisement is running, so startAdvertising refuses to start a second
     * one.
     */
    private volatile boolean advertising;
    private volatile String currentMac;
    /**
     * Last sequence number handed out; 0 means none yet, so the next one is 1.
     */
    private int seqNum;

    /**
     * Private, so the only instance is the one InstanceHolder creates.
     */
    private BleClockManager() { }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private AdvertiseSettings buildAdvertiseSettings() {
        AdvertiseSettings.Builder settingsBuilder = new AdvertiseSettings.Builder();
        settingsBuilder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY);
        settingsBuilder.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH);
        settingsBuilder.setConnectable(false);
        settingsBuilder.setTimeout(0);
        return settingsBuilder.build();
    }

    // Manufacturer data laid out as: type(2) + uuid(16) + major(2) + minor(2) + tx power(1)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static AdvertiseData buildAdvertiseData(UUID serviceDataUuid, short proMajor, short proMinor, byte power) {
        // Strips the dashes so the 128-bit UUID becomes 32 hex characters. Consecutive characters
        // are then paired into 16 bytes, the first as the high nibble, e.g. "a7" then "7a" give
        // 0xA7, 0x7A.
        String uuidStr = serviceDataUuid.toString().replaceAll("-", "")
                .toLowerCase();

        String[] splits = uuidStr.split("");
        byte[] uuid = new byte[16];
        for (int i = 0, j = 0; i < splits.length; i += 2, j++)
            uuid[j] = (byte) (Integer.parseInt(splits[i], 16) << 4 | Integer.parseInt(splits[i +
                    1], 16));
        // startAdvertising passes 0 for major and minor, so offsets 18 to 21 are zero; major is
        // written low byte first and minor high byte first.
        byte[] major = new byte[]{(byte) (proMajor & 0xFF), (byte) (proMajor >> 8)};
        byte[] minor = new byte[]{(byte) (proMinor >> 8), (byte) (proMinor & 0xFF)};
        byte[] txPower = new byte[]{power};
        byte[] manufacturer = new byte[2 + 16 + 2 + 2 + 1];
        byte[] type = new byte[]{0x02, 0x15};
        // The copies fill offsets 0, 2, 18, 20 and 22, which covers every byte of the 23-byte
        // array.
        System.arraycopy(type, 0, manufacturer, 0, 2);
        System.arraycopy(uuid, 0, manufacturer, 2, 16);
        System.arraycopy(major, 0, manufacturer, 18, 2);
        System.arraycopy(minor, 0, manufacturer, 20, 2);
        System.arraycopy(txPower, 0, manufacturer, 22, 1);
        AdvertiseData.Builder dataBuilder = new AdvertiseData.Builder();
        // The 23 bytes are advertised under manufacturer ID 0x004C.
        dataBuilder.addManufacturerData(0x004C, manufacturer);
        AdvertiseData build = dataBuilder.build();
        Logger.info("", "|adv data|--->>> 0x004C:" + BitUtil.bytesToHex(manufacturer));
        return build;
    }

    /**
     * The JVM creates the instance when this holder class is first initialised, on the first
     * getInstance call, and class initialisation runs only once even across threads.
     */
    private static class InstanceHolder {
        private static BleClockManager instance = new BleClockManager();
    }

    public static BleClockManager getInstance() {
        return InstanceHolder.instance;
    }

    @NonNull
    private AlarmModel parseAlarm(String mac, int index, byte[] data, boolean is24Hour) {
        AlarmModel alarm = new AlarmModel();
        alarm.setMac(mac);
        alarm.setIndex(index);
        int hour = data[0] & 0xFF;
        hour = hour <= 24 && hour >= 0? hour: 0;
        int min = data[1] & 0xFF;
        min = min <= 59 && min >= 0? min: 0;
        String time = String.format("%02d:%02d", hour, min);
        // The ";AM" suffix only marks 12-hour mode; sendAlarm drops everything after ";" before
        // parsing the time back.
        time = is24Hour? time: time + ";AM";
        alarm.setAlarmTime(time);
        alarm.setAlarmStat((data[2] & 0x80) >>7 == 1);
        alarm.setAlarmRepeat(BitUtil.toBitString(data[2] & 0x7F, 7));

        return alarm;
    }

    // The encoded command is carried in the advertised UUID, prefixed with "A77A"
    private UUID buildUuid(byte[] cmdBytes) {
        StringBuilder uuid = new StringBuilder();
        byte[] datas = CommandBuilder.encode(cmdBytes, currentDevice.mac);
        uuid.append("A77A");
        for (int i = 0; i < 14; i++) {
            // Dashes before bytes 2, 4, 6 and 8 give the 8-4-4-4-12 grouping UUID.fromString
            // expects once the prefix is counted. Encoded output shorter than 14 bytes is
            // zero-padded, and bytes past 14 are dropped.
            if (i == 2 || i == 4 || i == 6 || i == 8) {
                uuid.append("-");
            }

            String format;
            if (i < datas.length) {
                format = String.format("%02x", datas[i]);
            } else {
                format = String.format("%02x", 0);
            }
            uuid.append(format);
        }
        return UUID.fromString(uuid.toString());
    }

    /**
     * Starts one command: it cancels the previous command timer, advertises the encoded request,
     * marks busy, and schedules invokeCallback after delayTime. No reply from the clock is
     * awaited; the timer alone completes the command, and always as a success.
     */
    private void sendCurrentCommand(long delayTime) {
        resetCommandState();
        if (currentRequest != null && currentRequest.getDatas() != null) {
            UUID uuid = buildUuid(currentRequest.getDatas());
            startAdvertising(uuid);
        }
        setBusy(true);

        commandTimer = new Timer();
        commandTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // onConnectFailed clears currentRequest without cancelling this timer, so a late
                // firing finds null and does nothing.
                if (currentRequest == null || currentRequest.getType() == null)
                    return;
                invokeCallback(currentRequest.getType(), true, true);
            }
        }, delayTime);

    }

    /**
     * Decodes the zero-padded state payload. Byte 0 holds the timer state in bits 0-1, 24-hour
     * mode in bit 2 and auto switch in bit 3. Byte 1 holds the version in its low nibble and, in
     * bits 4-7, support for light control, temperature, alarm and timer. Bytes 2-4, 9-11 and 12-14
     * are alarms 1 to 3. rssi and manuData are not read.
     */
    private void parseDeviceData(BluetoothDevice device, int rssi, byte scanRecord[], String manuData) {
        String mac = device.getAddress();
        DeviceModel deviceModel = new DeviceModel();
        deviceModel.setMac(mac);
        deviceModel.setOnline(true);
        boolean is24h = (scanRecord[0] & 0x04) >>2 == 1;
        deviceModel.setIs24HourMode(is24h);
        deviceModel.setTimerStat(scanRecord[0] & 0x03);
        deviceModel.setAutoSwitch((scanRecord[0] & 0x08) >> 3 == 1);

        // The advertisement carries no clock name or timer info, so these are copied from the
        // bound device when the advertisement is its own.
        if (currentDevice != null && currentDevice.equals(deviceModel)) {
            deviceModel.setClockName(currentDevice.getClockName());
            deviceModel.setTimerInfo(currentDevice.getTimerInfo());
        }
        int version = scanRecord[1] & 0x0F;
        deviceModel.setVersion(version);
        boolean hasLightControl = (scanRecord[1] & 0x10) >> 4 == 1;
        deviceModel.setHasLightControl(hasLightControl);
        boolean hasTemperature = (scanRecord[1] & 0x20) >> 5 == 1;
        deviceModel.setHasTemperature(hasTemperature);
        boolean hasAlarm = (scanRecord[1] & 0x40) >> 6 == 1;
        deviceModel.setHasAlarm(hasAlarm);
        boolean hasTimer = (scanRecord[1] & 0x80) >> 7 == 1;
        deviceModel.setHasTimer(hasTimer);

        deviceModel.setCreateTime(DateFormats.DATE_TIME.format(new Date()));

        // In byte 5 a low nibble of 0 means Celsius and any other value Fahrenheit; the high
        // nibble is the page.
        int temperatureUnit = (scanRecord[5] & 0x0F) == 0 ? DeviceModel.TEMPERATURE_C : DeviceModel.TEMPERATURE_F;
        deviceModel.setTemperatureUnit(temperatureUnit);
        int page = (scanRecord[5] & 0xF0) >> 4;
        deviceModel.setPage(page);

        // The two bytes are combined by BitUtil.toInt and shifted down by 500, e.g. a combined 725
        // is stored as 225.
        int temp = BitUtil.toInt(scanRecord[7], scanRecord[6]);
        deviceModel.setTemperature(temp - 500);
        // In byte 8 a high nibble equal to 1 turns light control on, and the low nibble is the
        // lightness.
        boolean lightControlStat = (scanRecord[8] & 0xF0) >> 4 == 1;
        deviceModel.setLightControlStat(lightControlStat);
        deviceModel.setLighteness(scanRecord[8] & 0x0F);

        AlarmModel alarmModel = parseAlarm(mac, 1, new byte[]{scanRecord[2],scanRecord[3],scanRecord[4]}, is24h);
        deviceModel.addAlarmModel(alarmModel);
        AlarmModel alarmModel1 = parseAlarm(mac, 2, new byte[]{scanRecord[9],scanRecord[10],scanRecord[11]}, is24h);
        deviceModel.addAlarmModel(alarmModel1);
        AlarmModel alarmModel2 = parseAlarm(mac, 3, new byte[]{scanRecord[12],scanRecord[13],scanRecord[14]}, is24h);
        deviceModel.addAlarmModel(alarmModel2);

        // The model goes into both lists: pendingDevices feeds the next regular tick, and devices
        // feeds the next tick 20.
        addOrUpdatePendingDevice(deviceModel);
        addOrUpdateDevice(deviceModel);
        // During a connect attempt only the first packet to win markConnecting binds its sender
        // and publishes 2000 and then 2200; later packets skip this until clearConnecting runs.
        // The alarm listener is handed alarm 3 only.
        if (isConnected()) {
            if (markConnecting()) {
                postConnState(2000);
                bindDevice(mac, deviceModel);
                notifyAlarmChanged(deviceModel, alarmModel2);
                onConnected(mac);
            }
        } else {
            // Outside a connect attempt, each packet is reported to the registered listeners as a
            // device status.
            notifyDeviceStatus(deviceModel);
        }

    }

    /**
     * Synchronized on the manager like enqueue and invokeCallback; Java monitors are reentrant, so
     * runNextCommand can call it while those methods hold the lock.
     */
    private synchronized void setCurrentRequest(CmdRequest request) {
        if (debugEnabled)
            Logger.info(logTag, "setCurrentRequest " + (request != null ? request.toString() : "null"));
        currentRequest = request;
    }

    /**
     * Completes the current command. The callback is looked up by the current request, not by
     * type, and removed so it fires once; it runs on the main thread, and any exception it throws
     * is only logged. If the type matches the current request, advertising stops, the busy reset
     * is scheduled and the next queued command starts.
     */
    private synchronized void invokeCallback(final CmdStat type, final Object obj, final boolean success) {
        if (type != null) {
            final ResultCallback callback = callbacks.get(currentRequest);
            if (debugEnabled)
                Logger.info("", "requestCallback:" + type.name());
            if (callback != null) {
                callbacks.remove(currentRequest);
                MainThreadDispatcher.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (debugEnabled)
                                Logger.info("------", "---------callback--------" + success);
                            if (success) {
                                callback.onSuccess(obj);
                            } else {
                                callback.onFailed(errorCode, errorMessage);
                            }
                        } catch (Exception e) {
                            Logger.info("", e.getMessage());
                        }
                    }
                });
            }
            if (currentRequest != null && currentRequest.getType() == type) {
                try {
                    stopAdvertising();
                    scheduleAckTimeout();
                } catch (Exception e) {
                    Logger.info("", e.getMessage());
                }
                currentRequest.setComplete(true);
                runNextCommand();
            }
        }
    }

    /**
     * Unlike the other notifiers this runs on the calling thread, not through
     * MainThreadDispatcher.
     */
    private void notifyAlarmChanged(DeviceModel device, AlarmModel alarm) {
        if (alarmSettingsListener != null) {
            alarmSettingsListener.onAlarmChanged(device, alarm);
        }
    }

    /**
     * Compares the old and the newly scanned copy of the bound device on the main thread, and
     * fires each listener only for the change it covers: deviceChangeListener when isEquals is
     * false, deviceListener when the timer text or state changed, and alarmListListener when
     * 24-hour mode or any of the three alarms changed.
     */
    private void notifyDeviceChanged(final DeviceModel oldDevice, final DeviceModel newDevice) {
        MainThreadDispatcher.post(new Runnable() {
            @Override
            public void run() {
                if (oldDevice != null && newDevice != null) {
                    if (deviceChangeListener != null && !oldDevice.isEquals(newDevice)) {
                        deviceChangeListener.onChanged(oldDevice, newDevice);
                    }
                    if (deviceListener != null && !isTimerEqual(oldDevice, newDevice)) {
                        deviceListener.onChanged(oldDevice, newDevice);
                    }
                }
                List<AlarmModel> oldList = oldDevice.getAlarmList();
                List<AlarmModel> newList = newDevice.getAlarmList();
                if (alarmListListener != null
                        && (oldDevice.is24HourMode != newDevice.is24HourMode || !isAlarmListEqual(oldList, newList))) {
                    alarmListListener.onChanged(oldList, newList);
                }

            }
        });
    }


    /**
     * The list passed in is a clone, so clearing the manager's list afterwards does not change
     * what listeners receive.
     */
    private void notifyListeners(final List<DeviceModel> devices, final boolean nonResponse) {
        MainThreadDispatcher.post(new Runnable() {
            @Override
            public void run() {
                for (DeviceListener listener: getListeners()) {
                    listener.onDevicesScanned(devices, nonResponse);
                }
            }
        });
    }

    private void cancelTimer(Timer timer) {
        if (timer != null) {
            timer.cancel();
        }
    }


    /**
     * Compares only the first three alarms, the ones parseDeviceData creates, so lists of matching
     * size must hold at least three. Null lists or lists of different sizes count as changed.
     */
    private boolean isAlarmListEqual(List<AlarmModel> a, List<AlarmModel> b) {
        if (a != null && b != null && a.size() == b.size()) {
            AlarmModel a0 = a.get(0);
            AlarmModel a1 = a.get(1);
            AlarmModel a2 = a.get(2);
            AlarmModel b0 = b.get(0);
            AlarmModel b1 = b.get(1);
            AlarmModel b2 = b.get(2);

            return a0.equals(b0) && a1.equals(b1) && a2.equals(b2);
        }
        return false;
    }

    /**
     * The old model's timerInfo must be non-null; the timer text must match exactly.
     */
    private boolean isTimerEqual(DeviceModel od, DeviceModel nd) {
        return od.timerInfo.equals(nd.timerInfo) && od.timerStat == nd.timerStat;
    }

    /**
     * Incoming state packets start with "7AA7" in the manufacturer-data hex, while outgoing
     * commands use the "A77A" UUID prefix.
     */
    private boolean isDataPacket(String manuData) {
        return !TextUtils.isEmpty(manuData) && manuData.startsWith("7AA7");
    }

    /**
     * Code 0 is never published and a repeat of the current code is dropped, so listeners see only
     * transitions; e.g. 2200 posted twice fires once.
     */
    private synchronized void setConnState(int state) {
        int oldState = connState;

        if (state != 0 && oldState != state) {
            connState = state;
            changeSupport.firePropertyChange("ConnState", oldState, state);
        }
    }

    /**
     * The first argument is 0 for every status report sent from here.
     */
    private void notifyDeviceStatus(final DeviceModel deviceModel) {
        MainThreadDispatcher.post(new Runnable() {
            @Override
            public void run() {
                for (DeviceListener listener: getListeners()) {
                    listener.onDeviceStatus(0, deviceModel);
                }
            }
        });
    }

    private void setConnected(boolean connected) {
        this.connected = connected;
    }

    private byte[] hexToBytes(String hex) {
        return BitUtil.hexToBytes(hex);
    }

    /**
     * 2200 is published through postConnState, so the change reaches listeners on the main thread.
     */
    private void onConnected(String mac) {
        Logger.info("", "onConnected..." + mac);
        postConnState(2200);
    }

    /**
     * Tears down a connection: it drops the connect flag, the current command and the queue,
     * resets the sequence so the next number is 1, stops advertising and clears busy. Callbacks of
     * dropped commands stay in callbacks and are never invoked. 2201 is published only when notify
     * is true; disconnect passes false.
     */
    private synchronized void onConnectFailed(boolean notify) {
        Logger.info("", "onConnectFailed...");
        clearConnecting();
        setCurrentRequest(null);
        seqNum = 0;
        stopAdvertising();
        cancelBusyTimer();
        requestQueue.clear();
        stateTracker.reset();
        if (notify) {
            postConnState(2201);
        }
    }

    // Replaces the bound device with the latest scanned copy and reports the differences
    private void syncCurrentDevice() {
        // Runs only when no command holds the busy flag and a device is bound and ready.
        if (!isBusy() && isReady()) {
            DeviceModel device = currentDevice;
            if (device != null) {
                int index = devices.indexOf(device);
                if (index != -1) {
                    // Java evaluates arguments left to right, so the old model is passed first and
                    // currentDevice is reassigned before the call. The match uses
                    // DeviceModel.equals.
                    notifyDeviceChanged(currentDevice, currentDevice = devices.get(index));
                }
            }
        }
    }

    /**
     * Returns a fresh list on each call, so callers can iterate while the map changes. A first
     * call also creates the map, which registerListener relies on before its put.
     */
    private List<DeviceListener> getListeners() {
        if (clientListeners == null) {
            clientListeners = new ConcurrentHashMap<>();
            return new ArrayList<>();
        }
        List<DeviceListener> listeners = new ArrayList<>();
        for (Map.Entry<String, DeviceListener> entry : clientListeners.entrySet()) {
            DeviceListener listener = entry.getValue();
            if (listener != null) {
                listeners.add(listener);
            }
        }
        return listeners;
    }

    /**
     * Only one command is in flight: nothing starts while the current request is incomplete. Null
     * entries in the queue are skipped by recursion.
     */
    private void runNextCommand() {
        if (currentRequest != null && !currentRequest.isComplete()) {
            return;
        }
        if (debugEnabled)
            Logger.info("", "RunningNextCommand:" + requestQueue.size());
        if (!requestQueue.isEmpty()) {
            CmdRequest request = requestQueue.get(0);
            requestQueue.remove(0);
            if (request != null) {
                setCurrentRequest(request);
                sendCurrentCommand(getRetryDelay());
            } else {
                runNextCommand();
            }
        }
    }

    private int getRetryInterval() {
        return retryInterval;
    }

    /**
     * Runs at the start of every command, so a previous command's timer cannot complete the new
     * one.
     */
    private void resetCommandState() {
        if (commandTimer != null) {
            commandTimer.cancel();
            commandTimer = null;
        }
        failCount = 0;
        sendCount = 0;
    }

    // Sequence numbers wrap around within 1..255
    private int nextSeqNum() {
        // E.g. 254 becomes 255, then 255 becomes 256 and wraps to 1; 0 is never returned.
        seqNum++;
        if (seqNum > 255) {
            seqNum = 1;
        }
        return seqNum;
    }

    /**
     * Tick 10 does nothing. Tick 20 first checks whether the bound device sent any packet since
     * the previous tick 20 and, unless a command holds busy, reports a connect failure (2201) if
     * it did not; it then hands the collected devices to listeners with nonResponse true. Any
     * other tick drains pendingDevices with nonResponse false and, unless autoSwitch is on,
     * refreshes the bound device.
     */
    public void onTick(int tick) {
        Logger.debug("", "tick..." + tick);
        if (tick != 10) {
            if (tick == 20) {
                if (!isBusy()) {
                    DeviceModel device = currentDevice;
                    if (device != null && !devices.contains(device)) {
                        Logger.info("", "onTimeCheck...");
                        onConnectFailed(true);
                    }
                }
                // clone copies only the list, so the models themselves are shared with listeners.
                List<DeviceModel> list = (List<DeviceModel>) devices.clone();
                devices.clear();
                notifyListeners(list, true);
            } else {
                List<DeviceModel> list = (List<DeviceModel>) pendingDevices.clone();
                pendingDevices.clear();
                notifyListeners(list, false);
                if (!isAutoSwitch()) {
                    syncCurrentDevice();
                }
            }
        }
    }

    /**
     * Each send method in this class follows the same steps: it fails with 402 unless isReady,
     * takes a sequence number, builds bytes with CommandBuilder, and enqueues a typed CmdRequest
     * that carries the same id.
     */
    public void sendTimerSwitchStat(int stat, ResultCallback callback) {
        if (!isReady()) {
            if (callback != null) callback.onFailed(402, "Error:Connect Firstly!");
            return;
        }
        int id = nextSeqNum();
        byte[] data = CommandBuilder.buildTimerSwitchStat(id, stat);
        enqueue(new CmdRequest(CmdStat.SendTimerSwStat, data, id), callback);
    }

    public void sendAlarmSetting(int index, boolean switchStatus, String repeat, int hour, int minute,
                                 ResultCallback callback) {
        if (!isReady()) {
            if (callback != null) callback.onFailed(402, "Error:Connect Firstly!");
            return;
        }
        int id = nextSeqNum();
        byte[] data = CommandBuilder.buildAlarmSetting(id, index, switchStatus, repeat, hour, minute);
        enqueue(new CmdRequest(CmdStat.SendAlarmSetting, data, id), callback);
    }

    @Override
    public void handleStateChange(Context context, Intent intent) {
        if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
            int connState;
            if (state != BluetoothAdapter.STATE_OFF) {
                if (state != BluetoothAdapter.STATE_ON) {
                    return;
                }
                connState = 4006;
            } else {
                connState = 4005;
            }
            postConnState(connState);
        }
    }

    /**
     * The context is stored even when already initialized, and a repeated call reports success
     * without checking support again. A 401 failure leaves initialized false, so a later call
     * tries again.
     */
    public void start(Context _context, ResultCallback _callback) {
        context = _context;
        if (initialized) {
            if (_callback != null) _callback.onSuccess(true);
            return;
        }
        if (!checkSupport(_context)) {
            if (_callback != null) _callback.onFailed(401, "Error:Bluetooth LE advertising not supported!");
            return;
        }

        initAdapter();

        if (stateTracker != null) {
            stateTracker.reset();
        }

        initialized = true;
        if (_callback != null) _callback.onSuccess(true);
    }

    /**
     * The wrapper lets a null listener be set: calls then go nowhere instead of failing.
     */
    public void setAlarmSettingsListener(final AlarmSettingsListener<DeviceModel, AlarmModel> listener) {
        this.alarmSettingsListener = new AlarmSettingsListener<DeviceModel, AlarmModel>() {
            @Override
            public void onCleared() {
                if (listener != null)
                    listener.onCleared();
            }

            @Override
            public void onAlarmChanged(DeviceModel device, AlarmModel alarm) {
                if (listener != null)
                    listener.onAlarmChanged(device, alarm);
            }
        };
    }

    /**
     * Sends the bound device's 24-hour mode, or 12-hour mode when no device is bound.
     */
    public void syncTimeSetting(final ResultCallback callback) {
        boolean is24 = currentDevice != null ? currentDevice.is24HourMode : false;
        sendTimeSetting(is24, new ResultCallback() {
            @Override
            public void onFailed(int code, String msg) {
                if (callback != null)
                    callback.onFailed(code, msg);
            }

            @Override
            public void onSuccess(Object obj) {
                if (callback != null)
                    callback.onSuccess(obj);
            }
        });
    }

    /**
     * Reverses parseAlarm's text: "07:30;AM" splits to "07:30" and then to 7 and 30. A parse
     * error, a missing minute, or an exception thrown while sending becomes onFailed(201,
     * message).
     */
    public void sendAlarm(AlarmModel snd, ResultCallback callback) {
        try {
            int index = snd.index;
            boolean switchStatus = snd.alarmStat;
            String repeat = snd.alarmRepeat;
            String[] t = snd.alarmTime.split(";")[0].split(":");
            int hour = Integer.parseInt(t[0]);
            int minute = Integer.parseInt(t[1]);

            sendAlarmSetting(index, switchStatus, repeat, hour, minute, callback);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailed(201, "" + e.getMessage());
            }
        }
    }


    /**
     * Uses DeviceModel.equals, so a newer packet from the same device replaces the older model in
     * place.
     */
    protected void addOrUpdateDevice(DeviceModel model) {
        int index = devices.indexOf(model);
        if (index == -1) {
            devices.add(model);
        } else {
            devices.set(index, model);
        }
    }

    public void setAlarmListListener(ModelChangeListener<List<AlarmModel>> alarmListListener) {
        this.alarmListListener = alarmListListener;
    }

    /**
     * Checks for the listener first so it is registered once; PropertyChangeSupport itself keeps
     * duplicates and would notify the listener twice.
     */
    public void addStateListener(PropertyChangeListener listener) {
        String message =
                String.format(Locale.getDefault(), "addPropertyChangeListener(%s); number of " + "listeners was " + "== " + "%d", listener,
                        changeSupport.getPropertyChangeListeners().length);
        Logger.info(logTag, message);
        List<PropertyChangeListener> listeners = Arrays.asList(changeSupport.getPropertyChangeListeners());
        if (!listeners.contains(listener)) {
            changeSupport.addPropertyChangeListener(listener);
        }
    }

    /**
     * Removes the stored device, unbinds it, and tears down the command state without publishing
     * 2201.
     */
    public void disconnect(String mac) {
        DeviceManager.getInstance().deleteDevice(mac);
        setDevice(null);
        onConnectFailed(false);
    }

    /**
     * Each MAC keeps one listener, and a listener already registered under any MAC is not added
     * again. getListeners runs first, so the map exists before the put; ConcurrentHashMap rejects
     * a null MAC or listener with NullPointerException.
     */
    public void registerListener(String mac, DeviceListener listener) {
        if (!getListeners().contains(listener)) {
            clientListeners.put(mac, listener);
        }
    }

    /**
     * The mac argument is not read; currentMac comes from the model. The model must carry three
     * alarms, as parseDeviceData provides.
     */
    public void bindDevice(String mac, DeviceModel model) {
        this.currentMac = model.mac;
        this.currentDevice = model;
        DeviceManager.getInstance().saveDevice(model);
        DeviceManager.getInstance().saveAlarm(model.alarmList.get(0));
        DeviceManager.getInstance().saveAlarm(model.alarmList.get(1));
        DeviceManager.getInstance().saveAlarm(model.alarmList.get(2));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void startAdvertising(UUID serviceDataUuid) {
        if (!isBluetoothEnabled())
            return;

        if (advertising)
            return;
        int proMajor = 0x000;
        short proMinor = 0x0000;
        AdvertiseSettings advertiseSettings = buildAdvertiseSettings();
        if (advertiser != null) {
            try {
                AdvertiseData advertiseData = buildAdvertiseData(serviceDataUuid, (short) proMajor, proMinor, (byte) 3);
                if (advertising) {
                    advertiser.stopAdvertising(advertiseCallback);
                }
                advertising = true;
                Logger.info("", "startAdvertising...");
                advertiser.startAdvertising(advertiseSettings, advertiseData, advertiseCallback);
            } catch (Exception e) {
                Logger.info("", e.getMessage());
            }
        }
    }

    public void setBusy(boolean flag) {
        Logger.info("", "setBusyFlag:==========" + flag + "===========");
        this.busy.set(flag);
    }


    /**
     * is24HourMode is sent as 1 or 0; the wrapping callback only logs before forwarding.
     */
    public void sendTimeSetting(final boolean is24HourMode, final ResultCallback callback) {
        if (!isReady()) {
            if (callback != null) callback.onFailed(402, "Error:Connect Firstly!");
            return;
        }
        int id = nextSeqNum();
        byte[] data = CommandBuilder.buildTimeSetting(id, (byte) (is24HourMode? 1 : 0));
        enqueue(new CmdRequest(CmdStat.SendTimeSetting, data, id), new ResultCallback() {
            @Override
            public void onFailed(int errorCode, String errorMsg) {
                Logger.info("", "SendTimeSetting onFailed." + errorCode + ":" + errorMsg);
                if (callback != null)
                    callback.onFailed(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(Object obj) {
                Logger.info("", "SendTimeSetting Success.");
                if (callback != null)
                    callback.onSuccess(obj);
            }
        });
    }

    /**
     * Returns false without queuing when the request has no type or no bytes. Otherwise the
     * callback is stored, the request is queued, and the queue starts if nothing is in flight.
     */
    public synchronized boolean enqueue(CmdRequest request, final ResultCallback callback) {
        if (request == null || request.getType() == null
                || request.getDatas() == null || request.getDatas().length <= 0) {
            return false;
        }

        if (debugEnabled)
            Logger.info("", "enqueue:" + request.getType().name());

        if (callback != null)
            callbacks.put(request, callback);
        // Matching uses CmdRequest.equals. An equal request replaces the queued one in its place
        // instead of being appended, and the replaced one's callback is dropped.
        int index = requestQueue.indexOf(request);
        if (index == -1) {
            requestQueue.add(request);
        } else {
            callbacks.remove(requestQueue.set(index, request));
        }
        runNextCommand();
        return true;
    }

    /**
     * Replaces any pending reset. Delays under 1000 ms are raised to 1000, e.g. 500 becomes 1000,
     * while the default retryInterval of 2000 is kept.
     */
    protected void scheduleBusyReset(int del) {
        cancelTimer(ackTimer);
        ackTimer = new Timer();
        ackTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                setBusy(false);
            }
        }, del < 1000 ? 1000 : del);
    }


    public void sendTemperatureUnit(int temperature, ResultCallback callback) {
        if (!isReady()) {
            if (callback != null) callback.onFailed(402, "Error:Connect Firstly!");
            return;
        }
        int id = nextSeqNum();
        byte[] data = CommandBuilder.buildTemperatureUnit(id, temperature);
        enqueue(new CmdRequest(CmdStat.SendTemperatureUint, data, id), callback);
    }

    /**
     * Reads the bound device's timer text as "h:m:s" and needs a non-null timerInfo. Parsing stops
     * at the first failure and leaves the remaining fields at 0, so "01:30" gives h 1, min 30, sec
     * 0.
     */
    public void sendTimerTime(ResultCallback callback) {
        if (!isReady()) {
            if (callback != null) callback.onFailed(402, "Error:Connect Firstly!");
            return;
        }
        String[] parts = currentDevice.timerInfo.split(":");
        int h = 0, min = 0, sec = 0;
        try {
            h = Integer.parseInt(parts[0]);
            min = Integer.parseInt(parts[1]);
            sec = Integer.parseInt(parts[2]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int id = nextSeqNum();
        byte[] data = CommandBuilder.buildTimerTime(id, h, min, sec);
        enqueue(new CmdRequest(CmdStat.SendTimerTime, data, id), callback);
    }

    /**
     * Same replace-in-place rule as addOrUpdateDevice.
     */
    protected void addOrUpdatePendingDevice(DeviceModel deviceModel) {
        int index = pendingDevices.indexOf(deviceModel);
        if (index == -1) {
            pendingDevices.add(deviceModel);
        } else {
            pendingDevices.set(index, deviceModel);
        }
    }

    public void setDeviceListener(ModelChangeListener<DeviceModel> deviceListener) {
        this.deviceListener = deviceListener;
    }

    public void removeStateListener(PropertyChangeListener listener) {
        String message =
                String.format(Locale.getDefault(), "removePropertyChangeListener(%s); number of listeners was == %d",
                        listener, changeSupport.getPropertyChangeListeners().length);
        Logger.info(logTag, message);

        changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Creates the map if needed, so later registerListener calls find it; an unknown MAC is
     * ignored.
     */
    public void unregisterListener(String mac) {
        if (clientListeners == null) {
            clientListeners = new ConcurrentHashMap<>();
        } else {
            if (clientListeners.containsKey(mac)) {
                clientListeners.remove(mac);
            }
        }
    }

    public void setAutoSwitch(boolean status) {
        autoSwitch = status;
    }

    public void sendLightControl(boolean lightStatus, ResultCallback callback) {
        if (!isReady()) {
            if (callback != null) callback.onFailed(402, "Error:Connect Firstly!");
            return;
        }
        int id = nextSeqNum();
        byte[] data = CommandBuilder.buildLightControl(id, lightStatus);
        enqueue(new CmdRequest(CmdStat.SendLightControl, data, id), callback);
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Publishes on the main thread, so state listeners are called there; see setConnState for the
     * codes it drops.
     */
    public void postConnState(final int errorCode) {
        MainThreadDispatcher.post(new Runnable() {
            @Override
            public void run() {
                setConnState(errorCode);
            }
        });
    }

    public void sendLightness(int lighteness, ResultCallback callback) {
        if (!isReady()) {
            if (callback != null) callback.onFailed(402, "Error:Connect Firstly!");
            return;
        }
        int id = nextSeqNum();
        byte[] data = CommandBuilder.buildLightness(id, lighteness);
        enqueue(new CmdRequest(CmdStat.SendLighteness, data, id), callback);
    }

    /**
     * Binding sets the connect flag, and onConnected (2200) fires only if the flag was not already
     * set. Passing null clears the flag, which makes isReady false.
     */
    public void setDevice(DeviceModel bindingObj) {
        this.currentDevice = bindingObj;
        this.currentMac = bindingObj != null ? bindingObj.mac : null;
        if (bindingObj == null) {
            clearConnecting();
        } else {
            if (markConnecting()) {
                onConnected(bindingObj.mac);
            }
        }
    }

    public void setDeviceChangeListener(ModelChangeListener<DeviceModel> deviceChangeListener) {
        this.deviceChangeListener = deviceChangeListener;
    }

    public void sendAutoSwitch(boolean autoSwitch, ResultCallback callback) {
        if (!isReady()) {
            if (callback != null) callback.onFailed(402, "Error:Connect Firstly!");
            return;
        }
        int id = nextSeqNum();
        byte[] data = CommandBuilder.buildAutoSwitch(id, autoSwitch);
        enqueue(new CmdRequest(CmdStat.SendAutoSwitch, data, id), callback);
    }

    public boolean isAutoSwitch() {
        return autoSwitch;
    }

    public void sendPageTab(int value, ResultCallback callback) {
        if (!isReady()) {
            if (callback != null) callback.onFailed(402, "Error:Connect Firstly!");
            return;
        }
        int id = nextSeqNum();
        byte[] data = CommandBuilder.buildPageTab(id, value);
        enqueue(new CmdRequest(CmdStat.SendPageTab, data, id), callback);
    }

    public boolean isBusy() {
        return busy.get();
    }

    public DeviceModel getCurrentDevice() {
        return currentDevice;
    }

    @Override
    void scanCycle() {

    }

    protected long getRetryDelay() {
        return retryDelay;
    }

    /**
     * Returns true only when the flag was set and is now cleared.
     */
    public boolean clearConnecting() {
        return connectingFlag.compareAndSet(true, false);
    }

    /**
     * Compare-and-set: after a clear, only the first caller gets true, which is why
     * parseDeviceData binds at most once per attempt.
     */
    public boolean markConnecting() {
        return connectingFlag.compareAndSet(false, true);
    }

    public boolean isReady() {
        return isBluetoothEnabled() && connectingFlag.get();
    }

    /**
     * Opens a connect attempt: it forgets the current MAC, restarts sequence numbers, clears the
     * flag so the next data packet can bind, and sets connected.
     */
    public void onConnectStart() {
        currentMac = null;
        seqNum = 0;
        clearConnecting();
        setConnected(true);
    }

    /**
     * After DeviceManager refreshes its devices, currentMac is restored from the bound device, if
     * there is one.
     */
    public void onDisconnected() {
        DeviceManager.getInstance().refreshDevices();
        if (currentDevice != null)
            currentMac = currentDevice.mac;
        setConnected(false);
    }

    /**
     * Clears busy at once and cancels the pending delayed reset.
     */
    protected void cancelBusyTimer() {
        setBusy(false);
        if (ackTimer != null) {
            ackTimer.cancel();
            ackTimer = null;
        }
    }

    /**
     * Called when a command ends; busy stays set for retryInterval ms, 2000 by default.
     */
    protected void scheduleAckTimeout() {
        scheduleBusyReset(getRetryInterval());
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void stopAdvertising() {
        if (!isBluetoothEnabled())
            return;

        if (advertising == true && advertiser != null) {
            Logger.info("", "stopAdvertising...");
            advertiser.stopAdvertising(advertiseCallback);
            advertising = false;
        }
    }


    @Override
    public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
        try {
            String[] rd = ScanRecordParser.parse(scanRecord);
            if (isDataPacket(rd[3])) {
                // Payload follows the "7AA7" prefix and the device's own address
                String mac = device.getAddress().replace(":", "");
                // Only the leading prefix and MAC are removed, so the same digits in the state stay.
                String manuData = rd[3].replaceFirst("^7AA7", "").replaceFirst("^" + mac, "");
                byte[] payload = hexToBytes(manuData);
                // Zero-padding to 32 bytes lets parseDeviceData read its fixed offsets, up to byte
                // 14, from shorter payloads. A payload over 32 bytes makes arraycopy throw, and
                // the catch drops the packet.
                byte[] payload32 = new byte[32];
                System.arraycopy(payload, 0, payload32, 0, payload.length);
                parseDeviceData(device, rssi, payload32, manuData);
            }
        } catch (Exception e) {
            Logger.info("", e.getMessage());
        }
    }



}
