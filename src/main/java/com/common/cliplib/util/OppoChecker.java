package com.common.cliplib.util;

import android.os.Build;

/**
 * OPPO旧系统判断
 */
public class OppoChecker {

    public static boolean isOppoLegacy() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER)
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }
}
