// Stand-in for DBFlow's cursor wrapper.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * A cursor whose reads by column name give a default for a missing column or a NULL value.
 */
public class FlowCursor extends CursorWrapper {

    public FlowCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * The string, or null.
     */
    public String getStringOrDefault(String column) {
        return getStringOrDefault(column, null);
    }

    /**
     * The string, or the default.
     */
    public String getStringOrDefault(String column, String defaultValue) {
        int index = getColumnIndex(column);
        return index == -1 || isNull(index) ? defaultValue : getString(index);
    }

    /**
     * The int, or 0.
     */
    public int getIntOrDefault(String column) {
        int index = getColumnIndex(column);
        return index == -1 || isNull(index) ? 0 : getInt(index);
    }

    public boolean getBoolean(int index) {
        return getInt(index) != 0;
    }
}
