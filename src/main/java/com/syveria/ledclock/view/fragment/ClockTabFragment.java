/*
 * Shows and edits the clock settings of the current device: date, weekday, the time drawn as four
 * digit images, 12/24-hour mode, temperature and its unit, light control with a brightness bar,
 * and the auto switch. refresh() reads the model from BleClockManager and redraws every section;
 * it runs from initViews, onStart and onChanged, which fires because the fragment registers as the
 * manager's device change listener. Each switch view keeps its current state in its tag, which
 * onClick reads to flip the matching model field, then stores the model with setDevice, redraws
 * that section and sends the command. A receiver registered in initViews and unregistered in
 * onDestroy redraws the time on minute ticks and on clock or time zone changes.
 */
package com.syveria.ledclock.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syveria.ledclock.R;
import com.syveria.ledclock.core.BleClockManager;
import com.syveria.ledclock.adv.callback.ResultCallback;
import com.syveria.ledclock.adv.util.Logger;
import com.syveria.ledclock.adv.util.MainThreadDispatcher;
import com.syveria.ledclock.model.DeviceModel;
import com.syveria.ledclock.data.DeviceManager;
import com.syveria.ledclock.view.listener.ModelChangeListener;
import com.syveria.ledclock.view.util.TimeFormats;
import com.syveria.ledclock.view.base.BaseFragment;

import java.util.Calendar;
import java.util.Date;

/**
 * 显示时钟相关设置
 */
public class ClockTabFragment extends BaseFragment implements View.OnClickListener, ModelChangeListener<DeviceModel> {

    /**
     * Replaced in initViews by the "tag" argument from newInstance when arguments exist; used as a
     * label in log lines.
     */
    private String logTag = ClockTabFragment.class.getSimpleName();

    /**
     * Follows the hidden state from onHiddenChanged; in this class it is read only by the log line
     * in refresh.
     */
    protected boolean visible = true;

    private TextView weekView;
    private TextView dateView;
    private TextView ampmView;
    private TextView format12View;
    private TextView format24View;
    private TextView formatSwitchView;
    private TextView lightSwitchView;
    private TextView temperatureView;
    private TextView celsiusView;
    private TextView fahrenheitView;
    private TextView temperatureUnitSwitch;
    private TextView autoSwitchView;

    private TextView hourTensView;   // 时钟小时 十位
    private TextView hourOnesView;  // 时钟小时 个位
    private TextView minuteTensView; // 时钟分钟 十位
    private TextView minuteOnesView; // 时钟分钟 个位

    private SeekBar lightSeekBar;
    private RelativeLayout lightLayout;
    private RelativeLayout autoLayout;
    private RelativeLayout temperatureLayout;
    private LinearLayout lightnessLayout;

    /**
     * The model last read in refresh; onClick mutates it and the time receiver reads its hour
     * mode, so both rely on refresh having run first.
     */
    private DeviceModel deviceModel;

    /**
     * Short weekday names from resources, indexed by weekIndex - 1 in updateDateTime.
     */
    private String[] weekNames;

    private int weekIndex;

    /**
     * Converts tenths of a degree Celsius to tenths of a degree Fahrenheit: tenths times 1.8 plus
     * 320, which is 32 degrees in tenths. Example: 250 (25.0 °C) gives 450 + 320 = 770, shown as
     * 77.0; the cast truncates toward zero, so 251 gives 451.8 → 451, then 771.
     */
    public static int scaleTemperature(int tem) {
        return (int) (tem * 1.8) + 320;
    }

