// Stand-in for DBFlow's database wrapper.
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * The database handle that exists checks run their query on.
 */
public class DatabaseWrapper {
    public final SQLiteDatabase sqlite;

    public DatabaseWrapper(SQLiteDatabase sqlite) {
        this.sqlite = sqlite;
    }
}
