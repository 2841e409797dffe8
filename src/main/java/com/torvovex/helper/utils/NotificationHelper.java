/*
 * Posts a single ongoing status notification that opens the app's launcher activity when tapped. A
 * process-wide singleton holds the application context. refreshNotification can be called
 * repeatedly: it re-registers the low-importance channel and reposts under the same fixed id,
 * which replaces the earlier notification instead of adding another.
 */
package com.torvovex.helper.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.torvovex.helper.R;

/**
 * 常驻通知：显示应用正在运行，点击打开应用
 */
public class NotificationHelper {
    public static final String CHANNEL_ID = "status";
    private static final int NOTIFICATION_ID = 1;
    private static NotificationHelper instance;
    private final Context context;

    private NotificationHelper(Context context) {
        // The application context is kept so that the singleton does not hold on to an Activity
        // that passed itself in.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; once the instance exists, later arguments are
     * ignored.
     */
    public static synchronized NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    public void refreshNotification() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Channels exist only from Android O onward. Creating a channel whose id is already
        // registered does not add a second channel, so this runs on every refresh without
        // duplicating it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // If the package has no launcher activity, the notification is posted with no tap action.
        PendingIntent pendingIntent = intent == null ? null
                : PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // setOngoing stops the user from swiping the notification away, so it stays until it is
        // cancelled under NOTIFICATION_ID.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("正在运行，复制商品链接即可查券")
                .setOngoing(true)
                .setContentIntent(pendingIntent);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
