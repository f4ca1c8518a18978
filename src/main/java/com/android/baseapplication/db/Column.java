/*
 * Marks a Model field as stored: TableInfo collects the annotated fields, and SqliteInit turns
 * each one into a column named by name.
 */
package com.android.baseapplication.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps a field of a {@link Model} to a column of its table.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
	String name();

	/**
	 * A unique column is declared UNIQUE, and save reuses the row that already holds the value.
	 */
	boolean unique() default false;
}
