package com.garnotia.coupon.lib.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.common.cliplib.util.AppGlobals;

/**
 * 无障碍（辅助功能）服务工具
 */
public class AccessibilityUtils {

    /**
     * 应用的无障碍服务是否已开启
     */
    public static boolean isAccessibilityServiceEnabled(Context context) {
        return isAccessibilityServiceEnabled(context, AppGlobals.getAccessibilityServiceClass());
    }

    public static boolean isAccessibilityServiceEnabled(Context context, Class<?> serviceClass) {
        if (context == null || serviceClass == null) {
            return false;
        }
        if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) != 1) {
            return false;
        }
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(services)) {
            return false;
        }
        ComponentName component = new ComponentName(context, serviceClass);
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(services);
        while (splitter.hasNext()) {
            ComponentName enabled = ComponentName.unflattenFromString(splitter.next());
            if (component.equals(enabled)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 打开系统的无障碍设置页
     */
    public static void goToAccessibilitySetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            intent = new Intent(Settings.ACTION_SETTINGS);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
