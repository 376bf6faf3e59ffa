/*
 * Maps DeviceRecord objects to rows and back for DBFlow. The Property fields name the columns, the
 * bind methods fill prepared statements by position, and loadFromCursor reads by column name.
 * save, update and delete also pass the record's alarm list to the AlarmRecord adapter. The saver
 * built here lets an insert either carry an id or leave SQLite to assign one, and
 * updateAutoIncrement copies that id back.
 */
package com.syveria.ledclock.device;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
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
 * Column-to-field mapping for the `Device` table. Every bind and read below must follow the column
 * order of the CREATE TABLE statement.
 */
public final class DeviceTable extends ModelAdapter<DeviceRecord> {
	/**
	 * Typed column handles for building queries, such as idColumn.eq in getPrimaryConditionClause;
	 * each string must match a column name in the CREATE TABLE text.
	 */
	public static final Property<Integer> idColumn = new Property<Integer>(DeviceRecord.class, "id");
	public static final Property<String> macColumn = new Property<String>(DeviceRecord.class, "mac");
	public static final Property<Integer> versionColumn = new Property<Integer>(DeviceRecord.class, "version");
	public static final Property<String> clockNameColumn = new Property<String>(DeviceRecord.class, "clockName");
	public static final Property<Boolean> is24HourModeColumn = new Property<Boolean>(DeviceRecord.class, "is24HourMode");
	public static final Property<String> timerInfoColumn = new Property<String>(DeviceRecord.class, "timerInfo");
	public static final Property<Integer> timerStatColumn = new Property<Integer>(DeviceRecord.class, "timerStat");
	public static final Property<Integer> temperatureUnitColumn = new Property<Integer>(DeviceRecord.class, "temperatureUnit");
	public static final Property<Integer> temperatureColumn = new Property<Integer>(DeviceRecord.class, "temperature");
	public static final Property<Integer> pageColumn = new Property<Integer>(DeviceRecord.class, "page");
	public static final Property<Boolean> hasLightControlColumn = new Property<Boolean>(DeviceRecord.class, "hasLightControl");
	public static final Property<Boolean> autoSwitchColumn = new Property<Boolean>(DeviceRecord.class, "autoSwitch");
	public static final Property<Boolean> lightControlStatColumn = new Property<Boolean>(DeviceRecord.class, "lightControlStat");
	public static final Property<Integer> lightenessColumn = new Property<Integer>(DeviceRecord.class, "lighteness");
	public static final Property<String> createTimeColumn = new Property<String>(DeviceRecord.class, "createTime");

	/**
	 * Listed in the same order as the table's columns.
	 */
	public static final IProperty[] allColumns = { idColumn, macColumn, versionColumn, clockNameColumn, is24HourModeColumn, timerInfoColumn, timerStatColumn, temperatureUnitColumn, temperatureColumn, pageColumn, hasLightControlColumn, autoSwitchColumn, lightControlStatColumn, lightenessColumn, createTimeColumn };

	/**
	 * Built by GeneratedDatabaseHolder and registered on the database definition it is given.
	 */
	public DeviceTable(DatabaseDefinition databaseDefinition) {
		super(databaseDefinition);
	}

	@Override
	public final Number getAutoIncrementingId(DeviceRecord model) {
		// Exposes model.id as the auto-increment key read by the saver from
		// createSingleModelSaver.
		return model.id;
	}

	/**
	 * Binds the id first, followed by all other columns.
	 */
	@Override
	public final void bindToStatement(DatabaseStatement sqLiteStatement, DeviceRecord model) {
		// Position 1 is the id column of getCompiledStatementQuery; passing start 1 then moves mac
		// to 2 and createTime to 15, fifteen values in all.
		sqLiteStatement.bindLong(1, model.id);
		bindToInsertStatement(sqLiteStatement, model, 1);
	}

