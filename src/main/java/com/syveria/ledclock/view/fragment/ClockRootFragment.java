/*
 * Hosts three child pages (clock, alarm and timer) in one container and switches between them by
 * showing one and hiding the other two, so all three stay added to the fragment manager. The
 * arguments set in newInstance decide which tab headers are visible. initViews either creates and
 * adds the children or, after recreation, finds them by tag and restores the saved index. Tapping
 * a header runs selectTab, which restyles the headers, swaps the visible child and tells the BLE
 * clock manager which page to show. From initViews until onDestroy the fragment listens to that
 * manager's state and finishes its activity on state code 2201.
 */
package com.syveria.ledclock.view.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syveria.ledclock.R;
import com.syveria.ledclock.core.BleClockManager;
import com.syveria.ledclock.adv.util.Logger;
import com.syveria.ledclock.view.base.BaseFragment;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ClockRootFragment extends BaseFragment implements View.OnClickListener, PropertyChangeListener {
    protected ClockTabFragment clockTabFragment;
    protected AlarmTabFragment alarmTabFragment;
    protected TimerTabFragment timerTabFragment;
    private boolean hasTemperature;
    private boolean hasAlarm;
    private boolean hasTimer;

    /**
     * Index of the shown tab: 0 clock, 1 alarm, 2 timer. Both selectTab and switchTabFragment
     * write it, and onSaveInstanceState saves it.
     */
    private int currentIndex; //界面状态
    /**
     * Read only on restore, from the saved bundle, to restyle the headers and show the matching
     * child.
     */
    private int fragmentIndex;

    private Button clockButton;
    private Button alarmButton;
    private Button timerButton;

    private TextView clockText;
    private TextView alarmText;
    private TextView timerText;

    /**
     * The label is stored as a Serializable under this key, and initViews casts it back to String.
     */
    private static final String ARG_SERIAL = "tag";
    /**
     * The class name is the fallback label in log lines when the fragment was built without
     * arguments.
     */
    private String tag = ClockRootFragment.class.getSimpleName();

    /**
     * The label and the three feature flags go into the argument bundle so they survive
     * recreation, and initViews reads them back.
     */
    public static ClockRootFragment newInstance(String tag, boolean hasTemperature, boolean hasAlarm, boolean hasTimer) {
        ClockRootFragment fragment = new ClockRootFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SERIAL, tag);
        args.putBoolean("hasTemperature", hasTemperature);
        args.putBoolean("hasAlarm", hasAlarm);
        args.putBoolean("hasTimer", hasTimer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clock_root;
    }

    /**
     * Records the index, restyles the headers, shows the child page, then sends the page number.
     * For example, tapping the timer header gives selectTab(2), which sends page 1, and any index
     * outside 0 to 2 sends page 0.
     */
    protected void selectTab(int index) {
        this.currentIndex = index;
        updateTabStyle(index);
        switchTabFragment(index);
        // the device numbers the alarm and timer pages the other way round
        int page = 0;
        switch (index) {
            case 0:
                page = 0;
                break;
            case 1:
                page = 2;
                break;
            case 2:
                page = 1;
                break;
        }
        BleClockManager.getInstance().sendPageTab(page, null);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // Any exception during setup is only printed. Registration as a state listener after this
        // block still runs.
        try {
            if (getArguments() != null) {
                tag = (String) getArguments().getSerializable(ARG_SERIAL);
                hasTemperature = getArguments().getBoolean("hasTemperature");
                hasAlarm = getArguments().getBoolean("hasAlarm");
                hasTimer = getArguments().getBoolean("hasTimer");
            }

            RelativeLayout rlTabClock = rootView.findViewById(R.id.rl_tab_clock);
            rlTabClock.setOnClickListener(this);
            RelativeLayout rlTabAlarm = rootView.findViewById(R.id.rl_tab_alarm);
            rlTabAlarm.setOnClickListener(this);
            RelativeLayout rlTabTimer = rootView.findViewById(R.id.rl_tab_timer);
            rlTabTimer.setOnClickListener(this);

            // The clock header is hidden only when both alarm and timer are absent, so a lone
            // clock tab is never shown. With hasAlarm true and hasTimer false, the clock and alarm
            // headers show and the timer header is gone.
            rlTabAlarm.setVisibility(hasAlarm ? View.VISIBLE : View.GONE);
            rlTabTimer.setVisibility(hasTimer ? View.VISIBLE : View.GONE);
            if (!hasAlarm && !hasTimer) {
                rlTabClock.setVisibility(View.GONE);
            } else {
                rlTabClock.setVisibility(View.VISIBLE);
            }

            clockButton = rootView.findViewById(R.id.btn_tab_clock);
            alarmButton = rootView.findViewById(R.id.btn_tab_alarm);
            timerButton = rootView.findViewById(R.id.btn_tab_timer);
            clockText = rootView.findViewById(R.id.tv_tab_clock);
            alarmText = rootView.findViewById(R.id.tv_tab_alarm);
            timerText = rootView.findViewById(R.id.tv_tab_timer);

            // After recreation the fragment manager has already restored the children, and adding
            // new ones would stack duplicates in the container. They are found by the class-name
            // tags used when they were first added.
            if (savedInstanceState != null) {
                clockTabFragment = (ClockTabFragment) getBaseActivity().getSupportFragmentManager().findFragmentByTag(ClockTabFragment.class.getSimpleName());
                alarmTabFragment = (AlarmTabFragment) getBaseActivity().getSupportFragmentManager().findFragmentByTag(AlarmTabFragment.class.getSimpleName());
                timerTabFragment = (TimerTabFragment) getBaseActivity().getSupportFragmentManager().findFragmentByTag(TimerTabFragment.class.getSimpleName());
                fragmentIndex = savedInstanceState.getInt("fragment_index");

                updateTabStyle(fragmentIndex);
                switchTabFragment(fragmentIndex);
            } else {
                // On a fresh start all three children go into the same container in one
                // transaction. Alarm and timer are hidden, so the clock page is shown, which
                // matches the default currentIndex of 0.
                clockTabFragment = ClockTabFragment.newInstance(ClockTabFragment.class.getSimpleName());
                alarmTabFragment = AlarmTabFragment.newInstance(AlarmTabFragment.class.getSimpleName());
                timerTabFragment = TimerTabFragment.newInstance(TimerTabFragment.class.getSimpleName());
                getBaseActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragment_tab_container, clockTabFragment, ClockTabFragment.class.getSimpleName())
                        .add(R.id.fragment_tab_container, alarmTabFragment, AlarmTabFragment.class.getSimpleName())
                        .add(R.id.fragment_tab_container, timerTabFragment, TimerTabFragment.class.getSimpleName())
                        .hide(alarmTabFragment).hide(timerTabFragment).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registration lasts until onDestroy removes it. After this point propertyChange can be
        // called at any time.
        BleClockManager.getInstance().addStateListener(this);
    }

    /**
     * The chosen header gets its selected drawable and green text, and the other two get plain
     * drawables and gray text. The default label shares the clock branch, so an unknown index
     * highlights the clock. Colors are read through the host activity, so the fragment must be
     * attached.
     */
    protected void updateTabStyle(int index) {
        switch (index) {
            case 0:
            default:
                clockButton.setBackgroundResource(R.drawable.clock_selected);
                alarmButton.setBackgroundResource(R.drawable.alarm);
                timerButton.setBackgroundResource(R.drawable.timer);
                clockText.setTextColor(getBaseActivity().getResources().getColor(R.color.txt_green));
                alarmText.setTextColor(getBaseActivity().getResources().getColor(R.color.txt_gray));
                timerText.setTextColor(getBaseActivity().getResources().getColor(R.color.txt_gray));
                break;
            case 1:
                clockButton.setBackgroundResource(R.drawable.clock);
                alarmButton.setBackgroundResource(R.drawable.alarm_selected);
                timerButton.setBackgroundResource(R.drawable.timer);
                clockText.setTextColor(getBaseActivity().getResources().getColor(R.color.txt_gray));
                alarmText.setTextColor(getBaseActivity().getResources().getColor(R.color.txt_green));
                timerText.setTextColor(getBaseActivity().getResources().getColor(R.color.txt_gray));
                break;
            case 2:
                clockButton.setBackgroundResource(R.drawable.clock);
                alarmButton.setBackgroundResource(R.drawable.alarm);
                timerButton.setBackgroundResource(R.drawable.timer_selected);
                clockText.setTextColor(getBaseActivity().getResources().getColor(R.color.txt_gray));
                alarmText.setTextColor(getBaseActivity().getResources().getColor(R.color.txt_gray));
                timerText.setTextColor(getBaseActivity().getResources().getColor(R.color.txt_green));
                break;
        }
    }

    /**
     * One transaction shows one child and hides the other two, and any index outside 0 to 2 falls
     * back to the clock page. All three child fields must be set, which initViews does in both of
     * its branches.
     */
    protected void switchTabFragment(int index) {
        currentIndex = index;
        FragmentTransaction transaction;
        switch (index) {
            case 0:
                transaction = getBaseActivity().getSupportFragmentManager().beginTransaction().show(clockTabFragment).hide(alarmTabFragment).hide(timerTabFragment);
                break;
            case 1:
                transaction = getBaseActivity().getSupportFragmentManager().beginTransaction().hide(clockTabFragment).show(alarmTabFragment).hide(timerTabFragment);
                break;
            case 2:
                transaction = getBaseActivity().getSupportFragmentManager().beginTransaction().hide(clockTabFragment).hide(alarmTabFragment).show(timerTabFragment);
                break;
            default:
                transaction = getBaseActivity().getSupportFragmentManager().beginTransaction().show(clockTabFragment).hide(alarmTabFragment).hide(timerTabFragment);
                break;
        }
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        // Each header container's id maps to a tab index, and clicks from any other view are
        // ignored.
        switch (v.getId()) {
            case R.id.rl_tab_clock:
                selectTab(0);
                break;
            case R.id.rl_tab_alarm:
                selectTab(1);
                break;
            case R.id.rl_tab_timer:
                selectTab(2);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("", "onDestroy " + tag);
        // Removing the listener stops a later connection-failure event from calling finish on a
        // destroyed fragment.
        BleClockManager.getInstance().removeStateListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("", "onResume " + tag);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.e(ClockRootFragment.class.getSimpleName(), "onSaveInstanceState");

        // The shown tab's index, which the restore branch reads back.
        outState.putInt("fragment_index", currentIndex);
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug("", "onStart " + tag);
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.debug("", "onStop " + tag);
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // The event's new value is cast to Integer, so a non-integer value would throw here.
        int stateCode = ((Integer) event.getNewValue()).intValue();
        if (stateCode == 2201) {//连接失败
            Logger.debug(tag, "CODE_CONN_DEV_FAILED");
            // The manager's device is cleared before the hosting activity is finished.
            BleClockManager.getInstance().setDevice(null);
            getBaseActivity().finish();
        }
    }

}
