/*
 * Shows the current clock's alarms as a list inside an AlarmTabFragment and opens the edit screen
 * for a tapped alarm. It takes the alarm list from BleClockManager's current device and rewrites
 * each alarm's time string to suit the device's 12/24-hour mode. It repeats this on every onStart
 * and whenever the manager reports an alarm-list change through onChanged. On destroy it saves the
 * first three alarms through DeviceManager and unregisters itself as the manager's alarm-list
 * listener.
 */
package com.syveria.ledclock.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syveria.ledclock.R;
import com.syveria.ledclock.data.DeviceManager;
import com.syveria.ledclock.core.BleClockManager;
import com.syveria.ledclock.adv.util.Logger;
import com.syveria.ledclock.model.AlarmModel;
import com.syveria.ledclock.model.DeviceModel;
import com.syveria.ledclock.view.adapter.AlarmAdapter;
import com.syveria.ledclock.view.base.BaseFragment;
import com.syveria.ledclock.view.listener.ItemClickListener;
import com.syveria.ledclock.view.listener.ModelChangeListener;

import java.util.ArrayList;
import java.util.List;

public class AlarmListFragment extends BaseFragment implements View.OnClickListener, ModelChangeListener<List<AlarmModel>> {
    /**
     * Default log tag, replaced in initViews by the "tag" argument when arguments exist.
     */
    private String tag = AlarmListFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    /**
     * Starts as an empty list, but refreshAlarms points it at the device model's own list, so time
     * rewrites here change that device's list directly.
     */
    private List<AlarmModel> alarmList = new ArrayList<>();
    private AlarmAdapter adapter;

    public static AlarmListFragment newInstance(String tag) {
        AlarmListFragment fragment = new AlarmListFragment();
        Bundle args = new Bundle();
        args.putSerializable("tag", tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_alarm_list;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Reads back the value newInstance stored under "tag".
        if (getArguments() != null) {
            tag = (String) getArguments().getSerializable("tag");
        }

        Logger.debug(tag, "initView " + tag);

        setupStatusBar(view);

        view.findViewById(R.id.ll_back).setOnClickListener(this);
        view.findViewById(R.id.tv_back).setOnClickListener(this);

        recyclerView = view.findViewById(R.id.rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // Runs before the adapter exists, so refreshAlarms skips its adapter update and the
        // adapter below is built from the refreshed list.
        refreshAlarms();
        adapter = new AlarmAdapter(context, alarmList);
        // The tapped item is cast to AlarmModel and edited in a child screen; the cast of the
        // parent requires this fragment to live inside an AlarmTabFragment.
        adapter.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View view, int position, Object alarm) {
                ((AlarmTabFragment) getParentFragment()).showFragment(AlarmSettingFragment.newInstance("Alarm Edit From ", (AlarmModel) alarm));
            }
        });
        recyclerView.setAdapter(adapter);

        // Makes onChanged run on alarm-list updates until onDestroy clears the listener.
        BleClockManager.getInstance().setAlarmListListener(this);
    }

    /**
     * Requires a current device with at least three alarms, since entries 0 to 2 are read without
     * a size check.
     */
    private void refreshAlarms() {
        DeviceModel device = BleClockManager.getInstance().getCurrentDevice();
        alarmList = device.alarmList;

        Logger.info("", "modelList:" + alarmList.toString());

        // Only the text before the first ';' is kept, so in 24-hour mode "07:30;AM" becomes
        // "07:30".
        if (device.is24HourMode) {
            alarmList.get(0).alarmTime = alarmList.get(0).alarmTime.split(";")[0];
            alarmList.get(1).alarmTime = alarmList.get(1).alarmTime.split(";")[0];
            alarmList.get(2).alarmTime = alarmList.get(2).alarmTime.split(";")[0];
        } else {
            // In 12-hour mode ";AM" is appended to that text, so "07:30" becomes "07:30;AM".
            alarmList.get(0).alarmTime = alarmList.get(0).alarmTime.split(";")[0] + ";" + "AM";
            alarmList.get(1).alarmTime = alarmList.get(1).alarmTime.split(";")[0] + ";" + "AM";
            alarmList.get(2).alarmTime = alarmList.get(2).alarmTime.split(";")[0] + ";" + "AM";
        }
        // Null only during the first call from initViews.
        if (adapter != null) {
            adapter.setAlarms(alarmList);
        }
    }

    @Override
    public void onChanged(List<AlarmModel> oldInfo, List<AlarmModel> newInfo) {
        // Assumes both lists hold at least three alarms.
        Logger.info("##ALARM##", "old:" + oldInfo.get(0).toString() + " " + oldInfo.get(1).toString() + " " + oldInfo.get(2).toString()
                + " new:" + newInfo.get(0).toString() + " " + newInfo.get(1).toString() + " " + newInfo.get(2).toString());

        refreshAlarms();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
            case R.id.tv_back:
                // Both back controls close the hosting activity rather than popping a child
                // screen.
                getBaseActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.debug("", "onDestroy " + tag);
        // Saves the shared list's first three entries, the same objects refreshAlarms rewrote.
        DeviceManager.getInstance().saveAlarm(alarmList.get(0));
        DeviceManager.getInstance().saveAlarm(alarmList.get(1));
        DeviceManager.getInstance().saveAlarm(alarmList.get(2));

        BleClockManager.getInstance().setAlarmListListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.debug("", "onResume " + tag);
    }

    @Override
    public void onStart() {
        super.onStart();

        Logger.debug("", "onStart " + tag);
        // Re-reads the device's alarms on every start so the list shows changes made while it was
        // stopped.
        refreshAlarms();
    }

    @Override
    public void onStop() {
        super.onStop();

        Logger.debug("", "onStop " + tag);
    }
}
