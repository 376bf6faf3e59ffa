// Stand-in for DBFlow's DatabaseDefinition.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's SQLite database and the model adapters of its tables, keyed by record class.
 */
public class DatabaseDefinition {
    public final SQLiteDatabase sqlite;
    final Map<Class<?>, ModelAdapter<?>> adapters = new HashMap<>();

    DatabaseDefinition(Context context) {
        sqlite = context.openOrCreateDatabase("ledclock.db", Context.MODE_PRIVATE, null);
    }

    /**
     * Registers a table's adapter and creates the table with its creation query if it is missing.
     */
    void addModelAdapter(ModelAdapter<?> adapter) {
        adapters.put(adapter.getModelClass(), adapter);
        // The stub creates the table here on registration. In DBFlow, tables are created by the
        // database helper when the database is first created, not when adapters are added.
        sqlite.execSQL(adapter.getCreationQuery());
    }
}
