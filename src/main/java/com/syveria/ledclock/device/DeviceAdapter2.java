package com.syveria.ledclock.device;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.c;
import com.raizlabs.android.dbflow.sql.language.a.a;
import com.raizlabs.android.dbflow.sql.language.a.b;
import com.raizlabs.android.dbflow.sql.language.k;
import com.raizlabs.android.dbflow.sql.language.l;
import com.raizlabs.android.dbflow.sql.language.m;
import com.raizlabs.android.dbflow.structure.d;
import com.raizlabs.android.dbflow.structure.a.g;
import com.raizlabs.android.dbflow.structure.a.h;
import com.raizlabs.android.dbflow.structure.a.i;

/**
 * Column-to-field mapping for the `Device` table. Every bind and read below must follow the column
 * order of the CREATE TABLE statement.
 */
public final class DeviceAdapter2 extends d {
	public static final b<Integer> idColumn = new b<Integer>(DeviceRecord.class, "id");
	public static final b<String> macColumn = new b<String>(DeviceRecord.class, "mac");
	public static final b<Integer> versionColumn = new b<Integer>(DeviceRecord.class, "version");
	public static final b<String> clockNameColumn = new b<String>(DeviceRecord.class, "clockName");
	public static final b<Boolean> is24HourModeColumn = new b<Boolean>(DeviceRecord.class, "is24HourMode");
	public static final b<String> timerInfoColumn = new b<String>(DeviceRecord.class, "timerInfo");
	public static final b<Integer> timerStatColumn = new b<Integer>(DeviceRecord.class, "timerStat");
	public static final b<Integer> temperatureUnitColumn = new b<Integer>(DeviceRecord.class, "temperatureUnit");
	public static final b<Integer> temperatureColumn = new b<Integer>(DeviceRecord.class, "temperature");
	public static final b<Integer> pageColumn = new b<Integer>(DeviceRecord.class, "page");
	public static final b<Boolean> hasLightControlColumn = new b<Boolean>(DeviceRecord.class, "hasLightControl");
	public static final b<Boolean> autoSwitchColumn = new b<Boolean>(DeviceRecord.class, "autoSwitch");
	public static final b<Boolean> lightControlStatColumn = new b<Boolean>(DeviceRecord.class, "lightControlStat");
	public static final b<Integer> lightenessColumn = new b<Integer>(DeviceRecord.class, "lighteness");
	public static final b<String> createTimeColumn = new b<String>(DeviceRecord.class, "createTime");

	/**
	 * Listed in the same order as the table's columns.
	 */
	public static final a[] allColumns = { idColumn, macColumn, versionColumn, clockNameColumn, is24HourModeColumn, timerInfoColumn, timerStatColumn, temperatureUnitColumn, temperatureColumn, pageColumn, hasLightControlColumn, autoSwitchColumn, lightControlStatColumn, lightenessColumn, createTimeColumn };

	public DeviceAdapter2(c databaseDefinition) {
		super(databaseDefinition);
	}

	public final Number getId(DeviceRecord model) {
		return model.id;
	}

	@Override
	public Object a() {
		return createModel();
	}

	/**
	 * Binds the id first, followed by all other columns.
	 */
	public final void bindId(g sqLiteStatement, DeviceRecord model) {
		sqLiteStatement.a(1, model.id);
		bindValuesFrom(sqLiteStatement, model, 1);
	}

	/**
	 * Binds the fourteen non-id columns at start+1 .. start+14. With start 0 this fills 1..14
	 * (mac..createTime); with start 1 it fills 2..15.
	 */
	public final void bindValuesFrom(g sqLiteStatement, DeviceRecord model, int start) {
		// A null mac is stored as "". Because mac is UNIQUE ON CONFLICT FAIL, two records with a
		// null mac collide on "".
		if (model.mac != null) {
			sqLiteStatement.a(start + 1, model.mac);
		} else {
			sqLiteStatement.a(start + 1, "");
		}

		sqLiteStatement.a(start + 2, model.version);
		sqLiteStatement.b(start + 3, model.clockName);
		// Booleans are stored as INTEGER 1 or 0.
		sqLiteStatement.a(start + 4, model.is24HourMode ? 1 : 0);
		sqLiteStatement.b(start + 5, model.timerInfo);
		sqLiteStatement.a(start + 6, model.timerStat);
		sqLiteStatement.a(start + 7, model.temperatureUnit);
		sqLiteStatement.a(start + 8, model.temperature);
		sqLiteStatement.a(start + 9, model.page);
		sqLiteStatement.a(start + 10, model.hasLightControl ? 1 : 0);
		sqLiteStatement.a(start + 11, model.autoSwitch ? 1 : 0);
		sqLiteStatement.a(start + 12, model.lightControlStat ? 1 : 0);
		sqLiteStatement.a(start + 13, model.lighteness);
		// A null createTime is stored as "".
		if (model.createTime != null) {
			sqLiteStatement.a(start + 14, model.createTime);
		} else {
			sqLiteStatement.a(start + 14, "");
		}
	}

