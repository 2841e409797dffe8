/*
 * Detects one device vendor by a case-insensitive match on manufacturer or brand, or by a marker
 * in the build display string. The display string is null-checked before it is lowercased.
 */
package com.torvovex.helper.utils;

import android.os.Build;

/**
 * 机型判断
 */
public class VivoUtils {

    /**
     * 魅族（Flyme）的辅助功能在「无障碍」中
     */
    public static boolean isMeizu() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER) || "meizu".equalsIgnoreCase(Build.BRAND)
                || (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme"));
    }
}
