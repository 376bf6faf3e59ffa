/*
 * Turns an array of items into the fixed array of labels that WheelView shows. Each label is
 * String.valueOf of the item at that position.
 */
package com.syveria.ledclock.view.widget.wheel;

import android.content.Context;

/**
 * The items a WheelView shows, as their String.valueOf labels. The context and the current item
 * are taken as callers pass them; the picker itself highlights the selected item.
 */
public class ArrayWheelAdapter<T> {

    private final String[] labels;

    public ArrayWheelAdapter(Context context, T[] items, int current) {
        labels = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            // String.valueOf turns a null item into "null", so every slot gets a label.
            labels[i] = String.valueOf(items[i]);
        }
    }

    public String[] getLabels() {
        // Returns the same array on each call; WheelView reads both its labels and its length from
        // it.
        return labels;
    }
}
