package com.torvovex.helper;

import android.app.Application;

import com.common.cliplib.util.AppGlobals;

import org.xutils.x;

/**
 * 应用入口：初始化xUtils和全局Context
 */
public class TorvoVexApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppGlobals.init(this);
        x.Ext.init(this);
    }
}
