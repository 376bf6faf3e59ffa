/*
 * Carries the state of one clock device: its mac, online flag, capability flags, timer,
 * temperature, lighting and display settings, and a list of its alarms addressed by 1-based
 * position. equals and hashCode use only the mac, so two snapshots of the same device count as
 * equal. isEquals compares the reported settings field by field instead. The alarm accessors turn
 * a 1-based position into a list index, and they return null or do nothing for a position past the
 * end of the list.
 */
package com.syveria.ledclock.model;

import com.syveria.ledclock.adv.base.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备信息
 */


public class DeviceModel extends BaseModel {

    public static final int OP_CANCEL = 0;
    public static final int OP_START  = 1;
    public static final int OP_PAUSE  = 2;

    /**
     * Values for temperatureUnit; its default of 0 matches TEMPERATURE_C.
     */
    public static final int TEMPERATURE_C = 0;
    public static final int TEMPERATURE_F = 1;

    public String mac;
    public boolean online;// 在线状态
    public boolean hasLightControl;// 是否有灯光控制
    public boolean autoSwitch;// 自动切换是否开启
    public int version;
    public String clockName = "Clock";
    public boolean is24HourMode;
    /**
     * Timer text in hour:minute:second form, zero by default.
     */
    public String timerInfo = "00:00:00";
    public int timerStat;
    public int temperatureUnit;
    public int temperature;
    public boolean lightControlStat;
    public int lighteness;
    public boolean hasAlarm;
    public boolean hasTemperature;
    public boolean hasTimer;
    /**
     * Starts empty, so the alarm methods work on a new instance without setup; getAlarmModel and
     * setAlarmModel use 1-based positions into it.
     */
    public List<AlarmModel> alarmList = new ArrayList<>();
    public int page;
    public String createTime;

    public void addAlarmModel(AlarmModel model) {
        // The field is public and can be set to null from outside; in that case the alarm is
        // silently dropped.
        if (alarmList != null) {
            alarmList.add(model);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof DeviceModel)) {
            return false;
        }
        DeviceModel model = (DeviceModel) obj;
        // Depends only on the mac, so instances that differ in every setting still compare equal.
        return mac.equals(model.mac);
    }

    public List<AlarmModel> getAlarmList() {
        return alarmList;
    }

    /**
     * Position 1 maps to list index 0, and a position beyond the list size returns null. Example:
     * with 3 alarms, position 3 reads index 2 and position 4 gives null.
     */
    public AlarmModel getAlarmModel(int index) {
        if (alarmList.size() > (index - 1)) {
            return alarmList.get(index - 1);
        } else {
            return null;
        }
    }

    public String getClockName() {
        return clockName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getLighteness() {
        return lighteness;
    }

    public String getMac() {
        return mac;
    }

    public int getPage() {
        return page;
    }

    public int getTemperature() {
        return temperature;
    }

    public int getTemperatureUnit() {
        return temperatureUnit;
    }

    public String getTimerInfo() {
        return timerInfo;
    }

    public int getTimerStat() {
        return timerStat;
    }

    public int getVersion() {
        return version;
    }

    public boolean isAutoSwitch() {
        return autoSwitch;
    }

    /**
     * Compares settings but leaves out mac, online, clockName, alarmList and createTime. Two
     * different devices with identical settings therefore also match here, and a rename or an
     * alarm change does not count as a difference.
     */
    public boolean isEquals(DeviceModel o) {
        return version == o.version && timerInfo.equals(o.timerInfo) && timerStat == o.timerStat
                && is24HourMode == o.is24HourMode && hasLightControl == o.hasLightControl && hasTemperature == o.hasTemperature
                && hasAlarm == o.hasAlarm && hasTimer == o.hasTimer && autoSwitch == o.autoSwitch
                && lightControlStat == o.lightControlStat && lighteness == o.lighteness
                && temperatureUnit == o.temperatureUnit && temperature == o.temperature && page == o.page;
    }

    public boolean isHasAlarm() {
        return hasAlarm;
    }

    public boolean isHasLightControl() {
        return hasLightControl;
    }

    public boolean isHasTemperature() {
        return hasTemperature;
    }

    public boolean isHasTimer() {
        return hasTimer;
    }

    public boolean isIs24HourMode() {
        return is24HourMode;
    }

    public boolean isLightControlStat() {
        return lightControlStat;
    }

    public boolean isOnline() {
        return online;
    }

    public void setAlarmModel(int position, AlarmModel model) {
        // Replaces an entry only within the current size and ignores a position past the end, so
        // this never grows the list; addAlarmModel is the only method that appends.
        if (alarmList != null && alarmList.size() > (position - 1)) {
            alarmList.set(position - 1, model);
        }
    }

    public void setAutoSwitch(boolean autoSwitch) {
        this.autoSwitch = autoSwitch;
    }

    public void setClockName(String clockName) {
        this.clockName = clockName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setHasAlarm(boolean hasAlarm) {
        this.hasAlarm = hasAlarm;
    }

    public void setHasLightControl(boolean hasLightControl) {
        this.hasLightControl = hasLightControl;
    }

    public void setHasTemperature(boolean hasTemperature) {
        this.hasTemperature = hasTemperature;
    }

    public void setHasTimer(boolean hasTimer) {
        this.hasTimer = hasTimer;
    }

    public void setIs24HourMode(boolean is24HourMode) {
        this.is24HourMode = is24HourMode;
    }

    public void setLightControlStat(boolean lightControlStat) {
        this.lightControlStat = lightControlStat;
    }

    public void setLighteness(int lighteness) {
        this.lighteness = lighteness;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public void setTemperatureUnit(int temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }

    public void setTimerInfo(String timerInfo) {
        this.timerInfo = timerInfo;
    }

    public void setTimerStat(int timerStat) {
        this.timerStat = timerStat;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "DeviceModel{" +
                "mac='" + mac + '\'' +
                ", online=" + online +
                ", hasLightControl=" + hasLightControl +
                ", autoSwitch=" + autoSwitch +
                ", version=" + version +
                ", clockName='" + clockName + '\'' +
                ", is24HourMode=" + is24HourMode +
                ", timerInfo='" + timerInfo + '\'' +
                ", timerStat=" + timerStat +
                ", temperatureUnit=" + temperatureUnit +
                ", temperature=" + temperature +
                ", lightControlStat=" + lightControlStat +
                ", lighteness=" + lighteness +
                ", hasAlarm=" + hasAlarm +
                ", hasTemperature=" + hasTemperature +
                ", hasTimer=" + hasTimer +
                ", alarmList=" + alarmList.toString() +
                ", page=" + page +
                ", createTime='" + createTime + '\'' +
                '}';
    }

    @Override
    public int hashCode() {
        // Built from the mac alone, as equals is.
        return mac.hashCode();
    }
}
