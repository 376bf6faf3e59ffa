// Stand-in for DBFlow's FlowManager.
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.structure.d;

/**
 * Opens the app's database and hands out the model adapters of its tables.
 */
public final class FlowManager {
    private static c database;

    /**
     * Opens the database of the config's context, replacing the one of an earlier call, and lets
     * the app's generated holder register its tables.
     */
    public static void init(FlowConfig config) {
        c db = new c(config.context);
        try {
            Class.forName("com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder").getConstructor(c.class).newInstance(db);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        database = db;
    }

    /**
     * The model adapter of a record class.
     */
    public static d g(Class<?> table) {
        return database.adapters.get(table);
    }
}
