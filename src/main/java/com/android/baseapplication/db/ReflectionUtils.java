/*
 * Class checks built on isAssignableFrom, so a class counts as its own subclass; getColumnType
 * uses isSubclassOf to map enum fields to TEXT.
 */
package com.android.baseapplication.db;

/**
 * Type checks used to pick how a field is stored.
 */
public final class ReflectionUtils {
	private ReflectionUtils() {
	}

	public static boolean isModel(Class<?> type) {
		return isSubclassOf(type, Model.class);
	}

	public static boolean isSubclassOf(Class<?> type, Class<?> superClass) {
		return superClass.isAssignableFrom(type);
	}
}
