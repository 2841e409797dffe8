/*
 * Opens this app's system details screen for a result, so the user can change the permission by
 * hand, and reports whether the screen could be started.
 */
package com.torvovex.helper.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Android 6.0以下的悬浮窗权限：打开应用详情页让用户手动开启
 */
public class OverlayPermissionUtil {

    public static boolean requestOverlayPermissionForResult(Context context, Activity activity, int requestCode) {
        // Any exception from starting the activity, such as no activity handling the intent,
        // yields false. The package name comes from context, while the launch goes through
        // activity.
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()));
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
