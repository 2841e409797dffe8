package com.garnotia.coupon.lib.utils;

import android.text.TextUtils;

/**
 * 小米MIUI判断
 */
public class XiaoMiUtils {

    public static boolean isMIUI() {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            String name = (String) cls.getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name");
            return !TextUtils.isEmpty(name);
        } catch (Exception e) {
            return false;
        }
    }
}
