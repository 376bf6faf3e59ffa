/*
 * Pager adapter that serves BaseFragment pages from an in-memory list by position, letting
 * FragmentStatePagerAdapter create and restore them as pages change.
 */
package com.syveria.ledclock.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.syveria.ledclock.view.base.BaseFragment;

import java.util.ArrayList;

public class TabFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<BaseFragment> fragments;

    protected TabFragmentPagerAdapter() {
        super(null);
    }

    public BaseFragment getFragmentAt(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // Returns the list size; the empty check yields the same 0 that size() would.
        return fragments.isEmpty() ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return getFragmentAt(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }
}
