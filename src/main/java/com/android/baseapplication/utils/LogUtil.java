package com.android.baseapplication.utils;

import android.util.Log;

/**
 * Log日志打印
 */
public class LogUtil {

    /**
     * Tag used by the overloads that take no tag.
     */
    private static String sTag = "LogUtil";
    /**
     * Logging starts disabled, so nothing reaches Log until setEnabled(true).
     */
    private static boolean sEnabled = false;

    private LogUtil() {
    }

    /**
     * Enable/disable logging.
     * @param enabled Enable/disable logging.
     */
    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    /**
     * Check log is enabled.
     * @return true if logging is enabled, otherwise false.
     */
    public static boolean isLoggingEnabled() {
        return sEnabled;
    }

    /**Logs at VERBOSE level when enabled; uses Log.v. */
    public static int v(String msg) {
        // Returns 0 when disabled; otherwise the value Log returns, the number of bytes written.
        return sEnabled ? Log.v(sTag, msg) : 0;
    }

    /**Logs at VERBOSE level when enabled; uses Log.v. */
    public static int v(String tag, String msg) {
        return sEnabled ? Log.v(tag, msg) : 0;
    }

    /**Logs at VERBOSE level when enabled; uses Log.v. */
    public static int v(String msg, Throwable tr) {
        return sEnabled ? Log.v(sTag, msg, tr) : 0;
    }

    /**Logs at VERBOSE level when enabled; uses Log.v. */
    public static int v(String tag, String msg, Throwable tr) {
        return sEnabled ? Log.v(tag, msg, tr) : 0;
    }

    /**Logs at DEBUG level when enabled; uses Log.d. */
    public static int d(String msg) {
        return sEnabled ? Log.d(sTag, msg) : 0;
    }

    /**Logs at DEBUG level when enabled; uses Log.d. */
    public static int d(String tag, String msg) {
        return sEnabled ? Log.d(tag, msg) : 0;
    }

    /**Logs at DEBUG level when enabled; uses Log.d. */
    public static int d(String msg, Throwable tr) {
        return sEnabled ? Log.d(sTag, msg, tr) : 0;
    }

    /**Logs at DEBUG level when enabled; uses Log.d. */
    public static int d(String tag, String msg, Throwable tr) {
        return sEnabled ? Log.d(tag, msg, tr) : 0;
    }


    /**Logs at INFO level when enabled; uses Log.i. */
    public static int i(String msg) {
        return sEnabled ? Log.i(sTag, msg) : 0;
    }

    /**Logs at INFO level when enabled; uses Log.i. */
    public static int i(String tag, String msg) {
        return sEnabled ? Log.i(tag, msg) : 0;
    }

    /**Logs at INFO level when enabled; uses Log.i. */
    public static int i(String msg, Throwable tr) {
        return sEnabled ? Log.i(sTag, msg, tr) : 0;
    }

    /**Logs at INFO level when enabled; uses Log.i. */
    public static int i(String tag, String msg, Throwable tr) {
        return sEnabled ? Log.i(tag, msg, tr) : 0;
    }

    /**Logs at WARN level when enabled; uses Log.w. */
    public static int w(String msg) {
        return sEnabled ? Log.w(sTag, msg) : 0;
    }

    /**Logs at WARN level when enabled; uses Log.w. */
    public static int w(String tag, String msg) {
        return sEnabled ? Log.w(tag, msg) : 0;
    }

    /**Logs at WARN level when enabled; uses Log.w. */
    public static int w(String msg, Throwable tr) {
        return sEnabled ? Log.w(sTag, msg, tr) : 0;
    }

    /**Logs at WARN level when enabled; uses Log.w. */
    public static int w(String tag, String msg, Throwable tr) {
        return sEnabled ? Log.w(tag, msg, tr) : 0;
    }

    /**Logs at ERROR level when enabled; uses Log.e. */
    public static int e(String msg) {
        return sEnabled ? Log.e(sTag, msg) : 0;
    }

    /**Logs at ERROR level when enabled; uses Log.e. */
    public static int e(String tag, String msg) {
        return sEnabled ? Log.e(tag, msg) : 0;
    }

    /**Logs at ERROR level when enabled; uses Log.e. */
    public static int e(String msg, Throwable tr) {
        return sEnabled ? Log.e(sTag, msg, tr) : 0;
    }

    /**Logs at ERROR level when enabled; uses Log.e. */
    public static int e(String tag, String msg, Throwable tr) {
        return sEnabled ? Log.e(tag, msg, tr) : 0;
    }

    /**
     * Always logs under the fixed tag "test". Formatting runs only when enabled, so a
     * format/argument mismatch throws only then.
     */
    public static int t(String format, Object... args) {
        return sEnabled ? Log.v("test", String.format(format, args)) : 0;
    }
}
