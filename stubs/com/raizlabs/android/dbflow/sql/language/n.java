// Stand-in for DBFlow's select.
package com.raizlabs.android.dbflow.sql.language;

public class n {
    private final String columns;

    public n() {
        this("*");
    }

    n(String columns) {
        this.columns = columns;
    }

    public <T> From<T> a(Class<T> table) {
        return new From<>(columns, table);
    }
}
