/*
 * Base class for entities stored in SQLite through reflection: each instance looks up its
 * TableInfo by runtime class and registers itself with SqliteInit when constructed. save walks the
 * table's fields and turns each value into ContentValues. On the way it runs any TypeSerializer
 * for the field type and saves nested Model fields first, storing their ids. It then inserts when
 * mId is null, or updates the row whose mId matches. loadFromCursor reverses this, reading each
 * column back into its field, and the static helpers build Select and Delete queries on the mId
 * column.
 */
package com.android.baseapplication.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.baseapplication.db.query.Delete;
import com.android.baseapplication.db.query.Select;
import com.android.baseapplication.utils.StringUtil;

import java.lang.reflect.Field;
import java.util.List;

public abstract class Model {
	/**
	 * Set in a field initializer, so it is ready before the constructor body registers the
	 * instance.
	 */
	private TableInfo mTableInfo = SqliteInit.getTableInfo(getClass());
	@Column(name = "mId")
	public Long mId = null;
	/**
	 * Column name used in the update and delete where clauses; it matches the Column name on mId.
	 */
	private String defineId = "mId";

	public Model() {
		SqliteInit.addEntity(this);
	}

	public final Long getId() {
		return mId;
	}

	public final void setId(long id) {
		mId = id;
	}

	public final void clear() {
		SqliteInit.openDatabase().delete(mTableInfo.getTableName(), null, null);
	}

