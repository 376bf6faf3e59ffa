/*
 * Common activity base that turns on a translucent status bar from KitKat on, holds text at the
 * default font scale by resetting the configuration whenever resources are fetched, and hides the
 * soft keyboard when a touch lands outside the focused EditText. dispatchTouchEvent passes each
 * ACTION_DOWN to KeyboardUtils and calls onTouchOutside only when the keyboard was hidden; the
 * event is still dispatched normally afterwards.
 */
package com.syveria.ledclock.view.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.bigkoo.alertview.DialogUtils;
import com.syveria.ledclock.R;
import com.syveria.ledclock.view.util.KeyboardUtils;

public abstract class BaseActivity extends FragmentActivity {

    protected Context activityContext = this;

    /**
     * Compares the top activity of the first task returned by getRunningTasks(1) with the full
     * class name of c.
     */
    public static boolean isTopActivity(Class c, Context context){
        boolean isOpened = false;
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo runningTaskInfo = activityManager.getRunningTasks(1).get(0);
        String clsName = runningTaskInfo.topActivity.getClassName();//完整名字
        if(clsName.equals(c.getName())){
            isOpened = true;
        }
        return isOpened;
    }

    /**
     * 点击输入框外隐藏软键盘后调用
     */
    protected void onTouchOutside() {
    }

    /**
     * 提示框
     */
    public void showConfirmDialog(@StringRes int titleId, @StringRes int msgId) {
        // The button's listener is empty, so confirming runs no code of its own.
        DialogUtils.showAlert(activityContext, getString(titleId), msgId, R.string.Confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // 点击软键盘外其他区域时，判断是否需要隐藏软键盘
            if (KeyboardUtils.hideKeyboardIfTouchedOutside(ev, v, this)) {
                //软键盘已隐藏
                onTouchOutside();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 按状态栏高度调整标题栏
     */
    protected void setupStatusBar() {
        try {
            LinearLayout statusView = findViewById(R.id.ll_action_statusbar);
            // Height becomes title bar plus status bar height; top padding of status bar height
            // plus 7 pushes the title below the translucent status bar, with 7 pixels also padding
            // the bottom.
            statusView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.title_bar_height) + (int) getResources().getDimension(R.dimen.status_bar_h)));
            statusView.setPadding(0, (int) getResources().getDimension(R.dimen.status_bar_h) + 7, 0, 7);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Resources getResources() {
        // A non-default font scale is overwritten in place with a default configuration, so
        // sp-sized text renders as at scale 1; setToDefaults resets the other configuration fields
        // too.
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        if (config.fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }

        return res;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources here applies the font-scale reset before the superclass handles the
        // new configuration.
        if (newConfig.fontScale != 1)//非默认值
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
