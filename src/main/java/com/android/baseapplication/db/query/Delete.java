/*
 * Builder for one delete: from names the model, the optional where sets the clause and its
 * arguments, and execute runs it on SqliteInit's database.
 */
package com.android.baseapplication.db.query;

import com.android.baseapplication.db.Model;
import com.android.baseapplication.db.SqliteInit;

/**
 * Deletes the rows of a model's table, all of them unless a where clause is given.
 */
public final class Delete {
	private Class<? extends Model> mType;
	private String mWhere;
	private String[] mArgs;

	public Delete from(Class<? extends Model> type) {
		mType = type;
		return this;
	}

	public Delete where(String clause, Object... args) {
		mWhere = clause;
		mArgs = Select.toStrings(args);
		return this;
	}

	public void execute() {
		// When where was never called, mWhere is null and every row of the table is deleted.
		SqliteInit.openDatabase().delete(SqliteInit.getTableName(mType), mWhere, mArgs);
	}
}
