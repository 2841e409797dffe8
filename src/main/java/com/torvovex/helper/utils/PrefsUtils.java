/*
 * Adds alias methods over PrefsStore's storage. The two-argument forms use the default store, and
 * every form that takes spName goes to PrefsStore's named-store methods (putValueIn, getStringIn,
 * getLongIn). Because several names map to the same call, a value written by any put variant for a
 * given spName and key is read back by any get variant for the same pair.
 */
package com.torvovex.helper.utils;

import com.common.cliplib.util.PrefsStore;

/**
 * 应用的偏好存储，与PrefsStore为同一存储（同一文件、同一键）
 */
public class PrefsUtils extends PrefsStore {

    public static <T> void putValue(String key, T value) {
        put(key, value);
    }

    public static <T> void putValue(String spName, String key, T value) {
        putValueIn(spName, key, value);
    }

    /**
     * The number of arguments decides what the first String means: here it names the store, while
     * the inherited two-argument put takes it as the key.
     */
    public static <T> void put(String spName, String key, T value) {
        putValueIn(spName, key, value);
    }

    public static <T> void putToFile(String spName, String key, T value) {
        putValueIn(spName, key, value);
    }

    public static <T> void putInFile(String spName, String key, T value) {
        putValueIn(spName, key, value);
    }

    public static String get(String key, String defValue) {
        return getString(key, defValue);
    }

    public static String get(String spName, String key, String defValue) {
        return getStringIn(spName, key, defValue);
    }

    public static String getString(String spName, String key, String defValue) {
        return getStringIn(spName, key, defValue);
    }

    public static String getStringFromFile(String spName, String key, String defValue) {
        return getStringIn(spName, key, defValue);
    }

    public static long getLong(String spName, String key, long defValue) {
        return getLongIn(spName, key, defValue);
    }
}
