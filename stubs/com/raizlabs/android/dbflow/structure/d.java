// Stand-in for DBFlow's model adapter.
package com.raizlabs.android.dbflow.structure;

import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.config.c;
import com.raizlabs.android.dbflow.sql.language.k;
import com.raizlabs.android.dbflow.structure.a.g;
import com.raizlabs.android.dbflow.structure.a.h;
import com.raizlabs.android.dbflow.structure.a.i;

import java.util.Collection;

/**
 * One table: its statements, how a record binds into them and loads from a cursor, and saving,
 * deleting and updating records with them.
 */
public abstract class d {
    public final c database;

    public d(c database) {
        this.database = database;
    }

    /**
     * A new record.
     */
    public abstract Object a();

    /**
     * Binds the UPDATE of m().
     */
    public abstract void a(g statement, Object model);

    /**
     * Binds the non-id columns from start+1; with start 0, the INSERT without id of k().
     */
    public abstract void a(g statement, Object model, int start);

    /**
     * Binds the INSERT with id of l().
     */
    public abstract void d(g statement, Object model);

    /**
     * Binds the DELETE of n().
     */
    public abstract void b(g statement, Object model);

    public abstract void a(i cursor, Object model);

    /**
     * Writes a new row id back into the record.
     */
    public abstract void a(Object model, Number id);

    public abstract Number d(Object model);

    /**
     * Whether the record's row is stored.
     */
    public abstract boolean c(Object model, h wrapper);

    /**
     * The primary-key condition.
     */
    public abstract k f(Object model);

    /**
     * The quoted table name.
     */
    public abstract String b();

    public abstract com.raizlabs.android.dbflow.sql.c.c<?> h();

    public abstract String j();

    public abstract String k();

    public abstract String l();

    public abstract String m();

    public abstract String n();

    public abstract Class<?> p();

    /**
     * Save: inserts the record when its row is absent, else updates it.
     */
    public boolean a(Object model) {
        return c(model, new h(database.sqlite)) ? update(model) : insert(model);
    }

    /**
     * Delete: true when a row was deleted.
     */
    public boolean b(Object model) {
        try (SQLiteStatement statement = database.sqlite.compileStatement(n())) {
            b(new g(statement), model);
            return statement.executeUpdateDelete() > 0;
        }
    }

    /**
     * Update: true when a row was changed.
     */
    public boolean c(Object model) {
        return update(model);
    }

    public void a(Collection<?> models) {
        for (Object model : models) {
            a(model);
        }
    }

    public void b(Collection<?> models) {
        for (Object model : models) {
            b(model);
        }
    }

    public void c(Collection<?> models) {
        for (Object model : models) {
            c(model);
        }
    }

    /**
     * Inserts without the id and writes the id SQLite assigned back into the record.
     */
    private boolean insert(Object model) {
        try (SQLiteStatement statement = database.sqlite.compileStatement(k())) {
            a(new g(statement), model, 0);
            long id = statement.executeInsert();
            if (id != -1) {
                a(model, id);
            }
            return id != -1;
        }
    }

    private boolean update(Object model) {
        try (SQLiteStatement statement = database.sqlite.compileStatement(m())) {
            a(new g(statement), model);
            return statement.executeUpdateDelete() > 0;
        }
    }
}
