// Stand-in for DBFlow's SQLite entry point.
package com.raizlabs.android.dbflow.sql.language;

public final class m {

    public static n a() {
        return new n();
    }

    /**
     * A select of the count of matching rows.
     */
    public static n b() {
        return new n("COUNT(*)");
    }
}
