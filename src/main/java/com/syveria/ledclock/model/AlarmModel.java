/*
 * Holds one alarm of a clock device: its slot index, on/off state, time text and a seven-digit
 * binary repeat rule. getRepeat packs the state and the rule into one byte. Alarms sort by index,
 * and equality compares index, state, time and rule but not mac.
 */
package com.syveria.ledclock.model;

import android.support.annotation.NonNull;

import com.syveria.ledclock.adv.util.BitUtil;
import com.syveria.ledclock.adv.base.BaseModel;

public class AlarmModel extends BaseModel implements Comparable<AlarmModel>{
    public String mac;
    public int index;
    public boolean alarmStat;
    /**
     * Default time text is hour:minute, then a semicolon and the AM/PM marker.
     */
    public String alarmTime = "08:00;AM";// 闹钟时间

    /**
     * getRepeat reads these binary digits as a base-2 number, so all zeros means a value of 0.
     */
    public String alarmRepeat = "0000000";// 重复规则

    @Override
    public int compareTo(@NonNull AlarmModel o) {
        if (this.index > o.index) {
            return 1;
        }
        if (this.index < o.index) {
            return -1;
        }
        return 0;
    }

    public String getAlarmRepeat() {
        return alarmRepeat;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public int getIndex() {
        return index;
    }

    public String getMac() {
        return mac;
    }

    /**
     * Sets bit 7 when the alarm is on and ORs in the rule value. Example: an alarm that is on with
     * rule "0000011" gives 0x80 | 3 = 0x83, which is -125 as a signed byte. A rule worth more than
     * 127, or one with characters other than 0 and 1, makes parseByte throw NumberFormatException.
     */
    public byte getRepeat(){
        byte alarmBit = (byte) (alarmStat?128:0);
       return (byte) (alarmBit | Byte.parseByte(alarmRepeat,2));
    }

    public boolean isAlarmStat() {
        return alarmStat;
    }

    public void setAlarmRepeat(byte alarmRepeat) {
        this.alarmRepeat = BitUtil.toBitString(alarmRepeat,7);
    }

    public void setAlarmRepeat(String alarmRepeat){
        this.alarmRepeat = alarmRepeat;
    }

    public void setAlarmStat(boolean alarmStat) {
        this.alarmStat = alarmStat;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    @Override
    public String toString() {
        return "AlarmModel{" +
                "mac='" + mac + '\'' +
                ", index=" + index +
                ", alarmStat=" + alarmStat +
                ", alarmTime='" + alarmTime + '\'' +
                ", alarmRepeat='" + alarmRepeat + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof AlarmModel)) {
            return false;
        }
        AlarmModel model = (AlarmModel) obj;
        return (index == model.index &&
                alarmStat == model.alarmStat && alarmTime.equals(model.alarmTime) && alarmRepeat.equals(model.alarmRepeat));
    }

    @Override
    public int hashCode() {
        // Leaves out index and state, so alarms that are equal under equals always get the same
        // hash.
        return  alarmTime.hashCode()+ alarmRepeat.hashCode();
    }
}
