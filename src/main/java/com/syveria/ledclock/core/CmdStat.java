/*
 * Lists the command kinds, each with a numeric code that CmdRequest sorts by and that toString
 * returns in place of the constant's name.
 */
package com.syveria.ledclock.core;

public enum CmdStat {
    SendTimeSetting(1), SendTimerSwStat(2), SendTimerTime(3), SendAlarmSetting(4), SendTemperatureUint(5), SendPageTab(6), SendLightControl(8), SendLighteness(9), SendAutoSwitch(10);

    public int nCode;

    private CmdStat(int nCode) {
        this.nCode = nCode;
    }

    @Override
    public String toString() {
        return String.valueOf(nCode);
    }
}
