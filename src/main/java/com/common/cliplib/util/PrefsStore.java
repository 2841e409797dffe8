/*
 * Wraps reads and writes to Android SharedPreferences, by default in the file named by SP_NAME,
 * with variants that take an explicit file name. The application Context comes from AppGlobals and
 * is fetched again whenever it is still null. Each method falls back to its default, or does
 * nothing, when no Context is available. Writers choose the editor method from the runtime type of
 * the value and commit synchronously; readers pass the caller's default straight through to
 * SharedPreferences.
 */
package com.common.cliplib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.RequiresApi;

import java.util.Set;

/**
 * SharedPreferences存储
 */
public class PrefsStore {
    public final static String TYPE_STRING = "string";
    public final static String TYPE_INT = "int";
    public final static String TYPE_LONG = "long";
    public final static String TYPE_FLOAT = "float";
    public final static String TYPE_BOOLEAN = "boolean";

    public final static String ACTION_CONTAIN = "contain";
    public final static String ACTION_CLEAN = "clean";
    public final static String ACTION_DEFAULT = "default";
    public final static String VALUE_NULL = "null";
    public final static String KEY_VALUE = "value";

    public final static String SP_NAME = "config_switch";
    private static Context appContext = AppGlobals.getContext();

    /**
     * The key argument plays no part in choosing the file; every key shares the SP_NAME file.
     */
    private static SharedPreferences getPrefs(String key) {
        if (appContext == null)
            appContext = AppGlobals.getContext();
        return appContext == null ? null : appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Same lookup as getPrefs, but with the caller's file name; the key argument is again unused.
     */
    private static SharedPreferences getPrefsByName(String spName, String key) {
        if (appContext == null)
            appContext = AppGlobals.getContext();
        return appContext == null ? null : appContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    @RequiresApi(11)
    public static synchronized <T> void put(String key, T value) {
        SharedPreferences pref = getPrefs(key);
        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            if (value instanceof Boolean)
                editor.putBoolean(key, (Boolean) value);
            if (value instanceof String)
                editor.putString(key, (String) value);
            if (value instanceof Integer)
                editor.putInt(key, (Integer) value);
            if (value instanceof Long)
                editor.putLong(key, (Long) value);
            if (value instanceof Float)
                editor.putFloat(key, (Float) value);
            if (value instanceof Set)
                editor.putStringSet(key, (Set) value);
            editor.commit();
        }
    }

    /**
     * 按类型读取已存在的值并转为字符串
     */
    public static String getValue(String key, String type) {
        String temp = null;
        // The contains check means a missing key gives null rather than a default such as "false"
        // or "0". Type matching ignores case, so "INT" and "int" both read an int, and a stored 5
        // becomes "5". type must not be null when the key exists.
        if (contains(key)) {
            // Asking for a different type than the one stored makes SharedPreferences throw
            // ClassCastException.
            if (type.equalsIgnoreCase(TYPE_STRING))
                temp = getString(key, null);
            else if (type.equalsIgnoreCase(TYPE_BOOLEAN))
                temp = getBoolean(key, false) + "";
            else if (type.equalsIgnoreCase(TYPE_INT))
                temp = getInt(key, 0) + "";
            else if (type.equalsIgnoreCase(TYPE_LONG))
                temp = getLong(key, 0) + "";
            else if (type.equalsIgnoreCase(TYPE_FLOAT))
                temp = getFloat(key, 0.0f) + "";
        }

        return temp;
    }


    @RequiresApi(11)
    public static synchronized <T> void putValueIn(String spName, String key, T value) {
        SharedPreferences pref = getPrefsByName(spName, key);
        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            if (value instanceof Boolean)
                editor.putBoolean(key, (Boolean) value);
            if (value instanceof String)
                editor.putString(key, (String) value);
            if (value instanceof Integer)
                editor.putInt(key, (Integer) value);
            if (value instanceof Long)
                editor.putLong(key, (Long) value);
            if (value instanceof Float)
                editor.putFloat(key, (Float) value);
            if (value instanceof Set)
                editor.putStringSet(key, (Set) value);
            editor.commit();
        }
    }

    public static String getString(String key, String defValue) {
        SharedPreferences pref = getPrefs(key);
        return pref != null ? pref.getString(key, defValue) : defValue;
    }

    /**
     * The readers ending in In pair with putValueIn; the plain getters read only the SP_NAME file.
     */
    public static String getStringIn(String spName, String key, String defValue) {
        SharedPreferences pref = getPrefsByName(spName, key);
        return pref != null ? pref.getString(key, defValue) : defValue;
    }


    public static int getInt(String key, int defValue) {
        SharedPreferences pref = getPrefs(key);
        return pref != null ? pref.getInt(key, defValue) : defValue;
    }

    public static float getFloat(String key, float defValue) {
        SharedPreferences pref = getPrefs(key);
        return pref != null ? pref.getFloat(key, defValue) : defValue;
    }

    public static boolean getBoolean(String key, boolean defValue) {
        SharedPreferences pref = getPrefs(key);
        return pref != null ? pref.getBoolean(key, defValue) : defValue;
    }

    public static boolean getBooleanIn(String spName, String key, boolean defValue) {
        SharedPreferences pref = getPrefsByName(spName, key);
        return pref != null ? pref.getBoolean(key, defValue) : defValue;
    }

    public static long getLong(String key, long defValue) {
        SharedPreferences pref = getPrefs(key);
        return pref != null ? pref.getLong(key, defValue) : defValue;
    }

    public static long getLongIn(String spName, String key, long defValue) {
        SharedPreferences pref = getPrefsByName(spName, key);
        return pref != null ? pref.getLong(key, defValue) : defValue;
    }


    /**
     * The returned set comes from SharedPreferences and, by its contract, must not be modified.
     */
    @RequiresApi(11)
    public static Set<String> getStringSet(String key, Set<String> defValues) {
        SharedPreferences pref = getPrefs(key);
        return pref != null ? pref.getStringSet(key, defValues) : defValues;
    }

    /**
     * Returns false both when the key is absent and when no Context is available.
     */
    public static boolean contains(String key) {
        SharedPreferences pref = getPrefs(key);
        return pref != null && pref.contains(key);
    }

    public static void remove(String key) {
        SharedPreferences pref = getPrefs(key);
        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            editor.remove(key);
            editor.commit();
        }
    }

    /**
     * Removes every key in the SP_NAME file only; files written through putValueIn are untouched.
     * Passing null is fine because getPrefs ignores its key.
     */
    public static void clear() {
        SharedPreferences pref = getPrefs(null);
        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            editor.clear();
            editor.commit();
        }
    }
}
