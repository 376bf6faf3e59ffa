/*
 * Edits one alarm's time and opens its repeat-day editor, then stores the result on the device and
 * sends it. initViews reads the tag and alarm from the arguments, takes the 12/24-hour mode from
 * BleClockManager's current device, shows the repeat days through formatRepeat and builds hour,
 * minute and AM/PM wheels preset from the alarm's "H:M" time. Save turns the wheel positions back
 * into a time string, puts the alarm into the device model, passes the device and alarm to
 * BleClockManager and pops back to the list. Auto switch is turned on in initViews and off again
 * in onDestroy.
 */
package com.syveria.ledclock.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syveria.ledclock.R;
import com.syveria.ledclock.core.BleClockManager;
import com.syveria.ledclock.adv.util.Logger;
import com.syveria.ledclock.model.AlarmModel;
import com.syveria.ledclock.model.DeviceModel;
import com.syveria.ledclock.view.base.BaseFragment;
import com.syveria.ledclock.view.widget.WheelView;
import com.syveria.ledclock.view.widget.wheel.ArrayWheelAdapter;
import com.syveria.ledclock.view.widget.wheel.OnWheelChangedListener;
import com.syveria.ledclock.view.widget.wheel.OnWheelScrollListener;

import java.util.ArrayList;

public class AlarmSettingFragment extends BaseFragment implements View.OnClickListener {
    private String tag = AlarmSettingFragment.class.getSimpleName();

    private TextView repeatText;

    private WheelView hourWheel;
    private WheelView minuteWheel;
    private WheelView ampmWheel;

    private DeviceModel device;

    /**
     * Hour labels without leading zeros: "0" to "23" in 24-hour mode, or "1" to "12" in 12-hour
     * mode. Save reads the wheel index, not the label.
     */
    private ArrayList<String> hours;
    private ArrayList<String> minutes;
    /**
     * Taken once from the device in initViews; it decides both the wheel layout and how save
     * builds the time string.
     */
    private boolean is24Hour;

    private ArrayWheelAdapter hourAdapter;
    private ArrayWheelAdapter minuteAdapter;
    private ArrayWheelAdapter ampmAdapter;

    /**
     * Index 0 is AM and index 1 is PM, for both the wheel and the saved suffix.
     */
    final String[] ampmValues = {"AM", "PM"};

    private AlarmModel alarm;

    /**
     * The alarm must be non-null, because initViews reads its repeat string and time without a
     * check.
     */
    public static AlarmSettingFragment newInstance(String tag, AlarmModel alarm) {
        AlarmSettingFragment fragment = new AlarmSettingFragment();
        Bundle args = new Bundle();
        args.putSerializable("tag", tag);
        args.putSerializable("alarm", alarm);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_alarm_setting;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            tag = (String) getArguments().getSerializable("tag");
            alarm = (AlarmModel) getArguments().getSerializable("alarm");
            Logger.info(tag, "---->" + alarm.alarmRepeat);
        }

        Logger.info("", "initView " + tag);

        setupStatusBar(view);

        view.findViewById(R.id.tv_alarm_setting_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_alarm_setting_save).setOnClickListener(this);
        repeatText = view.findViewById(R.id.tv_alarm_setting_repeat);
        view.findViewById(R.id.ll_alarm_setting_repeat).setOnClickListener(this);

        Button delBtn = view.findViewById(R.id.btn_alarm_setting_del);
        delBtn.setVisibility(View.INVISIBLE);
        delBtn.setOnClickListener(this);

        // Enabled for as long as this screen exists; onDestroy sets it back to false.
        BleClockManager.getInstance().setAutoSwitch(true);

        device = BleClockManager.getInstance().getCurrentDevice();
        is24Hour = device.is24HourMode;

        String repeat = formatRepeat(alarm.alarmRepeat);
        repeatText.setText(repeat);