	@SuppressWarnings({ "unchecked" })
	public final void save() {
		SQLiteDatabase db = SqliteInit.openDatabase();
		if (null == db || !db.isOpen()) {
			return;
		}
		ContentValues values = new ContentValues();
		for (Field field : mTableInfo.getFields()) {
			String fieldName = mTableInfo.getColumnName(field);
			Class<?> fieldType = field.getType();
			field.setAccessible(true);

			try {
				Object value = field.get(this);

				if (value != null) {
					// A serializer replaces the value, and fieldType becomes the class of the
					// serialized value so the checks below choose the ContentValues put for the
					// stored form.
					final TypeSerializer typeSerializer = SqliteInit.getParserForType(fieldType);
					if (typeSerializer != null) {
						// serialize data
						value = typeSerializer.serialize(value);
						// new field type
						if (value != null) {
							fieldType = value.getClass();
							// check that the serializer returned what it
							// promised
							if (!fieldType.equals(typeSerializer.getSerializedType())) {
								// A mismatch is only logged; the value is still stored by its
								// actual class.
								DbLog.w(String.format("TypeSerializer returned wrong type: expected a %s but got a %s", typeSerializer
										.getSerializedType(), fieldType));
							}
						}
					}
				}

				// Now we should have a serialized value.
				if (value == null) {
					// Null values, including nulls returned by a serializer, become SQL NULL.
					values.putNull(fieldName);
				} else if (fieldType.equals(Byte.class) || fieldType.equals(byte.class)) {
					values.put(fieldName, (Byte) value);
				} else if (fieldType.equals(Short.class) || fieldType.equals(short.class)) {
					values.put(fieldName, (Short) value);
				} else if (fieldType.equals(Integer.class) || fieldType.equals(int.class)) {
					values.put(fieldName, ((Integer) value).intValue());
				} else if (fieldType.equals(Long.class) || fieldType.equals(long.class)) {
					values.put(fieldName, ((Long) value).longValue());
				} else if (fieldType.equals(Float.class) || fieldType.equals(float.class)) {
					values.put(fieldName, ((Float) value).floatValue());
				} else if (fieldType.equals(Double.class) || fieldType.equals(double.class)) {
					values.put(fieldName, ((Double) value).doubleValue());
				} else if (fieldType.equals(Boolean.class) || fieldType.equals(boolean.class)) {
					values.put(fieldName, ((Boolean) value).booleanValue());
				} else if (fieldType.equals(Character.class) || fieldType.equals(char.class)) {
					// A char is stored as one-character text and read back with charAt(0).
					values.put(fieldName, value.toString());
				} else if (fieldType.equals(String.class)) {
					if (value != null) {
						if (value.equals("")) {
							// An empty string is stored as empty text, so loading it back yields "".
							values.put(fieldName, "");
						} else
							values.put(fieldName, value.toString());
					} else
						values.put(fieldName, "null");
				} else if (fieldType.equals(Byte[].class) || fieldType.equals(byte[].class)) {
					values.put(fieldName, (byte[]) value);
				} else if (ReflectionUtils.isModel(fieldType)) {
					((Model) value).save();
					values.put(fieldName, ((Model) value).getId());
				} else if (ReflectionUtils.isSubclassOf(fieldType, Enum.class)) {
					// Enums are stored by constant name and read back with Enum.valueOf.
					values.put(fieldName, ((Enum<?>) value).name());
				}

				Column column = field.getAnnotation(Column.class);
				// For a unique column, an existing row with the same value supplies its mId, so
				// the final step updates that row instead of inserting another.
				if (column.unique()) {
					List<Model> temp = (List<Model>) new Select().from(getClass()).where(fieldName + "= ?", value).execute();
					if (temp.size() > 0) {
						mId = temp.get(0).getId();
					}
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (mId == null) {
			// insert returns -1 on failure. mId then stays null, so the next save inserts again.
			mId = db.insert(mTableInfo.getTableName(), null, values);
			if (mId == -1) {
				mId = null;
			}
		} else {
			// mId is removed from the values so the update does not rewrite the key column.
			values.remove(defineId);
			db.update(mTableInfo.getTableName(), values, defineId + "=" + mId, null);
		}
	}

	public final void save(String table, ContentValues values) {
		SQLiteDatabase db = SqliteInit.openDatabase();
		db.insert(table, null, values);
	}

	public final void execSql(String sqlcmd) {
		SQLiteDatabase db = SqliteInit.openDatabase();
		db.execSQL(sqlcmd);
	}

	public final void execSql(String sqlcmd, String[] bindArgs) {
		SQLiteDatabase db = SqliteInit.openDatabase();
		db.execSQL(sqlcmd, bindArgs);
	}

	public final void update(String value, String colum, ContentValues values) {
		SQLiteDatabase db = SqliteInit.openDatabase();
		db.update(mTableInfo.getTableName(), values, colum + " =? ", new String[] { value });
		// After the update the instance is removed from SqliteInit's registry, as updateById and
		// deleteById also do.
		SqliteInit.removeEntity(this);
	}

	public final void updateByDefine(String table, String whereClause, String[] whereArgs, ContentValues values) {
		SQLiteDatabase db = SqliteInit.openDatabase();
		db.update(table, values, whereClause, whereArgs);
	}

	public final void updateById() {
		save();
		SqliteInit.removeEntity(this);
	}

	public final void deleteById() {
		SQLiteDatabase db = SqliteInit.openDatabase();
		// Needs mId to be set, since getId().toString() is called on it.
		db.delete(mTableInfo.getTableName(), defineId + "=?", new String[] { getId().toString() });
		SqliteInit.removeEntity(this);
	}

	public final void deleteByDefine(String where, String conditionValue) {
		SQLiteDatabase db = SqliteInit.openDatabase();
		db.delete(mTableInfo.getTableName(), where + "=?", new String[] { conditionValue });
	}

	public final void deleteFromSql(String strSql) {
		SQLiteDatabase db = SqliteInit.openDatabase();
		db.execSQL(strSql);
	}

	public static void delete(Class<? extends Model> type, long id) {
		// A static delete that needs no instance; it matches rows on the mId column.
		new Delete().from(type).where("mId=?", id).execute();
	}

	public static void deleteTable(Class<? extends Model> type) {
		new Delete().from(type).execute();
	}

	@SuppressWarnings("unchecked")
	public static <T extends Model> T loadById(Class<? extends Model> type, long entityId) {
		return (T) new Select().from(type).where("mId=?", entityId).executeSingle();
	}

	@SuppressWarnings("unchecked")
	public static <T extends Model> T load(Class<? extends Model> type, String paramName, String paramValue) {
		return (T) new Select().from(type).where(paramName + " =? ", paramValue).executeSingle();
	}

	@SuppressWarnings("unchecked")
	public final void loadFromCursor(Class<? extends Model> params, Cursor cursor) {
		// Only fields whose column appears in the cursor are set; the others keep their current
		// values.
		for (Field field : mTableInfo.getFields()) {
			String fieldName = mTableInfo.getColumnName(field);
			Class<?> fieldType = field.getType();
			int columnIndex = cursor.getColumnIndex(fieldName);

			if (columnIndex < 0) {
				continue;
			}

			field.setAccessible(true);

			try {
				boolean columnIsNull = cursor.isNull(columnIndex);
				TypeSerializer typeSerializer = SqliteInit.getParserForType(fieldType);
				Object value = null;

				// Use the serialized type, if necessary
				if (typeSerializer != null) {
					// With a serializer, the column is read as the serialized type and turned back
					// by deserialize below.
					fieldType = typeSerializer.getSerializedType();
				}

				if (columnIsNull) {
					value = null;
				} else if (fieldType.equals(Byte.class) || fieldType.equals(byte.class)) {
					value = (byte) cursor.getInt(columnIndex);
				} else if (fieldType.equals(Short.class) || fieldType.equals(short.class)) {
					value = cursor.getShort(columnIndex);
				} else if (fieldType.equals(Integer.class) || fieldType.equals(int.class)) {
					value = cursor.getInt(columnIndex);
				} else if (fieldType.equals(Long.class) || fieldType.equals(long.class)) {
					value = cursor.getLong(columnIndex);
				} else if (fieldType.equals(Float.class) || fieldType.equals(float.class)) {
					value = cursor.getFloat(columnIndex);
				} else if (fieldType.equals(Double.class) || fieldType.equals(double.class)) {
					value = cursor.getDouble(columnIndex);
				} else if (fieldType.equals(Boolean.class) || fieldType.equals(boolean.class)) {
					// Booleans are read as integers, and any non-zero value counts as true.
					value = cursor.getInt(columnIndex) != 0;
				} else if (fieldType.equals(Character.class) || fieldType.equals(char.class)) {
					value = cursor.getString(columnIndex).charAt(0);
				} else if (fieldType.equals(String.class)) {
					value = cursor.getString(columnIndex);
				} else if (fieldType.equals(Byte[].class) || fieldType.equals(byte[].class)) {
					value = cursor.getBlob(columnIndex);
				} else if (ReflectionUtils.isModel(fieldType)) {
					long entityId = cursor.getLong(columnIndex);
					Class<? extends Model> entityType = (Class<? extends Model>) fieldType;
					// A nested model is loaded by its own query on the stored id, one query for
					// each such field on each row.
					value = new Select().from(entityType).where("mId=?", entityId).executeSingle();
				} else if (ReflectionUtils.isSubclassOf(fieldType, Enum.class)) {
					@SuppressWarnings("rawtypes")
					final Class<? extends Enum> enumType = (Class<? extends Enum>) fieldType;
					value = Enum.valueOf(enumType, cursor.getString(columnIndex));
				}

				// Use a deserializer if one is available
				if (typeSerializer != null && !columnIsNull) {
					// Deserialize runs only for non-NULL columns.
					value = typeSerializer.deserialize(value);
				}

				// Set the field value
				if (value != null) {
					// A null value leaves the field untouched, so a NULL column does not clear a
					// value set earlier.
					field.set(this, value);
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressWarnings("unchecked")
	protected final <E extends Model> List<E> getMany(Class<? extends Model> type, String foreignKey) {
		// Finds rows of type whose foreignKey column equals this instance's id; the column is
		// qualified with the table name.
		return new Select().from(type).where(SqliteInit.getTableName(type) + "." + foreignKey + "=?", getId()).execute();
	}

	@SuppressWarnings("unchecked")
	public final <E extends Model> List<E> getList(Class<? extends Model> type, String value, String column) {
		// An empty or null column returns every row.
		if (StringUtil.isNotEmpty(column)) {
			return new Select().from(type).where(SqliteInit.getTableName(type) + "." + column + "=?", value).execute();
		} else {
			return new Select().from(type).execute();
		}
	}

	public final Cursor getCursor(Class<? extends Model> type, String sqlcmd) {
		return new Select().from(type).execute(sqlcmd);
	}
}
