/*
 * Tab container for the alarm screens. Its root child is the alarm list, and the child screens
 * move between list, time editor and repeat editor by calling showFragment and popFragment on it.
 */
package com.syveria.ledclock.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.syveria.ledclock.view.base.BaseFragment;
import com.syveria.ledclock.view.base.BaseTabFragment;

public class AlarmTabFragment extends BaseTabFragment {
    private String tag;

    public static AlarmTabFragment newInstance(String tag) {
        AlarmTabFragment alarmFragment = new AlarmTabFragment();
        Bundle args = new Bundle();
        args.putSerializable("tag", tag);
        alarmFragment.setArguments(args);
        return alarmFragment;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // The base tab setup runs first, and only then is the "tag" argument read.
        super.initViews(view, savedInstanceState);
        if (getArguments() != null) {
            tag = (String) getArguments().getSerializable("tag");
        }
    }

    @Override
    protected BaseFragment createRootFragment() {
        // The alarm list is the first screen shown in this tab.
        return AlarmListFragment.newInstance("Alarm List");
    }
}
