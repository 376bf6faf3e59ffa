// Stand-in for DBFlow's database wrapper.
package com.raizlabs.android.dbflow.structure.a;

import android.database.sqlite.SQLiteDatabase;

/**
 * The database handle that exists checks run their query on.
 */
public class h {
    public final SQLiteDatabase sqlite;

    public h(SQLiteDatabase sqlite) {
        this.sqlite = sqlite;
    }
}