	/**
	 * Binds the fourteen non-id columns at start+1 .. start+14. With start 0 this fills 1..14
	 * (mac..createTime); with start 1 it fills 2..15.
	 */
	@Override
	public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, DeviceRecord model, int start) {
		// A null mac is stored as "". Because mac is UNIQUE ON CONFLICT FAIL, two records with a
		// null mac collide on "".
		if (model.mac != null) {
			// mac lands on start + 1: position 1 for the id-free insert, 2 for the insert that
			// carries an id.
			sqLiteStatement.bindString(start + 1, model.mac);
		} else {
			sqLiteStatement.bindString(start + 1, "");
		}

		// The remaining columns follow at fixed offsets in CREATE TABLE order; moving one line
		// shifts every later value into the wrong column.
		sqLiteStatement.bindLong(start + 2, model.version);
		// Unlike mac and createTime, a null clockName or timerInfo is bound as SQL NULL and reads
		// back as null.
		sqLiteStatement.bindStringOrNull(start + 3, model.clockName);
		// Booleans are stored as INTEGER 1 or 0.
		sqLiteStatement.bindLong(start + 4, model.is24HourMode ? 1 : 0);
		sqLiteStatement.bindStringOrNull(start + 5, model.timerInfo);
		// bindLong widens the ints, and SQLite's INTEGER holds them unchanged.
		sqLiteStatement.bindLong(start + 6, model.timerStat);
		sqLiteStatement.bindLong(start + 7, model.temperatureUnit);
		sqLiteStatement.bindLong(start + 8, model.temperature);
		sqLiteStatement.bindLong(start + 9, model.page);
		sqLiteStatement.bindLong(start + 10, model.hasLightControl ? 1 : 0);
		sqLiteStatement.bindLong(start + 11, model.autoSwitch ? 1 : 0);
		sqLiteStatement.bindLong(start + 12, model.lightControlStat ? 1 : 0);
		sqLiteStatement.bindLong(start + 13, model.lighteness);
		// A null createTime is stored as "".
		if (model.createTime != null) {
			sqLiteStatement.bindString(start + 14, model.createTime);
		} else {
			sqLiteStatement.bindString(start + 14, "");
		}
	}

	@Override
	public final void loadFromCursor(FlowCursor cursor, DeviceRecord model) {
		// getIntOrDefault yields 0 when the column is missing from the cursor or NULL.
		model.id = cursor.getIntOrDefault("id");
		// An absent or NULL mac reads as "", matching the "" the bind methods write for a null
		// mac, so mac never comes back null.
		model.mac = cursor.getStringOrDefault("mac", "");
		model.version = cursor.getIntOrDefault("version");
		// No default is given for clockName and timerInfo, so a NULL value comes back as null.
		model.clockName = cursor.getStringOrDefault("clockName");

		// A boolean column that is absent from the cursor or NULL reads as false.
		int index_Is24HourMode = cursor.getColumnIndex("is24HourMode");
		// Checking the index before isNull keeps a cursor that lacks this column from failing.
		if (index_Is24HourMode != -1 && !cursor.isNull(index_Is24HourMode)) {
			// A stored 1 reads as true and 0 as false.
			model.is24HourMode = cursor.getBoolean(index_Is24HourMode);
		} else {
			model.is24HourMode = false;
		}

		model.timerInfo = cursor.getStringOrDefault("timerInfo");
		model.timerStat = cursor.getIntOrDefault("timerStat");
		model.temperatureUnit = cursor.getIntOrDefault("temperatureUnit");
		model.temperature = cursor.getIntOrDefault("temperature");
		model.page = cursor.getIntOrDefault("page");

		// Same absent-or-NULL-to-false rule as is24HourMode; the three blocks differ only in
		// column and field.
		int index_HasLightControl = cursor.getColumnIndex("hasLightControl");
		if (index_HasLightControl != -1 && !cursor.isNull(index_HasLightControl)) {
			model.hasLightControl = cursor.getBoolean(index_HasLightControl);
		} else {
			model.hasLightControl = false;
		}

		int index_AutoSwitch = cursor.getColumnIndex("autoSwitch");
		if (index_AutoSwitch != -1 && !cursor.isNull(index_AutoSwitch)) {
			model.autoSwitch = cursor.getBoolean(index_AutoSwitch);
		} else {
			model.autoSwitch = false;
		}

		int index_LightControlStat = cursor.getColumnIndex("lightControlStat");
		if (index_LightControlStat != -1 && !cursor.isNull(index_LightControlStat)) {
			model.lightControlStat = cursor.getBoolean(index_LightControlStat);
		} else {
			model.lightControlStat = false;
		}

		model.lighteness = cursor.getIntOrDefault("lighteness");
		// createTime, like mac, defaults to "", so a row written with a null createTime reads back
		// as "".
		model.createTime = cursor.getStringOrDefault("createTime", "");
		// Called only after every column, id included, has been copied into the model.
		model.getAlarmList();
	}

	/**
	 * Receives the row id SQLite assigned after an id-free insert.
	 */
	@Override
	public final void updateAutoIncrement(DeviceRecord model, Number id) {
		// intValue narrows, so an id beyond the int range does not survive unchanged.
		model.id = id.intValue();
	}

	/**
	 * Tells the save path whether to update an existing row or insert a new one.
	 */
	@Override
	public final boolean exists(DeviceRecord model, DatabaseWrapper wrapper) {
		boolean returnable = false;
		// Ids of 0 or below report "not stored" without running a query. AUTOINCREMENT never
		// assigns such ids.
		if (model.id > 0) {
			// Counts rows whose id equals model.id; hasData is true when there is at least one.
			returnable = SQLite.selectCountOf().from(DeviceRecord.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
		}
		return returnable;
	}

	/**
	 * Only the id identifies a row here; mac is unique but is not used as a key.
	 */
	@Override
	public final OperatorGroup getPrimaryConditionClause(DeviceRecord model) {
		OperatorGroup clause = OperatorGroup.clause();
		clause.and(idColumn.eq(model.id));
		return clause;
	}

	@Override
	public final String getTableName() {
		// Backticks quote the table name, as they do in every query string below.
		return "`Device`";
	}

	/**
	 * Binds all columns and then the id once more for the WHERE clause of the update query.
	 */
	@Override
	public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement, DeviceRecord model) {
		// SET writes the id back to itself, then positions 2 to 15 repeat bindToInsertStatement's
		// order by hand, so a column change must be made in both places.
		sqLiteStatement.bindLong(1, model.id);
		if (model.mac != null) {
			sqLiteStatement.bindString(2, model.mac);
		} else {
			sqLiteStatement.bindString(2, "");
		}

		sqLiteStatement.bindLong(3, model.version);
		sqLiteStatement.bindStringOrNull(4, model.clockName);
		sqLiteStatement.bindLong(5, model.is24HourMode ? 1 : 0);
		sqLiteStatement.bindStringOrNull(6, model.timerInfo);
		sqLiteStatement.bindLong(7, model.timerStat);
		sqLiteStatement.bindLong(8, model.temperatureUnit);
		sqLiteStatement.bindLong(9, model.temperature);
		sqLiteStatement.bindLong(10, model.page);
		sqLiteStatement.bindLong(11, model.hasLightControl ? 1 : 0);
		sqLiteStatement.bindLong(12, model.autoSwitch ? 1 : 0);
		sqLiteStatement.bindLong(13, model.lightControlStat ? 1 : 0);
		sqLiteStatement.bindLong(14, model.lighteness);
		if (model.createTime != null) {
			sqLiteStatement.bindString(15, model.createTime);
		} else {
			sqLiteStatement.bindString(15, "");
		}

		// Position 16 fills the WHERE id; a record whose id is not in the table updates no row.
		sqLiteStatement.bindLong(16, model.id);
	}

	@Override
	public final void bindToDeleteStatement(DatabaseStatement sqLiteStatement, DeviceRecord model) {
		// Fills the only placeholder in getDeleteStatementQuery.
		sqLiteStatement.bindLong(1, model.id);
	}

	@Override
	public final boolean update(DeviceRecord model) {
		// The device row is written before its alarms.
		boolean changed = super.update(model);
		// Alarms are written only when getAlarmList returns a list, and they go through the
		// AlarmRecord adapter's updateAll.
		if (model.getAlarmList() != null) {
			FlowManager.getModelAdapter(AlarmRecord.class).updateAll(model.getAlarmList());
		}
		// Cleared whether or not the update changed a row. Save and delete leave the list in
		// place.
		model.alarmList = null;
		// Reports only whether the device row changed; the alarm writes do not affect it.
		return changed;
	}

	@Override
	public final boolean save(DeviceRecord model) {
		// The device is saved first, then its alarms, if any.
		boolean saved = super.save(model);
		// The alarms are saved after the device row; as in update, a null list skips them.
		if (model.getAlarmList() != null) {
			FlowManager.getModelAdapter(AlarmRecord.class).saveAll(model.getAlarmList());
		}
		return saved;
	}

	@Override
	public final boolean delete(DeviceRecord model) {
		// The device row is deleted before its alarms.
		boolean deleted = super.delete(model);
		if (model.getAlarmList() != null) {
			// Alarm rows are deleted after the device row; with a null list only the device is
			// removed.
			FlowManager.getModelAdapter(AlarmRecord.class).deleteAll(model.getAlarmList());
		}
		// As with save and update, the result covers the device row only.
		return deleted;
	}

	@Override
	public final ModelSaver<DeviceRecord> createSingleModelSaver() {
		// An AutoIncrementModelSaver, so single-record writes go by the id from
		// getAutoIncrementingId and take a newly assigned id back through updateAutoIncrement.
		return new AutoIncrementModelSaver<DeviceRecord>();
	}

	/**
	 * @return The query to create the table
	 */
	@Override
	public final String getCreationQuery() {
		// A second row with the same mac fails the insert instead of replacing the existing row.
		return "CREATE TABLE IF NOT EXISTS `Device`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `mac` TEXT UNIQUE ON CONFLICT FAIL, `version` INTEGER, `clockName` TEXT, `is24HourMode` INTEGER, `timerInfo` TEXT, `timerStat` INTEGER, `temperatureUnit` INTEGER, `temperature` INTEGER, `page` INTEGER, `hasLightControl` INTEGER, `autoSwitch` INTEGER, `lightControlStat` INTEGER, `lighteness` INTEGER, `createTime` TEXT)";
	}

	/**
	 * @return The insert prepared query without the id column.
	 */
	@Override
	public final String getInsertStatementQuery() {
		// Fourteen placeholders, in the order bindToInsertStatement binds them with start 0.
		return "INSERT INTO `Device`(`mac`,`version`,`clockName`,`is24HourMode`,`timerInfo`,`timerStat`,`temperatureUnit`,`temperature`,`page`,`hasLightControl`,`autoSwitch`,`lightControlStat`,`lighteness`,`createTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	/**
	 * @return The insert prepared query.
	 */
	@Override
	public final String getCompiledStatementQuery() {
		// Fifteen placeholders, in the order bindToStatement binds them.
		return "INSERT INTO `Device`(`id`,`mac`,`version`,`clockName`,`is24HourMode`,`timerInfo`,`timerStat`,`temperatureUnit`,`temperature`,`page`,`hasLightControl`,`autoSwitch`,`lightControlStat`,`lighteness`,`createTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	/**
	 * @return The update prepared query.
	 */
	@Override
	public final String getUpdateStatementQuery() {
		// Sixteen placeholders: fifteen SET values, then the id for WHERE.
		return "UPDATE `Device` SET `id`=?,`mac`=?,`version`=?,`clockName`=?,`is24HourMode`=?,`timerInfo`=?,`timerStat`=?,`temperatureUnit`=?,`temperature`=?,`page`=?,`hasLightControl`=?,`autoSwitch`=?,`lightControlStat`=?,`lighteness`=?,`createTime`=? WHERE `id`=?";
	}

	/**
	 * @return The delete prepared query.
	 */
	@Override
	public final String getDeleteStatementQuery() {
		// Its single placeholder is filled by bindToDeleteStatement with model.id.
		return "DELETE FROM `Device` WHERE `id`=?";
	}

	/**
	 * @return The table class that this adapter is associated with.
	 */
	@Override
	public final Class<DeviceRecord> getModelClass() {
		// Lets FlowManager find this adapter by DeviceRecord.class, as the alarm calls here find
		// the one for AlarmRecord.
		return DeviceRecord.class;
	}

	/**
	 * @return A new instance of the model class.
	 */
	@Override
	public final DeviceRecord newInstance() {
		// Supplies blank records, which loadFromCursor then fills column by column.
		return new DeviceRecord();
	}
}
