/*
 * DBFlow row for one clock device. Its alarms are not held in the row but fetched from the Alarm
 * table by MAC the first time getAlarmList runs. toString runs getAlarmList, so printing a record
 * can query the database.
 */
package com.syveria.ledclock.device;

import android.support.annotation.NonNull;

import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

/**
 * Table for device from DB.
 */

public class DeviceRecord extends BaseModel {
    public int id;

    @NonNull
    public String mac;

    public int version;

    public String clockName;

    public boolean is24HourMode;

    public int timerStat;

    public boolean hasLightControl;

    public boolean autoSwitch;

    public boolean lightControlStat;

    public int lighteness;

    public int temperatureUnit;

    public int temperature;

    public int page;

    @NonNull
    public String createTime;

    public String timerInfo = "00:00:00";

    /**
     * Null means not yet fetched; once filled, later changes to the Alarm table are not seen by
     * this instance.
     */
    public List<AlarmRecord> alarmList;

    // fetch alarm list lazily
    public List<AlarmRecord> getAlarmList() {
        if (alarmList == null) {
            alarmList = new Select().from(AlarmRecord.class)
                    .where(AlarmTable.macProperty.eq(mac))
                    .queryList();
        }
        return alarmList;
    }

    @Override
    public String toString() {
        // The alarm part goes through getAlarmList rather than the field, so the first call fills
        // alarmList from the database.
        return "Device{" +
                "id=" + id +
                ", mac='" + mac + '\'' +
                ", version='" + version + '\'' +
                ", clockName='" + clockName + '\'' +
                ", is24HourMode=" + is24HourMode +
                ", hasLightControl=" + hasLightControl +
                ", autoSwitch=" + autoSwitch +
                ", timerInfo='" + timerInfo + '\'' +
                ", timerStat='" + timerStat + '\'' +
                ", temperatureUnit='" + temperatureUnit + '\'' +
                ", temperature='" + temperature + '\'' +
                ", page='" + page + '\'' +
                ", createTime='" + createTime + '\'' +
                ", alarmList=" + getAlarmList() +
                '}';
    }
}
