/*
 * Wraps a SharePersistent store in typed getters and setters. Each one takes either a String key
 * or an Android string resource id, which is turned into its text through the application
 * Resources and passed on to the String form. Int, long, float and String reads call
 * SharePersistent.get without a default, so the store's fallback (-1 or "") decides whether the
 * caller's default is kept. Object values skip the preference file and go to SharePersistent's
 * static Base64 methods.
 */
package com.android.baseapplication.cache;

import android.content.Context;
import android.content.res.Resources;

import com.android.baseapplication.utils.LogUtil;

public class ShareHelper {
    /**
     * Comes from SharePersistent.getInstance, so every ShareHelper shares the same cached instance
     * once it exists.
     */
    private SharePersistent msp;
    private Context mContext;
    /**
     * Used only to turn resource ids into key strings.
     */
    private Resources mResources;

    /**
     * 使用默认的SP设置
     *
     * @param context
     */
    public ShareHelper(Context context) {
        mContext = context;
        msp = SharePersistent.getInstance(mContext);
        mResources = mContext.getApplicationContext().getResources();
    }

    /**
     * The name takes effect only when no SharePersistent exists yet; otherwise getInstance returns
     * the existing instance and its file.
     */
    public ShareHelper(Context context, String name) {
        mContext = context;
        msp = SharePersistent.getInstance(mContext, name);
        mResources = mContext.getApplicationContext().getResources();
    }

    public int getInt(int key, int defaultInt) {
        return getInt(mResources.getString(key), defaultInt);
    }

    /**
     * 获取
     */
    public int getInt(String key, int defaultInt) {
        try {
            // The store is read twice: first to test against the -1 returned for a missing key,
            // then to take the value, so a stored -1 also yields defaultInt. For example, a stored
            // 5 with default 0 returns 5, and a missing key returns 0.
            if ((Integer) msp.get(key, Integer.class) != -1) {
                defaultInt = (Integer) msp.get(key, Integer.class);
            }
        } catch (Exception ex) {
            // Any failure, such as a ClassCastException when the key holds another type, is logged
            // and the default is returned.
            LogUtil.e(ex.getMessage());
        }
        return defaultInt;
    }

    public boolean getBoolean(int key, boolean defaultBoolean) {
        return getBoolean(mResources.getString(key), defaultBoolean);
    }

    public boolean getBoolean(String key, boolean defaultBoolean) {
        try {
            // A missing key reads as defaultBoolean.
            defaultBoolean = (Boolean) msp.get(key, Boolean.class, defaultBoolean);
        } catch (Exception ex) {
            LogUtil.e(ex.getMessage());
        }
        return defaultBoolean;
    }

    public long getLong(int key, long defaultLong) {
        return getLong(mResources.getString(key), defaultLong);
    }

    public long getLong(String key, long defaultLong) {
        try {
            // Same -1 test as getInt, with -1L: a missing key or a stored -1 leaves defaultLong.
            if ((Long) msp.get(key, Long.class) != -1) {
                defaultLong = (Long) msp.get(key, Long.class);
            }
        } catch (Exception ex) {
            LogUtil.e(ex.getMessage());
        }
        return defaultLong;
    }

    public float getFloat(int key, float defaultFloat) {
        return getFloat(mResources.getString(key), defaultFloat);
    }

    public float getFloat(String key, float defaultFloat) {
        try {
            // -1f marks a missing key, so a stored -1.0 also returns defaultFloat.
            if ((Float) msp.get(key, Float.class) != -1) {
                defaultFloat = (Float) msp.get(key, Float.class);
            }
        } catch (Exception ex) {
            LogUtil.e(ex.getMessage());
        }
        return defaultFloat;
    }

    public String getString(int key, String defaultString) {
        return getString(mResources.getString(key), defaultString);
    }

    public String getString(String key, String defaultString) {
        try {
            // Empty text marks a missing key, so a stored "" also yields defaultString; for
            // example, a missing key with default "a" returns "a".
            if (!msp.get(key, String.class).equals("")) {
                defaultString = (String) msp.get(key, String.class);
            }
        } catch (Exception ex) {
            LogUtil.e(ex.getMessage());
        }
        return defaultString;
    }

    /**
     * Returns "" for a missing key; there is no caller default.
     */
    public String getString(String key) {
        return msp.getString(key);
    }

    public String getString(int key) {
        return getString(mResources.getString(key));
    }

    /**
     * Reads from SharePersistent's separate Base64 file, not from this helper's preference file;
     * the result is null when the key is missing or unreadable.
     */
    public Object getObject(String key) {
        return SharePersistent.getObject(key);
    }

    public Object getObject(int key) {
        return getObject(mResources.getString(key));
    }

    /**
     * Each put returns the commit result of SharePersistent.put, so true means the synchronous
     * write succeeded.
     */
    public boolean putInt(String key, int intData) {
        return msp.put(key, intData);
    }

    public boolean putInt(int key, int intData) {
        return putInt(mResources.getString(key), intData);
    }

    public boolean putBoolean(String key, boolean boolData) {
        return msp.put(key, boolData);
    }

    public boolean putBoolean(int key, boolean boolData) {
        return putBoolean(mResources.getString(key), boolData);
    }

    public boolean putLong(String key, long longData) {
        return msp.put(key, longData);
    }

    public boolean putLong(int key, long longData) {
        return putLong(mResources.getString(key), longData);
    }

    public boolean putFloat(String key, float floatData) {
        return msp.put(key, floatData);
    }

    public boolean putFloat(int key, float floatData) {
        return putFloat(mResources.getString(key), floatData);
    }

    public boolean putString(String key, String strData) {
        // put refuses null, so a null string stores nothing and returns false.
        return msp.put(key, strData);
    }

    public boolean putString(int key, String strData) {
        return putString(mResources.getString(key), strData);
    }

    /**
     * SharePersistent.putObject takes the value first and the key second.
     */
    public boolean putObject(String key, Object objData) {
        return SharePersistent.putObject(objData, key);
    }

    public boolean putObject(int key, Object objData) {
        return putObject(mResources.getString(key), objData);
    }

}
