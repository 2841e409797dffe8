/*
 * Drives the goods screens from the places that start them: banner and list taps on the main
 * screen's tabs, the shortcut screen, and a bare host for the live coupons. A backend started once
 * for the class answers plain requests, so its request log spans all the tests. Categories,
 * banners, coupons, buy lists and ads come from replies cached in preferences. Requests the app
 * encrypts are watched with a RequestCatcher and end on the screen's failure text. Each test opens
 * a screen with next, which consumes the caller's latest start, and waits for text with waitFor.
 */
package com.torvovex.helper.activity;

import static com.torvovex.helper.Screens.awaitRow;
import static com.torvovex.helper.Screens.has;
import static com.torvovex.helper.Screens.shows;
import static com.torvovex.helper.Screens.startMain;
import static com.torvovex.helper.Screens.tab;
import static com.torvovex.helper.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.common.cliplib.network.data.Coupon;
import com.common.cliplib.util.PrefsStore;
import com.torvovex.helper.R;
import com.torvovex.helper.TorvoVexApp;
import com.torvovex.helper.boutique.price.FunctionFragment;
import com.torvovex.helper.boutique.price.PersonFragment;
import com.torvovex.helper.boutique.price.SelectFragment;
import com.torvovex.helper.fragment.sub.LiveCouponFragment;
import com.torvovex.helper.network.data.AdModel;
import com.torvovex.helper.network.data.BuyArticleModel;
import com.torvovex.helper.network.data.CouponModel;
import com.torvovex.helper.network.data.PanicBuyingModel;
import com.torvovex.helper.network.http.PriceRatioListResponse.PriceRatioListModel;
import com.torvovex.helper.utils.AppUtils;
import com.torvovex.helper.utils.PanicFrame;
import com.torvovex.helper.utils.PrefsUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.Callable;

import stubs.backend.Backend;
import stubs.backend.Request;

