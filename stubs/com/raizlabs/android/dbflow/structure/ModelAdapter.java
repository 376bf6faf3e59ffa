// Stand-in for DBFlow's model adapter.
package com.raizlabs.android.dbflow.structure;

import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.Collection;

/**
 * One table: its statements, how a record binds into them and loads from a cursor, and saving,
 * deleting and updating records with them.
 */
public abstract class ModelAdapter<TModel> {
    public final DatabaseDefinition database;

    public ModelAdapter(DatabaseDefinition database) {
        this.database = database;
    }

    public abstract TModel newInstance();

    /**
     * Binds the statement of getUpdateStatementQuery().
     */
    public abstract void bindToUpdateStatement(DatabaseStatement statement, TModel model);

    /**
     * Binds the non-id columns from start+1; with start 0, the statement of
     * getInsertStatementQuery(), which has no id.
     */
    public abstract void bindToInsertStatement(DatabaseStatement statement, TModel model, int start);

    /**
     * Binds the statement of getCompiledStatementQuery(), which has the id.
     */
    public abstract void bindToStatement(DatabaseStatement statement, TModel model);

    /**
     * Binds the statement of getDeleteStatementQuery().
     */
    public abstract void bindToDeleteStatement(DatabaseStatement statement, TModel model);

    public abstract void loadFromCursor(FlowCursor cursor, TModel model);

    /**
     * Writes a new row id back into the record.
     */
    public abstract void updateAutoIncrement(TModel model, Number id);

    public abstract Number getAutoIncrementingId(TModel model);

    /**
     * Whether the record's row is stored.
     */
    public abstract boolean exists(TModel model, DatabaseWrapper wrapper);

    public abstract OperatorGroup getPrimaryConditionClause(TModel model);

    /**
     * The quoted table name.
     */
    public abstract String getTableName();

    public abstract ModelSaver<TModel> createSingleModelSaver();

    public abstract String getCreationQuery();

    public abstract String getInsertStatementQuery();

    public abstract String getCompiledStatementQuery();

    public abstract String getUpdateStatementQuery();

    public abstract String getDeleteStatementQuery();

    public abstract Class<TModel> getModelClass();

    /**
     * Inserts the record when its row is absent, else updates it.
     */
    public boolean save(TModel model) {
        // When the row exists but the update changes nothing, this returns false, whereas DBFlow's
        // saver then falls back to an insert. No model change notifications are sent, and
        // createSingleModelSaver is never used.
        return exists(model, new DatabaseWrapper(database.sqlite)) ? updateRow(model) : insertRow(model);
    }

    /**
     * True when a row was deleted.
     */
    public boolean delete(TModel model) {
        try (SQLiteStatement statement = database.sqlite.compileStatement(getDeleteStatementQuery())) {
            bindToDeleteStatement(new DatabaseStatement(statement), model);
            // The record keeps its id after a delete, whereas DBFlow's saver resets it to 0
            // through updateAutoIncrement.
            return statement.executeUpdateDelete() > 0;
        }
    }

    /**
     * True when a row was changed.
     */
    public boolean update(TModel model) {
        return updateRow(model);
    }

    public void saveAll(Collection<TModel> models) {
        for (TModel model : models) {
            save(model);
        }
    }

    public void deleteAll(Collection<TModel> models) {
        for (TModel model : models) {
            delete(model);
        }
    }

    public void updateAll(Collection<TModel> models) {
        for (TModel model : models) {
            update(model);
        }
    }

    /**
     * Inserts without the id and writes the id SQLite assigned back into the record.
     */
    private boolean insertRow(TModel model) {
        // The id-less insert statement is always used, even when the record already holds an id,
        // where DBFlow's AutoIncrementModelSaver would use the compiled statement that includes
        // it.
        try (SQLiteStatement statement = database.sqlite.compileStatement(getInsertStatementQuery())) {
            bindToInsertStatement(new DatabaseStatement(statement), model, 0);
            long id = statement.executeInsert();
            if (id != -1) {
                updateAutoIncrement(model, id);
            }
            return id != -1;
        }
    }

    private boolean updateRow(TModel model) {
        try (SQLiteStatement statement = database.sqlite.compileStatement(getUpdateStatementQuery())) {
            bindToUpdateStatement(new DatabaseStatement(statement), model);
            return statement.executeUpdateDelete() > 0;
        }
    }
}
