/*
 * Lets the user choose the weekdays on which an alarm repeats. initViews decodes the alarm's
 * seven-character repeat string into the selectedDays array in reverse order and hands that array
 * to AlarmRepeatAdapter. Tapping back re-encodes the array into a string, sets it on the alarm and
 * pops back to the parent tab. The reversal means index 0 of the array matches the string's last
 * character, which formatRepeat reads as Sun.
 */
package com.syveria.ledclock.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syveria.ledclock.R;
import com.syveria.ledclock.adv.util.Logger;
import com.syveria.ledclock.model.AlarmModel;
import com.syveria.ledclock.view.adapter.AlarmRepeatAdapter;
import com.syveria.ledclock.view.base.BaseFragment;
import com.syveria.ledclock.view.listener.ItemClickListener;

import java.util.Arrays;

public class AlarmSettingRepeatFragment extends BaseFragment implements View.OnClickListener {
    private String tag = AlarmSettingRepeatFragment.class.getSimpleName();

    private TextView backView;
    private RecyclerView repeatList;
    /**
     * Index i mirrors character 6 - i of the repeat string. The same array is given to the
     * adapter, so onClick reads whatever state the adapter leaves in it.
     */
    private boolean[] selectedDays = new boolean[7];

    private AlarmRepeatAdapter adapter;
    private AlarmModel alarm;

    public static AlarmSettingRepeatFragment newInstance(String tag, AlarmModel alarm) {
        AlarmSettingRepeatFragment fragment = new AlarmSettingRepeatFragment();
        Bundle args = new Bundle();
        args.putSerializable("tag", tag);
        args.putSerializable("alarm", alarm);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_alarm_setting_repeat;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            tag = (String) getArguments().getSerializable("tag");
            alarm = (AlarmModel) getArguments().getSerializable("alarm");
        }

        Logger.info("", "initView " + tag);

        setupStatusBar(view);

        backView = view.findViewById(R.id.tv_alarm_setting_repeat_back);
        backView.setOnClickListener(this);

        repeatList = view.findViewById(R.id.rv_repeat_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        repeatList.setLayoutManager(layoutManager);
        repeatList.addItemDecoration((new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL)));

        // load repeat data from alarm.
        String alarmRepeat = alarm.alarmRepeat;
        // Only a string of exactly seven characters is decoded. Otherwise every day stays false,
        // and going back writes "0000000".
        if (alarmRepeat.length() == 7) {
            for (int i = 0; i < 7; i++) {
                if (i < alarmRepeat.length()) {
                    selectedDays[i] = alarmRepeat.charAt(6 - i) == '1'; // the repeat string is stored reversed
                } else {
                    break;
                }
            }
        } else {
            Logger.info(tag, "repeat length is invalid.");
        }

        adapter = new AlarmRepeatAdapter(context, selectedDays);
        // This listener only logs the tapped position and the current array.
        adapter.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View view, int position, Object s) {
                Logger.info(tag, "position:" + position + " [" + selectedDays[position] + "-" + s + "] " + Arrays.toString(selectedDays));
            }
        });
        repeatList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_alarm_setting_repeat_back:
                String result = "";
                // Prepending each day reverses the order again. For example, days 0 and 1 set
                // gives "0000011", which formatRepeat shows as "Sun,Mon".
                for (boolean selectedDay : selectedDays) {
                    result = (selectedDay ? "1" : "0") + result;
                }
                // Writes the result into the alarm taken from the arguments, then returns to the
                // previous screen.
                alarm.setAlarmRepeat(result);
                ((AlarmTabFragment) getParentFragment()).popFragment();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.info("", "onDestroy " + tag);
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