        initWheels(view);
    }

    @NonNull
    public static String formatRepeat(String repeatString) {
        StringBuilder builder = new StringBuilder();
        String repeat;
        for (int i = 6; i >= 0; i--) {
            if (repeatString.charAt(i) != '0') {
                switch (i) {
                    case 0:
                        repeat = "Sat";
                        break;
                    case 1:
                        repeat = "Fri";
                        break;
                    case 2:
                        repeat = "Thu";
                        break;
                    case 3:
                        repeat = "Wed";
                        break;
                    case 4:
                        repeat = "Tue";
                        break;
                    case 5:
                        repeat = "Mon";
                        break;
                    case 6:
                        repeat = "Sun";
                        break;
                    default:
                        repeat = "";
                        break;
                }
                builder.append(repeat);
                builder.append(",");
            }
        }
        repeat = builder.toString();

        // Every appended day is followed by a comma, so the final comma is dropped.
        if (repeat.length() > 0) {
            int idx = repeat.length() - 1;
            if (',' == repeat.charAt(idx)) {
                repeat = repeat.substring(0, idx);
            }
        }

        // With no day selected the builder stays empty and the result is "Never".
        if (TextUtils.isEmpty(repeat)) {
            repeat = "Never";
        }
        return repeat;
    }

    /**
     * Only the text before the first ';' is parsed as "hour:minute". Integer.parseInt accepts
     * leading zeros such as "07", but it throws NumberFormatException on anything that is not a
     * number.
     */
    void initWheels(View view) {
        ampmWheel = view.findViewById(R.id.wv_ampm);
        hourWheel = view.findViewById(R.id.wv_hour);
        minuteWheel = view.findViewById(R.id.wv_min);

        String timeInfo = alarm.getAlarmTime();
        String[] timeInfoArray = timeInfo.split(";");
        String[] hourMinute = timeInfoArray[0].split(":");

        Logger.info("", "--->" + timeInfo + " " + timeInfoArray[0]);
        int hour = Integer.parseInt(hourMinute[0]);
        int min = Integer.parseInt(hourMinute[1]);

        hours = new ArrayList<>();
        if (is24Hour) {
            for (int i = 0; i < 24; i++) {
                hours.add(String.valueOf(i));
            }
            ampmWheel.setVisibility(View.GONE);
        } else {
            for (int i = 1; i <= 12; i++) {
                hours.add(String.valueOf(i));
            }
            ampmWheel.setVisibility(View.VISIBLE);
        }

        minutes = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            minutes.add(String.format("%02d", i));
        }

        // In 12-hour mode the 24-hour value becomes a label plus an AM/PM index. For example,
        // 15:05 gives label 3 and PM, 0 gives label 12 and AM, and 12 stays 12 with PM.
        if (!is24Hour) {
            int index = hour < 12 ? 0 : 1;
            if (hour > 12) {
                hour -= 12;
            } else if (hour == 0) {
                hour = 12;
            }
            setupWheels(hour, min, index);
        } else {
            // The AM/PM index is passed as 0 only to initialise the hidden wheel.
            setupWheels(hour, min, 0);
        }
    }

    private void setupWheels(int hour, int min, int am) {
        setupHourWheel(hour);
        setupMinuteWheel(min);
        setupAmPmWheel(am);
    }

    private void setupHourWheel(int hour) {
        // The hour is matched against the labels as an unpadded string. An hour outside the label
        // range gives -1.
        int defaultValue = hours.indexOf(String.valueOf(hour));

        // The selected index is passed to the adapter, and the change listener rebuilds the
        // adapter with each new index so the two stay aligned.
        hourAdapter = new ArrayWheelAdapter<>(context, hours.toArray(), defaultValue);
        hourWheel.setViewAdapter(hourAdapter);
        hourWheel.setCyclic(false);
        hourWheel.setCurrentItem(defaultValue);
        hourWheel.addChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                hourAdapter = new ArrayWheelAdapter<>(context, hours.toArray(), newValue);
                hourWheel.setViewAdapter(hourAdapter);
                hourWheel.setCurrentItem(newValue, true);
            }
        });
        hourWheel.addScrollListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String value = hours.get(hourWheel.getCurrentItem());
            }
        });
    }

    private void setupMinuteWheel(int min) {
        // Minute labels are zero-padded, so the lookup pads the same way, for example 5 to "05".
        int defaultValue = minutes.indexOf(String.format("%02d", min));

        minuteAdapter = new ArrayWheelAdapter<>(context, minutes.toArray(), defaultValue);
        minuteWheel.setViewAdapter(minuteAdapter);
        minuteWheel.setCyclic(false);
        minuteWheel.setCurrentItem(defaultValue);
        minuteWheel.addChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                minuteAdapter = new ArrayWheelAdapter<>(context, minutes.toArray(), newValue);
                minuteWheel.setViewAdapter(minuteAdapter);
                minuteWheel.setCurrentItem(newValue, true);
            }
        });
        minuteWheel.addScrollListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String value = minutes.get(minuteWheel.getCurrentItem());
            }
        });
    }

    private void setupAmPmWheel(int defaultValue) {
        ampmAdapter = new ArrayWheelAdapter<>(context, ampmValues, defaultValue);
        ampmWheel.setViewAdapter(ampmAdapter);
        ampmWheel.setCyclic(false);
        ampmWheel.setCurrentItem(defaultValue);
        ampmWheel.addChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                ampmAdapter = new ArrayWheelAdapter<>(context, ampmValues, newValue);
                ampmWheel.setViewAdapter(ampmAdapter);
                ampmWheel.setCurrentItem(newValue, true);
            }
        });
        ampmWheel.addScrollListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String value = ampmValues[ampmWheel.getCurrentItem()];
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_alarm_setting_repeat:
                ((AlarmTabFragment) getParentFragment()).showFragment(AlarmSettingRepeatFragment.newInstance("Alarm Setting Repeat", alarm));
                break;
            case R.id.tv_alarm_setting_cancel:
                ((AlarmTabFragment) getParentFragment()).popFragment();
                break;
            case R.id.tv_alarm_setting_save:
                // This is the wheel index. In 24-hour mode it equals the hour. In 12-hour mode,
                // index i shows label i+1.
                int hour = hourWheel.getCurrentItem();
                if (is24Hour) {
                    alarm.alarmTime = String.format("%02d:%02d", hour, minuteWheel.getCurrentItem());
                } else {
                    int apm = ampmWheel.getCurrentItem();
                    // For AM, label 12 (index 11) becomes hour 0, and other labels keep their
                    // value. For example, index 6 gives 7.
                    if (apm == 0) { //am
                        if (hour + 1 == 12) {
                            hour = 0;
                        } else {
                            hour = hour + 1;
                        }
                    } else { //pm
                        // For PM, label 12 stays 12, and other labels gain 12. For example, index
                        // 2 (label 3) gives 15.
                        if (hour + 1 == 12) {
                            hour = 12;
                        } else {
                            hour = (hour + 1) + 12;
                        }
                    }
                    String suffix = ampmValues[apm];
                    // The 12-hour form stores the 24-hour value plus the suffix, for example
                    // "15:05;PM".
                    alarm.alarmTime = String.format("%02d:%02d;%s", hour, minuteWheel.getCurrentItem(), suffix);
                }
                // Places the edited alarm into the device model at the slot given by the alarm's
                // own index.
                device.setAlarmModel(alarm.index, alarm);
                Logger.info("", "device model:" + device.toString());
                Logger.info("", "save:" + alarm.toString());
                // The updated device is handed to the manager before the single alarm is sent.
                BleClockManager.getInstance().setDevice(device);
                BleClockManager.getInstance().sendAlarm(alarm, null);
                ((AlarmTabFragment) getParentFragment()).popFragment();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.info("", "onDestroy " + tag);
        // Undoes the setAutoSwitch(true) made in initViews.
        BleClockManager.getInstance().setAutoSwitch(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.info("", "onResume " + tag);
    }

    @Override
    public void onStart() {
        super.onStart();

        Logger.info("", "onStart " + tag);
    }

    @Override
    public void onStop() {
        super.onStop();

        Logger.info("", "onStop " + tag);
    }
}