    /**
     * Stores the tag string in the arguments bundle; initViews reads it back as the log label.
     */
    public static ClockTabFragment newInstance(String tag) {
        ClockTabFragment fragment = new ClockTabFragment();
        Bundle args = new Bundle();
        args.putSerializable("tag", tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_clock;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            logTag = (String) getArguments().getSerializable("tag");
        }

        Logger.debug("", "initView" + " " + logTag);

        setupStatusBar(view);

        view.findViewById(R.id.ll_back).setOnClickListener(this);
        view.findViewById(R.id.tv_back).setOnClickListener(this);

        weekView = view.findViewById(R.id.tv_clock_week);
        dateView = view.findViewById(R.id.tv_clock_date);
        ampmView = view.findViewById(R.id.tv_clock_ampm);

        format12View = view.findViewById(R.id.tv_clock_format12);
        format24View = view.findViewById(R.id.tv_clock_format24);
        formatSwitchView = view.findViewById(R.id.tv_clock_format_sw);

        temperatureView = view.findViewById(R.id.tv_clock_temperature);
        celsiusView = view.findViewById(R.id.tv_clock_c);
        fahrenheitView = view.findViewById(R.id.tv_clock_f);
        temperatureUnitSwitch = view.findViewById(R.id.tv_clock_temperature_unit_sw);
        temperatureLayout = view.findViewById(R.id.rl_clock_temperature);

        autoLayout = view.findViewById(R.id.rl_auto_sw);
        autoSwitchView = view.findViewById(R.id.tv_clock_auto_sw);
        autoSwitchView.setOnClickListener(this);
        // refresh() further down rewrites this tag and the other switch tags from the model.
        autoSwitchView.setTag("Open");

        hourTensView = view.findViewById(R.id.tv_h1);
        hourOnesView = view.findViewById(R.id.tv_h2);
        minuteTensView = view.findViewById(R.id.tv_m1);
        minuteOnesView = view.findViewById(R.id.tv_m2);

        formatSwitchView.setOnClickListener(this);
        formatSwitchView.setTag("Open24");

        temperatureUnitSwitch.setOnClickListener(this);
        temperatureUnitSwitch.setTag("OpenF");

        lightLayout = view.findViewById(R.id.rl_lightc);
        lightSeekBar = view.findViewById(R.id.sb_clock_lighteness);
        lightnessLayout = view.findViewById(R.id.ll_clock_lightness);

        lightSwitchView = view.findViewById(R.id.tv_clock_lightc_sw);
        lightSwitchView.setOnClickListener(this);
        lightSwitchView.setTag("Open");

        // The bar's progress is zero-based while the brightness level is one-based, hence the +1
        // when sending and the -1 in updateLightControl. Example: progress 0 sends level 1.
        lightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // only send lightness while the user drags the bar
            private boolean tracking = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Because tracking is true only between touch start and stop, the setProgress call
                // in updateLightControl sends nothing back to the device; each progress step
                // during a drag sends one command.
                if (tracking) {
                    Logger.debug("", "---------------------->" + (progress + 1));
                    BleClockManager.getInstance().sendLightness(progress + 1, null);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Logger.debug("", "onStartTrackingTouch");
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Logger.debug("", "onStopTrackingTouch");
                tracking = false;
            }
        });

        // Loaded before refresh() because updateDateTime indexes into it.
        weekNames = getResources().getStringArray(R.array.weeks_for_short);

        refresh();

        // From here on, model changes reach onChanged; onDestroy clears the listener again.
        BleClockManager.getInstance().setDeviceChangeListener(this);

        // The null check keeps a repeated initViews from registering a second receiver; onDestroy
        // unregisters it and clears the field.
        if (timeReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            // TIME_TICK arrives once a minute; the other two cover manual time and zone changes,
            // which would otherwise leave the digits stale until the next tick.
            intentFilter.addAction(Intent.ACTION_TIME_TICK);
            intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
            timeReceiver = new TimeTickReceiver();
            getBaseActivity().registerReceiver(timeReceiver, intentFilter);
        }
    }

    @Override
    public void onChanged(DeviceModel oldModel, final DeviceModel newModel) {
        Logger.debug("ClockTab", "OLD:" + oldModel.toString() + "\nNEW:" + newModel.toString());
        refresh();
    }

    public void setTemperatureVisible(boolean isTemperatureVisible) {
        temperatureLayout.setVisibility(isTemperatureVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Redraws every section from the manager's current device. The temperature row follows
     * hasTemperature and both light rows follow hasLightControl; hidden sections are still
     * updated.
     */
    public void refresh() {
        deviceModel = BleClockManager.getInstance().getCurrentDevice();

        Logger.debug("", "freshClockTab" + " " + visible + " " + deviceModel.toString());

        boolean is24HourMode = deviceModel.is24HourMode;
        updateFormat(is24HourMode);

        setTemperatureVisible(deviceModel.hasTemperature);
        updateTemperatureUnit(deviceModel.temperatureUnit);
        showTemperature(deviceModel.temperature, deviceModel.temperatureUnit);
        updateDateTime(is24HourMode);

        updateLightControl(deviceModel.lightControlStat, deviceModel.lighteness, deviceModel.hasLightControl);
        setLightnessVisible(deviceModel.hasLightControl);

        updateAutoSwitch(deviceModel.isAutoSwitch());
    }

    /**
     * temperature is tenths of a degree Celsius. Unit TEMPERATURE_C shows Celsius, and any other
     * value shows Fahrenheit via scaleTemperature. String.format uses the default locale, so the
     * decimal separator may be a comma.
     */
    private void showTemperature(int temperature, int unit) {
        if (unit == DeviceModel.TEMPERATURE_C) { // 摄氏度
            temperatureView.setText(String.format("%.1f", temperature * 0.1f));
        } else { // 华氏度
            // Example: temperature 250 with the Fahrenheit unit goes through scaleTemperature to
            // 770 and is shown as 77.0.
            temperatureView.setText(String.format("%.1f",
                    scaleTemperature(temperature) * 0.1f));
        }
    }

    /**
     * Maps a digit 0–9 to its image and sets it as the view's background; any other value leaves
     * resId at 0 and returns, so the view keeps its previous image.
     */
    private void setDigitImage(View digitView, int digit) {
        int resId = 0;
        switch (digit) {
            case 0:
                resId = R.drawable.num0;
                break;
            case 1:
                resId = R.drawable.num1;
                break;
            case 2:
                resId = R.drawable.num2;
                break;
            case 3:
                resId = R.drawable.num3;
                break;
            case 4:
                resId = R.drawable.num4;
                break;
            case 5:
                resId = R.drawable.num5;
                break;
            case 6:
                resId = R.drawable.num6;
                break;
            case 7:
                resId = R.drawable.num7;
                break;
            case 8:
                resId = R.drawable.num8;
                break;
            case 9:
                resId = R.drawable.num9;
                break;
        }
        if (resId == 0) return;
        digitView.setBackgroundResource(resId);
    }

    /**
     * Shows or hides the switch row and sets the "Open"/"Close" tag read by onClick. While light
     * control is on, the bar is disabled and drawn with the gray background; while off, it is
     * enabled with the other background. curLevel is one-based and becomes progress curLevel - 1.
     */
    private void updateLightControl(boolean isLightControlOpen, int curLevel, boolean isLightControlVisible) {
        lightLayout.setVisibility(isLightControlVisible ? View.VISIBLE : View.GONE);

        Drawable drawable;

        if (isLightControlOpen) {
            lightSwitchView.setTag("Open");
            lightSwitchView.setBackgroundResource(R.drawable.on);
            drawable = getResources().getDrawable(R.drawable.bg_seekbar_gray);

            lightSeekBar.setEnabled(false);
        } else {
            lightSwitchView.setTag("Close");
            lightSwitchView.setBackgroundResource(R.drawable.off);
            drawable = getResources().getDrawable(R.drawable.bg_seekbar_p);

            lightSeekBar.setEnabled(true);
        }


        // The old drawable's bounds are saved before the swap and applied to the replacement
        // afterwards, so the new drawable draws over the same area.
        Rect bounds = lightSeekBar.getProgressDrawable().getBounds();

        lightSeekBar.setProgressDrawable(drawable);
        // Runs while the seek listener's tracking flag is false, so this does not send a lightness
        // command.
        lightSeekBar.setProgress(curLevel - 1);

        lightSeekBar.getProgressDrawable().setBounds(bounds);
    }

    /**
     * Sets the tag onClick reads, "CloseC" for Celsius and "OpenF" for any other unit, and
     * highlights the active unit's label.
     */
    private void updateTemperatureUnit(int tUnit) {
        if (tUnit == DeviceModel.TEMPERATURE_C) { // 摄氏度
            temperatureUnitSwitch.setTag("CloseC");
            celsiusView.setTextColor(getResources().getColor(R.color.txt_clock));
            fahrenheitView.setTextColor(getResources().getColor(R.color.txt_gray));
            temperatureUnitSwitch.setBackgroundResource(R.drawable.off);
        } else { // 华氏度
            temperatureUnitSwitch.setTag("OpenF");
            celsiusView.setTextColor(getResources().getColor(R.color.txt_gray));
            fahrenheitView.setTextColor(getResources().getColor(R.color.txt_clock));
            temperatureUnitSwitch.setBackgroundResource(R.drawable.on);
        }
    }

    /**
     * Expects at least five characters, with hour digits at indexes 0 and 1 and minute digits at 3
     * and 4, index 2 being the separator. Example: "09:05" draws 0, 9, 0, 5.
     */
    private void showTime(String time) {
        int hourTens = 0;
        int hourOnes = 0;
        int minuteTens = 0;
        int minuteOnes = 0;

        // Parsing stops at the first non-digit; digits parsed before it keep their values and the
        // rest stay 0, so "1a:30" draws 1, 0, 0, 0.
        try {
            hourTens = Integer.parseInt(String.valueOf(time.charAt(0)));
            hourOnes = Integer.parseInt(String.valueOf(time.charAt(1)));
            minuteTens = Integer.parseInt(String.valueOf(time.charAt(3)));
            minuteOnes = Integer.parseInt(String.valueOf(time.charAt(4)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        setDigitImage(hourTensView, hourTens);
        setDigitImage(hourOnesView, hourOnes);
        setDigitImage(minuteTensView, minuteTens);
        setDigitImage(minuteOnesView, minuteOnes);
    }

    /**
     * Sets the "Open"/"Close" tag that onClick reads and the matching on/off image.
     */
    private void updateAutoSwitch(boolean isOpen) {
        if (isOpen) {
            autoSwitchView.setTag("Open");
            autoSwitchView.setBackgroundResource(R.drawable.on);
        } else {
            autoSwitchView.setTag("Close");
            autoSwitchView.setBackgroundResource(R.drawable.off);
        }
    }

    /**
     * Hides the brightness bar row together with the switch row that updateLightControl hides.
     */
    private void setLightnessVisible(boolean isLightControlVisible) {
        lightnessLayout.setVisibility(isLightControlVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Formats the current moment with the 24- or 12-hour pattern from TimeFormats and relies on
     * the result holding the date, a space, then the time that showTime parses.
     */
    private void updateDateTime(boolean is24Hour) {
        String dateTime;
        if (is24Hour) {
            dateTime = TimeFormats.DATE_MINUTE_24H_FORMAT.format(new Date());
        } else {
            dateTime = TimeFormats.DATE_MINUTE_12H_FORMAT.format(new Date());
        }

        // Only the first two space-separated tokens are used.
        String date = dateTime.split(" ")[0];
        String time = dateTime.split(" ")[1];

        dateView.setText(date);

        // weekIndex is treated as one-based: a value of 1 selects weekNames[0].
        weekIndex = TimeFormats.getDayOfWeek(Calendar.getInstance());
        weekView.setText(weekNames[weekIndex - 1]);

        showTime(time);
    }

    /**
     * Sets the "Open24"/"Close12" tag onClick reads and highlights the active format label; in
     * 24-hour mode the AM/PM label is made INVISIBLE, which keeps its layout space.
     */
    private void updateFormat(boolean is24Hour) {
        if (is24Hour) {
            formatSwitchView.setTag("Open24");
            format12View.setTextColor(getResources().getColor(R.color.txt_gray));
            format24View.setTextColor(getResources().getColor(R.color.txt_clock));
            formatSwitchView.setBackgroundResource(R.drawable.on);

            ampmView.setVisibility(View.INVISIBLE);
        } else {
            formatSwitchView.setTag("Close12");
            format12View.setTextColor(getResources().getColor(R.color.txt_clock));
            format24View.setTextColor(getResources().getColor(R.color.txt_gray));
            formatSwitchView.setBackgroundResource(R.drawable.off);

            ampmView.setVisibility(View.VISIBLE);
            // Anything other than Calendar.AM is PM. The time receiver runs this on each minute
            // tick.
            int amPm = Calendar.getInstance().get(Calendar.AM_PM);
            if (amPm == Calendar.AM) {
                ampmView.setText(getString(R.string.AM));
            } else {
                ampmView.setText(getString(R.string.PM));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each switch case reads the tag written by the matching update method, flips the model
        // field, stores the model with setDevice, redraws that section and then sends the change
        // through BleClockManager.
        switch (v.getId()) {
            case R.id.ll_back:
            case R.id.tv_back:
                getBaseActivity().finish();
                break;
            case R.id.tv_clock_format_sw:
                String tagF = (String) formatSwitchView.getTag();
                // Tag "Open24" means 24-hour mode is showing, so the tap switches to 12-hour; any
                // other tag, including null, switches to 24-hour.
                if (!TextUtils.isEmpty(tagF) && "Open24".equals(tagF)) {
                    deviceModel.is24HourMode = false;
                } else {
                    deviceModel.is24HourMode = true;
                }

                BleClockManager.getInstance().setDevice(deviceModel);

                // The AM/PM label and digits are redrawn before syncTimeFormat sends the new mode
                // to the clock.
                updateFormat(deviceModel.is24HourMode);
                updateDateTime(deviceModel.is24HourMode);
                syncTimeFormat(deviceModel.is24HourMode);

                break;
            case R.id.tv_clock_lightc_sw:
                String tag = (String) lightSwitchView.getTag();
                // A tag of "Open" turns light control off; anything else turns it on.
                if (!TextUtils.isEmpty(tag) && "Open".equals(tag)) {
                    deviceModel.setLightControlStat(false);
                } else {
                    deviceModel.setLightControlStat(true);
                }

                BleClockManager.getInstance().setDevice(deviceModel);

                // The bar is redrawn with the new state but the stored level, so its position does
                // not change.
                updateLightControl(deviceModel.isLightControlStat(), deviceModel.lighteness, deviceModel.hasLightControl);
                BleClockManager.getInstance().sendLightControl(deviceModel.lightControlStat, null);
                break;
            case R.id.tv_clock_temperature_unit_sw:

                String tagT = (String) temperatureUnitSwitch.getTag();
                // "OpenF" marks Fahrenheit as active, so the tap switches to Celsius; any other
                // tag switches to Fahrenheit.
                if (!TextUtils.isEmpty(tagT) && "OpenF".equals(tagT)) {
                    deviceModel.temperatureUnit = DeviceModel.TEMPERATURE_C;
                } else {
                    deviceModel.temperatureUnit = DeviceModel.TEMPERATURE_F;
                }

                BleClockManager.getInstance().setDevice(deviceModel);

                Logger.debug(logTag, "App Model:" + BleClockManager.getInstance().getCurrentDevice().toString());

                updateTemperatureUnit(deviceModel.temperatureUnit);
                showTemperature(deviceModel.temperature, deviceModel.temperatureUnit);
                BleClockManager.getInstance().sendTemperatureUnit(deviceModel.temperatureUnit, null);

                break;
            case R.id.tv_clock_auto_sw:
                String autoSW = (String) autoSwitchView.getTag();
                // Same tag scheme as the light switch: "Open" turns it off, anything else on.
                if (!TextUtils.isEmpty(autoSW) && "Open".equals(autoSW)) {
                    deviceModel.setAutoSwitch(false);
                } else {
                    deviceModel.setAutoSwitch(true);
                }

                BleClockManager.getInstance().setDevice(deviceModel);

                updateAutoSwitch(deviceModel.isAutoSwitch());
                BleClockManager.getInstance().sendAutoSwitch(deviceModel.isAutoSwitch(),null);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("", "onDestroy" + " " + logTag);
        DeviceManager.getInstance().saveDevice(deviceModel);

        BleClockManager.getInstance().setDeviceChangeListener(null);

        if (timeReceiver != null) {
            getBaseActivity().unregisterReceiver(timeReceiver);
            timeReceiver = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.debug(logTag, "onHiddenChanged" + ":" + !hidden);
        visible = !hidden;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("", "onResume" + " " + logTag);
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug("", "onStart" + " " + logTag);
        refresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.debug("", "onStop" + " " + logTag);
    }

    /**
     * Sends the hour mode to the clock; both callback outcomes are ignored.
     */
    private void syncTimeFormat(boolean is24HourMode) {
        BleClockManager.getInstance().sendTimeSetting(is24HourMode, new ResultCallback() {
            @Override
            public void onFailed(int rcode, String errMsg) {
            }

            @Override
            public void onSuccess(Object data) {
            }
        });
    }

    private TimeTickReceiver timeReceiver;

    /**
     * Logs which broadcast arrived, then for every action posts a redraw of the format and time
     * through MainThreadDispatcher.
     */
    class TimeTickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case Intent.ACTION_TIME_TICK:
                    Logger.debug("", "每过一分钟 触发");
                    break;
                case Intent.ACTION_TIMEZONE_CHANGED:
                    Logger.debug("", "设置了系统时区");
                    break;
                case Intent.ACTION_TIME_CHANGED:
                    Logger.debug("", "设置了系统时间");
                    break;
            }

            /**更新时间*/
            MainThreadDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    // updateFormat runs too so the AM/PM label follows the clock across noon and
                    // midnight.
                    updateFormat(deviceModel.is24HourMode);
                    updateDateTime(deviceModel.is24HourMode);
                }
            });
        }
    }
}
