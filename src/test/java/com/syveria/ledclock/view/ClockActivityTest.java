/*
 * Drives ClockActivity under Robolectric with a fake clock bound in BleClockManager. It checks
 * both what the screens show and which commands reach the clock. The helpers reach tab fragments
 * and their child stacks by tag, and assertSent decodes the clock-side command through TestHost.
 * The main looper is idled after UI actions, so fragment transactions and posted work finish
 * before the next lookup.
 */
package com.syveria.ledclock.view;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syveria.ledclock.R;
import com.syveria.ledclock.TestHost;
import com.syveria.ledclock.core.BleClockManager;
import com.syveria.ledclock.model.AlarmModel;
import com.syveria.ledclock.model.DeviceModel;
import com.syveria.ledclock.view.activity.ClockActivity;
import com.syveria.ledclock.view.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClockActivityTest {
    private Application app;
    private ClockActivity activity;
    private ActivityController<ClockActivity> screen;

    @Before
    public void setUp() {
        app = TestHost.freshPhone();
        // A started manager is needed before open binds a clock to it.
        BleClockManager.getInstance().start(app, null);
    }

    /** A clock with three alarms at 07:30, repeating on Sunday, and its timer at 00:10:00. */
    private static DeviceModel clock(boolean is24HourMode) {
        DeviceModel clock = new DeviceModel();
        clock.mac = TestHost.MAC;
        clock.online = true;
        clock.is24HourMode = is24HourMode;
        clock.hasLightControl = clock.hasTemperature = clock.hasAlarm = clock.hasTimer = true;
        clock.timerInfo = "00:10:00";
        for (int index = 1; index <= 3; index++) {
            AlarmModel alarm = new AlarmModel();
            alarm.mac = TestHost.MAC;
            alarm.index = index;
            alarm.alarmStat = true;
            // In 12-hour mode alarm times carry a ;AM or ;PM suffix; in 24-hour mode they have
            // none.
            alarm.alarmTime = is24HourMode ? "07:30" : "07:30;AM";
            // Days are read with Sunday as the last character; the repeat test shows this when
            // toggling position 0 clears it.
            alarm.alarmRepeat = "0000001";
            clock.addAlarmModel(alarm);
        }
        return clock;
    }

    /** Opens the clock screen as MainActivity.openClockPage does. */
    private void open(DeviceModel clock) {
        BleClockManager.getInstance().setDevice(clock);
        // Passing null leaves no alarm list listener set before the screen opens.
        BleClockManager.getInstance().setAlarmListListener(null);
        Intent intent = new Intent(app, ClockActivity.class)
                .putExtra("hasTemperature", clock.hasTemperature)
                .putExtra("hasAlarm", clock.hasAlarm)
                .putExtra("hasTimer", clock.hasTimer);
        // setup() runs the activity through create, start, resume and visible, so its fragments
        // exist before any lookup.
        screen = Robolectric.buildActivity(ClockActivity.class, intent).setup();
        activity = screen.get();
    }

    private static void idle() {
        // Runs all pending main-thread tasks, including fragment transactions already committed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int tabId) {
        activity.findViewById(tabId).performClick();
        idle();
    }

    /** The view of a screen on a tab's stack. */
    private View screen(String tab, String screen) {
        // Idles first so that a screen pushed by the last click is attached. The screen is then
        // found by tag in the tab fragment's child fragment manager.
        idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tab)
                .getChildFragmentManager().findFragmentByTag(screen).getView();
    }

    private View openAlarm(int row) {
        RecyclerView list = screen("AlarmTabFragment", "AlarmListFragment").findViewById(R.id.rv_list);
        // Row n opens alarm n + 1 in the setting screen.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        return screen("AlarmTabFragment", "AlarmSettingFragment");
    }

    /**
     * Sets the position directly; the wheel's change listener is not called, just as for any
     * setValue.
     */
    private static void setWheel(View screen, int wheelId, int position) {
        ((WheelView) screen.findViewById(wheelId)).setCurrentItem(position);
    }

    private static AlarmModel alarm(int index) {
        // Reads the alarm from the manager's current device, where the screens write their
        // changes.
        return BleClockManager.getInstance().getCurrentDevice().getAlarmModel(index);
    }

    /** Waits for the command queue to advertise this command (each waits for the one before), then checks it. */
    private static void assertSent(int code, int... values) throws InterruptedException {
        // The expected bytes are the code followed by the values. They are compared with bytes 1
        // onward of the decoded command, so the sequence id in byte 0 is ignored.
        byte[] expected = new byte[values.length + 1];
        expected[0] = (byte) code;
        for (int i = 0; i < values.length; i++) {
            expected[i + 1] = (byte) values[i];
        }
        byte[] sent = null;
        // sent starts as null, so the loop runs at least once. It stops on a match or after 200
        // tries of 20 ms.
        for (int i = 0; i < 200 && !Arrays.equals(expected, sent); i++) {
            Thread.sleep(20);
            idle();
            sent = Arrays.copyOfRange(TestHost.lastCommand(TestHost.MAC), 1, expected.length + 1);
        }
        assertArrayEquals(expected, sent);
    }

    @Test
    public void theScreenClosesWhenItsClockIsLost() {
        open(clock(true));
        assertFalse(activity.isFinishing());

        BleClockManager.getInstance().onTick(20);
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savingAnAlarmWritesTheWheelsTimeAndSendsIt() throws InterruptedException {
        open(clock(true));
        click(R.id.rl_tab_alarm);
        View setting = openAlarm(1);
        // In 24-hour mode wheel positions equal the hour and minute: 18 and 5 save 18:05.
        setWheel(setting, R.id.wv_hour, 18);
        setWheel(setting, R.id.wv_min, 5);
        // Saving writes the time into the current device's alarm at once; the command goes out
        // later through the queue.
        setting.findViewById(R.id.tv_alarm_setting_save).performClick();

        assertEquals("18:05", alarm(2).alarmTime);
        // Code 4 with alarm index 2, hour 18 and minute 5.
        assertSent(4, 2, 18, 5);
    }

    @Test
    public void twelveHourWheelsSaveTheHourOnTheTwentyFourHourClock() throws InterruptedException {
        open(clock(false));
        click(R.id.rl_tab_alarm);
        // Hour wheel position p shows hour p + 1. Row 0: 12 AM is saved as hour 0, giving
        // "00:45;AM". Row 1: 12 PM is saved as 12. Row 2: 1 PM is saved as 13.
        int[][] cases = {{11, 0, 0}, {11, 1, 12}, {0, 1, 13}}; // hour wheel (12, 12, 1), AM/PM, hour saved
        for (int row = 0; row < cases.length; row++) {
            // Row r edits alarm r + 1, and all three rows are edited in turn within one screen
            // session.
            View setting = openAlarm(row);
            setWheel(setting, R.id.wv_hour, cases[row][0]);
            setWheel(setting, R.id.wv_min, 45);
            setWheel(setting, R.id.wv_ampm, cases[row][1]);
            setting.findViewById(R.id.tv_alarm_setting_save).performClick();

            // For row 0, String.format gives "00:45;AM", matching the first case above.
            assertEquals(String.format("%02d:45;%s", cases[row][2], cases[row][1] == 0 ? "AM" : "PM"),
                    alarm(row + 1).alarmTime);
            // The command carries the 24-hour hour, whatever the AM/PM wheel shows.
            assertSent(4, row + 1, cases[row][2], 45);
        }
    }

    @Test
    public void theRepeatScreenWritesTheDaysBackIntoTheAlarm() {
        open(clock(true));
        click(R.id.rl_tab_alarm);
        openAlarm(0).findViewById(R.id.ll_alarm_setting_repeat).performClick();
        View repeat = screen("AlarmTabFragment", "AlarmSettingRepeatFragment");
        RecyclerView days = repeat.findViewById(R.id.rv_repeat_list);
        // Each click toggles one day. Starting from 0000001, the three clicks give 0000000, then
        // 0000010, then 0000110.
        for (int day = 0; day < 3; day++) { // Sunday off, Monday and Tuesday on
            days.findViewHolderForAdapterPosition(day).itemView.performClick();
        }
        // Leaving through the back button writes the chosen days into the alarm.
        repeat.findViewById(R.id.tv_alarm_setting_repeat_back).performClick();

        // Sunday is the last character, Monday the one before it, and so on.
        assertEquals("0000110", alarm(1).alarmRepeat);
        TextView summary = screen("AlarmTabFragment", "AlarmSettingFragment").findViewById(R.id.tv_alarm_setting_repeat);
        // The summary names the days that are on, comma separated, in week order starting from
        // Monday.
        assertEquals("Mon,Tue", summary.getText().toString());
    }

    @Test
    public void timerStartPauseAndCancelSendTheirStates() throws InterruptedException {
        open(clock(true));
        click(R.id.rl_tab_timer);
        View timer = screen("TimerTabFragment", "TimerOpFragment");

        // The same button starts the timer, then pauses it on the second click.
        timer.findViewById(R.id.btn_op).performClick();
        // assertSent waits for each command before the next click, since each one queues behind
        // the last.
        assertSent(2, DeviceModel.OP_START);
        timer.findViewById(R.id.btn_op).performClick();
        assertSent(2, DeviceModel.OP_PAUSE);
        timer.findViewById(R.id.btn_cancel).performClick();
        assertSent(2, DeviceModel.OP_CANCEL);
        // Cancel also resets the shown time from the clock's 00:10:00 to zero.
        assertEquals("00:00:00", ((TextView) timer.findViewById(R.id.tv_timer_time)).getText().toString());
    }

    @Test
    public void theTimerTimeIsSavedSentAndShown() throws InterruptedException {
        open(clock(true));
        click(R.id.rl_tab_timer);
        // Tapping the time pushes the select screen onto the timer tab's stack.
        screen("TimerTabFragment", "TimerOpFragment").findViewById(R.id.tv_timer_time).performClick();
        View select = screen("TimerTabFragment", "TimerSelectFragment");
        setWheel(select, R.id.wv_hour, 1);
        setWheel(select, R.id.wv_min, 2);
        setWheel(select, R.id.wv_sec, 3);
        // Saving sends code 3 with the hours, minutes and seconds. It then returns to the
        // controls, which show the new time.
        select.findViewById(R.id.tv_timer_select_save).performClick();

        assertSent(3, 1, 2, 3);
        TextView time = screen("TimerTabFragment", "TimerOpFragment").findViewById(R.id.tv_timer_time);
        assertEquals("01:02:03", time.getText().toString());
    }

    @Test
    public void theClockTabShowsTheClocksStateInTheChosenUnit() {
        DeviceModel clock = clock(false);
        // Stored in tenths, so 225 is expected to be shown as 22.5.
        clock.temperature = 225;
        open(clock);
        TextView ampm = activity.findViewById(R.id.tv_clock_ampm);
        assertEquals(View.VISIBLE, ampm.getVisibility());
        // The expected label follows the phone's current AM/PM, so it does not depend on when the
        // test runs.
        assertEquals(app.getString(Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM ? R.string.AM : R.string.PM),
                ampm.getText().toString());
        TextView temperature = activity.findViewById(R.id.tv_clock_temperature);
        assertEquals("22.5", temperature.getText().toString());

        // Switching to Fahrenheit: 22.5 × 1.8 + 32 = 72.5.
        click(R.id.tv_clock_temperature_unit_sw);
        assertEquals("72.5", temperature.getText().toString());
    }

    @Test
    public void theClockTabSwitchesSendTheirToggledValues() throws InterruptedException {
        open(clock(true));
        // Toggling the format on a 24-hour clock resends the time, with byte 8 set to 0.
        click(R.id.tv_clock_format_sw);
        Calendar now = Calendar.getInstance();
        assertSent(1, now.get(Calendar.YEAR) - 2000, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        assertEquals("12 h mode", 0, TestHost.lastCommand(TestHost.MAC)[8]);
        click(R.id.tv_clock_temperature_unit_sw);
        assertSent(5, DeviceModel.TEMPERATURE_F);
        // Each switch sends its toggled value. Light control and auto switch both go out as 1, so
        // both were off on this clock.
        click(R.id.tv_clock_lightc_sw);
        assertSent(8, 1);
        click(R.id.tv_clock_auto_sw);
        assertSent(10, 1);
    }

    @Test
    public void theTabBarSendsTheClocksPageAndShowsTheTab() throws InterruptedException {
        open(clock(true));
        click(R.id.rl_tab_alarm);
        // The alarm tab sends page 2 and the timer tab page 1. The chosen tab is shown and the one
        // before it is hidden.
        assertSent(6, 2);
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("AlarmTabFragment").isHidden());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("ClockTabFragment").isHidden());

        click(R.id.rl_tab_timer);
        assertSent(6, 1);
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("TimerTabFragment").isHidden());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("AlarmTabFragment").isHidden());
    }

    @Test
    public void theChosenTabIsShownAgainWhenTheScreenIsRecreated() {
        open(clock(true));
        click(R.id.rl_tab_alarm);
        // recreate() rebuilds the activity as on a configuration change. The restored tabs must
        // keep the chosen one visible.
        activity = screen.recreate().get();
        idle();
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("AlarmTabFragment").isHidden());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("ClockTabFragment").isHidden());
    }

    @Test
    public void aClosedScreenNoLongerListensForTheClocksState() {
        open(clock(true));
        // Looked up before destroy, while the fragment is still attached.
        Fragment root = activity.getSupportFragmentManager().findFragmentByTag("ClockRootFragment");
        screen.pause().stop().destroy();
        // changeSupport is the manager's PropertyChangeSupport. After destroy the root fragment
        // must not be among its listeners, so a closed screen stops getting state updates.
        PropertyChangeSupport states = ReflectionHelpers.getField(BleClockManager.getInstance(), "changeSupport");
        assertFalse(Arrays.asList(states.getPropertyChangeListeners()).contains(root));
    }

    @Test
    public void anAlarmsSwitchSendsTheAlarmWithItsOnOffBitFlipped() throws InterruptedException {
        open(clock(true));
        click(R.id.rl_tab_alarm);
        RecyclerView list = screen("AlarmTabFragment", "AlarmListFragment").findViewById(R.id.rv_list);
        // Row 1 is alarm 2; its switch turns the alarm from on to off.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_item_alarm_sw).performClick();

        assertSent(4, 2, 7, 30, 0x01); // alarm 2 at 07:30, off, repeating on Sunday
    }
}
