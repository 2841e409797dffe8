package com.common.cliplib.util;

import android.content.Context;

import com.google.gson.Gson;

/**
 * 全局对象：应用的Context和Gson，由Application启动时设置
 */
public class AppGlobals {
    private static Context sContext;
    private static final Gson sGson = new Gson();

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static Gson getGson() {
        return sGson;
    }
}
