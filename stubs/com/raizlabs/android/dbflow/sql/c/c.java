// Stand-in for DBFlow's model saver.
package com.raizlabs.android.dbflow.sql.c;

/**
 * The type of an adapter's h(); the adapter (structure.d) does the saving itself.
 */
public class c<T> {
}
