/*
 * Wraps the DBFlow queries on the Alarm table: removing one alarm by MAC, and inserting or
 * updating an alarm keyed by MAC plus alarm index.
 */
package com.syveria.ledclock.data.dao;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.syveria.ledclock.adv.util.Logger;
import com.syveria.ledclock.device.AlarmRecord;
import com.syveria.ledclock.device.AlarmTable;

/**
 * 数据库操作封装
 */

public class AlarmDao {

    /**
     * Deletes the first alarm of this mac and returns it; returns null when the table holds no
     * alarm of this mac.
     */
    public AlarmRecord deleteFirstAlarm(String mac) {
        // No ordering is given, so the "first" alarm of the MAC is whichever matching row SQLite
        // returns first.
        AlarmRecord alarm = SQLite.select().from(AlarmRecord.class)
                .where(AlarmTable.macProperty.eq(mac))
                .querySingle();
        if (alarm != null) {
            alarm.delete();
        }
        return alarm;
    }

    /**
     * Returns false for null input. A stored row with the same MAC and index (say MAC A, index 2)
     * takes the new state, time and repeat and is updated under its own id. Otherwise the passed
     * record is inserted and receives a fresh auto-increment id.
     */
    public boolean upsertAlarm(AlarmRecord newAlarm) {
        boolean succ = false;
        if (newAlarm != null) {
            AlarmRecord alarmRecord = SQLite.select().from(AlarmRecord.class)
                    .where(AlarmTable.macProperty.eq(newAlarm.mac))
                    .and(AlarmTable.indexProperty.eq(newAlarm.alarmIndex))
                    .querySingle();

            if (alarmRecord != null) {
                alarmRecord.alarmStat = newAlarm.alarmStat;
                alarmRecord.alarmTime = newAlarm.alarmTime;
                alarmRecord.alarmRepeat = newAlarm.alarmRepeat;

                Logger.info("", "Update: " + alarmRecord.toString());
                succ = alarmRecord.update(); // try update
            } else {
                succ = newAlarm.save(); // otherwise, try insert
            }
        }
        return succ;
    }
}
