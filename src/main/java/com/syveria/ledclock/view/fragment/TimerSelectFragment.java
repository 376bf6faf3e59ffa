/*
 * Timer-editing screen inside TimerTabFragment. Three wheels are filled and set from the stored
 * timer value. Save formats their positions back into that value, stores the device and sends the
 * timer time to the clock.
 */
package com.syveria.ledclock.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.syveria.ledclock.R;
import com.syveria.ledclock.core.BleClockManager;
import com.syveria.ledclock.model.DeviceModel;
import com.syveria.ledclock.view.base.BaseFragment;
import com.syveria.ledclock.view.widget.WheelView;
import com.syveria.ledclock.view.widget.wheel.ArrayWheelAdapter;

/**
 * Picks the timer's hours, minutes and seconds, starting from the current device's timerInfo.
 * Save writes "HH:MM:SS" into the device and sends it to the clock; cancel only pops the screen.
 */
public class TimerSelectFragment extends BaseFragment implements View.OnClickListener {

    private WheelView hourWheel;
    private WheelView minuteWheel;
    private WheelView secondWheel;

    /**
     * The argument is stored under "tag" as a Serializable.
     */
    public static TimerSelectFragment newInstance(String arg) {
        TimerSelectFragment fragment = new TimerSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("tag", arg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_timer_select;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        setupStatusBar(view);

        view.findViewById(R.id.tv_timer_select_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_timer_select_save).setOnClickListener(this);

        // timerInfo is "HH:MM:SS", possibly followed by ";..." as TimerOpFragment notes.
        String[] time = BleClockManager.getInstance().getCurrentDevice().timerInfo.split(";")[0].split(":");
        // Each wheel's item index equals its number, so "12:30:05" selects 12, 30 and 5; timerInfo
        // must be non-null with three numeric fields, or this throws.
        hourWheel = setupWheel(view, R.id.wv_hour, 24, Integer.parseInt(time[0]));
        minuteWheel = setupWheel(view, R.id.wv_min, 60, Integer.parseInt(time[1]));
        secondWheel = setupWheel(view, R.id.wv_sec, 60, Integer.parseInt(time[2]));
    }

    /**
     * Fills the wheel with "00" to count - 1 and selects current.
     */
    private WheelView setupWheel(View view, int wheelId, int count, int current) {
        WheelView wheel = view.findViewById(wheelId);
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            // Two-digit labels: 5 shows as "05".
            labels[i] = String.format("%02d", i);
        }
        wheel.setViewAdapter(new ArrayWheelAdapter<>(context, labels, current));
        // current must lie within 0 to count - 1 to select one of the labels.
        wheel.setCurrentItem(current);
        return wheel;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_timer_select_cancel:
                ((TimerTabFragment) getParentFragment()).popFragment();
                break;
            case R.id.tv_timer_select_save:
                DeviceModel device = BleClockManager.getInstance().getCurrentDevice();
                // The positions are the values, e.g. 1, 5, 0 gives "01:05:00"; any ";..." suffix
                // in the old timerInfo is dropped.
                device.setTimerInfo(String.format("%02d:%02d:%02d", hourWheel.getCurrentItem(),
                        minuteWheel.getCurrentItem(), secondWheel.getCurrentItem()));
                // The device is stored with the new value before the send starts, and the screen
                // is popped only after both.
                BleClockManager.getInstance().setDevice(device);
                BleClockManager.getInstance().sendTimerTime(null);
                ((TimerTabFragment) getParentFragment()).popFragment();
                break;
        }
    }
}
