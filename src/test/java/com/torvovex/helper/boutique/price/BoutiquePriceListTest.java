/*
 * Opens the brand price list screen against Backend and pages through two brands' goods lists,
 * checking where paging stops and how a failed refresh is handled. A single route answers every
 * brand: page p holds goods p*10 up to the smaller of 20 and p*10+10, so each brand has exactly 20
 * goods, while the total_count it reports differs per brand. brand() waits for a brand's fragment
 * to show its first ten rows, and scrollUntil() keeps scrolling to the footer until a row count is
 * reached. Both rely on Screens.waitFor to repeat a check. failNext is set by a test and read by
 * the route's handler.
 */
package com.torvovex.helper.boutique.price;

import static com.torvovex.helper.Screens.awaitRow;
import static com.torvovex.helper.Screens.scrollToFooter;
import static com.torvovex.helper.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.torvovex.helper.R;
import com.torvovex.helper.activity.BoutiquePriceListActivity;
import com.torvovex.helper.view.PullToRefreshListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import stubs.backend.Backend;
import stubs.backend.Request;

/** A brand's price comparison list, as the boutique screen opens it, paging through the stand-in's answers. */
@RunWith(RobolectricTestRunner.class)
public class BoutiquePriceListTest {
    private static Backend backend;
    /** Whether the next page of 天猫 asked for is answered with a failing code. */
    private static final AtomicBoolean failNext = new AtomicBoolean();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.startAsProxy(0);
        // every brand holds 20 goods, ten a page; 京东 counts 30 in its total
        backend.route("/goods/getbybrandid", new Backend.Handler() {
            @Override
            public Object handle(Request request) {
                List<Map<String, Object>> goods = new ArrayList<>();
                // Worked through: page 0 gives indexes 0 to 9 and page 1 gives 10 to 19. Page 2
                // starts at 20 with an upper bound of min(20, 30) = 20, so it returns an empty
                // list.
                for (int i = request.getInt("page", 0) * 10; i < Math.min(20, request.getInt("page", 0) * 10 + 10); i++) {
                    goods.add(Collections.<String, Object>singletonMap("name", request.get("brand_id") + " " + i));
                }
                Map<String, Object> answer = new HashMap<>();
                // The brand test comes first in the &&, so the flag is consumed only by a request
                // for that brand, and getAndSet(false) makes exactly one such reply fail with 500.
                answer.put("code", "天猫".equals(request.get("brand_id")) && failNext.getAndSet(false) ? 500 : 200);
                // A total of 30 against 20 real goods makes the list ask for a page that comes
                // back empty, which the second half of the first test relies on.
                answer.put("total_count", "京东".equals(request.get("brand_id")) ? 30 : 20);
                answer.put("data", goods);
                return answer;
            }
        });
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** The brand tab's fragment, once its list shows the first page. */
    private static BoutiquePriceFragment brand(final BoutiquePriceListActivity activity, final String name) throws Exception {
        final BoutiquePriceFragment[] found = new BoutiquePriceFragment[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                    // The brand name is matched against the fragment's key_args_f argument; the
                    // check repeats until that fragment exists and its list holds the first page
                    // of 10 rows.
                    if (fragment instanceof BoutiquePriceFragment && name.equals(fragment.getArguments().getString("key_args_f"))) {
                        found[0] = (BoutiquePriceFragment) fragment;
                    }
                }
                return found[0] != null && rows(list(found[0])) == 10;
            }
        });
        return found[0];
    }

    private static ListView list(BoutiquePriceFragment fragment) {
        return fragment.getView().findViewById(R.id.coupon_list_refresh_lv);
    }

    /** The goods the list holds, headers and footers aside. */
    private static int rows(ListView list) {
        // The cast assumes the list wraps its adapter for its header and footer rows. Counting the
        // wrapped adapter leaves those rows out, and a list with no adapter yet counts as 0.
        return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Scrolls the list to its footer until it holds the rows. */
    private static void scrollUntil(final ListView list, final int rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each round scrolls to the footer again, because a load starts only when the end
                // comes into view, and the next page appears only after the previous one has
                // arrived.
                scrollToFooter(list);
                return rows(list) == rows;
            }
        });
    }

    @Test
    public void brandListsEndAtTheirLastPage() throws Exception {
        BoutiquePriceListActivity activity = Robolectric.buildActivity(BoutiquePriceListActivity.class).setup().visible().get();
        // 20 goods counted and held: after the second page the list says so, and asks for no third
        ListView tmall = list(brand(activity, "天猫"));
        scrollUntil(tmall, 20);
        awaitRow(tmall, "没有更多数据啦");
        for (Request request : backend.requests) {
            // Page indexes start at 0, so page 2 would be a third request; with total and held
            // both at 20, none may be sent.
            assertFalse(request.path.endsWith("getbybrandid") && "天猫".equals(request.get("brand_id")) && request.getInt("page", 0) == 2);
        }

        // 30 counted, 20 held: the third page comes back empty, and the rows loaded stay in view
        BoutiquePriceFragment jd = brand(activity, "京东");
        scrollUntil(list(jd), 20);
        // Selecting the second-to-last position, the last goods row just above the footer, brings
        // the end into view again so that the empty third page is requested.
        list(jd).setSelection(list(jd).getCount() - 2);
        awaitRow(list(jd), "没有更多数据啦");
        // The empty answer must neither show the empty view nor drop the 20 rows already loaded.
        assertEquals(View.GONE, jd.getView().findViewById(R.id.empty_view).getVisibility());
        assertEquals(20, rows(list(jd)));
    }

    @Test
    public void listPagesOnAfterARefreshFails() throws Exception {
        BoutiquePriceListActivity activity = Robolectric.buildActivity(BoutiquePriceListActivity.class).setup().visible().get();
        ListView list = list(brand(activity, "天猫"));
        // The flag is set only after the first page is in, so the refresh started next is the
        // request that fails.
        failNext.set(true);
        ((PullToRefreshListView) list).startRefresh();
        // the failing refresh leaves its ten rows, and scrolling down loads the next page
        scrollUntil(list, 20);
    }
}