/**
 * The goods screens, each opened from the place in the app that starts it, answered by the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsScreensTest {
    /**
     * The backend is static and shared by every test, so anything that counts its requests must
     * count from the current total.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once for the whole class; tagRequests reads its request log.
        backend = Backend.startAsProxy(0);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void cachedReplies() {
        // Clearing first drops whatever earlier tests stored, including the user ids some of them
        // set.
        PrefsStore.clear();
        PrefsStore.put(LoadingActivity.WELCOME_SHOWN_KEY, true);
        // the categories and banners as earlier replies left them in the cache (those requests travel encrypted)
        PrefsStore.put("CategroryResponse", "{\"success\":true,\"data\":[{\"catID\":\"1039\",\"catName\":\"女装\"}]}");
        // There are two banners, the first and the eleven-labelled one. They share column 1 of the
        // banner grid, top and bottom, after the ad in column 0.
        PrefsStore.put("BannerResponse", "{\"success\":true,\"data\":[{\"title\":\"深度比价\"},{\"label\":\"eleven\",\"title\":\"双十一\"}]}");
    }

    /** Opens the screen that the caller started last. */
    private static Activity next(Activity caller) throws Exception {
        // getNextStartedActivity consumes the start, so each start can be opened only once. If the
        // caller started nothing, the intent here is null.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // visible() attaches the window so that shows can see the screen's text.
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    private static Callable<Boolean> showing(final Activity activity, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return shows(activity.getWindow().getDecorView(), text);
            }
        };
    }

    /** Waits until the activity holds a view with the id, and returns it. */
    private static View await(final Activity activity, final int id) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // findViewById returns null until the fragment or list has inflated the view.
                return activity.findViewById(id) != null;
            }
        });
        return activity.findViewById(id);
    }

    /** Touches a banner column at its top or bottom half and clicks it. */
    private static void clickBanner(AdapterView<?> grid, int position, boolean top) {
        // Only a down event is sent, at y 1 or one pixel above the bottom edge, to mark which half
        // is touched. No up event follows; the click itself comes from performItemClick, with the
        // position used as the id.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, top ? 1 : grid.getHeight() - 1, 0));
        grid.performItemClick(null, position, position);
    }

    @Test
    public void selectTabBannersOpenTheBoutiqueListPromotionAndBrands() throws Exception {
        MainActivity main = startMain();
        tab(main, R.id.tab_select, SelectFragment.class);
        AdapterView<?> grid = (AdapterView<?>) await(main, R.id.grid_view_brand);

        clickBanner(grid, 1, true);
        // The top half of column 1 is the first banner, which opens the boutique list.
        final BoutiquePriceListActivity boutique = (BoutiquePriceListActivity) next(main);
        final TabLayout tabs = boutique.findViewById(R.id.select_tabs);
        // The tabs are filled in after setup, so the count of three is awaited before the first
        // tab's text is checked.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tabs.getTabCount() == 3;
            }
        });
        assertEquals("天猫", tabs.getTabAt(0).getText().toString());
        waitFor(showing(boutique, "雪纺碎花连衣裙"));
        ListView list = boutique.findViewById(R.id.coupon_list_refresh_lv);
        // List positions include header views, so the first data row sits at the header count.
        int row = list.getHeaderViewsCount();
        // The click passes the row built for that position, as a real tap on it would.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Activity detail = next(boutique);
        assertTrue(detail instanceof BoutiquePriceDetailActivity);
        assertTrue(shows(detail.getWindow().getDecorView(), "雪纺碎花连衣裙"));

        // the "eleven" promotion: a good of it on the first page, of another category than the one Promo/cats names
        clickBanner(grid, 1, false);
        Activity promotion = next(main);
        assertTrue(promotion instanceof EChoicenessActiveActivity);
        waitFor(showing(promotion, "纯棉圆领T恤"));

        // the first column is the ad of the brands' selection: until the list's ads are in, a hint to try later
        clickBanner(grid, 0, true);
        assertEquals("请稍后再试...", ShadowToast.getTextOfLatestToast());
        // with the ads as their reply leaves them (that request travels encrypted)
        TorvoVexApp.adGroups.put(3, Collections.singletonList(new AdModel()));
        clickBanner(grid, 0, true);
        // The catcher is opened before next builds the brands screen, so that screen's first
        // request is recorded.
        try (RequestCatcher catcher = new RequestCatcher()) {
            Activity brands = next(main);
            assertTrue(brands instanceof BrandSelectionListActivity);
            waitFor(showing(brands, brands.getString(R.string.ptrl_refresh_fail)));
            assertTrue(catcher.requests.contains("POST http://api.shop-assist.example/api.php HTTP/1.1"));
        }
    }

    @Test
    public void selectTabCouponOpensItsDetailWhoseActionsRun() throws Exception {
        MainActivity main = startMain();
        tab(main, R.id.tab_select, SelectFragment.class);
        await(main, R.id.coupon_list_item1).performClick();
        // peek reads the start without consuming it, so next(main) can still open the same intent.
        Intent intent = shadowOf(main).peekNextStartedActivity();
        CouponModel coupon = intent.getParcelableExtra("CouponModel");
        Activity detail = next(main);
        assertTrue(detail instanceof CouponsDetailActivity);
        // The detail screen loads a page built from the coupon's item id.
        assertEquals("http://m.coupons.example/detail?itemId=" + coupon.itemid,
                shadowOf((WebView) detail.findViewById(R.id.coupons_detail_webview)).getLastLoadedUrl());

        detail.findViewById(R.id.go_to_taobao).performClick();
        // The looper is idled so that any work posted by the click has run before the start is
        // read.
        ShadowLooper.idleMainLooper();
        Intent taobao = shadowOf(detail).getNextStartedActivity();
        // The coupon's long URL goes out as the intent data, addressed to that app's package.
        assertEquals("com.taobao.taobao", taobao.getComponent().getPackageName());
        assertEquals(coupon.getLongurl(), taobao.getDataString());

        // the price-drop subscription asks a signed-out user to sign in first
        detail.findViewById(R.id.btn_subscribe).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        detail.findViewById(R.id.img_share).performClick();
        // The share dialog is only checked to list at least one target.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().getListView().getCount() > 0);
    }

    @Test
    public void selectTabSearchListsTheGoodsOfTheKeyword() throws Exception {
        MainActivity main = startMain();
        tab(main, R.id.tab_select, SelectFragment.class).getView().findViewById(R.id.select_search).performClick();
        Activity search = next(main);
        ((EditText) search.findViewById(R.id.search_edit)).setText("牛仔");
        search.findViewById(R.id.search_bt).performClick();
        waitFor(showing(search, "高腰阔腿牛仔裤"));
    }

    @Test
    public void functionTabOpensTheVoucherCenterACouponAndABuyList() throws Exception {
        // the coupons and buy lists as earlier replies left them in the cache (those requests travel encrypted)
        PrefsUtils.putValue("coupon_cache", FunctionFragment.KEY_CHOICENESS_CACHE, "[{\"itemid\":\"560000451383\",\"title\":\"真空保温杯\",\"pic\":\"http://img.coupons.example/goods/57.jpg\","
                + "\"h5\":\"http://m.coupons.example/detail?itemId=560000451383\",\"price\":39.9}]");
        PrefsUtils.putValue("buyarticle_tag", "get_buyarticle_content", "[{\"id\":\"7\",\"name\":\"冬季保暖必Buy\",\"piclist\":\"http://img.coupons.example/list/7.jpg\","
                + "\"url\":\"http://list.example/detail?id=7\",\"page\":1,\"area\":1}]");
        // The caches are stored before startMain, so the tab finds them when it first loads.
        MainActivity main = startMain();
        View function = tab(main, R.id.tab_function, FunctionFragment.class).getView();

        // The title bar of the function tab opens the voucher centre, which is a category detail
        // screen.
        function.findViewById(R.id.title_layout).performClick();
        Activity voucher = next(main);
        assertTrue(voucher instanceof CategoryDetailActivity);
        assertTrue(shows(voucher.getWindow().getDecorView(), "领券中心"));
        waitFor(showing(voucher, "声波电动牙刷"));

        AdapterView<?> boutique = (AdapterView<?>) function.findViewById(R.id.grid_view_boutique);
        // Position 0 of the boutique grid is the one cached coupon, and the detail screen then
        // loads its h5 page.
        boutique.performItemClick(null, 0, 0);
        Activity detail = next(main);
        assertEquals("http://m.coupons.example/detail?itemId=560000451383",
                shadowOf((WebView) detail.findViewById(R.id.coupons_detail_webview)).getLastLoadedUrl());

        ListView list = function.findViewById(R.id.fragment_func_pull_listview);
        // Selecting the first row after the headers brings the buy-list row into layout, so its
        // image view can be found.
        list.setSelection(list.getHeaderViewsCount());
        await(main, R.id.img_necessarybuy).performClick();
        Activity buyList = next(main);
        assertTrue(buyList instanceof NecessaryBuyListDetailActivity);
        assertEquals("http://list.example/detail?id=7",
                shadowOf((WebView) buyList.findViewById(R.id.coupons_detail_webview)).getLastLoadedUrl());
        buyList.findViewById(R.id.img_collection).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(buyList).getNextStartedActivity().getComponent().getClassName());
        buyList.findViewById(R.id.img_share).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().getListView().getCount() > 0);
    }

    /** The lists' requests travel encrypted: each is seen sent, and the screen takes the code's failure path. */
    @Test
    public void meTabListsSendTheirEncryptedRequests() throws Exception {
        PrefsUtils.putValue("user_id", "1001");
        MainActivity main = startMain();
        View me = tab(main, R.id.tab_person, PersonFragment.class).getView();
        // The three arrays run in parallel: entry i is the row tapped, the screen it must open and
        // the host its request must reach.
        int[] rows = {R.id.person_coupon_history, R.id.person_subscribe_shop, R.id.person_list_collect};
        Class<?>[] screens = {CouponsHistoryListActivity.class, SubscribeProListActivity.class, NecessaryBuyCollectionListActivity.class};
        String[] hosts = {"api.shop-assist.example", "api.shop-assist.example", "api.shop-assistant-api.example"};
        try (RequestCatcher catcher = new RequestCatcher()) {
            for (int i = 0; i < rows.length; i++) {
                // The log is cleared each round, so the host check sees only the current screen's
                // request.
                catcher.requests.clear();
                me.findViewById(rows[i]).performClick();
                Activity screen = next(main);
                assertTrue(screens[i].isInstance(screen));
                // Each list is expected to fail its request and show the pull-to-refresh failure
                // text.
                waitFor(showing(screen, screen.getString(R.string.ptrl_refresh_fail)));
                assertTrue(catcher.requests.contains("POST http://" + hosts[i] + "/api.php HTTP/1.1"));
            }
        }
    }

    @Test
    public void shortcutScreenOpensTheVoucherCenterBuyListsAndPanicBuying() throws Exception {
        // as TipViewController starts the shortcut screen, here without goods
        ShortcutActivity shortcut = Robolectric.buildActivity(ShortcutActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShortcutActivity.class).putExtra("mlastpkg", "com.taobao.taobao"))
                .setup().visible().get();
        shortcut.findViewById(R.id.sc_tab_recm).performClick();
        shortcut.findViewById(R.id.sc_rem_more).performClick();
        Intent voucher = shadowOf(shortcut).getNextStartedActivity();
        assertEquals(CategoryDetailActivity.class.getName(), voucher.getComponent().getClassName());
        assertEquals(11, voucher.getIntExtra("cat", 0));

        shortcut.findViewById(R.id.sc_rem_shp_more).performClick();
        try (RequestCatcher catcher = new RequestCatcher()) {
            Activity buyLists = next(shortcut);
            assertTrue(buyLists instanceof NecessaryBuyListActivity);
            waitFor(showing(buyLists, buyLists.getString(R.string.ptrl_refresh_fail)));
            assertTrue(catcher.requests.contains("POST http://api.shop-assistant-api.example/api.php HTTP/1.1"));
        }

        shortcut.findViewById(R.id.sc_tab_tool).performClick();
        shortcut.findViewById(R.id.sc_tool_seckill).performClick();
        Activity panic = next(shortcut);
        final ListView list = panic.findViewById(R.id.list_view);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The panic list fills in after setup, so an empty adapter means it has not loaded
                // yet.
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        // A freshly built row for position 0 is used; the title check below shows that the click
        // reached item 0.
        list.getAdapter().getView(0, null, list).findViewById(R.id.panic_buying_cb).performClick();
        panic.findViewById(R.id.panic_buying_bt).performClick();
        assertTrue(PanicFrame.getInstance().isShowing());
        // the frame shown is the one that holds the chosen item
        TextView title = null;
        // Every root window is searched and the last one holding a title is kept. The assert below
        // needs at least one, or title stays null.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View frame = WindowManagerGlobal.getInstance().getRootView(name).findViewById(R.id.panic_title);
            title = frame != null ? (TextView) frame : title;
        }
        assertEquals(((PanicBuyingModel) list.getAdapter().getItem(0)).getTitle(), title.getText().toString());

        // grabbed 40 px into the panel and dragged right, the panel follows the finger (its x counts from the
        // screen's centre), and on release it goes to the right edge
        View frame = title.getRootView();
        // The looper is idled so the panel is laid out and its width is known before room is
        // computed.
        ShadowLooper.idleMainLooper();
        // room is half of the screen width left over beside the panel, which is the centred
        // panel's distance from either edge.
        int room = (frame.getResources().getDisplayMetrics().widthPixels - frame.getWidth()) / 2;
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) frame.getLayoutParams();
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 40));
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 300, 240));
        // The finger keeps its 40 px grab, so the panel's left edge is at 300 - 40 = 260. With x
        // counted from the centre, that is 260 - room. For example, a 480 px screen and a 200 px
        // panel give a room of 140 and an x of 120.
        assertEquals(260 - room, params.x);
        assertTrue(frame.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 300, 40)));
        // An x equal to room puts the panel's left edge at twice room, so its right edge meets the
        // screen's right edge.
        assertEquals(room, params.x);

        // the tip a "get" button adds goes with the panel's close
        frame.findViewById(R.id.panic_get).performClick();
        ShadowLooper.idleMainLooper();
        // The window count is taken after the tip is added, so the close must remove two windows:
        // the panel and the tip.
        int windows = WindowManagerGlobal.getInstance().getViewRootNames().length;
        frame.findViewById(R.id.panic_closed).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(windows - 2, WindowManagerGlobal.getInstance().getViewRootNames().length);
    }

    /** A touch at the raw screen x, x px into the view. */
    private static MotionEvent touch(int action, float rawX, float x) {
        // obtain puts both the raw x and the view x at rawX, with y at 100. offsetLocation shifts
        // only the view coordinates, so touch(DOWN, 100, 40) has a raw x of 100 and an x of 40.
        MotionEvent event = MotionEvent.obtain(0, 0, action, rawX, 100, 0);
        event.offsetLocation(x - rawX, 0);
        return event;
    }

    @Test
    public void liveCouponsSeeAllListsThePromotionsGoods() throws Exception {
        // nothing in the app hosts the live coupons: a plain activity does
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its views exist for the click below.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, LiveCouponFragment.newInstance()).commitNow();
        host.findViewById(R.id.live_coupon_see_all_layout).performClick();
        Activity eleven = next(host);
        assertTrue(eleven instanceof ElevenCouponActivity);
        // The see-all screen lists the same promotion good that the eleven banner's screen showed.
        waitFor(showing(eleven, "纯棉圆领T恤"));
    }

    @Test
    public void shortcutGetCouponOpensTheCouponOfGoodsWithoutRebate() throws Exception {
        // as TipViewController starts the shortcut screen for goods found in Taobao: a coupon, no commission
        Coupon coupon = new Coupon();
        coupon.setItemId("560000451383");
        coupon.setLongurl("http://m.coupons.example/detail?itemId=560000451383");
        coupon.ulanprice = "5";
        ShortcutActivity shortcut = Robolectric.buildActivity(ShortcutActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShortcutActivity.class)
                        .putExtra("coupon", coupon).putExtra("mlastpkg", "com.taobao.taobao"))
                .setup().visible().get();
        // Getting the coupon starts the outside app with the coupon's long URL as data, just as
        // the coupon detail screen does.
        shortcut.findViewById(R.id.sc_info_get_coupon).performClick();
        Intent taobao = shadowOf(shortcut).getNextStartedActivity();
        assertEquals("com.taobao.taobao", taobao.getComponent().getPackageName());
        assertEquals(coupon.getLongurl(), taobao.getDataString());
    }

    @Test
    public void couponDetailLeftRightAfterComingBackFromTaobaoStillGetsItsRedPacket() throws Exception {
        // The user is signed in, and the cached coupon carries schemeRedPakage with pageNum 3. The
        // packet dialog is expected to open even though the detail screen is destroyed.
        PrefsUtils.putValue("user_id", "1002");
        PrefsUtils.putValue("coupon_cache", FunctionFragment.KEY_CHOICENESS_CACHE, "[{\"itemid\":\"560000451383\",\"title\":\"真空保温杯\",\"pic\":\"http://img.coupons.example/goods/57.jpg\","
                + "\"h5\":\"http://m.coupons.example/detail?itemId=560000451383\",\"price\":39.9,\"schemeRedPakage\":true,\"pageNum\":3}]");
        MainActivity main = startMain();
        View function = tab(main, R.id.tab_function, FunctionFragment.class).getView();
        ((AdapterView<?>) function.findViewById(R.id.grid_view_boutique)).performItemClick(null, 0, 0);
        // The screen is built through an ActivityController so that the lifecycle below can be
        // driven step by step.
        ActivityController<CouponsDetailActivity> detail = Robolectric.buildActivity(CouponsDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible();
        detail.get().findViewById(R.id.go_to_taobao).performClick();
        // back from Taobao, the user leaves the screen at once: the packet of the visit still opens
        detail.pause().stop().restart().start().resume().pause().stop().destroy();
        // opened accumulates with |= because each getNextStartedActivity call consumes one start,
        // and waitFor asks once more after its loop. Without it, the final check would read a
        // later, empty start and fail.
        final boolean[] opened = new boolean[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                opened[0] |= started != null && started.getComponent().getClassName().equals(EventRedPackageDialogActivity.class.getName());
                return opened[0];
            }
        });
        assertTrue(AppUtils.hasRedState(8, 3, 1, 804));
    }

    @Test
    public void selectTabBannerStripShowsTheCachedAdAndAnOddBannerAlone() throws Exception {
        // three banners, so the last column holds one; the ads not in yet, but cached from an earlier reply
        PrefsStore.put("BannerResponse", "{\"success\":true,\"data\":[{\"title\":\"深度比价\"},{\"label\":\"eleven\",\"title\":\"双十一\"},"
                + "{\"label\":\"eleven\",\"title\":\"双十二\"}]}");
        // The ad comes from this cached file, because adGroups is cleared, including any entry the
        // banner test left.
        PrefsUtils.putValue("AdFile", "ad_three", "{\"data\":[{\"image\":\"http://img.coupons.example/ad/3.jpg\"}]}");
        TorvoVexApp.adGroups.clear();
        MainActivity main = startMain();
        tab(main, R.id.tab_select, SelectFragment.class);
        AdapterView<?> grid = (AdapterView<?>) await(main, R.id.grid_view_brand);
        View ad = grid.getAdapter().getView(0, null, grid);
        assertEquals(View.VISIBLE, ad.findViewById(R.id.line_left).getVisibility());
        assertEquals(View.VISIBLE, ad.findViewById(R.id.eleven_img).getVisibility());

        // the last column, in a view that held a full column, leaves its lower slot empty, and a tap there opens nothing
        View column = grid.getAdapter().getView(2, grid.getAdapter().getView(1, null, grid), grid);
        assertEquals(View.INVISIBLE, column.findViewById(R.id.banner_img2).getVisibility());
        clickBanner(grid, 2, false);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The price-tag requests the stand-in has received for the kind of goods. */
    private static int tagRequests(int kind) {
        int count = 0;
        // Counts every request of the class's run, not just this test's: those whose path ends
        // with goods/gettag and whose product_type equals the kind as text.
        for (Request request : backend.requests) {
            count += request.path.endsWith("goods/gettag") && String.valueOf(kind).equals(request.get("product_type")) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void boutiqueListBadgeStaysWithTheGoodOfItsRow() throws Exception {
        MainActivity main = startMain();
        tab(main, R.id.tab_select, SelectFragment.class);
        clickBanner((AdapterView<?>) await(main, R.id.grid_view_brand), 1, true);
        Activity boutique = next(main);
        waitFor(showing(boutique, "雪纺碎花连衣裙"));
        ListView list = boutique.findViewById(R.id.coupon_list_refresh_lv);
        // The adapter is unwrapped from the header adapter, so positions here have no header
        // offset.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // a good with the badge (laid out first), and two below the rows laid out: one badged, one not
        final PriceRatioListModel shown = (PriceRatioListModel) adapter.getItem(0);
        int badged = 0;
        int plain = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // The scan keeps the last position with each name, and stays at 0 if a name is
            // missing.
            badged = "机械键盘".equals(((PriceRatioListModel) adapter.getItem(i)).name) ? i : badged;
            plain = "收纳整理箱".equals(((PriceRatioListModel) adapter.getItem(i)).name) ? i : plain;
        }
        final PriceRatioListModel noBadge = (PriceRatioListModel) adapter.getItem(plain);
        // Building the plain good's row starts its tag lookup; the wait below sees the answer in
        // that good's m.
        adapter.getView(plain, null, list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown.m == 1 && noBadge.m == 3;
            }
        });
        View row = adapter.getView(0, null, list);
        View badge = row.findViewById(R.id.platform_low_img);
        assertEquals(View.VISIBLE, badge.getVisibility());

        // the row recycled for the badged good, whose badge is asked for, and then for the one without
        final int kind = ((PriceRatioListModel) adapter.getItem(badged)).kind_id;
        // The expected count is one more than the current total, because the shared backend keeps
        // earlier requests.
        final int asked = tagRequests(kind) + 1;
        // Recycling the row for the badged good hides its badge at once, until that good's answer
        // comes.
        adapter.getView(badged, row, list);
        assertEquals(View.GONE, badge.getVisibility());
        // The row is recycled again for the plain good before that answer arrives.
        adapter.getView(plain, row, list);
        // its answer comes once the row shows the other good
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tagRequests(kind) == asked;
            }
        });
        // Forty rounds of idling and 25 ms sleeps, about 1 s in all, give a late answer time to
        // reach the row. The badge must stay hidden because the row now holds the plain good.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void functionTabBuyListRowShowsOnlyItsOwnArticlesGoods() throws Exception {
        // two buy lists as an earlier reply left them in the cache: one with its three goods, one without goods
        PrefsUtils.putValue("buyarticle_tag", "get_buyarticle_content", "[{\"id\":\"7\",\"name\":\"冬季保暖必Buy\",\"piclist\":\"http://img.coupons.example/list/7.jpg\",\"url\":\"http://list.example/detail?id=7\","
                + "\"item\":[{\"title\":\"羊毛呢大衣\",\"price\":\"299\"},{\"title\":\"羊绒高领毛衣\",\"price\":\"199\"},{\"title\":\"短款羽绒服\",\"price\":\"399\"}]},"
                + "{\"id\":\"8\",\"name\":\"居家好物\",\"piclist\":\"http://img.coupons.example/list/8.jpg\",\"url\":\"http://list.example/detail?id=8\"}]");
        MainActivity main = startMain();
        ListView list = (ListView) tab(main, R.id.tab_function, FunctionFragment.class).getView().findViewById(R.id.fragment_func_pull_listview);
        // awaitRow returns a detached row built for the first list, with that list's goods filled
        // in.
        View row = awaitRow(list, "冬季保暖必Buy");
        int second = 0;
        // The second list's position is found by name among the adapter's BuyArticleModel items;
        // other items are skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object article = list.getAdapter().getItem(i);
            second = article instanceof BuyArticleModel && "居家好物".equals(((BuyArticleModel) article).name) ? i : second;
        }
        // the row recycled for the list without goods shows none of the other list's
        list.getAdapter().getView(second, row, list);
        assertTrue(has(row, "居家好物"));
        // All three item slots must be hidden, because the recycled row had held the first list's
        // three goods.
        for (int id : new int[]{R.id.line_item1, R.id.line_item2, R.id.line_item3}) {
            assertEquals(View.INVISIBLE, row.findViewById(id).getVisibility());
        }
    }
}
