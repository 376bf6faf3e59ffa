// Stand-in for DBFlow's cursor wrapper.
package com.raizlabs.android.dbflow.structure.a;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * A cursor whose reads by column name give a default for a missing column or a NULL value.
 */
public class i extends CursorWrapper {

    public i(Cursor cursor) {
        super(cursor);
    }

    /**
     * The string, or null.
     */
    public String a(String column) {
        return a(column, null);
    }

    /**
     * The string, or the default.
     */
    public String a(String column, String defaultValue) {
        int index = getColumnIndex(column);
        return index == -1 || isNull(index) ? defaultValue : getString(index);
    }

    /**
     * The int, or 0.
     */
    public int b(String column) {
        int index = getColumnIndex(column);
        return index == -1 || isNull(index) ? 0 : getInt(index);
    }

    public boolean c(int index) {
        return getInt(index) != 0;
    }
}
