// Stand-in for DBFlow's typed column property.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.SQLOperator;

public class Property<T> implements IProperty {
    private final String column;

    public Property(Class<?> table, String column) {
        this.column = column;
    }

    /**
     * The condition `column`=value, the value bound as an arg.
     */
    public SQLOperator is(T value) {
        return (sql, args) -> {
            sql.append('`').append(column).append("`=?");
            // Every value binds as its String.valueOf text, so true binds "true" and null binds
            // "null", not the converted value DBFlow would write.
            args.add(String.valueOf(value));
        };
    }

    /**
     * The same condition as is(value).
     */
    public SQLOperator eq(T value) {
        return is(value);
    }
}
