package com.common.cliplib.util;

import android.content.Context;

import com.google.gson.Gson;

/**
 * 全局对象：应用的Context和Gson，由Application启动时设置；
 * 悬浮服务开关和无障碍服务类由应用设置（本库不依赖应用的类）
 */
public class AppGlobals {
    private static Context sContext;
    private static final Gson sGson = new Gson();
    private static boolean sServiceEnabled;
    private static Class<?> sAccessibilityServiceClass;
    /**
     * 为true时点击悬浮球不打开券详情
     */
    public static boolean initialized;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static Gson getGson() {
        return sGson;
    }

    public static void setServiceEnabled(boolean enabled) {
        sServiceEnabled = enabled;
    }

    public static boolean getServiceEnabled() {
        return sServiceEnabled;
    }

    public static void setAccessibilityServiceClass(Class<?> serviceClass) {
        sAccessibilityServiceClass = serviceClass;
    }

    public static Class<?> getAccessibilityServiceClass() {
        return sAccessibilityServiceClass;
    }
}
