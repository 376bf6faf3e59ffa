// Stand-in for DBFlow's FlowManager.
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Opens the app's database and hands out the model adapters of its tables.
 */
public final class FlowManager {
    private static DatabaseDefinition database;

    /**
     * Opens the database of the config's context, replacing the one of an earlier call, and lets
     * the app's generated holder register its tables.
     */
    public static void init(FlowConfig config) {
        DatabaseDefinition db = new DatabaseDefinition(config.context);
        try {
            Class.forName("com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder").getConstructor(DatabaseDefinition.class).newInstance(db);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        database = db;
    }

    /**
     * The model adapter of a record class.
     */
    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        // A class with no registered adapter gives null here, unlike DBFlow, which throws
        // InvalidDBConfiguration.
        return (ModelAdapter<T>) database.adapters.get(table);
    }
}
