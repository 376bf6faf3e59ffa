// Stand-in for DBFlow's from and where steps of a select.
package com.raizlabs.android.dbflow.sql.language;

import android.database.DatabaseUtils;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.d;
import com.raizlabs.android.dbflow.structure.a.h;
import com.raizlabs.android.dbflow.structure.a.i;

import java.util.ArrayList;
import java.util.List;

/**
 * A select from a record's table, with its WHERE conditions; values are bound as args.
 */
public class From<T> {
    private final String columns;
    private final Class<T> table;
    private final k where = k.h();

    From(String columns, Class<T> table) {
        this.columns = columns;
        this.table = table;
    }

    /**
     * Where: the conditions, joined with AND.
     */
    public From<T> a(l[] conditions) {
        for (l condition : conditions) {
            where.a(condition);
        }
        return this;
    }

    /**
     * And: one more condition.
     */
    public From<T> a(l condition) {
        where.a(condition);
        return this;
    }

    /**
     * The matching rows, each loaded through the table's adapter.
     */
    public List<T> b() {
        return load("");
    }

    /**
     * The first matching row, or null.
     */
    public T c() {
        List<T> rows = load(" LIMIT 1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Whether any row matches; for a count select.
     */
    public boolean c(h wrapper) {
        List<String> args = new ArrayList<>();
        return DatabaseUtils.longForQuery(wrapper.sqlite, sql(args), args.toArray(new String[0])) > 0;
    }

    @SuppressWarnings("unchecked")
    private List<T> load(String limit) {
        d adapter = FlowManager.g(table);
        List<String> args = new ArrayList<>();
        List<T> rows = new ArrayList<>();
        try (i cursor = new i(adapter.database.sqlite.rawQuery(sql(args) + limit, args.toArray(new String[0])))) {
            while (cursor.moveToNext()) {
                T model = (T) adapter.a();
                adapter.a(cursor, model);
                rows.add(model);
            }
        }
        return rows;
    }

    private String sql(List<String> args) {
        StringBuilder conditions = new StringBuilder();
        where.appendTo(conditions, args);
        return "SELECT " + columns + " FROM " + FlowManager.g(table).b()
                + (conditions.length() > 0 ? " WHERE " + conditions : "");
    }
}
