/*
 * Turns clock settings into small byte commands through one shared packer, then XOR-keys them with
 * a MAC address before sending. Callers build a command with a build* method and pass the result
 * to encode.
 */
package com.syveria.ledclock.adv.util;

import com.syveria.ledclock.core.CmdStat;

import java.util.Calendar;

/**
 * Builds the commands sent to a clock. Each is [sequence id, CmdStat code, values...], one byte
 * each:
 * <ul>
 * <li>time setting (1): year - 2000, month (1-12), day, hour (0-23), minute, second of the phone's
 * local time, then 1 for 24-hour mode or 0</li>
 * <li>timer switch (2): state (DeviceModel.OP_*)</li>
 * <li>timer time (3): hours, minutes, seconds</li>
 * <li>alarm (4): index, hour, minute, then on/off in bit 7 and the repeat string's seven bits in
 * bits 0-6, as AlarmModel.getRepeat packs them</li>
 * <li>temperature unit (5): unit (DeviceModel.TEMPERATURE_*)</li>
 * <li>page tab (6): page</li>
 * <li>light control (8): 1 on, 0 off</li>
 * <li>lightness (9): level</li>
 * <li>auto switch (10): 1 on, 0 off</li>
 * </ul>
 * The longest, the time setting, takes 9 bytes. encode then keys the bytes with the clock's
 * address.
 */
public class CommandBuilder {
    /**
     * Each value is cast to byte, which keeps its low 8 bits: year 2024 - 2000 = 24 fits, but a
     * value above 255 wraps, e.g. 300 becomes 44.
     */
    private static byte[] command(int id, CmdStat stat, int... values) {
        byte[] bytes = new byte[2 + values.length];
        bytes[0] = (byte) id;
        // nCode is truncated to one byte, like the values.
        bytes[1] = (byte) stat.nCode;
        for (int i = 0; i < values.length; i++) {
            bytes[2 + i] = (byte) values[i];
        }
        return bytes;
    }

    /**
     * XORs byte i with byte i % 6 of the address ("AA:BB:CC:DD:EE:01" gives AA BB CC DD EE 01), so
     * that only that clock reads the command. Encoding twice gives the command back.
     */
    public static byte[] encode(byte[] command, String mac) {
        // Colons are stripped before hex parsing. A six-byte MAC gives a six-byte key, so in the
        // 9-byte time command bytes 6 to 8 reuse key bytes 0 to 2.
        byte[] key = BitUtil.hexToBytes(mac.replace(":", ""));
        byte[] bytes = new byte[command.length];
        for (int i = 0; i < command.length; i++) {
            bytes[i] = (byte) (command[i] ^ key[i % key.length]);
        }
        return bytes;
    }

    public static byte[] buildTimeSetting(int id, byte is24) {
        // Calendar.getInstance reads the current moment in the default time zone, so the clock
        // gets the time at the moment of building.
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the + 1; is24 widens from byte to int for the
        // varargs.
        return command(id, CmdStat.SendTimeSetting, now.get(Calendar.YEAR) - 2000, now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE),
                now.get(Calendar.SECOND), is24);
    }

    public static byte[] buildTimerSwitchStat(int id, int stat) {
        return command(id, CmdStat.SendTimerSwStat, stat);
    }

    public static byte[] buildTimerTime(int id, int hour, int minute, int second) {
        return command(id, CmdStat.SendTimerTime, hour, minute, second);
    }

    /**
     * @param repeat seven '0'/'1' characters, as AlarmModel.alarmRepeat holds them
     */
    public static byte[] buildAlarmSetting(int id, int index, boolean on, String repeat, int hour, int minute) {
        // Example: on with repeat "0111110" gives 0x80 | 62 = 190, stored as (byte) -66. repeat
        // must stay within seven digits so that it never reaches bit 7.
        return command(id, CmdStat.SendAlarmSetting, index, hour, minute, (on ? 0x80 : 0) | Integer.parseInt(repeat, 2));
    }

    public static byte[] buildTemperatureUnit(int id, int unit) {
        return command(id, CmdStat.SendTemperatureUint, unit);
    }

    public static byte[] buildPageTab(int id, int page) {
        return command(id, CmdStat.SendPageTab, page);
    }

    public static byte[] buildLightControl(int id, boolean on) {
        // Booleans become 1 or 0, here and in buildAutoSwitch.
        return command(id, CmdStat.SendLightControl, on ? 1 : 0);
    }

    public static byte[] buildLightness(int id, int level) {
        return command(id, CmdStat.SendLighteness, level);
    }

    public static byte[] buildAutoSwitch(int id, boolean on) {
        return command(id, CmdStat.SendAutoSwitch, on ? 1 : 0);
    }
}
