// Stand-in for DBFlow's database definition.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.structure.d;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's SQLite database and the model adapters of its tables, keyed by record class.
 */
public class c {
    public final SQLiteDatabase sqlite;
    final Map<Class<?>, d> adapters = new HashMap<>();

    c(Context context) {
        sqlite = context.openOrCreateDatabase("ledclock.db", Context.MODE_PRIVATE, null);
    }

    /**
     * Registers a table's adapter and creates the table with its j() if it is missing.
     */
    void a(d adapter) {
        adapters.put(adapter.p(), adapter);
        sqlite.execSQL(adapter.j());
    }
}
