// Stand-in for DBFlow's column property.
package com.raizlabs.android.dbflow.sql.language.a;

public class a {
    final String column;

    a(String column) {
        this.column = column;
    }
}
