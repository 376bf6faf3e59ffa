/*
 * Generic success-or-failure callback: data on success, a numeric code and a message on failure.
 */
package com.syveria.ledclock.adv.callback;

/**
 * Outcome of a manager call or a command sent to a clock.
 */
public interface ResultCallback<T> {
    void onSuccess(T data);

    void onFailed(int code, String msg);
}
