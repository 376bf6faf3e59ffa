/*
 * Builds the timer tab. newInstance puts the tag into the arguments bundle. The base tab class
 * calls createRootFragment for the first screen on its stack, which is the timer controls.
 */
package com.syveria.ledclock.view.fragment;

import android.os.Bundle;

import com.syveria.ledclock.view.base.BaseFragment;
import com.syveria.ledclock.view.base.BaseTabFragment;

/**
 * Hosts the timer screens as a stack with the timer controls as its root. The child screens cast
 * their parent to this class to call showFragment and popFragment.
 */
public class TimerTabFragment extends BaseTabFragment {

    public static TimerTabFragment newInstance(String tag) {
        TimerTabFragment timerFragment = new TimerTabFragment();
        Bundle args = new Bundle();
        // The tag is stored under "tag" with putSerializable; a String is Serializable, so it can
        // be read back from the arguments.
        args.putSerializable("tag", tag);
        timerFragment.setArguments(args);
        return timerFragment;
    }

    @Override
    protected BaseFragment createRootFragment() {
        return TimerOpFragment.newInstance("Timer Op");
    }
}
