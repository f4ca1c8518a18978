/*
 * Keeps the process-wide database handle and a cache of TableInfo per model class, and builds each
 * table from its annotated fields. initialize must run before the database is open. Classes looked
 * up by getTableInfo before that are remembered and get their tables in initialize; classes looked
 * up afterwards get theirs on first use. Column types come from getColumnType, which first passes
 * a field type through its TypeSerializer. dispose closes the database and forgets everything, so
 * the next initialize starts empty.
 */
package com.android.baseapplication.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.android.baseapplication.utils.AppConstant;
import com.android.baseapplication.utils.AppUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Holds the app's database, the table info of each model class and the registered serializers.
 */
public final class SqliteInit {
	/**
	 * Null before initialize and after dispose; openDatabase returns it as it is, so callers then
	 * get null.
	 */
	private static SQLiteDatabase sDatabase;
	/**
	 * Filled lazily by getTableInfo and guarded by the class lock, like sDatabase.
	 */
	private static final Map<Class<?>, TableInfo> sTableInfos = new HashMap<Class<?>, TableInfo>();
	/**
	 * Weak, so the record never keeps a model alive.
	 */
	private static final Set<Model> sEntities = Collections.newSetFromMap(new WeakHashMap<Model, Boolean>());
	/**
	 * A Date is stored as its milliseconds.
	 */
	private static final Map<Class<?>, TypeSerializer> sParsers = Collections.<Class<?>, TypeSerializer> singletonMap(Date.class,
			new TypeSerializer() {
				public Class<?> getSerializedType() {
					return Long.class;
				}

				public Object serialize(Object data) {
					return ((Date) data).getTime();
				}

				public Object deserialize(Object data) {
					return new Date((Long) data);
				}
			});

	private SqliteInit() {
	}

	/**
	 * Opens the database named by the BASE_APP_DB_NAME meta-data, else the default name, and
	 * creates the tables of the model classes already known.
	 */
	public static synchronized void initialize(Context context) {
		String name = AppUtil.getMetaDataByKey(context, AppConstant.BASE_APP_DB_NAME);
		// Opened in app-private mode; each name is its own database file.
		sDatabase = context.openOrCreateDatabase(name != null ? name : AppConstant.BASE_APP_DB_DEFAULT_NAME, Context.MODE_PRIVATE, null);
		// Classes looked up before the database existed had their table creation skipped in
		// getTableInfo; this loop creates those tables now.
		for (TableInfo tableInfo : sTableInfos.values()) {
			createTable(tableInfo);
		}
	}

	public static synchronized void dispose() {
		if (sDatabase != null) {
			sDatabase.close();
		}
		// Cleared even when nothing was open, so a second dispose does nothing more.
		sDatabase = null;
		sTableInfos.clear();
		sEntities.clear();
	}

	public static synchronized SQLiteDatabase openDatabase() {
		return sDatabase;
	}

	/**
	 * The first call for a class creates its table if the database is open; otherwise initialize
	 * creates it.
	 */
	public static synchronized TableInfo getTableInfo(Class<? extends Model> type) {
		TableInfo tableInfo = sTableInfos.get(type);
		if (tableInfo == null) {
			tableInfo = new TableInfo(type);
			sTableInfos.put(type, tableInfo);
			// Before initialize only the info is cached; initialize's loop creates the table
			// later.
			if (sDatabase != null) {
				createTable(tableInfo);
			}
		}
		return tableInfo;
	}

	public static String getTableName(Class<? extends Model> type) {
		return getTableInfo(type).getTableName();
	}

	public static TypeSerializer getParserForType(Class<?> type) {
		return sParsers.get(type);
	}

	public static synchronized void addEntity(Model entity) {
		sEntities.add(entity);
	}

	public static synchronized void removeEntity(Model entity) {
		sEntities.remove(entity);
	}

	private static void createTable(TableInfo tableInfo) {
		List<String> columns = new ArrayList<String>();
		for (Field field : tableInfo.getFields()) {
			String name = tableInfo.getColumnName(field);
			// The column named mId becomes the auto-incremented row id; every other column takes
			// the type of its field.
			String type = "mId".equals(name) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : getColumnType(field.getType());
			// Every field here carries @Column, because TableInfo keeps only those, so
			// getAnnotation never returns null.
			columns.add(name + " " + type + (field.getAnnotation(Column.class).unique() ? " UNIQUE" : ""));
		}
		// IF NOT EXISTS lets this run on every start and every first lookup without failing on a
		// table that already exists. It never alters an existing table, so a field added to a
		// model gets no column here. For ModelTest.Item the columns include code TEXT UNIQUE and
		// made INTEGER.
		sDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + tableInfo.getTableName() + " (" + TextUtils.join(", ", columns) + ")");
	}

	/**
	 * The column type for a field type, after its serializer if it has one. Numbers, booleans and
	 * related models are INTEGER.
	 */
	private static String getColumnType(Class<?> type) {
		// Date is mapped to Long by its serializer and then to INTEGER below, which matches the
		// milliseconds stored.
		TypeSerializer typeSerializer = getParserForType(type);
		if (typeSerializer != null) {
			type = typeSerializer.getSerializedType();
		}
		if (type.equals(Float.class) || type.equals(float.class) || type.equals(Double.class) || type.equals(double.class)) {
			return "REAL";
		} else if (type.equals(String.class) || type.equals(Character.class) || type.equals(char.class)
				|| ReflectionUtils.isSubclassOf(type, Enum.class)) {
			return "TEXT";
		} else if (type.equals(Byte[].class) || type.equals(byte[].class)) {
			return "BLOB";
		}
		// Everything not matched above is INTEGER, including boolean, byte, short, int and long,
		// their boxed forms, and Model references.
		return "INTEGER";
	}
}
