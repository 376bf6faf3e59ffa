// Stand-in for DBFlow's saver of tables with AUTOINCREMENT ids.
package com.raizlabs.android.dbflow.sql.saveable;

/**
 * The adapter (ModelAdapter) inserts without the id and writes the assigned one back.
 */
public class AutoIncrementModelSaver<T> extends ModelSaver<T> {
}
