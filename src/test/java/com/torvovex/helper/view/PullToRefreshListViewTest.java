/*
 * Exercises PullToRefreshListView through its adapter, a HeaderViewListAdapter with the pull
 * header first and the loading footer last. One test checks footer bookkeeping as the footer is
 * disabled and a no-data view swaps in and out. The other drags with synthetic touch events and
 * idles the looper so header animations settle, then checks the header's top padding open and at
 * rest.
 */
package com.torvovex.helper.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The pull-to-refresh list as the coupon, boutique and function lists drive it. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {
    private PullToRefreshListView list;

    @Before
    public void listOnAScreen() {
        // visible() attaches the activity's window so the list is laid out and receives touch
        // events.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        list = new PullToRefreshListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}));
        activity.setContentView(list);
        ShadowLooper.idleMainLooper();
    }

    private HeaderViewListAdapter adapter() {
        return (HeaderViewListAdapter) list.getAdapter();
    }

    /** The last footer: the loading one when the list has it. */
    private View lastFooter() {
        // The last adapter position is the last footer, and getView returns that footer view
        // itself.
        return adapter().getView(adapter().getCount() - 1, null, list);
    }

    @Test
    public void footersAddedAfterTheListEndsKeepOneLoadingFooterCollapsed() {
        // the list's end: the footer is disabled, then a caller adds a footer view
        list.setFooterEnabled(false);
        list.addFooterView(new TextView(list.getContext()));
        // Two footers: the caller's view and the loading footer, kept last and collapsed by a
        // negative bottom padding.
        assertEquals(2, adapter().getFootersCount());
        assertTrue(lastFooter().getPaddingBottom() < 0);

        // the no-data view takes the loading footer's place, which comes back, still collapsed, when it goes
        list.showNoMoreData();
        assertEquals(2, adapter().getFootersCount());
        assertTrue(lastFooter() instanceof TextView);
        list.hideNoMoreData();
        assertEquals(2, adapter().getFootersCount());
        assertTrue(lastFooter().getPaddingBottom() < 0);
    }

    private void drag(float... ys) {
        // Only y changes between events, so each move's distance is measured from the down point
        // at ys[0].
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, ys[i], 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, ys[ys.length - 1], 0));
    }

    private static void idle() throws InterruptedException {
        // Twenty rounds of 25 ms of looper time plus 25 ms of real sleep, about half a second, for
        // the header animation to finish.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
    }

    @Test
    public void refreshCompletingWhileTheHeaderSnapsBackHidesIt() throws Exception {
        View header = adapter().getView(0, null, list);
        // The header's resting top padding, which keeps it hidden; fully open it is 0.
        int hidden = header.getPaddingTop();
        // pulled down and let go: the list refreshes with its header open
        drag(100, 300, 500, 520);
        idle();
        assertEquals(0, header.getPaddingTop());
        // pulled further while it refreshes and let go: the header snaps back, and meanwhile the refresh completes
        drag(100, 300);
        // Completing while the header snaps back must still end at the hidden padding, not leave
        // it open at 0.
        list.onRefreshComplete();
        idle();
        assertEquals(hidden, header.getPaddingTop());
    }
}
