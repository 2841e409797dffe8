/*
 * Seeds the coupon database with rows shaped like the push receiver's saves, opens
 * LiveCouponFragment in a bare FragmentActivity and reads back the text its list renders. The chat
 * test routes HTTP through a Backend started as a proxy, sends a message, and pumps the main
 * looper until two more rows are stored. The paging test sends a message, pulls older ones, and
 * checks that every seeded message is shown exactly once.
 */
package com.torvovex.helper.fragment.sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.cliplib.util.AppGlobals;
import com.torvovex.helper.R;
import com.torvovex.helper.db.CouponDbHelper;
import com.torvovex.helper.network.data.LiveCouponModel;
import com.torvovex.helper.view.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubs.backend.Backend;

/**
 * The live-coupon screen over the store JpushReceiver fills, and its chat answered by the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveCouponFragmentTest {

    /**
     * Concatenates the visible text of data rows only, from index getHeaderViewsCount() up to
     * getCount() minus getFooterViewsCount(); with one header, three rows and one footer it
     * renders indexes 1 to 3. Passing null as convertView inflates each row afresh, so no recycled
     * view leaks old text.
     */
    private static String texts(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            collect(list.getAdapter().getView(i, null, list), out);
        }
        return out.toString();
    }

    /**
     * Depth-first walk that appends each visible TextView's text plus a newline; a view that is
     * not visible prunes its whole subtree, so text inside a hidden container never shows up.
     */
    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Stores a message through the same CouponDbHelper.toInfo conversion the app uses; a non-null
     * data string is parsed into LiveCouponData with the app's Gson, so malformed JSON fails here
     * rather than in the fragment.
     */
    private static void save(int msgtype, String content, String data) {
        LiveCouponModel model = new LiveCouponModel();
        model.setMsgtype(msgtype);
        model.setContent(content);
        model.setData(data == null ? null : AppGlobals.getGson().fromJson(data, LiveCouponModel.LiveCouponData.class));
        CouponDbHelper.getInstance().save(CouponDbHelper.toInfo(model));
    }

    @Test
    public void listsTheStoredCouponsAndAnswersAChatMessage() throws Exception {
        // Port 0 lets the Backend pick a free port; the finally block stops it and clears the
        // http.proxy properties, so later tests do not route through a stopped proxy.
        Backend backend = Backend.startAsProxy(0);
        try {
            // what JpushReceiver.saveMessage stores for msgtype 1 and 2
            save(1, null, "{\"itemid\":\"1\",\"url\":\"http://m.shop.example/1\",\"title\":\"雪纺碎花连衣裙\",\"oldprice\":57.8,\"price\":47.8}");
            save(2, "今晚八点整点抢券", null);
            // setup() runs create, start and resume, and commitNow attaches the fragment
            // synchronously, so the list can be read without idling first.
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            activity.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, LiveCouponFragment.newInstance()).commitNow();
            ListView list = activity.findViewById(R.id.live_coupon_refresh_lv);
            // The item row shows the price and then the old price, both with two decimals (47.8
            // becomes 47.80); the text message's row follows it.
            assertTrue(texts(list), texts(list).contains("雪纺碎花连衣裙\n¥47.80  ¥57.80\n今晚八点整点抢券\n"));

            // A send stores both the user's message and the reply, so the wait below ends once the
            // count has grown by two.
            long stored = CouponDbHelper.getInstance().count();
            ((EditText) activity.findViewById(R.id.live_coupon_edit)).setText("想买连衣裙");
            activity.findViewById(R.id.live_coupon_send).performClick();
            // At most 200 rounds of 25 ms, about 5 s; the reply arrives off the main thread, and
            // each idle delivers whatever callbacks it posted.
            for (int i = 0; i < 200 && CouponDbHelper.getInstance().count() < stored + 2; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(25);
            }
            // One last idle lets the list redraw after the second row is stored.
            ShadowLooper.idleMainLooper();
            assertTrue(texts(list), texts(list).endsWith("想买连衣裙\n为你找到这些优惠：\n雪纺碎花连衣裙 ¥47.8（天猫）\n"));
            assertEquals(stored + 2, CouponDbHelper.getInstance().count());
        } finally {
            backend.stop();
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void olderMessagesPulledAfterASentOneRepeatNone() throws Exception {
        // Fifteen distinct text messages; each one is counted on screen at the end.
        for (int i = 1; i <= 15; i++) {
            save(2, "第" + i + "条", null);
        }
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, LiveCouponFragment.newInstance()).commitNow();
        PullToRefreshListView list = activity.findViewById(R.id.live_coupon_refresh_lv);
        ((EditText) activity.findViewById(R.id.live_coupon_edit)).setText("想买连衣裙");
        // No backend runs here; the send only adds a fresh row that the older-message pull must
        // merge with.
        activity.findViewById(R.id.live_coupon_send).performClick();

        // startRefresh triggers the older-message load, and a second of idle time lets its posted
        // work run.
        list.startRefresh();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String shown = texts(list);
        for (int i = 1; i <= 15; i++) {
            // split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
            // exact number of occurrences; one match gives two pieces.
            assertEquals(shown, 1, shown.split("第" + i + "条\n", -1).length - 1);
        }
    }
}