	@Override
	public void a(g sqLiteStatement, Object model) {
		bindInsertValues(sqLiteStatement, (DeviceRecord) model);
	}

	@Override
	public void a(g sqLiteStatement, Object model, int start) {
		bindValuesFrom(sqLiteStatement, (DeviceRecord) model, start);
	}

	public final void loadFromCursor(i cursor, DeviceRecord model) {
		model.id = cursor.b("id");
		model.mac = cursor.a("mac", "");
		model.version = cursor.b("version");
		model.clockName = cursor.a("clockName");

		// A boolean column that is absent from the cursor or NULL reads as false.
		int index_Is24HourMode = cursor.getColumnIndex("is24HourMode");
		if (index_Is24HourMode != -1 && !cursor.isNull(index_Is24HourMode)) {
			model.is24HourMode = cursor.c(index_Is24HourMode);
		} else {
			model.is24HourMode = false;
		}

		model.timerInfo = cursor.a("timerInfo");
		model.timerStat = cursor.b("timerStat");
		model.temperatureUnit = cursor.b("temperatureUnit");
		model.temperature = cursor.b("temperature");
		model.page = cursor.b("page");

		int index_HasLightControl = cursor.getColumnIndex("hasLightControl");
		if (index_HasLightControl != -1 && !cursor.isNull(index_HasLightControl)) {
			model.hasLightControl = cursor.c(index_HasLightControl);
		} else {
			model.hasLightControl = false;
		}

		int index_AutoSwitch = cursor.getColumnIndex("autoSwitch");
		if (index_AutoSwitch != -1 && !cursor.isNull(index_AutoSwitch)) {
			model.autoSwitch = cursor.c(index_AutoSwitch);
		} else {
			model.autoSwitch = false;
		}

		int index_LightControlStat = cursor.getColumnIndex("lightControlStat");
		if (index_LightControlStat != -1 && !cursor.isNull(index_LightControlStat)) {
			model.lightControlStat = cursor.c(index_LightControlStat);
		} else {
			model.lightControlStat = false;
		}

		model.lighteness = cursor.b("lighteness");
		model.createTime = cursor.a("createTime", "");
		// Called only after every column, id included, has been copied into the model.
		model.getAlarmList();
	}

	@Override
	public void a(i cursor, Object model) {
		loadFromCursor(cursor, (DeviceRecord) model);
	}

	public final void setId(DeviceRecord model, Number id) {
		// intValue narrows, so an id beyond the int range does not survive unchanged.
		model.id = id.intValue();
	}

	@Override
	public void a(Object model, Number id) {
		setId((DeviceRecord) model, id);
	}

	public final boolean existsWithCondition(DeviceRecord model, h databaseStatement) {
		boolean returnable = false;
		// Ids of 0 or below report "not stored" without running a query. AUTOINCREMENT never
		// assigns such ids.
		if (model.id > 0) {
			returnable = m.b().a(DeviceRecord.class).a(new l[]{getIdCondition(model)}).c(databaseStatement);
		}
		return returnable;
	}

	@Override
	public boolean c(Object model, h databaseStatement) {
		return existsWithCondition((DeviceRecord) model, databaseStatement);
	}

	@Override
	public boolean a(Object model) {
		return saveModel((DeviceRecord) model);
	}

	public final k getIdCondition(DeviceRecord model) {
		k clause = k.h();
		clause.a(idColumn.b(model.id));
		return clause;
	}

	@Override
	public k f(Object model) {
		return getIdCondition((DeviceRecord) model);
	}

	@Override
	public final String b() {
		return "`Device`";
	}

	/**
	 * Binds all columns and then the id once more for the WHERE clause of the update query.
	 */
	public final void bindInsertValues(g sqLiteStatement, DeviceRecord model) {
		sqLiteStatement.a(1, model.id);
		if (model.mac != null) {
			sqLiteStatement.a(2, model.mac);
		} else {
			sqLiteStatement.a(2, "");
		}

		sqLiteStatement.a(3, model.version);
		sqLiteStatement.b(4, model.clockName);
		sqLiteStatement.a(5, model.is24HourMode ? 1 : 0);
		sqLiteStatement.b(6, model.timerInfo);
		sqLiteStatement.a(7, model.timerStat);
		sqLiteStatement.a(8, model.temperatureUnit);
		sqLiteStatement.a(9, model.temperature);
		sqLiteStatement.a(10, model.page);
		sqLiteStatement.a(11, model.hasLightControl ? 1 : 0);
		sqLiteStatement.a(12, model.autoSwitch ? 1 : 0);
		sqLiteStatement.a(13, model.lightControlStat ? 1 : 0);
		sqLiteStatement.a(14, model.lighteness);
		if (model.createTime != null) {
			sqLiteStatement.a(15, model.createTime);
		} else {
			sqLiteStatement.a(15, "");
		}

		sqLiteStatement.a(16, model.id);
	}

