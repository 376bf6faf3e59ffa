// Stand-in for DBFlow's typed column property.
package com.raizlabs.android.dbflow.sql.language.a;

import com.raizlabs.android.dbflow.sql.language.l;

public class b<T> extends a {

    public b(Class<?> table, String column) {
        super(column);
    }

    /**
     * The condition `column`=value, the value bound as an arg.
     */
    public l a(T value) {
        return (sql, args) -> {
            sql.append('`').append(column).append("`=?");
            args.add(String.valueOf(value));
        };
    }

    /**
     * The same condition as a(value).
     */
    public l b(T value) {
        return a(value);
    }
}
