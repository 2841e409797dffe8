/*
 * Provides typed get and put helpers over the same SharedPreferences file that PrefsStore uses by
 * default, SP_NAME. The first Context passed in, given directly or taken from AppGlobals, opens
 * the file. That SharedPreferences object is kept in a static field and reused by every later
 * call, whatever Context is given. Each put commits synchronously.
 */
package com.common.cliplib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类
 */
public class SharedPrefs {

    private static SharedPreferences prefs = null;

    /**
     * The synchronized recheck creates the instance once; after that the context argument is
     * ignored.
     */
    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            synchronized (SharedPrefs.class) {
                if (prefs == null) {
                    prefs = context.getSharedPreferences(PrefsStore.SP_NAME, Context.MODE_PRIVATE);
                }
            }
        }
        return prefs;
    }

    private static SharedPreferences prefsOf(Context context) {
        return getPrefs(context);
    }

    /**
     * Missing keys read as 0L here, and getString returns null for them.
     */
    public static long getLong(String key) {
        return prefsOf(AppGlobals.getContext()).getLong(key, 0L);
    }

    public static void putLong(String key, long value) {
        prefsOf(AppGlobals.getContext()).edit().putLong(key, value).commit();
    }

    public static String getString(String key) {
        return prefsOf(AppGlobals.getContext()).getString(key,null);
    }

    public static void putString(String key, String value) {
        prefsOf(AppGlobals.getContext()).edit().putString(key, value).commit();
    }

    /**
     * A missing float reads as 100, unlike the 0 used for missing int and long values.
     */
    public static float getFloat(Context context, String key) {
        return prefsOf(context).getFloat(key, 100f);
    }

    public static void putFloat(Context context, String key, float value) {
        prefsOf(context).edit().putFloat(key, value).commit();
    }

    /**
     * Reads through getInt(Context, String, int) with the application context and a default of 0.
     */
    public static int getInt(String key) {
        return getInt(AppGlobals.getContext(), key, 0);
    }
    public static int getInt(String key,int defaultInt) {
        return getInt(AppGlobals.getContext(), key,defaultInt);
    }

    public static void putInt(String key, int value) {
        prefsOf(AppGlobals.getContext()).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }
    /**
     * All int reads end here; the other overloads only supply the application context or a default
     * of 0.
     */
    public static int getInt(Context context, String key, int defaultInt) {
        return prefsOf(context).getInt(key, defaultInt);
    }

    public static void putInt(Context context, String key, int value) {
        prefsOf(context).edit().putInt(key, value).commit();
    }


    /**
     * Reads use the application context while putBoolean takes one explicitly; both reach the same
     * cached file.
     */
    public static boolean getBoolean(String key, boolean defValue) {
        return prefsOf(AppGlobals.getContext()).getBoolean(key, defValue);
    }
    public static void putBoolean(Context context, String key, boolean value) {
        prefsOf(context).edit().putBoolean(key, value).commit();
    }
}
