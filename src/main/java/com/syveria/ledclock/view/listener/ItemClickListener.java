package com.syveria.ledclock.view.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row click callback for the list adapters. The model type depends on the adapter: an AlarmModel
 * for alarms, a Boolean for repeat days.
 */
public interface ItemClickListener {
    /**
     * Tell listener to handle item clicks
     *
     * @param holder   RecyclerView's ViewHolder
     * @param view     view of clicked item
     * @param position clicked item position
     * @param model    clicked item data model
     */
    void onItemClick(RecyclerView.ViewHolder holder, View view, int position, Object model);
}
