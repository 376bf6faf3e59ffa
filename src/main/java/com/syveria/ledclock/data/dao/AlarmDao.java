package com.syveria.ledclock.data.dao;

import com.raizlabs.android.dbflow.sql.language.l;
import com.raizlabs.android.dbflow.sql.language.m;
import com.syveria.ledclock.adv.util.Logger;
import com.syveria.ledclock.device.AlarmRecord;
import com.syveria.ledclock.device.AlarmTable;

/**
 * 数据库操作封装
 */

public class AlarmDao {

    /**
     * Returns null when the table holds no alarm of this mac.
     */
    public AlarmRecord findFirstAlarm(String mac) {
        AlarmRecord alarm = (AlarmRecord) m.a().a(AlarmRecord.class)
                .a(new l[]{AlarmTable.macProperty.b(mac)})
                .c();
        if (alarm != null) {
            alarm.b();
        }
        return alarm;
    }

    /**
     * Returns false for null input. An existing alarm with the same mac and index keeps its id,
     * mac and index; only stat, time and repeat are overwritten.
     */
    public boolean upsertAlarm(AlarmRecord newAlarm) {
        boolean succ = false;
        if (newAlarm != null) {
            AlarmRecord alarmRecord = (AlarmRecord) m.a().a(AlarmRecord.class)
                    .a(new l[]{AlarmTable.macProperty.b(newAlarm.mac)})
                    .a(AlarmTable.indexProperty.b(Integer.valueOf(newAlarm.alarmIndex)))
                    .c();

            if (alarmRecord != null) {
                alarmRecord.alarmStat = newAlarm.alarmStat;
                alarmRecord.alarmTime = newAlarm.alarmTime;
                alarmRecord.alarmRepeat = newAlarm.alarmRepeat;

                Logger.info("", "Update: " + alarmRecord.toString());
                succ = alarmRecord.c(); // try update
            } else {
                succ = newAlarm.a(); // otherwise, try insert
            }
        }
        return succ;
    }
}
