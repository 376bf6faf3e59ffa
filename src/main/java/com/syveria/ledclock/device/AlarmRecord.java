/*
 * DBFlow row for one alarm, mapped by AlarmTable; the time and repeat initializers are also what
 * AlarmTable binds when those fields are null.
 */
package com.syveria.ledclock.device;

import android.support.annotation.NonNull;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Table for alarm from DB.
 */
public class AlarmRecord extends BaseModel {
    public int id;

    public int alarmIndex;

    @NonNull
    public String mac;

    public boolean alarmStat;

    @NonNull
    public String alarmTime = "00:00";

    @NonNull
    public String alarmRepeat = "0000000";
}
