/*
 * Callback for a WheelView whose current position changed, as WheelView.addChangedListener reports
 * it.
 */
package com.syveria.ledclock.view.widget.wheel;

import com.syveria.ledclock.view.widget.WheelView;

public interface OnWheelChangedListener {

    /**
     * The wheel's current item moved from position oldValue to newValue.
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
