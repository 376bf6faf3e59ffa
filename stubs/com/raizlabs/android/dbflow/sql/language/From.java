// Stand-in for DBFlow's from and where steps of a select.
package com.raizlabs.android.dbflow.sql.language;

import android.database.DatabaseUtils;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * A select from a record's table, with its WHERE conditions; values are bound as args.
 */
public class From<T> {
    private final String columns;
    private final Class<T> table;
    private final OperatorGroup where = OperatorGroup.clause();

    From(String columns, Class<T> table) {
        this.columns = columns;
        this.table = table;
    }

    /**
     * The conditions, joined with AND.
     */
    public From<T> where(SQLOperator... conditions) {
        for (SQLOperator condition : conditions) {
            where.and(condition);
        }
        return this;
    }

    /**
     * One more condition.
     */
    public From<T> and(SQLOperator condition) {
        where.and(condition);
        return this;
    }

    /**
     * The matching rows, each loaded through the table's adapter.
     */
    public List<T> queryList() {
        return load("");
    }

    /**
     * The first matching row, or null.
     */
    public T querySingle() {
        List<T> rows = load(" LIMIT 1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Whether any row matches; for a count select.
     */
    public boolean hasData(DatabaseWrapper wrapper) {
        List<String> args = new ArrayList<>();
        // DatabaseUtils.longForQuery throws SQLiteDoneException when no row comes back, so a plain
        // select with no match throws here instead of giving false as DBFlow does.
        return DatabaseUtils.longForQuery(wrapper.sqlite, sql(args), args.toArray(new String[0])) > 0;
    }

    private List<T> load(String limit) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        List<String> args = new ArrayList<>();
        List<T> rows = new ArrayList<>();
        // Conditions are written with ? placeholders and their values bound as args, whereas
        // DBFlow writes escaped values straight into the SQL text.
        try (FlowCursor cursor = new FlowCursor(adapter.database.sqlite.rawQuery(sql(args) + limit, args.toArray(new String[0])))) {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                rows.add(model);
            }
        }
        return rows;
    }

    private String sql(List<String> args) {
        StringBuilder conditions = new StringBuilder();
        where.appendTo(conditions, args);
        return "SELECT " + columns + " FROM " + FlowManager.getModelAdapter(table).getTableName()
                + (conditions.length() > 0 ? " WHERE " + conditions : "");
    }
}
