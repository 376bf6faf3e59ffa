/*
 * A typed callback that carries a model value from before and after one change.
 */
package com.syveria.ledclock.view.listener;

/**
 * Told on the main thread when BleClockManager sees a model change.
 */
public interface ModelChangeListener<T> {
    void onChanged(T oldValue, T newValue);
}
