package com.torvovex.helper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torvovex.helper.R;
import com.torvovex.helper.utils.PanicFrame;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import stubs.backend.Accounts;
import stubs.backend.Backend;
import stubs.backend.DataSet;

/**
 * The goods screens opened with the extras their callers pass, answered by the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsScreensTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend(DataSet.load(Backend.DATA_FILE), new Accounts()).start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().visible().get();
    }

    private static boolean shows(View view, String text) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Callable<Boolean> showing(final Activity activity, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return shows(activity.getWindow().getDecorView(), text);
            }
        };
    }

    @Test
    public void boutiquePriceListShowsBrandTabsAndOpensDetail() throws Exception {
        // CouponListAdapter's "深度比价" banner: no extras
        final BoutiquePriceListActivity activity = open(BoutiquePriceListActivity.class, new Intent());
        final TabLayout tabs = (TabLayout) activity.findViewById(R.id.select_tabs);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tabs.getTabCount() == 3;
            }
        });
        assertEquals("天猫", tabs.getTabAt(0).getText().toString());
        waitFor(showing(activity, "雪纺碎花连衣裙"));
        ListView list = (ListView) activity.findViewById(R.id.coupon_list_refresh_lv);
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("雪纺碎花连衣裙", detail.getStringExtra("name"));
        BoutiquePriceDetailActivity detailScreen = open(BoutiquePriceDetailActivity.class, detail);
        assertTrue(shows(detailScreen.getWindow().getDecorView(), "雪纺碎花连衣裙"));
    }

    @Test
    public void categoryDetailListsTheCategorysGoods() throws Exception {
        CategoryDetailActivity activity = open(CategoryDetailActivity.class, new Intent().putExtra("cat", 1039).putExtra("title", "女装"));
        waitFor(showing(activity, "高腰阔腿牛仔裤"));
    }

    @Test
    public void searchWordListsTheGoodsOfTheKeyword() throws Exception {
        // SelectFragment's search icon: SearchWordActivity.start(activity, true, 0, null, 1, true)
        Activity caller = Robolectric.setupActivity(Activity.class);
        SearchWordActivity.start(caller, true, 0, null, 1, true);
        SearchWordActivity activity = open(SearchWordActivity.class, shadowOf(caller).getNextStartedActivity());
        ((EditText) activity.findViewById(R.id.search_edit)).setText("牛仔");
        activity.findViewById(R.id.search_bt).performClick();
        waitFor(showing(activity, "高腰阔腿牛仔裤"));
    }

    @Test
    public void promotionScreensListTheirPromotionsGoods() throws Exception {
        // a good of "eleven" on the lists' first page, of another category than the one Promo/cats names
        String good = "纯棉圆领T恤";
        EChoicenessActiveActivity active = open(EChoicenessActiveActivity.class, new Intent().putExtra("label", "eleven").putExtra("title", "双十一"));
        waitFor(showing(active, good));
        ElevenCouponActivity eleven = open(ElevenCouponActivity.class, new Intent());
        waitFor(showing(eleven, good));
    }

    @Test
    public void panicBuyingShowsItemsAndTheFloatWindow() throws Exception {
        Activity caller = Robolectric.setupActivity(Activity.class);
        PanicBuyingActivity.launch(caller);
        final PanicBuyingActivity activity = open(PanicBuyingActivity.class, shadowOf(caller).getNextStartedActivity());
        final ListView list = (ListView) activity.findViewById(R.id.list_view);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.panic_buying_cb).performClick();
        activity.findViewById(R.id.panic_buying_bt).performClick();
        assertTrue(PanicFrame.getInstance().isShowing());
        PanicFrame.getInstance().dismiss();
    }

    @Test
    public void torchTipShowsTheCountToUnlock() {
        // TorchFrame.showTipActivity("unlock") with the counter
        TorchLightActivity activity = open(TorchLightActivity.class, new Intent().putExtra("key_tip_for", "unlock").putExtra("key_hongbao_num", 10));
        assertTrue(shows(activity.getWindow().getDecorView(), "已领取10个"));
        activity.findViewById(R.id.torch_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void encryptedListRunsUpToItsRequestAndShowsTheError() throws Exception {
        // PersonFragment's "清单收藏" row, signed in
        NecessaryBuyCollectionListActivity activity = open(NecessaryBuyCollectionListActivity.class, new Intent());
        assertTrue(shows(activity.getWindow().getDecorView(), "清单收藏"));
        waitFor(showing(activity, activity.getString(R.string.ptrl_refresh_fail)));
    }
}
