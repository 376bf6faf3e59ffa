/*
 * Base activity hosting one fragment container: onCreate sets the layout, passes the launch intent
 * to handleIntent, and shows the subclass's root fragment only when the fragment manager holds
 * none, so a recreated activity keeps its restored fragments. Each showFragment call replaces the
 * container's content and pushes a back-stack entry, and onKeyDown finishes the activity when Back
 * is pressed with exactly one entry left.
 */
package com.syveria.ledclock.view.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.syveria.ledclock.R;
import com.syveria.ledclock.adv.util.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class AppActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first because the container view must exist when the replace
        // transaction runs.
        setContentView(getContentLayoutId());
        try {
            Logger.debug("AppActivity", "onCreate");
            if (getIntent() != null) {
                handleIntent(getIntent());
            }
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            fragments = fragments == null ? new ArrayList<Fragment>() : fragments;
            if (fragments.isEmpty()) {
                BaseFragment rootFragment = createRootFragment();
                if (rootFragment != null) {
                    Logger.debug("AppActivity", "添加Fragment");
                    showFragment(rootFragment);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取根Fragment
     *
     * @return 根Fragment
     */
    protected abstract BaseFragment createRootFragment();

    /**
     * 添加Fragment
     */
    public void showFragment(BaseFragment startFragment) {
        if (null != startFragment) {
            // The simple class name serves as both tag and back-stack name;
            // commitAllowingStateLoss lets this run after state is saved, but such a transaction
            // is not kept if the activity is later restored.
            getSupportFragmentManager().beginTransaction().replace(getFragmentContainerId(), startFragment, startFragment.getClass().getSimpleName()).addToBackStack(startFragment.getClass().getSimpleName()).commitAllowingStateLoss();
        }
    }

    protected void handleIntent(Intent intent) {
        //窗口创建时执行
    }

    protected int getContentLayoutId() {
        Logger.debug("AppActivity", "getContentViewId");
        return R.layout.activity_base;
    }

    protected int getFragmentContainerId() {
        Logger.debug("AppActivity", "getFragmentContentId");
        return R.id.fragment_container;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //第一个fragment中按返回的时候就会调用 finish() 直接结束掉activity。
        if (KeyEvent.KEYCODE_BACK == keyCode
                && getSupportFragmentManager().getBackStackEntryCount() == 1) {//第一个fragment
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
