package com.torvovex.helper.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.common.cliplib.util.AppGlobals;

/**
 * 设备性能
 */
public class DeviceUtils {

    public static boolean isSlowDevice() {
        Context context = AppGlobals.getContext();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager != null && (manager.isLowRamDevice() || Runtime.getRuntime().availableProcessors() <= 2);
    }
}
