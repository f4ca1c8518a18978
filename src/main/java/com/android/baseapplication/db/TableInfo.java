/*
 * Built once per model class by SqliteInit.getTableInfo. It reads the @Table name and gathers
 * every @Column field from the class up through its superclasses; createTable and the queries use
 * these fields as the column list.
 */
package com.android.baseapplication.db;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The table name and the mapped fields of one {@link Model} subclass.
 */
public final class TableInfo {
	private final String mTableName;
	/**
	 * The {@link Column} fields of the class and its superclasses, mId included.
	 */
	private final List<Field> mFields = new ArrayList<Field>();

	public TableInfo(Class<? extends Model> type) {
		// The class must carry @Table; without it getAnnotation returns null and this line throws
		// NullPointerException.
		mTableName = type.getAnnotation(Table.class).name();
		// Fields of the subclass come before inherited ones.
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.isAnnotationPresent(Column.class)) {
					mFields.add(field);
				}
			}
		}
	}

	public String getTableName() {
		return mTableName;
	}

	public List<Field> getFields() {
		return mFields;
	}

	public String getColumnName(Field field) {
		return field.getAnnotation(Column.class).name();
	}
}
