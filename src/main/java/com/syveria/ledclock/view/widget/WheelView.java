/*
 * Adapts the platform's NumberPicker to a wheel-style API of adapters, current items, and change
 * and scroll listeners. Labels come from an ArrayWheelAdapter. Positions map one to one onto
 * picker values, which start at NumberPicker's default minimum of 0.
 */
package com.syveria.ledclock.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.syveria.ledclock.view.widget.wheel.ArrayWheelAdapter;
import com.syveria.ledclock.view.widget.wheel.OnWheelChangedListener;
import com.syveria.ledclock.view.widget.wheel.OnWheelScrollListener;

/**
 * The scrolling picker, on the platform's NumberPicker: an item's position is the picker's value.
 * It keeps one change and one scroll listener; adding another replaces the earlier one.
 */
public class WheelView extends NumberPicker {

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the adapter's labels at positions 0 to count - 1. The labels are set before the
     * maximum, so an adapter with as many items as before (or more) can be set again at any time.
     */
    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        setDisplayedValues(adapter.getLabels());
        // For an adapter of 5 labels the maximum is 4, so the wheel's positions run from 0 to 4.
        setMaxValue(adapter.getLabels().length - 1);
    }

    public void setCyclic(boolean cyclic) {
        // With wrapping on, scrolling past the last item comes back round to the first.
        setWrapSelectorWheel(cyclic);
    }

    public void setCurrentItem(int index) {
        // NumberPicker's setValue does not call the value-change listener, so only the user's
        // scrolling reports changes to addChangedListener.
        setValue(index);
    }

    /**
     * NumberPicker has no animated jump, so this moves at once like setCurrentItem(int).
     */
    public void setCurrentItem(int index, boolean animated) {
        setValue(index);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void addChangedListener(OnWheelChangedListener listener) {
        // The lambda passes this wheel rather than the picker it receives, so listeners get the
        // WheelView type.
        setOnValueChangedListener((picker, oldValue, newValue) -> listener.onChanged(this, oldValue, newValue));
    }

    /**
     * A scroll starts when the user begins dragging and finishes when the picker comes to rest.
     */
    public void addScrollListener(OnWheelScrollListener listener) {
        setOnScrollListener((view, scrollState) -> {
            // The fling state reports nothing, so a drag that ends in a fling gives one start and
            // one finish.
            if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                listener.onScrollingStarted(this);
            } else if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                listener.onScrollingFinished(this);
            }
        });
    }
}
