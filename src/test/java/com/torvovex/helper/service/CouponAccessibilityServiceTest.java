/*
 * Drives CouponAccessibilityService end to end: it enables the service in secure settings, grants
 * overlay permission, connects it and reports the shop app's main screen in front, then puts
 * coupon codes or item links on the clipboard. Lookups are answered by one Backend started as an
 * HTTP proxy for the whole class, whose recorded requests let the test count product searches.
 * Results are read from floating windows found through WindowManagerGlobal and from started
 * intents, which are drained in order, so earlier starts must be consumed before later ones are
 * checked.
 */
package com.torvovex.helper.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.torvovex.helper.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.Callable;

import stubs.backend.Backend;
import stubs.backend.Request;

/**
 * The coupon tip: the accessibility service connected, the shop app in front, a kouling or link copied; the stand-in
 * backend answers the clip's coupon lookup from data.json.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponAccessibilityServiceTest {
    /**
     * Shared by every test method; its requests list records each call the app made, in order.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.startAsProxy(0);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /**
     * Polls up to 400 times, each round advancing the main looper 20 ms and sleeping 50 ms of real
     * time so network threads can answer, about 20 s at most; the final call asserts so a timeout
     * fails with the condition still false.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    /**
     * True when a visible TextView at or under view contains text; branches that are not visible
     * are skipped, so a hidden tip does not count.
     */
    private static boolean shows(View view, String text) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView
                && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether a floating window of the app shows the text. */
    private static boolean floatShows(String text) {
        // Every root view in the process's window list is checked, which takes in overlay windows
        // the service adds as well as activity windows.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            if (shows(windows.getRootView(name), text)) {
                return true;
            }
        }
        return false;
    }

    /** The product lookups the tip sent for the title. */
    private static int searches(String title) {
        int count = 0;
        for (Request request : backend.requests) {
            // Matches on the path suffix and the str parameter; an empty title counts lookups sent
            // with an empty search string.
            if (request.path.endsWith("getProductByInput") && title.equals(request.get("str"))) {
                count++;
            }
        }
        return count;
    }

    /** Enables and connects the service, with Taobao in front. */
    private static ClipboardManager connectInTaobao() {
        Application app = RuntimeEnvironment.getApplication();
        // The enabled flag plus the flattened component name make the service show as enabled in
        // settings; overlay permission is granted so it can add its tip window.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, CouponAccessibilityService.class).flattenToString());
        ShadowSettings.setCanDrawOverlays(true);
        CouponAccessibilityService service = Robolectric.setupService(CouponAccessibilityService.class);
        // Called by hand because setupService only creates the service; the window-state event
        // then reports which app and activity are in front.
        service.onServiceConnected();
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.taobao.taobao");
        event.setClassName("com.taobao.tao.TBMainActivity");
        service.onAccessibilityEvent(event);
        return (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Test
    public void copiedKoulingOrItemLinkShowsItsCouponOrNoCoupon() throws Exception {
        ClipboardManager clipboard = connectInTaobao();
        // A code the backend has no coupon for, so the tip shows the no-coupon text.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "【不存在的商品】￥Zz9Zz9Zz9Zz￥ 打开手机淘宝即可查看"));
        waitFor(() -> floatShows("暂时无券"));
        // The first tip also opens the shortcut screen 3 s later (here without goods).
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // Four seconds of looper time passes the 3 s delay, and this loop discards every intent
        // started so far, so the next getNextStartedActivity sees only what the found coupon
        // starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }

        Application app = RuntimeEnvironment.getApplication();
        clipboard.setPrimaryClip(ClipData.newPlainText("", "【雪纺碎花连衣裙】￥Xf7KpQ2mZ9a￥ 打开手机淘宝即可查看"));
        waitFor(() -> floatShows("找到 ¥10 券！"));

        // Finding a coupon also starts the shop app on the coupon page for item 560000007919.
        Intent goods = shadowOf(app).getNextStartedActivity();
        assertEquals("com.taobao.taobao", goods.getPackage());
        assertTrue(goods.getDataString().startsWith("https://uland.shop.example/coupon/edetail?itemId=560000007919"));

        // A tap on the tip opens the shortcut screen with the goods of the coupon.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Keeps the overlay whose text contains the found-coupon word; with several matches the
        // last one wins.
        View tip = null;
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            if (shows(WindowManagerGlobal.getInstance().getRootView(name), "找到")) {
                tip = WindowManagerGlobal.getInstance().getRootView(name);
            }
        }
        // A down and an up at the same point 10 ms apart are delivered as a tap.
        tip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        tip.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent shortcut = shadowOf(app).getNextStartedActivity();
        assertEquals("com.torvovex.helper.activity.ShortcutActivity", shortcut.getComponent().getClassName());
        // Builds the started activity from its own intent so the goods extras reach it, and makes
        // it visible so shows() sees its views.
        Activity screen = Robolectric.buildActivity(Class.forName(shortcut.getComponent().getClassName())
                .asSubclass(Activity.class), shortcut).setup().visible().get();
        View info = screen.findViewById(R.id.sc_info_about_coupon);
        assertTrue(shows(info, "雪纺碎花连衣裙"));
        assertTrue(shows(info, "一键领券"));
        // the rebate is the user's share of the good's commission, and the button opens the coupon
        assertTrue(shows(info, "领券下单再返¥2.01"));
        screen.findViewById(R.id.sc_info_get_coupon).performClick();
        Intent coupon = shadowOf(app).getNextStartedActivity();
        assertEquals("com.taobao.taobao", coupon.getComponent().getPackageName());
        assertEquals("https://uland.shop.example/coupon/edetail?itemId=560000007919", coupon.getDataString());
        // The price history is an encrypted request that the stand-in cannot read: it ends in the retry state,
        // and nothing else on the screen is left loading.
        waitFor(() -> !shows(screen.getWindow().getDecorView(), screen.getString(R.string.loading_wait)));

        // A copied item link is looked up by its item id.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "https://item.taobao.com/item.htm?spm=a1z10.1&id=560000023757"));
        // The item id comes from the link's id parameter, here 560000023757, and the backend has a
        // ¥20 coupon for it.
        waitFor(() -> floatShows("找到 ¥20 券！"));

        // its tip then looks for the goods' lowest price
        waitFor(() -> searches("宽松针织开衫") == 1);

        // An unknown kouling after a found one shows the same tip as on first use, and the tip's product
        // lookup searches no earlier goods.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "【二手相机】￥Zz1Yy2Xx3Ww￥ 打开手机淘宝"));
        waitFor(() -> floatShows("暂时无券"));
        // Two empty searches in all, counting the first unknown code, shows each no-coupon tip
        // sends one lookup with an empty string.
        waitFor(() -> searches("") == 2);
        // The earlier item's title is still searched only once, so the new tip does not repeat it.
        assertEquals(1, searches("宽松针织开衫"));
    }
}
