/*
 * Wraps the DBFlow queries on the device table: reading all rows, deleting by MAC, and inserting
 * or updating keyed by MAC, so saving the same MAC twice leaves one row.
 */
package com.syveria.ledclock.data.dao;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.syveria.ledclock.adv.util.Logger;
import com.syveria.ledclock.device.DeviceRecord;
import com.syveria.ledclock.device.DeviceTable;

import java.util.List;

/**
 * 数据库操作封装
 */

public class DeviceDao {

    /**
     * Deletes the device of this mac and returns it; returns null when no device has this mac.
     */
    public DeviceRecord deleteDeviceByMac(String mac) {
        // querySingle takes just one matching row, so if several rows shared a MAC only one would
        // be removed per call.
        DeviceRecord deviceDb = SQLite.select().from(DeviceRecord.class)
                .where(DeviceTable.macColumn.is(mac))
                .querySingle();
        if (deviceDb != null) {
            deviceDb.delete();
        }
        return deviceDb;
    }

    /**
     * Returns every stored device; no ordering is given.
     */
    public List<DeviceRecord> findAllDevices() {
        return SQLite.select().from(DeviceRecord.class).queryList();
    }

    /**
     * Returns false for null input. On a MAC match, every column field except id and createTime is
     * copied onto the stored row before the update, so the row keeps its original id and creation
     * time. With no match, the passed record is inserted as is.
     */
    public boolean upsertDevice(DeviceRecord newDevice) {
        boolean succ = false;
        if (newDevice != null) {
            DeviceRecord deviceDb = SQLite.select().from(DeviceRecord.class)
                    .where(DeviceTable.macColumn.is(newDevice.mac))
                    .querySingle();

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
                succ = deviceDb.update(); // try update
            } else {
                succ = newDevice.save(); // otherwise, try insert
            }
        }
        return succ;
    }

}
