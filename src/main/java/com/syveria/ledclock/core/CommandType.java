/*
 * Kinds of command task; CmdTask orders tasks by this declaration order.
 */
package com.syveria.ledclock.core;

public enum CommandType {
    SendTimeSetting, SendTimerSwStat, SendTimerTime, SendAlarmSetting
}
