/*
 * Callbacks for the start and the end of a user's scroll on a WheelView.
 */
package com.syveria.ledclock.view.widget.wheel;

import com.syveria.ledclock.view.widget.WheelView;

public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