	@Override
	public void d(g sqLiteStatement, Object model) {
		bindId(sqLiteStatement, (DeviceRecord) model);
	}

	@Override
	public boolean b(Object model) {
		return deleteModel((DeviceRecord) model);
	}

	public final void bindDeleteId(g sqLiteStatement, DeviceRecord model) {
		sqLiteStatement.a(1, model.id);
	}

	public final boolean updateModel(DeviceRecord model) {
		// The device row is written before its alarms.
		boolean changed = super.c(model);
		if (model.getAlarmList() != null) {
			FlowManager.g(AlarmRecord.class).c(model.getAlarmList());
		}
		// Cleared whether or not the update changed a row. Save and delete leave the list in
		// place.
		model.alarmList = null;
		return changed;
	}

	@Override
	public void b(g sqLiteStatement, Object model) {
		bindDeleteId(sqLiteStatement, (DeviceRecord) model);
	}

	@Override
	public boolean c(Object model) {
		return updateModel((DeviceRecord) model);
	}

	@Override
	public Number d(Object model) {
		return getId((DeviceRecord) model);
	}

	public final boolean saveModel(DeviceRecord model) {
		// The device is saved first, then its alarms, if any.
		boolean saved = super.a(model);
		if (model.getAlarmList() != null) {
			FlowManager.g(AlarmRecord.class).a(model.getAlarmList());
		}
		return saved;
	}

	public final boolean deleteModel(DeviceRecord model) {
		// The device row is deleted before its alarms.
		boolean deleted = super.b(model);
		if (model.getAlarmList() != null) {
			FlowManager.g(AlarmRecord.class).b(model.getAlarmList());
		}
		return deleted;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final com.raizlabs.android.dbflow.sql.c.c<DeviceRecord> h() {
		return new com.raizlabs.android.dbflow.sql.c.a<DeviceRecord>();
	}

	/**
	 * @return The query to create the table
	 */
	@Override
	public final String j() {
		// A second row with the same mac fails the insert instead of replacing the existing row.
		return "CREATE TABLE IF NOT EXISTS `Device`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `mac` TEXT UNIQUE ON CONFLICT FAIL, `version` INTEGER, `clockName` TEXT, `is24HourMode` INTEGER, `timerInfo` TEXT, `timerStat` INTEGER, `temperatureUnit` INTEGER, `temperature` INTEGER, `page` INTEGER, `hasLightControl` INTEGER, `autoSwitch` INTEGER, `lightControlStat` INTEGER, `lighteness` INTEGER, `createTime` TEXT)";
	}

	/**
	 * @return The insert prepared query without the id column.
	 */
	@Override
	public final String k() {
		// Fourteen placeholders, in the order bindValuesFrom binds them with start 0.
		return "INSERT INTO `Device`(`mac`,`version`,`clockName`,`is24HourMode`,`timerInfo`,`timerStat`,`temperatureUnit`,`temperature`,`page`,`hasLightControl`,`autoSwitch`,`lightControlStat`,`lighteness`,`createTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	/**
	 * @return The insert prepared query.
	 */
	@Override
	public final String l() {
		// Fifteen placeholders, in the order bindId binds them.
		return "INSERT INTO `Device`(`id`,`mac`,`version`,`clockName`,`is24HourMode`,`timerInfo`,`timerStat`,`temperatureUnit`,`temperature`,`page`,`hasLightControl`,`autoSwitch`,`lightControlStat`,`lighteness`,`createTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	/**
	 * @return The update prepared query.
	 */
	@Override
	public final String m() {
		// Sixteen placeholders: fifteen SET values, then the id for WHERE.
		return "UPDATE `Device` SET `id`=?,`mac`=?,`version`=?,`clockName`=?,`is24HourMode`=?,`timerInfo`=?,`timerStat`=?,`temperatureUnit`=?,`temperature`=?,`page`=?,`hasLightControl`=?,`autoSwitch`=?,`lightControlStat`=?,`lighteness`=?,`createTime`=? WHERE `id`=?";
	}

	/**
	 * @return The delete prepared query.
	 */
	@Override
	public final String n() {
		return "DELETE FROM `Device` WHERE `id`=?";
	}

	/**
	 * @return The table class that this adapter is associated with.
	 */
	@Override
	public final Class<DeviceRecord> p() {
		return DeviceRecord.class;
	}

	/**
	 * @return A new instance of the model class.
	 */
	public final DeviceRecord createModel() {
		return new DeviceRecord();
	}
}
