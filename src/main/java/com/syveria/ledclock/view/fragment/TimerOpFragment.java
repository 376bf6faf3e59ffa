/*
 * Shows the current device's timer and lets the user start, pause or cancel it. refreshModel reads
 * the model from BleClockManager, trims the timer text and redraws the time and buttons; it runs
 * from initViews, onStart and onChanged, which fires because the fragment registers as the
 * manager's device listener until onDestroy. The operation button stores "Start" or "Pause" in its
 * tag, and onClick reads it to pick the next state, stores the model with setDevice and sends the
 * state. Tapping the time while the timer is not running asks the parent fragment to show the time
 * picker.
 */
package com.syveria.ledclock.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syveria.ledclock.R;
import com.syveria.ledclock.core.BleClockManager;
import com.syveria.ledclock.adv.util.Logger;
import com.syveria.ledclock.model.DeviceModel;
import com.syveria.ledclock.data.DeviceManager;
import com.syveria.ledclock.view.listener.ModelChangeListener;
import com.syveria.ledclock.view.base.BaseFragment;

public class TimerOpFragment extends BaseFragment implements View.OnClickListener, ModelChangeListener<DeviceModel> {

    /**
     * Replaced by the "tag" argument in initViews; used only in log lines.
     */
    private String tag = TimerOpFragment.class.getSimpleName();

    private TextView timeView;
    private Button cancelButton;
    private Button opButton;

    private DeviceModel model;

    public static TimerOpFragment newInstance(String arg) {
        TimerOpFragment fragment = new TimerOpFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("tag", arg);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The split mutates the model's timerInfo, keeping the text before the first ';': "00:10:00;x"
     * becomes "00:10:00", and text without ';' is unchanged.
     */
    private void refreshModel() {
        model = BleClockManager.getInstance().getCurrentDevice();
        Logger.debug("Timer Op", "updateModel " + model.toString());

        /**清除多余的参数*/
        model.timerInfo = model.timerInfo.split(";")[0];

        updateButtons(model.timerStat);
        setTimeText(model.timerInfo);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_timer;
    }

    /**
     * OP_START shows a Pause button and an active cancel button; every other state, including
     * pause and cancel, shows Start with a gray cancel button. The tag set here drives onClick.
     */
    public void updateButtons(int stat) {
        if (stat == DeviceModel.OP_START) {
            cancelButton.setTextColor(getResources().getColor(R.color.white));
            cancelButton.setBackgroundResource(R.drawable.op_cancel);

            opButton.setTag("Pause");
            opButton.setTextColor(getResources().getColor(R.color.op_pause));
            opButton.setText(getString(R.string.Pause));
            opButton.setBackgroundResource(R.drawable.op_pause);

        } else {
            cancelButton.setTextColor(getResources().getColor(R.color.txt_gray));
            cancelButton.setBackgroundResource(R.drawable.op_bg);

            opButton.setTag("Start");
            opButton.setTextColor(getResources().getColor(R.color.op_start));
            opButton.setText(getString(R.string.Start));
            opButton.setBackgroundResource(R.drawable.op_start);
        }
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            tag = (String) getArguments().getSerializable("tag");
        }

        Logger.debug("", "initView" + " " + tag);

        setupStatusBar(view);

        view.findViewById(R.id.ll_back).setOnClickListener(this);
        view.findViewById(R.id.tv_back).setOnClickListener(this);

        timeView = view.findViewById(R.id.tv_timer_time);
        timeView.setOnClickListener(this);

        cancelButton = view.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        opButton = view.findViewById(R.id.btn_op);
        opButton.setOnClickListener(this);

        refreshModel();

        // Paired with setDeviceListener(null) in onDestroy.
        BleClockManager.getInstance().setDeviceListener(this);
    }

    @Override
    public void onChanged(DeviceModel oldModel, final DeviceModel newModel) {
        Logger.debug("Timer Op", "OLD:" + oldModel.toString() + " NEW:" + newModel.toString());

        refreshModel();
    }

    public void setTimeText(String timeStr) {
        timeView.setText(timeStr);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
            case R.id.tv_back:
                getBaseActivity().finish();
                break;
            case R.id.tv_timer_time:
                // The time cannot be changed while the timer runs. The cast requires the parent
                // fragment to be a TimerTabFragment.
                if (model.getTimerStat() == DeviceModel.OP_START) {
                    return;
                }

                ((TimerTabFragment) getParentFragment()).showFragment(TimerSelectFragment.newInstance("Timer Select Time"));
                break;
            case R.id.btn_cancel:
                // Cancel resets the time to zero, redraws, stores the model in the manager,
                // persists it with DeviceManager and then sends the cancel state.
                model.setTimerInfo("00:00:00");
                model.setTimerStat(DeviceModel.OP_CANCEL);

                setTimeText(model.getTimerInfo());

                updateButtons(DeviceModel.OP_CANCEL);
                BleClockManager.getInstance().setDevice(model);

                DeviceManager.getInstance().saveDevice(model);

                BleClockManager.getInstance().sendTimerSwitchStat(model.timerStat, null);
                break;
            case R.id.btn_op:
                String op = (String) opButton.getTag();
                // A "Start" tag starts the timer; any other tag pauses it.
                if (!TextUtils.isEmpty(op) && "Start".equals(op)) {
                    model.setTimerStat(DeviceModel.OP_START);
                } else {
                    model.setTimerStat(DeviceModel.OP_PAUSE);
                }

                updateButtons(model.getTimerStat());
                BleClockManager.getInstance().setDevice(model);
                BleClockManager.getInstance().sendTimerSwitchStat(model.timerStat, null);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("", "onDestroy" + " " + tag);

        BleClockManager.getInstance().setDeviceListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("", "onResume" + " " + tag);
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug("", "onStart" + " " + tag);

        // Reloads on each start so a timer state changed while stopped is shown.
        refreshModel();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.debug("", "onStop" + " " + tag);
    }
}
