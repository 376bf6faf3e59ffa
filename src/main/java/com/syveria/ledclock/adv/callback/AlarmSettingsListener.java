/*
 * Callback generic over device type D and alarm type A, for a cleared event or a changed alarm.
 */
package com.syveria.ledclock.adv.callback;

/**
 * Told when a clock is bound from a scan, with the device and one of its alarms.
 */
public interface AlarmSettingsListener<D, A> {
    void onCleared();

    void onAlarmChanged(D device, A alarm);
}
