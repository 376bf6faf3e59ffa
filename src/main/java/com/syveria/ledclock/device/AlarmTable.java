package com.syveria.ledclock.device;

import com.raizlabs.android.dbflow.sql.language.k;
import com.raizlabs.android.dbflow.sql.language.l;
import com.raizlabs.android.dbflow.sql.language.m;
import com.raizlabs.android.dbflow.structure.a.g;
import com.raizlabs.android.dbflow.structure.a.h;
import com.raizlabs.android.dbflow.structure.a.i;

/**
 * Adapter of the `Alarm` table.
 */
public final class AlarmTable extends com.raizlabs.android.dbflow.structure.d {
    public static final com.raizlabs.android.dbflow.sql.language.a.b<Integer> idProperty = new com.raizlabs.android.dbflow.sql.language.a.b<>(AlarmRecord.class, "id");
    /**
     * The column is named index although the field is alarmIndex; index is a SQL keyword, so the
     * statements quote it with backticks.
     */
    public static final com.raizlabs.android.dbflow.sql.language.a.b<Integer> indexProperty = new com.raizlabs.android.dbflow.sql.language.a.b<>(AlarmRecord.class, "index");
    public static final com.raizlabs.android.dbflow.sql.language.a.b<String> macProperty = new com.raizlabs.android.dbflow.sql.language.a.b<>(AlarmRecord.class, "mac");
    public static final com.raizlabs.android.dbflow.sql.language.a.b<Boolean> alarmStatProperty = new com.raizlabs.android.dbflow.sql.language.a.b<>(AlarmRecord.class, "alarmStat");
    public static final com.raizlabs.android.dbflow.sql.language.a.b<String> alarmTimeProperty = new com.raizlabs.android.dbflow.sql.language.a.b<>(AlarmRecord.class, "alarmTime");
    public static final com.raizlabs.android.dbflow.sql.language.a.b<String> alarmRepeatProperty = new com.raizlabs.android.dbflow.sql.language.a.b<>(AlarmRecord.class, "alarmRepeat");
    /**
     * Same order as the table's columns and the insert statement that includes id.
     */
    public static final com.raizlabs.android.dbflow.sql.language.a.a[] getAllColumnProperties = new com.raizlabs.android.dbflow.sql.language.a.a[]{idProperty, indexProperty, macProperty, alarmStatProperty, alarmTimeProperty, alarmRepeatProperty};

    public AlarmTable(com.raizlabs.android.dbflow.config.c dbFlowDatabase) {
        super(dbFlowDatabase);
    }

    public final Number getAutoIncrementingId(AlarmRecord model) {
        return Integer.valueOf(model.id);
    }

    @Override
    public Object a() {
        return newInstance();
    }

    /**
     * Binds id at position 1 and the other columns at 2 to 6, matching the insert with an explicit
     * id.
     */
    public final void bindIdStatement(g statement, AlarmRecord model) {
        statement.a(1, model.id);
        bindStatement(statement, model, 1);
    }

    /**
     * Fills positions start+1 to start+5: with start 0 that is 1 to 5 of the insert without id,
     * with start 1 it is 2 to 6. Null strings are bound as "" or the field defaults, booleans as 1
     * or 0.
     */
    public final void bindStatement(g statement, AlarmRecord model, int start) {
        statement.a(start + 1, model.alarmIndex);
        statement.a(start + 2, model.mac != null ? model.mac : "");
        statement.a(start + 3, model.alarmStat ? 1L : 0L);
        statement.a(start + 4, model.alarmTime != null ? model.alarmTime : "00:00");
        statement.a(start + 5, model.alarmRepeat != null ? model.alarmRepeat : "0000000");
    }

    /**
     * Routes update binding to the seven-parameter UPDATE statement.
     */
    @Override
    public void a(g statement, Object model) {
        bindUpdateStatement(statement, (AlarmRecord) model);
    }

    @Override
    public void a(g statement, Object model, int start) {
        bindStatement(statement, (AlarmRecord) model, start);
    }

