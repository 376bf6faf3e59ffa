// Stand-in for DBFlow's model saver.
package com.raizlabs.android.dbflow.sql.saveable;

/**
 * The type of an adapter's createSingleModelSaver(); the adapter (ModelAdapter) does the saving
 * itself.
 */
public class ModelSaver<T> {
}
