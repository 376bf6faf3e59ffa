// Stand-in for DBFlow's SQLite entry point.
package com.raizlabs.android.dbflow.sql.language;

public final class SQLite {

    public static Select select() {
        return new Select();
    }

    /**
     * A select of the count of matching rows.
     */
    public static Select selectCountOf() {
        // Takes no properties, unlike DBFlow's selectCountOf(IProperty...).
        return new Select("COUNT(*)");
    }
}
