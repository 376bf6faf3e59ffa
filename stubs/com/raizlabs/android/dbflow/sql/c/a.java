// Stand-in for DBFlow's saver of tables with AUTOINCREMENT ids.
package com.raizlabs.android.dbflow.sql.c;

/**
 * The adapter (structure.d) inserts without the id and writes the assigned one back.
 */
public class a<T> extends c<T> {
}
