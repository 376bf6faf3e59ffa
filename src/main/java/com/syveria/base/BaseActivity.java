/*
 * Base activity for the app's screens. On creation it makes the status bar translucent on KitKat
 * and later. Each getResources call replaces a font scale other than 1 with a default
 * configuration, so text ignores the system font size setting. On each finger-down,
 * dispatchTouchEvent asks KeyboardUtils whether the touch fell outside the focused view; if it
 * did, it calls the onTouchOutside hook and then dispatches the event normally. applyTopMargin
 * lets a subclass push a LinearLayout down by 25 dp.
 */
package com.syveria.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.syveria.ledclock.view.util.KeyboardUtils;
import com.syveria.util.DensityUtils;

public abstract class BaseActivity extends FragmentActivity  {
    protected Context context = this;

    /**
     * Called on each ACTION_DOWN that KeyboardUtils reports as outside the focused view; the
     * event is still dispatched normally afterwards.
     */
    protected void onTouchOutside() {
        // hook for subclasses, empty by default
    }

    /**
     * Replaces the view's layout params outright, so any width, height or weight set in XML is
     * lost. A layoutId of 0 does nothing, and the view is found by findViewById, so the content
     * view must already be set.
     */
    protected void applyTopMargin(int layoutId) {
        if (layoutId != 0) {
            LinearLayout linearLayout = findViewById(layoutId);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = DensityUtils.dp2px(getApplicationContext(), 25);
            linearLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyboardUtils.hideKeyboardIfTouchedOutside(event, v, this)) {
                onTouchOutside();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // setToDefaults resets the whole configuration, not only the font scale. Once the scale
        // reads 1, later calls skip the update entirely.
        if (res.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if(newConfig.fontScale != 1){
            // Called only for its side effect of resetting the font scale; the returned Resources
            // is discarded.
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;

        // translucent status bar on KitKat and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
