/*
 * Two yes/no checks for the instructions page: isSupport forwards to AppConfig.isSupported, and
 * isWithoutQQChannel checks whether a fixed package is installed.
 */
package com.torvovex.helper.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 使用说明页的判断
 */
public class XposedUtil {

    public static boolean isSupport() {
        return AppConfig.isSupported();
    }

    /**
     * 没有装手Q时不显示QQ群入口
     */
    public static boolean isWithoutQQChannel(Context context) {
        // getPackageInfo throws NameNotFoundException when the package is absent, which becomes
        // true; finding the package returns false.
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }
}
