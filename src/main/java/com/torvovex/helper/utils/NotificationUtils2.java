/*
 * Posts tap-to-open notifications on the push channel and remembers, for each message type, the
 * day one was last shown. Callers check checkNewOrderTime before calling showNotification, which
 * posts the notification and then records today's date under a key built from the type. Price-drop
 * notifications share the private notify path but are not recorded, so they are not limited to one
 * a day.
 */
package com.torvovex.helper.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 推送消息的通知；每种消息每天只通知一次
 */
public class NotificationUtils2 {
    public static final String CHANNEL_ID = "push";
    private static final String KEY_NOTIFY_DAY = "notify_day_";

    /**
     * Formats the current date as an eight-digit year-month-day string. Comparing these strings is
     * how a new day is detected, and the device time zone decides when the day rolls over.
     */
    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }

    /**
     * 今天还没有通知过这种消息
     */
    public static boolean checkNewOrderTime(String msgType) {
        // The key joins the prefix and the type by string concatenation. So the String type here
        // and the int type in showNotification map to the same key: "3" and 3 both give
        // notify_day_3.
        return !today().equals(PrefsUtils.getString(KEY_NOTIFY_DAY + msgType, ""));
    }

    public static void showNotification(Context context, String text, Intent intent, String title, int msgType) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notify(context, title, text, intent, msgType);
        // The day is recorded after notify returns, and it is recorded even when no
        // NotificationManager was found and nothing was posted.
        PrefsUtils.put(KEY_NOTIFY_DAY + msgType, today());
    }

    /**
     * 降价通知，点击打开商品链接
     */
    public static void showPriceDropNotification(Context context, String itemId, String title, float priceDrop,
                                                 String url, int msgType) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The text shows the drop to two decimals, so 3.5 becomes 降价3.50元. The id is the hash of
        // the item id, so each item keeps its own notification and pending intent; msgType is used
        // when itemId is null.
        notify(context, title, String.format(Locale.CHINA, "降价%.2f元", priceDrop), intent,
                itemId == null ? msgType : itemId.hashCode());
    }

    private static void notify(Context context, String title, String text, Intent intent, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The notification id doubles as the PendingIntent request code. Different ids therefore
        // get separate intents, while a repeated id lets FLAG_UPDATE_CURRENT replace the older
        // intent's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Auto-cancel removes the notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(id, builder.build());
    }
}
