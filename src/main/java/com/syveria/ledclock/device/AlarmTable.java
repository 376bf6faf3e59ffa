/*
 * DBFlow model adapter that maps AlarmRecord to the `Alarm` table. Static properties feed the
 * query builder, the SQL strings define creation, insert, update and delete, and the bind methods
 * fill each statement's placeholders in the same column order as those strings. The id column is
 * an AUTOINCREMENT primary key: the plain insert leaves it out, the auto-increment saver writes
 * the generated value back into the record, and exists, update and delete all match rows by that
 * id. Rows read from a cursor get default values for missing or NULL columns.
 */
package com.syveria.ledclock.device;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Adapter of the `Alarm` table.
 */
public final class AlarmTable extends ModelAdapter<AlarmRecord> {
    public static final Property<Integer> idProperty = new Property<>(AlarmRecord.class, "id");
    /**
     * The field alarmIndex maps to a column named `index`, a SQL keyword, and every statement
     * below quotes column names with backticks.
     */
    public static final Property<Integer> indexProperty = new Property<>(AlarmRecord.class, "index");
    public static final Property<String> macProperty = new Property<>(AlarmRecord.class, "mac");
    public static final Property<Boolean> alarmStatProperty = new Property<>(AlarmRecord.class, "alarmStat");
    public static final Property<String> alarmTimeProperty = new Property<>(AlarmRecord.class, "alarmTime");
    public static final Property<String> alarmRepeatProperty = new Property<>(AlarmRecord.class, "alarmRepeat");
    /**
     * Same order as the table's columns and the compiled insert.
     */
    public static final IProperty[] allColumns = {idProperty, indexProperty, macProperty, alarmStatProperty, alarmTimeProperty, alarmRepeatProperty};

    public AlarmTable(DatabaseDefinition dbFlowDatabase) {
        super(dbFlowDatabase);
    }

    @Override
    public final Number getAutoIncrementingId(AlarmRecord model) {
        return model.id;
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, AlarmRecord model) {
        // The id takes placeholder 1, and passing 1 as start shifts the other five to placeholders
        // 2 to 6, matching the six of getCompiledStatementQuery.
        statement.bindLong(1, model.id);
        bindToInsertStatement(statement, model, 1);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, AlarmRecord model, int start) {
        // start is the offset before the first column. An offset of 0 fills the five placeholders
        // of getInsertStatementQuery, and 1 fills the last five of the compiled query. Null
        // strings fall back to the same defaults as AlarmRecord's initializers.
        statement.bindLong(start + 1, model.alarmIndex);
        statement.bindString(start + 2, model.mac != null ? model.mac : "");
        statement.bindLong(start + 3, model.alarmStat ? 1L : 0L);
        statement.bindString(start + 4, model.alarmTime != null ? model.alarmTime : "00:00");
        statement.bindString(start + 5, model.alarmRepeat != null ? model.alarmRepeat : "0000000");
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, AlarmRecord model) {
        model.id = cursor.getIntOrDefault("id");
        model.alarmIndex = cursor.getIntOrDefault("index");
        model.mac = cursor.getStringOrDefault("mac", "");
        int columnIndex = cursor.getColumnIndex("alarmStat");
        // A missing or NULL alarmStat column reads as false; the int and string columns likewise
        // fall back to 0 and the given defaults.
        model.alarmStat = columnIndex != -1 && !cursor.isNull(columnIndex) ? cursor.getBoolean(columnIndex) : false;
        model.alarmTime = cursor.getStringOrDefault("alarmTime", "00:00");
        model.alarmRepeat = cursor.getStringOrDefault("alarmRepeat", "0000000");
    }

    @Override
    public final void updateAutoIncrement(AlarmRecord model, Number id) {
        model.id = id.intValue();
    }

    @Override
    public final boolean exists(AlarmRecord model, DatabaseWrapper wrapper) {
        // A record whose id is still 0, so never inserted, counts as absent without a query, and
        // saving it inserts. Otherwise the row count for its id decides.
        return model.id > 0 && SQLite.selectCountOf().from(AlarmRecord.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(AlarmRecord model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(idProperty.eq(model.id));
        return clause;
    }

    @Override
    public final String getTableName() {
        return "`Alarm`";
    }

    // binds all columns, then the id of the WHERE clause
    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, AlarmRecord model) {
        // The SET list includes id, so the id is written back to its own value.
        statement.bindLong(1, model.id);
        statement.bindLong(2, model.alarmIndex);
        statement.bindString(3, model.mac != null ? model.mac : "");
        statement.bindLong(4, model.alarmStat ? 1L : 0L);
        statement.bindString(5, model.alarmTime != null ? model.alarmTime : "00:00");
        statement.bindString(6, model.alarmRepeat != null ? model.alarmRepeat : "0000000");
        statement.bindLong(7, model.id);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, AlarmRecord model) {
        statement.bindLong(1, model.id);
    }

    @Override
    public final ModelSaver<AlarmRecord> createSingleModelSaver() {
        // This saver inserts without the id and then stores the generated row id through
        // updateAutoIncrement.
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final String getCreationQuery() {
        // Neither mac nor index is unique or NOT NULL here, so keeping one row per MAC and index
        // rests on AlarmDao.upsertAlarm looking the pair up before saving.
        return "CREATE TABLE IF NOT EXISTS `Alarm`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `index` INTEGER, `mac` TEXT, `alarmStat` INTEGER, `alarmTime` TEXT, `alarmRepeat` TEXT)";
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `Alarm`(`index`,`mac`,`alarmStat`,`alarmTime`,`alarmRepeat`) VALUES (?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `Alarm`(`id`,`index`,`mac`,`alarmStat`,`alarmTime`,`alarmRepeat`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `Alarm` SET `id`=?,`index`=?,`mac`=?,`alarmStat`=?,`alarmTime`=?,`alarmRepeat`=? WHERE `id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `Alarm` WHERE `id`=?";
    }

    @Override
    public final Class<AlarmRecord> getModelClass() {
        return AlarmRecord.class;
    }

    @Override
    public final AlarmRecord newInstance() {
        return new AlarmRecord();
    }
}
