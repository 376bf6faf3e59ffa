/*
 * Registers the two table adapters, AlarmTable then DeviceTable, on the database definition passed
 * in, so their create, read and write mappings are known to it.
 */
package com.raizlabs.android.dbflow.config;

import com.syveria.ledclock.device.AlarmTable;
import com.syveria.ledclock.device.DeviceTable;

/**
 * The app's table registration that DBFlow's annotation processor would generate; FlowManager.init
 * loads it by name.
 */
public final class GeneratedDatabaseHolder {

    public GeneratedDatabaseHolder(DatabaseDefinition db) {
        db.addModelAdapter(new AlarmTable(db));
        db.addModelAdapter(new DeviceTable(db));
    }
}
