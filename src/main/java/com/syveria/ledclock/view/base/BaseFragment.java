/*
 * Base fragment that inflates the subclass layout, hands it to initViews, and keeps a typed
 * reference to the hosting BaseActivity from onAttach. Below Android N it writes whether the
 * fragment is hidden in onSaveInstanceState and reapplies hide or show in onCreate when the
 * fragment is restored, both under the same bundle key.
 */
package com.syveria.ledclock.view.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syveria.ledclock.R;
import com.syveria.ledclock.adv.util.Logger;

public abstract class BaseFragment extends Fragment {

    protected Context context;
    protected BaseActivity activity;

    /**
     * 获取布局文件ID
     *
     * @return 布局文件ID
     */
    protected abstract int getLayoutId();

    /**
     * 初始化View
     */
    protected abstract void initViews(View contentView, Bundle savedInstanceState);

    protected BaseActivity getBaseActivity() {
        return activity;
    }

    /**
     * 按状态栏高度调整标题栏
     */
    protected void setupStatusBar(View view) {
        try {
            LinearLayout statusView = view.findViewById(R.id.ll_action_statusbar);
            statusView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.title_bar_height) + (int) getResources().getDimension(R.dimen.status_bar_h)));
            statusView.setPadding(0, (int) getResources().getDimension(R.dimen.status_bar_h) + 7, 0, 7);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to extend BaseActivity; any other host throws
        // ClassCastException here.
        this.activity = (BaseActivity) activity;
        this.context = activity;
    }


    @Override
    public void onAttach(Context context) {
        // Both onAttach overloads fill the same fields, so whichever one the platform calls,
        // activity is set before onCreate logs through getBaseActivity.
        super.onAttach(context);
        this.activity = (BaseActivity) context;
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(getBaseActivity().getClass().getSimpleName(), "onCreate ");
        // Only on a restore below API 24; a missing key reads as false, so the fragment is shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && savedInstanceState != null) {
            boolean isSupportHidden = savedInstanceState.getBoolean("STATE_SAVE_IS_HIDDEN");
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(getBaseActivity().getClass().getSimpleName(), "onCreateView ");

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View contentView = inflater.inflate(getLayoutId(), container, false);
        try {
            // Exceptions from initViews are printed and swallowed, so the inflated view is still
            // returned even if setup stopped partway.
            initViews(contentView, savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.debug(getBaseActivity().getClass().getSimpleName(), "onSaveInstanceState ");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            outState.putBoolean("STATE_SAVE_IS_HIDDEN", isHidden());
        }
    }

}
