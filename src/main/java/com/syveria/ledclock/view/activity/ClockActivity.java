/*
 * Reads three feature flags from the launching intent, each defaulting to true when absent, and
 * passes them to the root clock fragment. If createRootFragment runs before handleIntent, the
 * fragment receives the fields' initial false values.
 */
package com.syveria.ledclock.view.activity;

import android.content.Intent;

import com.syveria.ledclock.view.base.AppActivity;
import com.syveria.ledclock.view.base.BaseFragment;
import com.syveria.ledclock.view.fragment.ClockRootFragment;

public class ClockActivity extends AppActivity {

    private boolean hasTemperature,hasAlarm, hasTimer;

    @Override
    protected void handleIntent(Intent intent) {
        hasTemperature =intent.getBooleanExtra("hasTemperature",true);
        hasAlarm = intent.getBooleanExtra("hasAlarm", true);
        hasTimer = intent.getBooleanExtra("hasTimer", true);
    }

    @Override
    protected BaseFragment createRootFragment() {
        return ClockRootFragment.newInstance(ClockActivity.class.getSimpleName(),hasTemperature,hasAlarm, hasTimer);
    }
}
