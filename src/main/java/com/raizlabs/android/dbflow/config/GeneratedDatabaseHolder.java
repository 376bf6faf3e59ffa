package com.raizlabs.android.dbflow.config;

import com.syveria.ledclock.device.AlarmTable;
import com.syveria.ledclock.device.DeviceAdapter2;

/**
 * The app's table registration that DBFlow's annotation processor would generate; FlowManager.init
 * loads it by name.
 */
public final class GeneratedDatabaseHolder {

    public GeneratedDatabaseHolder(c db) {
        db.a(new AlarmTable(db));
        db.a(new DeviceAdapter2(db));
    }
}
