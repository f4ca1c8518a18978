/*
 * Lets SqliteInit store a field type that SQLite has no column for, such as Date, as another type
 * and restore it on reading.
 */
package com.android.baseapplication.db;

/**
 * Converts a field value to a type a column can hold, and back.
 */
public interface TypeSerializer {
	/**
	 * The class serialize returns, which also decides how the column is read back.
	 */
	Class<?> getSerializedType();

	Object serialize(Object data);

	Object deserialize(Object data);
}
