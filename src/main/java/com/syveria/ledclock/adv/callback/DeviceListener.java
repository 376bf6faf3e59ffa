/*
 * Receives scan results as lists of DeviceModel, and per-device status codes whose values are set
 * by the sender.
 */
package com.syveria.ledclock.adv.callback;

import com.syveria.ledclock.model.DeviceModel;

import java.util.List;

/**
 * Scan results from BleClockManager, delivered on the main thread.
 */
public interface DeviceListener {
    /**
     * @param nonResponse true for the round that also drops clocks not seen since the last one
     */
    void onDevicesScanned(List<DeviceModel> devices, boolean nonResponse);

    void onDeviceStatus(int status, DeviceModel device);
}
