/*
 * Fragment acting as a nested host: it reuses the activity_base layout, and initViews shows the
 * subclass's root fragment in the child fragment manager only when no child fragments exist, so a
 * restored tab keeps its children. showFragment pushes each child onto the child back stack, and
 * popFragment goes back one level or finishes the activity once only the root remains.
 */
package com.syveria.ledclock.view.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.syveria.ledclock.R;
import com.syveria.ledclock.adv.util.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTabFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base;
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        fragments = fragments == null ? new ArrayList<Fragment>() : fragments;
        if (fragments.isEmpty()) {
            BaseFragment rootFragment = createRootFragment();
            if (rootFragment != null) {
                Logger.debug("BaseTabFragment", "添加Fragment");
                showFragment(rootFragment);
            }
        }
    }

    /**
     * 添加Fragment
     */
    public void showFragment(BaseFragment startFragment) {
        if (null != startFragment) {
            getChildFragmentManager().beginTransaction()
                    .replace(getFragmentContainerId(), startFragment, startFragment.getClass().getSimpleName())
                    .addToBackStack(startFragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * 获取根Fragment
     *
     * @return 根Fragment
     */
    protected abstract BaseFragment createRootFragment();

    protected int getFragmentContainerId() {
        return R.id.fragment_container;
    }

    public void popFragment() {
        // A count of 1 means only the root child is left, so instead of emptying the container the
        // hosting activity finishes.
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            getChildFragmentManager().popBackStack();
        } else {
            //第一个fragment中按返回的时候就会调用 finish() 直接结束掉activity。
            getBaseActivity().finish();
        }
    }

}
