/*
 * Keeps key/value data in Android SharedPreferences through one cached instance, built on the
 * first getInstance call with the default or a given file name. Typed writes go through put, which
 * picks the Editor method by the value's runtime type and commits synchronously. Reads go through
 * get, which picks the getter by a Class argument and supplies a per-type fallback when no default
 * is given. Any Serializable object is handled by the static putObject/getObject pair instead: it
 * is Java-serialized, Base64-encoded and kept in a second preference file, opened with the context
 * the constructor saved.
 */
package com.android.baseapplication.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.baseapplication.utils.base64.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SharePersistent {
    /**
     * File name used by the one-argument constructor.
     */
    public static final String SHARE_FILE_NAME = "EWT_APP";
    private static SharePersistent instance = null;
    /**
     * Static, so every read and write targets the file chosen when the single instance was
     * created.
     */
    private static SharedPreferences settings = null;
    /**
     * Static so that putObject and getObject can open their file; an instance must have been
     * created before they are called.
     */
    private static Context mContext;

    /**
     * 使用默认文件名创建SharePersistent
     *
     * @param context 上下文
     */
    private SharePersistent(Context context) {
        mContext = context;
        settings = context.getSharedPreferences(SHARE_FILE_NAME,
                Context.MODE_PRIVATE);
    }

    private SharePersistent(Context context, String name) {
        mContext = context;
        settings = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
    }

    /**
     * 获取SharePersistent实例
     *
     * @param context 上下文
     * @return SharePersistent
     */
    public static SharePersistent getInstance(Context context) {
        // Creates the instance only on the first call; later calls return it whatever context is
        // passed.
        if (instance == null) {
            instance = new SharePersistent(context);
        }
        return instance;
    }

    public static SharePersistent getInstance(Context context, String name) {
        // If an instance already exists, name is ignored and the existing file stays in use.
        if (instance == null) {
            instance = new SharePersistent(context, name);
        }
        return instance;
    }

    public boolean putString(String name, String value) {
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(name, value);
        // commit writes synchronously and returns whether the write succeeded.
        return edit.commit();
    }

    /**
     * 保存变量值
     *
     * @param key    名称
     * @param object 要保存的值
     * @return 存入是否成功
     */
    public boolean put(String key, Object object) {
        // A null value is not stored and the method returns false.
        if (object == null) {
            return false;
        }

        SharedPreferences.Editor editor = settings.edit();

        // The value's runtime type picks the Editor method; any other type adds no entry, and the
        // commit that follows reports its own result.
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof String) {
            editor.putString(key, object.toString());
        }

        return editor.commit();
    }

    public String getString(String key) {
        return settings.getString(key, "");
    }

    /**
     * 获取SharePersistent中保存的变量
     *
     * @param key     名称
     * @param classes 获取的数据类型
     * @return Object 获取的数据类型
     */
    public Object get(String key, Class classes) {
        // Passing null selects the per-type fallback in the three-argument get: -1 for numbers,
        // false for Boolean and "" for String.
        return this.get(key, classes, null);
    }

    /**
     * 获取SharePersistent中保存的变量
     *
     * @param key          名称
     * @param classes      获取的数据类型
     * @param defaultValue 默认值
     * @return Object 获取的数据类型
     */
    public Object get(String key, Class classes, Object defaultValue) {
        Object object = null;
        // Types are matched on fully qualified class names; a Class outside the five handled types
        // returns null.
        String className = classes.getName();
        if (className.equals("java.lang.Integer")) {
            int _default;
            if (defaultValue == null) {
                // With no default value, -1 is the "missing" marker for Integer, Long and Float
                // reads that ShareHelper checks against.
                _default = -1;
            } else {
                // A default of the wrong wrapper type throws ClassCastException here, for example
                // an Integer default with Long.class.
                _default = (Integer) defaultValue;
            }
            // SharedPreferences returns the fallback only when the key is absent; a key stored
            // with another type throws ClassCastException.
            object = settings.getInt(key, _default);
        } else if (className.equals("java.lang.Long")) {
            long _default;
            if (defaultValue == null) {
                _default = -1L;
            } else {
                _default = (Long) defaultValue;
            }

            object = settings.getLong(key, _default);
        } else if (className.equals("java.lang.Float")) {
            float _default;
            if (defaultValue == null) {
                _default = -1f;
            } else {
                _default = (Float) defaultValue;
            }
            object = settings.getFloat(key, _default);
        } else if (className.equals("java.lang.Boolean")) {
            boolean _default;
            if (defaultValue == null) {
                _default = false;
            } else {
                _default = (Boolean) defaultValue;
            }
            object = settings.getBoolean(key, _default);
        } else if (className.equals("java.lang.String")) {
            String _default;
            if (defaultValue == null) {
                _default = "";
            } else {
                _default = defaultValue.toString();
            }
            object = settings.getString(key, _default);
        }

        return object;
    }

    public boolean clear(String key) {
        SharedPreferences.Editor editor = settings.edit();
        // Editor.clear empties the whole preference file before the commit.
        editor.clear();
        return editor.commit();
    }

    public static boolean putObject(Object obj, String key) {
        boolean result;
        try {

            // Serializes obj into memory with Java serialization; obj and everything it references
            // must implement Serializable, or writeObject throws NotSerializableException, an
            // IOException that turns into false below.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);

            oos.writeObject(obj);

            // Objects live in their own preference file, apart from the settings file.
            SharedPreferences mySharedPreferences = mContext.getSharedPreferences("base64", Context.MODE_PRIVATE);
            // The encoded bytes are turned into text so the object can be kept as a preference
            // string.
            String s = new String(Base64.encode(baos.toByteArray()));
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.putString(key, s);
            editor.commit();
            // The result is set to true once serialization and encoding finish.
            result = true;
        } catch (FileNotFoundException e) {
            result = false;
        } catch (IOException e) {
            result = false;
        }
        return result;
    }

    public static Object getObject(String key) {
        Object result;
        try {
            SharedPreferences mySharedPreferences = mContext.getSharedPreferences("base64", Context.MODE_PRIVATE);
            String productBase64 = mySharedPreferences.getString(key, "");
            byte[] fileData = Base64.decode(productBase64.getBytes());

            ByteArrayInputStream bais = new ByteArrayInputStream(fileData);
            ObjectInputStream ois = new ObjectInputStream(bais);
            // readObject rebuilds the object graph; the caller casts it to the type it expects.
            result = ois.readObject();
        } catch (Exception e) {
            // Any failure while decoding or deserializing is caught and null is returned.
            result = null;
        }

        return result;
    }
}
