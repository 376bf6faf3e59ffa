package com.syveria.ledclock.data.dao;

import com.raizlabs.android.dbflow.sql.language.l;
import com.raizlabs.android.dbflow.sql.language.m;
import com.syveria.ledclock.adv.util.Logger;
import com.syveria.ledclock.device.DeviceRecord;
import com.syveria.ledclock.device.DeviceAdapter2;

import java.util.List;

/**
 * 数据库操作封装
 */

public class DeviceDao {

    /**
     * Returns null when no device has this mac.
     */
    public DeviceRecord findDeviceByMac(String mac) {
        DeviceRecord deviceDb = (DeviceRecord) m.a().a(DeviceRecord.class)
                .a(new l[]{DeviceAdapter2.macColumn.a(mac)})
                .c();
        if (deviceDb != null) {
            deviceDb.b();
        }
        return deviceDb;
    }

    /**
     * Loads every row; each record's alarmList stays unset until getAlarmList() or toString() is
     * called on it.
     */
    public List<DeviceRecord> findAllDevices() {
        List<DeviceRecord> deviceDb = m.a().a(DeviceRecord.class).b();
        return deviceDb;
    }

    /**
     * Returns false for null input. On the update path every field except id and createTime is
     * copied onto the stored row, so a stored createTime survives repeated saves.
     */
    public boolean upsertDevice(DeviceRecord newDevice) {
        boolean succ = false;
        if (newDevice != null) {
            DeviceRecord deviceDb = (DeviceRecord) m.a().a(DeviceRecord.class)
                    .a(new l[]{DeviceAdapter2.macColumn.a(newDevice.mac)})
                    .c();

            if (deviceDb != null) {
                deviceDb.mac = newDevice.mac;
                deviceDb.version = newDevice.version;
                deviceDb.clockName = newDevice.clockName;
                deviceDb.is24HourMode = newDevice.is24HourMode;
                deviceDb.timerInfo = newDevice.timerInfo;
                deviceDb.timerStat = newDevice.timerStat;
                deviceDb.hasLightControl = newDevice.hasLightControl;
                deviceDb.autoSwitch = newDevice.autoSwitch;
                deviceDb.lightControlStat = newDevice.lightControlStat;
                deviceDb.lighteness = newDevice.lighteness;
                deviceDb.temperatureUnit = newDevice.temperatureUnit;
                deviceDb.temperature = newDevice.temperature;
                deviceDb.page = newDevice.page;
                Logger.info("", "Update: " + deviceDb.toString());
                succ = deviceDb.c(); // try update
            } else {
                succ = newDevice.a(); // otherwise, try insert
            }
        }
        return succ;
    }

}
