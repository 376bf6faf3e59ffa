/*
 * Process-wide singleton that converts between model objects and DBFlow records and caches the
 * last loaded device list. saveDevice and saveAlarm copy model fields onto fresh records and hand
 * them to DAO upserts, keyed by MAC, or by MAC plus alarm index for alarms. loadDevicesFromDb maps
 * every device row back to a model, alarms included. refreshDevices stores that result as the
 * cache that getDevices returns without touching the database.
 */
package com.syveria.ledclock.data;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.syveria.ledclock.adv.util.DateFormats;
import com.syveria.ledclock.adv.util.Logger;
import com.syveria.ledclock.data.dao.AlarmDao;
import com.syveria.ledclock.data.dao.DeviceDao;
import com.syveria.ledclock.device.AlarmRecord;
import com.syveria.ledclock.device.DeviceRecord;
import com.syveria.ledclock.model.AlarmModel;
import com.syveria.ledclock.model.DeviceModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * To holder all device list
 */
public class DeviceManager {
    /**
     * Holder idiom: the instance is built when SingletonHolder is first touched, which is the
     * first getInstance call, and class initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        private static DeviceManager instance = new DeviceManager();
    }

    private DeviceManager() {
    }

    /**
     * Filled only by refreshDevices; getDevices hands out this same list object, not a copy.
     */
    private List<DeviceModel> devices = new ArrayList<>();

    private AlarmDao alarmDao = new AlarmDao();
    private DeviceDao deviceDao = new DeviceDao();

    private AlarmModel toAlarmModel(AlarmRecord alarm) {
        AlarmModel alarmModel = new AlarmModel();
        alarmModel.setIndex(alarm.alarmIndex);
        alarmModel.setMac(alarm.mac);
        alarmModel.setAlarmTime(alarm.alarmTime);
        alarmModel.setAlarmStat(alarm.alarmStat);
        alarmModel.setAlarmRepeat(alarm.alarmRepeat);
        return alarmModel;
    }

    /**
     * Returns null, not an empty list, when the record has no alarms, so DeviceModel.alarmList can
     * be null.
     */
    private List<AlarmModel> toAlarmModels(List<AlarmRecord> alarms) {
        List<AlarmModel> models = null;

        if (alarms != null && !alarms.isEmpty()) {
            models = new ArrayList<>();
            for (AlarmRecord record : alarms) {
                models.add(toAlarmModel(record));
            }

            Logger.debug("", models.toString() + "");
        }

        return models;
    }

    private static DeviceManager obtainInstance() {
        return SingletonHolder.instance;
    }

    public static DeviceManager getInstance() {
        return obtainInstance();
    }

    /**
     * Null input is ignored. The new record carries no id, so upsertAlarm chooses update or insert
     * by MAC and alarm index; its boolean result is dropped.
     */
    public void saveAlarm(AlarmModel alarmModel) {
        if (alarmModel != null) {
            AlarmRecord alarm = new AlarmRecord();
            alarm.mac = alarmModel.getMac();
            alarm.alarmIndex = alarmModel.getIndex();
            alarm.alarmTime = alarmModel.getAlarmTime();
            alarm.alarmStat = alarmModel.isAlarmStat();
            alarm.alarmRepeat = alarmModel.getAlarmRepeat();
            alarmDao.upsertAlarm(alarm);
        }
    }

    public void saveDevice(DeviceModel deviceModel) {
        if (deviceModel != null) {
            DeviceRecord device = new DeviceRecord();
            device.mac = deviceModel.getMac();
            device.version = deviceModel.getVersion();
            device.clockName = deviceModel.getClockName();
            device.is24HourMode = deviceModel.isIs24HourMode();
            device.timerInfo = deviceModel.getTimerInfo();
            device.timerStat = deviceModel.getTimerStat();
            device.hasLightControl = deviceModel.hasLightControl;
            device.autoSwitch = deviceModel.isAutoSwitch();
            device.lightControlStat = deviceModel.lightControlStat;
            device.lighteness = deviceModel.lighteness;
            device.temperatureUnit = deviceModel.temperatureUnit;
            device.temperature = deviceModel.temperature;
            device.page = deviceModel.page;
            // An empty or null create time is replaced with the current time formatted by
            // DateFormats.DATE_TIME. On an existing row upsertDevice does not copy createTime, so
            // the first stored value stays.
            device.createTime = TextUtils.isEmpty(deviceModel.getCreateTime()) ? DateFormats.DATE_TIME.format(new Date()) : deviceModel
                    .getCreateTime();
            deviceDao.upsertDevice(device);
        }
    }

    /**
     * Removes the device row and, through deleteFirstAlarm, at most one alarm row with the same
     * MAC per call.
     */
    public void deleteDevice(String mac) {
        deviceDao.deleteDeviceByMac(mac);
        alarmDao.deleteFirstAlarm(mac);
    }

    @NonNull
    public List<DeviceModel> loadDevicesFromDb() {
        List<DeviceModel> loadedDevices = new ArrayList<>();
        List<DeviceRecord> deviceRecords = deviceDao.findAllDevices();

        if (deviceRecords != null && !deviceRecords.isEmpty()) {
            loadedDevices = new ArrayList<>();
            for (DeviceRecord record : deviceRecords) {
                // Building this message calls record.toString(), which runs getAlarmList() and so
                // fills record.alarmList from the Alarm table before that field is read directly
                // further down. Removing or changing the log must keep that lookup.
                Logger.debug("load device", "" + (record != null ? record.toString(): "there's no device in db."));
                DeviceModel deviceModel = new DeviceModel();
                deviceModel.setMac(record.mac);
                deviceModel.setVersion(record.version);
                deviceModel.setIs24HourMode(record.is24HourMode);
                deviceModel.setClockName(record.clockName);
                deviceModel.setTimerInfo(record.timerInfo);
                deviceModel.setTimerStat(record.timerStat);
                deviceModel.setHasLightControl(record.hasLightControl);
                deviceModel.setAutoSwitch(record.autoSwitch);
                deviceModel.setLightControlStat(record.lightControlStat);
                deviceModel.setLighteness(record.lighteness);
                deviceModel.setTemperatureUnit(record.temperatureUnit);
                deviceModel.setTemperature(record.temperature);
                deviceModel.setPage(record.page);
                deviceModel.setCreateTime(record.createTime);
                deviceModel.alarmList = toAlarmModels(record.alarmList);
                loadedDevices.add(deviceModel);
            }
        }

        return loadedDevices;
    }

    /**
     * If loading throws, the stack trace is printed and the previous cache is kept and returned
     * instead.
     */
    public List<DeviceModel> refreshDevices() {
        try {
            devices = loadDevicesFromDb();
        } catch (Exception e) {
            e.printStackTrace();
            if (devices == null) {
                devices = new ArrayList<>();
            }
        }

        return devices;
    }

    /**
     * Empty until refreshDevices first runs, and stale after saves or deletes until it runs again.
     */
    public List<DeviceModel> getDevices() {
        return devices;
    }
}
