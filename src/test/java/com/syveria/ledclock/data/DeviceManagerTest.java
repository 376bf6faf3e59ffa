/*
 * Checks DeviceManager's storage of clocks and their alarms. saveDevice and saveAlarm write;
 * refreshDevices reloads and returns the list that getDevices then holds; deleteDevice removes a
 * clock along with its alarms. Clocks are matched on MAC and alarms on MAC plus index, so saving
 * again updates a row rather than adding one.
 */
package com.syveria.ledclock.data;

import com.syveria.ledclock.TestHost;
import com.syveria.ledclock.model.AlarmModel;
import com.syveria.ledclock.model.DeviceModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {
    private static final String OTHER_MAC = "AA:BB:CC:DD:EE:02";

    private DeviceManager manager;

    @Before
    public void setUp() {
        TestHost.freshPhone();
        // Taken after freshPhone, which installs a new DeviceManager.
        manager = DeviceManager.getInstance();
    }

    private static AlarmModel alarm(String mac, int index, String time, boolean on, String repeat) {
        AlarmModel alarm = new AlarmModel();
        alarm.mac = mac;
        alarm.index = index;
        alarm.alarmTime = time;
        alarm.alarmStat = on;
        alarm.alarmRepeat = repeat;
        return alarm;
    }

    /** A found clock with its three alarms, saved as BleClockManager.bindDevice saves it. */
    private DeviceModel bind(String mac, String name) {
        DeviceModel clock = new DeviceModel();
        clock.mac = mac;
        clock.clockName = name;
        clock.addAlarmModel(alarm(mac, 1, "07:30;AM", true, "0011111"));
        clock.addAlarmModel(alarm(mac, 2, "08:00;AM", false, "0000000"));
        clock.addAlarmModel(alarm(mac, 3, "06:45;PM", true, "1000001"));
        manager.saveDevice(clock);
        for (AlarmModel alarm : clock.alarmList) {
            manager.saveAlarm(alarm);
        }
        return clock;
    }

    private DeviceModel stored(String mac) {
        // getDevices holds the list from the last refreshDevices, so callers refresh first to see
        // what has been saved since.
        for (DeviceModel device : manager.getDevices()) {
            if (device.mac.equals(mac)) {
                return device;
            }
        }
        // Failing here names the missing MAC instead of leading to a later null error.
        throw new AssertionError(mac + " not stored");
    }

    @Test
    public void aClockSavedWithThreeAlarmsLoadsBackWithThem() {
        // Storage starts out empty in each test.
        assertTrue(manager.refreshDevices().isEmpty());

        DeviceModel clock = bind(TestHost.MAC, "Kitchen");

        List<DeviceModel> devices = manager.refreshDevices();
        // refreshDevices returns the very list that getDevices gives afterwards, not a copy.
        assertSame(devices, manager.getDevices());
        assertEquals(1, devices.size());
        assertEquals("Kitchen", devices.get(0).clockName);
        // The alarm lists compare by element equality, in index order.
        assertEquals(clock.alarmList, devices.get(0).alarmList);
        for (AlarmModel alarm : devices.get(0).alarmList) {
            assertEquals(TestHost.MAC, alarm.mac);
        }
    }

    @Test
    public void savingMatchesTheClockOnMacSoAgainRenamesAndAnotherIsAdded() {
        bind(TestHost.MAC, "Kitchen");
        bind(OTHER_MAC, "Bedroom");

        assertEquals(2, manager.refreshDevices().size());
        assertEquals("Kitchen", stored(TestHost.MAC).clockName);
        assertEquals("Bedroom", stored(OTHER_MAC).clockName);

        DeviceModel renamed = stored(TestHost.MAC);
        renamed.clockName = "Hall";
        // Saved under the same MAC, the new name replaces the stored one and the count stays at 2.
        manager.saveDevice(renamed);

        assertEquals(2, manager.refreshDevices().size());
        assertEquals("Hall", stored(TestHost.MAC).clockName);
        assertEquals("Bedroom", stored(OTHER_MAC).clockName);
        // Saving the clock again keeps its three stored alarms.
        assertEquals(3, stored(TestHost.MAC).alarmList.size());
    }

    @Test
    public void deleteRemovesTheClockAndItsAlarms() {
        bind(TestHost.MAC, "Kitchen");
        bind(OTHER_MAC, "Bedroom");
        // Deleting the other clock first shows that deletion is limited to the given MAC.
        manager.deleteDevice(OTHER_MAC);
        manager.refreshDevices();
        assertEquals("the other clock keeps its alarms", 3, stored(TestHost.MAC).alarmList.size());

        manager.deleteDevice(TestHost.MAC);

        assertTrue(manager.refreshDevices().isEmpty());
        DeviceModel again = new DeviceModel();
        again.mac = TestHost.MAC;
        // Adding the MAC again after deletion brings back no alarms. A clock with none loads with
        // a null list, not an empty one.
        manager.saveDevice(again);
        assertEquals(1, manager.refreshDevices().size());
        assertNull(stored(TestHost.MAC).alarmList);
    }

    @Test
    public void saveAlarmUpdatesTheRowOfTheSameMacAndIndex() {
        DeviceModel first = bind(TestHost.MAC, "Kitchen");
        DeviceModel clock = bind(OTHER_MAC, "Bedroom");

        // The same MAC and index as the second stored alarm, with a new time, state and repeat.
        AlarmModel changed = alarm(OTHER_MAC, 2, "09:15;PM", true, "0100010");
        manager.saveAlarm(changed);

        manager.refreshDevices();
        List<AlarmModel> alarms = stored(OTHER_MAC).alarmList;
        // Still three alarms: the row was replaced, not added.
        assertEquals(3, alarms.size());
        assertEquals(clock.alarmList.get(0), alarms.get(0));
        assertEquals(changed, alarms.get(1));
        assertEquals(clock.alarmList.get(2), alarms.get(2));
        // The first clock's alarms, which use the same indexes, are left as they were.
        assertEquals(first.alarmList, stored(TestHost.MAC).alarmList);
    }
}
