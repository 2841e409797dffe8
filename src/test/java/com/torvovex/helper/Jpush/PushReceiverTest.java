/*
 * Drives the app's push receivers with broadcasts shaped like the SDK's and checks the outcomes:
 * which shown notifications remain, which screen opens, and what is logged for alias and tag
 * results. push sends one broadcast and then idles the main looper, so the receivers have finished
 * before each assertion.
 */
package com.torvovex.helper.Jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.torvovex.helper.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.JPushMessageReceiver;

/**
 * The pushes that travel in the clear, delivered as the JPush SDK delivers them: broadcasts to the
 * receivers the manifest declares.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void push(String action, int notificationId, String extra) {
        app.sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, notificationId)
                .putExtra(JPushInterface.EXTRA_EXTRA, extra));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void receivedNotificationStaysOnlyWhenItsChannelOrAdIdChecksOut() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // All four notifications exist beforehand, so the test can see the receiver keep or cancel
        // each one by its id.
        for (int id = 11; id <= 14; id++) {
            // shown by the SDK before it tells the app
            manager.notify(id, new NotificationCompat.Builder(app, "push").setSmallIcon(android.R.drawable.star_on).build());
        }
        // 11 and 12 differ only in nchannel, and only 11 must stay; 13 and 14 differ in ntype and
        // nadid, and only 13, type 2 with an ad id, must stay.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 11, "{\"nurl\":\"http://m.shop.example/a\",\"ntype\":0,\"nchannel\":\"yq001\"}");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 12, "{\"nurl\":\"http://m.shop.example/a\",\"ntype\":0,\"nchannel\":\"other\"}");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 13, "{\"nurl\":\"http://m.shop.example/ad\",\"ntype\":2,\"nadid\":\"7\"}");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 14, "{\"nurl\":\"http://m.shop.example/ad\",\"ntype\":1}");
        assertNotNull(shadowOf(manager).getNotification(11));
        assertNull(shadowOf(manager).getNotification(12));
        assertNotNull(shadowOf(manager).getNotification(13));
        assertNull(shadowOf(manager).getNotification(14));
    }

    @Test
    public void openedNotificationReachesItsScreen() {
        // A type 2 push must open the in-app web screen with the URL in its extras; the type 0
        // push below must hand the URL to an ACTION_VIEW intent instead.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, 21, "{\"nurl\":\"http://m.shop.example/ad\",\"ntype\":2,\"nadid\":\"7\"}");
        // getNextStartedActivity returns each started intent once, in order, so each read here
        // gets the screen opened by the push just before it.
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), browser.getComponent().getClassName());
        assertTrue(browser.getExtras().toString().contains("http://m.shop.example/ad"));

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, 22, "{\"nurl\":\"http://m.shop.example/a\",\"ntype\":0}");
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://m.shop.example/a", view.getDataString());
    }

    @Test
    public void aliasAndTagResultsReachTheDispatcher() {
        // The alias result carries no error code, while the tag result carries 6002; a single idle
        // afterwards lets both be handled in the order sent.
        app.sendBroadcast(new Intent(JPushMessageReceiver.ACTION_OPERATION_RESULT).putExtra("operation", "alias")
                .putExtra("sequence", 3).putExtra("alias", "u42"));
        app.sendBroadcast(new Intent(JPushMessageReceiver.ACTION_OPERATION_RESULT).putExtra("operation", "tag")
                .putExtra("sequence", 4).putExtra("error_code", 6002).putStringArrayListExtra("tags", new ArrayList<>(Arrays.asList("vip"))));
        ShadowLooper.idleMainLooper();
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JIGUANG-TagAlias")) {
            // Every level other than error prints as I, so the expected text checks error versus
            // non-error plus each exact message, with its sequence number in brackets.
            log.append(item.type == Log.ERROR ? "E " : "I ").append(item.msg).append('\n');
        }
        assertEquals("I [3] alias u42 success\nE [4] tags [vip] failed, errorCode:6002\n", log.toString());
    }
}
