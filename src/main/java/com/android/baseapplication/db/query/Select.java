/*
 * Builder over SqliteInit's open database: from picks the model class and its table, and where
 * adds an optional selection. The execute methods run the query and turn each row into a model
 * through that model's own loadFromCursor.
 */
package com.android.baseapplication.db.query;

import android.database.Cursor;

import com.android.baseapplication.db.Model;
import com.android.baseapplication.db.SqliteInit;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the rows of a model's table as models. The where arguments are bound as their String
 * form.
 */
public final class Select {
	private Class<? extends Model> mType;
	private String mWhere;
	private String[] mArgs;

	public Select from(Class<? extends Model> type) {
		mType = type;
		return this;
	}

	public Select where(String clause, Object... args) {
		mWhere = clause;
		// Each ? in clause is bound to the toString of the matching argument, so arguments must be
		// non-null; for example, where("name = ?", 3) binds "3".
		mArgs = toStrings(args);
		return this;
	}

	/**
	 * Each row becomes a model made with the no-argument constructor and filled by loadFromCursor.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Model> List<T> execute() {
		List<T> models = new ArrayList<T>();
		// A null mWhere selects all rows, and a null column list reads every column.
		Cursor cursor = SqliteInit.openDatabase().query(SqliteInit.getTableName(mType), null, mWhere, mArgs, null, null, null);
		try {
			while (cursor.moveToNext()) {
				// The model class needs a no-argument constructor that reflection can reach. A
				// failure is rethrown unchecked, after the finally block has closed the cursor.
				T model = (T) mType.getDeclaredConstructor().newInstance();
				model.loadFromCursor(mType, cursor);
				models.add(model);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return models;
	}

	public <T extends Model> T executeSingle() {
		List<T> models = execute();
		// Reads every matching row and returns the first one, or null when none match.
		return models.isEmpty() ? null : models.get(0);
	}

	/**
	 * Runs the given SQL as it is; the caller closes the cursor.
	 */
	public Cursor execute(String sql) {
		return SqliteInit.openDatabase().rawQuery(sql, null);
	}

	static String[] toStrings(Object... args) {
		String[] strings = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			strings[i] = args[i].toString();
		}
		return strings;
	}
}
