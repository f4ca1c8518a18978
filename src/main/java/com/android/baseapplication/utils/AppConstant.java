package com.android.baseapplication.utils;

/**
 * Application constants (database configuration parameters)
 *
 */
public class AppConstant {

    /**
     * Database name
     */
    public static String BASE_APP_DB_NAME = "_db_name";

    /**
     * Database default name
     */
    public static String BASE_APP_DB_DEFAULT_NAME = "default.db";


}
