/*
 * A logging switch in front of android.util.Log: each level method calls the matching Log method
 * only while logging is enabled, and otherwise writes nothing and returns 0. Logging starts
 * disabled, so nothing appears until setEnabled(true) is called. Overloads without a tag use a
 * fixed default tag, and t formats its message with String.format under its own tag.
 */
package com.android.baseapplication.db;

import android.util.Log;

/**
 * 系统日志类
 *
 */
public final class DbLog {
	private static String sTag = "LogUtils";
	/**
	 * Off by default; it is checked on every call, so a change takes effect at once for every
	 * caller in the process.
	 */
	private static boolean sEnabled = false;

	private DbLog() {
	}

	/**
	 * 打开/关闭日志
	 *
	 * @param paramsEnabled 布尔型参数，true：开启/false：关闭
	 */
	public static void setEnabled(boolean paramsEnabled) {
		sEnabled = paramsEnabled;
	}

	public static boolean isLoggingEnabled() {
		return sEnabled;
	}

	public static int v(String paramsMsg) {
		// Returns Log's result when enabled and 0 when disabled.
		return sEnabled ? Log.v(sTag, paramsMsg) : 0;
	}

	public static int v(String paramsTag, String paramsMsg) {
		return sEnabled ? Log.v(paramsTag, paramsMsg) : 0;
	}

	public static int v(String paramsMsg, Throwable paramsTr) {
		return sEnabled ? Log.v(sTag, paramsMsg, paramsTr) : 0;
	}

	public static int v(String paramsTag, String paramsMsg, Throwable paramsTr) {
		return sEnabled ? Log.v(paramsTag, paramsMsg, paramsTr) : 0;
	}

	public static int d(String paramsMsg) {
		return sEnabled ? Log.d(sTag, paramsMsg) : 0;
	}

	public static int d(String paramsTag, String paramsMsg) {
		return sEnabled ? Log.d(paramsTag, paramsMsg) : 0;
	}

	public static int d(String paramsMsg, Throwable paramsTr) {
		return sEnabled ? Log.d(sTag, paramsMsg, paramsTr) : 0;
	}

	public static int d(String paramsTag, String paramsMsg, Throwable paramsTr) {
		return sEnabled ? Log.d(paramsTag, paramsMsg, paramsTr) : 0;
	}

	public static int i(String paramsMsg) {
		return sEnabled ? Log.i(sTag, paramsMsg) : 0;
	}

	public static int i(String paramsTag, String paramsMsg) {
		return sEnabled ? Log.i(paramsTag, paramsMsg) : 0;
	}

	public static int i(String paramsMsg, Throwable paramsTr) {
		return sEnabled ? Log.i(sTag, paramsMsg, paramsTr) : 0;
	}

	public static int i(String paramsTag, String paramsMsg, Throwable paramsTr) {
		return sEnabled ? Log.i(paramsTag, paramsMsg, paramsTr) : 0;
	}

	public static int w(String paramsMsg) {
		return sEnabled ? Log.w(sTag, paramsMsg) : 0;
	}

	public static int w(String paramsTag, String paramsMsg) {
		return sEnabled ? Log.w(paramsTag, paramsMsg) : 0;
	}

	public static int w(String paramsMsg, Throwable paramsTr) {
		return sEnabled ? Log.w(sTag, paramsMsg, paramsTr) : 0;
	}

	public static int w(String paramsTag, String paramsMsg, Throwable paramsTr) {
		return sEnabled ? Log.w(paramsTag, paramsMsg, paramsTr) : 0;
	}

	public static int e(String paramsMsg) {
		return sEnabled ? Log.e(sTag, paramsMsg) : 0;
	}

	public static int e(String paramsTag, String paramsMsg) {
		return sEnabled ? Log.e(paramsTag, paramsMsg) : 0;
	}

	public static int e(String paramsMsg, Throwable paramsTr) {
		return sEnabled ? Log.e(sTag, paramsMsg, paramsTr) : 0;
	}

	public static int e(String paramsTag, String paramsMsg, Throwable paramsTr) {
		return sEnabled ? Log.e(paramsTag, paramsMsg, paramsTr) : 0;
	}

	public static int t(String msg, Object... args) {
		// String.format runs only when enabled, so disabled calls skip formatting, and a
		// format/argument mismatch throws only in the enabled case.
		return sEnabled ? Log.v("test", String.format(msg, args)) : 0;
	}
}
