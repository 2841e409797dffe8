/*
 * Reports whether the user has left notifications enabled for this app, through the
 * support-library compat wrapper, which also answers on older API levels.
 */
package com.torvovex.helper.utils;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/**
 * 通知权限
 */
public class NotificationUtils {

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