    /**
     * A missing or NULL alarmStat column reads as false; missing text columns fall back to the
     * same defaults used when binding.
     */
    public final void loadFromCursor(i cursor, AlarmRecord model) {
        model.id = cursor.b("id");
        model.alarmIndex = cursor.b("index");
        model.mac = cursor.a("mac", "");
        int columnIndex = cursor.getColumnIndex("alarmStat");
        model.alarmStat = columnIndex != -1 && !cursor.isNull(columnIndex) ? cursor.c(columnIndex) : false;
        model.alarmTime = cursor.a("alarmTime", "00:00");
        model.alarmRepeat = cursor.a("alarmRepeat", "0000000");
    }

    @Override
    public void a(i cursor, Object model) {
        loadFromCursor(cursor, (AlarmRecord) model);
    }

    public final void updateAutoIncrement(AlarmRecord model, Number id) {
        model.id = id.intValue();
    }

    @Override
    public void a(Object model, Number id) {
        updateAutoIncrement((AlarmRecord) model, id);
    }

    /**
     * An id of 0 or below means the record was never inserted, so no query is run and it counts as
     * absent.
     */
    public final boolean exists(AlarmRecord model, h wrapper) {
        return model.id > 0 && m.b().a(AlarmRecord.class).a(new l[]{getPrimaryConditionClause(model)}).c(wrapper);
    }

    public final k getPrimaryConditionClause(AlarmRecord model) {
        k clause = k.h();
        clause.a(idProperty.b(Integer.valueOf(model.id)));
        return clause;
    }

    @Override
    public final String b() {
        return "`Alarm`";
    }

    // binds all columns, then the id of the WHERE clause
    public final void bindUpdateStatement(g statement, AlarmRecord model) {
        // Positions follow the SET list order; changing columns means updating both the SQL and
        // these positions.
        statement.a(1, model.id);
        statement.a(2, model.alarmIndex);
        statement.a(3, model.mac != null ? model.mac : "");
        statement.a(4, model.alarmStat ? 1L : 0L);
        statement.a(5, model.alarmTime != null ? model.alarmTime : "00:00");
        statement.a(6, model.alarmRepeat != null ? model.alarmRepeat : "0000000");
        statement.a(7, model.id);
    }

    @Override
    public void b(g statement, Object model) {
        bindToDeleteStatement(statement, (AlarmRecord) model);
    }

    public final void bindToDeleteStatement(g statement, AlarmRecord model) {
        statement.a(1, model.id);
    }

    @Override
    public boolean c(Object model, h wrapper) {
        return exists((AlarmRecord) model, wrapper);
    }

    @Override
    public Number d(Object model) {
        return getAutoIncrementingId((AlarmRecord) model);
    }

    @Override
    public void d(g statement, Object model) {
        bindIdStatement(statement, (AlarmRecord) model);
    }

    @Override
    public k f(Object model) {
        return getPrimaryConditionClause((AlarmRecord) model);
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.c.c<AlarmRecord> h() {
        return new com.raizlabs.android.dbflow.sql.c.a<>();
    }

    @Override
    public final String j() {
        // id is AUTOINCREMENT, so the insert without id lets SQLite assign it; updateAutoIncrement
        // writes the assigned id back into the model.
        return "CREATE TABLE IF NOT EXISTS `Alarm`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `index` INTEGER, `mac` TEXT, `alarmStat` INTEGER, `alarmTime` TEXT, `alarmRepeat` TEXT)";
    }

    @Override
    public final String k() {
        return "INSERT INTO `Alarm`(`index`,`mac`,`alarmStat`,`alarmTime`,`alarmRepeat`) VALUES (?,?,?,?,?)";
    }

    @Override
    public final String l() {
        return "INSERT INTO `Alarm`(`id`,`index`,`mac`,`alarmStat`,`alarmTime`,`alarmRepeat`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final String m() {
        return "UPDATE `Alarm` SET `id`=?,`index`=?,`mac`=?,`alarmStat`=?,`alarmTime`=?,`alarmRepeat`=? WHERE `id`=?";
    }

    @Override
    public final String n() {
        return "DELETE FROM `Alarm` WHERE `id`=?";
    }

    @Override
    public final Class<AlarmRecord> p() {
        return AlarmRecord.class;
    }

    public final AlarmRecord newInstance() {
        return new AlarmRecord();
    }
}
