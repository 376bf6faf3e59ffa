/*
 * Robolectric tests of the clock settings screen. Each test uses storeClock to save a clock and
 * its three alarms through DeviceManager, then opens ClockSettingActivity on that clock with open.
 * It then drives a view and checks the result: the database, read back by mac through stored, or
 * the activity that was started. setUp calls TestHost.freshPhone() before every test.
 */
package com.syveria.ledclock.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.syveria.ledclock.R;
import com.syveria.ledclock.TestHost;
import com.syveria.ledclock.core.BleClockManager;
import com.syveria.ledclock.data.DeviceManager;
import com.syveria.ledclock.model.AlarmModel;
import com.syveria.ledclock.model.DeviceModel;
import com.syveria.ledclock.view.activity.ClockActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClockSettingActivityTest {
    @Before
    public void setUp() {
        TestHost.freshPhone();
    }

    /** Stores a clock with its three alarms, as a scanned and bound clock is stored. */
    private static DeviceModel storeClock(String mac) {
        // The clock is saved first, then each of its alarms. Every alarm is both added to the
        // in-memory model and saved on its own, with indices 1 to 3 and the time "07:30".
        DeviceModel clock = new DeviceModel();
        clock.mac = mac;
        clock.online = true;
        clock.is24HourMode = true;
        DeviceManager.getInstance().saveDevice(clock);
        for (int index = 1; index <= 3; index++) {
            AlarmModel alarm = new AlarmModel();
            alarm.mac = mac;
            alarm.index = index;
            alarm.alarmTime = "07:30";
            clock.addAlarmModel(alarm);
            DeviceManager.getInstance().saveAlarm(alarm);
        }
        return clock;
    }

    /** Opens the settings as DeviceAdapter does. */
    private static ClockSettingActivity open(DeviceModel clock) {
        // The clock travels as an extra under "deviceModel". setup() takes the activity through
        // create, start and resume, so its views can be used straight away.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClockSettingActivity.class)
                .putExtra("deviceModel", clock);
        return Robolectric.buildActivity(ClockSettingActivity.class, intent).setup().get();
    }

    private static DeviceModel stored(String mac) {
        List<DeviceModel> devices = DeviceManager.getInstance().loadDevicesFromDb();
        // A null list from loadDevicesFromDb is treated as empty. A missing store therefore gives
        // null here instead of a NullPointerException.
        for (DeviceModel device : devices == null ? Collections.<DeviceModel>emptyList() : devices) {
            if (device.mac.equals(mac)) {
                return device;
            }
        }
        return null;
    }

    @Test
    public void aRenameIsCutAtTenCharactersAndSavedOnATouchOutside() {
        ClockSettingActivity activity = open(storeClock(TestHost.MAC));
        EditText rename = activity.findViewById(R.id.et_clock_rename);
        // The field must hold focus, so that the touch outside it has a focused field to act on.
        assertTrue(rename.requestFocus());
        shadowOf(activity).setCurrentFocus(rename); // Robolectric's getCurrentFocus reads only this
        rename.setText("Living Room Clock");

        int[] at = new int[2];
        rename.getLocationInWindow(at);
        // The down event lands 20 pixels below the field's bottom edge and one pixel inside its
        // left edge, so it falls outside the field. For example, a field at y=100 with height 50
        // gives y=170.
        float y = at[1] + rename.getHeight() + 20;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 1, y, 0);
        activity.dispatchTouchEvent(down);

        // "Living Room Clock" has 17 characters and is cut to its first 10, "Living Roo", both on
        // screen and in the stored name.
        assertEquals("Living Roo", rename.getText().toString());
        assertEquals("Living Roo", stored(TestHost.MAC).clockName);
    }

    @Test
    public void theActionSheetsFirstEntryDeletesTheClockAndClosesTheScreen() {
        ClockSettingActivity activity = open(storeClock(TestHost.MAC));
        activity.findViewById(R.id.btn_delete).performClick();
        // The delete button's action sheet is an AlertView, which the stub builds as a platform
        // AlertDialog list. Item 0 is therefore the first destructive entry.
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(sheet).clickOnItem(0);
        // Work posted to the main looper must run before the store and the finishing state are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(stored(TestHost.MAC));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingTheClocksRowOpensTheClockScreenOnThatClock() {
        // A different clock is made current first, so the check below shows that the tap switches
        // the current clock to the one whose settings are open.
        BleClockManager.getInstance().setDevice(storeClock("AA:BB:CC:DD:EE:02"));
        ClockSettingActivity activity = open(storeClock(TestHost.MAC));
        activity.findViewById(R.id.ll_item_container).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClockActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(TestHost.MAC, BleClockManager.getInstance().getCurrentDevice().mac);
    }
}
