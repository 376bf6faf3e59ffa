/*
 * Checks BleClockManager end to end against TestHost's simulated phone. Each send method must
 * advertise a command with the expected code and values and report success. Commands of the same
 * type each end separately, and a send with no bound clock fails at once. A scanned advertisement
 * must be parsed into a DeviceModel. Each test starts from freshPhone and a newly started manager.
 */
package com.syveria.ledclock.core;

import android.app.Application;
import android.os.Looper;

import com.syveria.ledclock.TestHost;
import com.syveria.ledclock.adv.callback.DeviceListener;
import com.syveria.ledclock.adv.callback.ResultCallback;
import com.syveria.ledclock.model.AlarmModel;
import com.syveria.ledclock.model.DeviceModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BleClockManagerTest {
    private Application app;
    private BleClockManager manager;

    @Before
    public void setUp() {
        // freshPhone has to come before getInstance, because it replaces the singleton that
        // getInstance returns.
        app = TestHost.freshPhone();
        manager = BleClockManager.getInstance();
        manager.start(app, null);
    }

    /**
     * Records a command's outcome. failure stays 0 until onFailed runs, and nothing resets either
     * field, so each command gets a new Result.
     */
    private static class Result implements ResultCallback<Object> {
        boolean succeeded;
        int failure;

        @Override
        public void onSuccess(Object data) {
            succeeded = true;
        }

        @Override
        public void onFailed(int code, String msg) {
            failure = code;
        }
    }

    /** Waits for the command to be advertised, checks it, then waits for the manager to count it as delivered. */
    private void assertSent(Result result, int code, int... values) throws InterruptedException {
        byte[] command = TestHost.lastCommand(TestHost.MAC);
        // Polls up to 200 times at 20 ms, about four seconds, until the last advertisement carries
        // the expected code. The main looper is idled between reads so queued work moves on.
        for (int i = 0; i < 200 && command[1] != code; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            command = TestHost.lastCommand(TestHost.MAC);
        }
        assertEquals(code, command[1]);
        // Values start at byte 2, after the id and the code; each expected int is cast to byte to
        // match the signed bytes read back.
        for (int i = 0; i < values.length; i++) {
            assertEquals("value " + i + " of command " + code, (byte) values[i], command[2 + i]);
        }
        // Gives the manager up to two more seconds to report delivery through onSuccess.
        for (int i = 0; i < 100 && !result.succeeded; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(result.succeeded);
    }

    @Test
    public void eachCommandIsAdvertisedWithItsCodeAndValues() throws InterruptedException {
        // The bound clock's timerInfo is what sendTimerTime turns into hours, minutes and seconds.
        DeviceModel clock = new DeviceModel();
        clock.mac = TestHost.MAC;
        clock.timerInfo = "01:02:03";
        manager.setDevice(clock);

        Result r = new Result();
        manager.sendTimeSetting(true, r);
        Calendar now = Calendar.getInstance();
        // Read without waiting: the first command is advertised at once, with sequence id 1.
        byte[] time = TestHost.lastCommand(TestHost.MAC);
        assertEquals(1, time[0]);
        // The year is sent as its offset from 2000 and the month counted from 1, where Calendar
        // counts months from 0.
        assertEquals(now.get(Calendar.YEAR) - 2000, time[2]);
        assertEquals(now.get(Calendar.MONTH) + 1, time[3]);
        assertSent(r, 1, now.get(Calendar.YEAR) - 2000, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        // Byte 8 carries the 24-hour flag passed to sendTimeSetting: 1 for true.
        assertEquals(1, TestHost.lastCommand(TestHost.MAC)[8]);

        // Each later command is advertised only after the one before it; assertSent waits for
        // that.
        manager.sendTimerSwitchStat(DeviceModel.OP_PAUSE, r = new Result());
        // OP_PAUSE goes out as the single value 2.
        assertSent(r, 2, 2);
        manager.sendTimerTime(r = new Result());
        // timerInfo "01:02:03" becomes the values 1, 2 and 3.
        assertSent(r, 3, 1, 2, 3);
        AlarmModel alarm = new AlarmModel();
        alarm.index = 2;
        alarm.alarmStat = true;
        // The time string already holds the 24-hour hour despite the ;PM suffix, and 18 and 45 are
        // sent as they stand.
        alarm.alarmTime = "18:45;PM";
        alarm.alarmRepeat = "1000001";
        manager.sendAlarm(alarm, r = new Result());
        // The values are the index, hour, minute and the byte that getRepeat builds from the
        // alarm's on/off state and repeat string.
        assertSent(r, 4, 2, 18, 45, alarm.getRepeat());
        manager.sendTemperatureUnit(DeviceModel.TEMPERATURE_F, r = new Result());
        // Fahrenheit goes out as 1.
        assertSent(r, 5, 1);
        manager.sendPageTab(2, r = new Result());
        assertSent(r, 6, 2);
        manager.sendLightControl(true, r = new Result());
        // true is sent as 1, just as false is sent as 0 for the auto switch below.
        assertSent(r, 8, 1);
        manager.sendLightness(7, r = new Result());
        assertSent(r, 9, 7);
        manager.sendAutoSwitch(false, r = new Result());
        assertSent(r, 10, 0);
        // Nine commands were sent starting at id 1, so the last carries id 9.
        assertEquals("sequence ids count up", 9, TestHost.lastCommand(TestHost.MAC)[0]);
    }

    @Test
    public void twoCommandsOfOneTypeEachReportTheirOwnEnd() throws InterruptedException {
        DeviceModel clock = new DeviceModel();
        clock.mac = TestHost.MAC;
        manager.setDevice(clock);
        Result first = new Result(), second = new Result();
        // Two commands with the same code go in back to back, and each Result must get its own
        // onSuccess.
        manager.sendLightness(3, first);
        manager.sendLightness(5, second);

        // Waits on the second only; by the time it ends, the first must have ended too.
        for (int i = 0; i < 200 && !second.succeeded; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(first.succeeded);
        // Byte 2 holding 5 shows the second lightness was actually advertised, not just counted as
        // done.
        assertEquals("the second ends after it is advertised", 5, TestHost.lastCommand(TestHost.MAC)[2]);
    }

    @Test
    public void aCommandWithNoClockBoundFailsWith402() {
        Result result = new Result();
        // setDevice was never called, so no clock is bound. The failure arrives synchronously,
        // with no looper idling.
        manager.sendLightControl(true, result);
        assertEquals(402, result.failure);
        assertFalse(result.succeeded);
    }

    @Test
    public void aClockRecordIsReadIntoItsState() throws InterruptedException {
        List<DeviceModel> seen = new ArrayList<>();
        // Collects each DeviceModel reported through onDeviceStatus; scan-list reports are
        // ignored.
        manager.registerListener("test", new DeviceListener() {
            @Override
            public void onDevicesScanned(List<DeviceModel> devices, boolean nonResponse) {
            }

            @Override
            public void onDeviceStatus(int status, DeviceModel device) {
                seen.add(device);
            }
        });
        // The scan has to be running before advertise, which asserts that a scan callback is
        // registered.
        manager.startScanning();
        TestHost.advertise(TestHost.MAC, TestHost.STATE);

        DeviceModel clock = seen.get(0);
        assertEquals(TestHost.MAC, clock.mac);
        assertTrue(clock.online && clock.is24HourMode && !clock.autoSwitch);
        assertEquals(1, clock.version);
        assertTrue(clock.hasLightControl && clock.hasTemperature && clock.hasAlarm && clock.hasTimer);
        // Temperature is kept in tenths: 225 means 22.5 degrees.
        assertEquals(225, clock.temperature);
        assertEquals(DeviceModel.TEMPERATURE_C, clock.temperatureUnit);
        assertTrue(clock.lightControlStat);
        assertEquals(3, clock.lighteness);
        // The three alarm slots come back in index order and carry the clock's MAC. In 24-hour
        // mode their times have no AM/PM suffix.
        assertEquals(3, clock.alarmList.size());
        assertAlarm(clock.alarmList.get(0), 1, "07:30", true, "0011111");
        assertAlarm(clock.alarmList.get(1), 2, "08:00", false, "0000000");
        assertAlarm(clock.alarmList.get(2), 3, "18:45", true, "1000001");

        // A copy with only the first byte changed, from 0x04 to 0x09. The assertions below show
        // this switches off 24-hour mode, turns the auto switch on and sets the timer state to 1.
        byte[] twelveHours = TestHost.STATE.clone();
        twelveHours[0] = 0x09;
        TestHost.advertise(TestHost.MAC, twelveHours);
        DeviceModel again = seen.get(1);
        assertFalse(again.is24HourMode);
        assertTrue(again.autoSwitch);
        assertEquals(1, again.timerStat);
        // In 12-hour mode the same first alarm reads 07:30;AM.
        assertEquals("07:30;AM", again.alarmList.get(0).alarmTime);
        // Both reports describe one clock; for the set to hold one element they must be the same
        // object, or equal with equal hash codes.
        assertEquals("one clock in a hash set", 1, new HashSet<>(seen).size());
    }

    private static void assertAlarm(AlarmModel alarm, int index, String time, boolean on, String repeat) {
        assertEquals(index, alarm.index);
        assertEquals(TestHost.MAC, alarm.mac);
        assertEquals(time, alarm.alarmTime);
        assertEquals(on, alarm.alarmStat);
        assertEquals(repeat, alarm.alarmRepeat);
    }
}
