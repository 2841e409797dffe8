/*
 * Opens the category detail screen for category 1039 and reads the goods titles from its coupon
 * list fragment as Backend answers page by page. titlesWhenCount() reads the fragment's private
 * adapter by reflection, waits until it holds a given number of rows, and flattens the two goods
 * of each row into one list of titles. The first page must give 20 titles in 10 rows; after
 * scrolling to the end, the second page adds 6 more in 3 rows.
 */
package com.torvovex.helper.boutique.price;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.util.Pair;
import android.widget.ListAdapter;

import com.torvovex.helper.R;
import com.torvovex.helper.activity.CategoryDetailActivity;
import com.torvovex.helper.network.data.CouponModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.backend.Backend;

/** A category's coupon list, as CategoryDetailActivity opens it, comes from the stand-in backend page by page. */
@RunWith(RobolectricTestRunner.class)
public class CouponListBackendTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.startAsProxy(0);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void categoryPagesComeBackWithTheGoodsOfThatCategoryAndPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryDetailActivity.class)
                .putExtra("cat", 1039).putExtra("title", "女装");
        CategoryDetailActivity activity = Robolectric.buildActivity(CategoryDetailActivity.class, intent).setup().visible().get();
        CouponListFragment fragment = (CouponListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);

        assertEquals(Arrays.asList("雪纺碎花连衣裙", "高腰阔腿牛仔裤", "宽松针织开衫", "法式方领衬衫", "百褶半身长裙", "纯棉短袖T恤",
                "羊毛呢大衣", "休闲卫衣套装", "蕾丝拼接上衣", "条纹海魂衫", "灯芯绒背带裤", "复古格纹西装外套", "羊绒高领毛衣",
                "真丝印花半裙", "短款羽绒服", "垂感西装长裤", "泡泡袖娃娃衫", "针织马甲背心", "亚麻休闲套装", "双排扣风衣"),
                titlesWhenCount(fragment, 10));

        // scrolling to the last row (before the footer) loads page 2
        fragment.getListView().setSelection(fragment.getListView().getCount() - 2);
        List<String> titles = titlesWhenCount(fragment, 13);
        // 13 rows hold 26 titles, so the sublist from index 20 is exactly the second page's goods.
        assertEquals(Arrays.asList("小香风粗花呢外套", "修身弹力衫", "毛呢格子短裙", "工装阔腿裤", "荷叶边衬衫", "皮草拼接马甲"),
                titles.subList(20, titles.size()));
    }

    /** The titles the fragment's list shows, once it has the given number of rows (two goods a row). */
    @SuppressWarnings("unchecked")
    private static List<String> titlesWhenCount(CouponListFragment fragment, int rows) throws Exception {
        // The adapter is a private field, so it is read by reflection, and it is read again every
        // round because it may still be null before the first answer.
        Field field = CouponListFragment.class.getDeclaredField("adapter");
        field.setAccessible(true);
        // Polls for up to 10 seconds, idling the main looper every 20 ms so that answers posted
        // back from the network reach the adapter. The loop stops once at least the row count is
        // present, and the assertion then requires exactly that count.
        long end = System.currentTimeMillis() + 10000;
        ListAdapter adapter;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            adapter = (ListAdapter) field.get(fragment);
        } while ((adapter == null || adapter.getCount() < rows) && System.currentTimeMillis() < end);
        assertTrue("no list of " + rows + " rows", adapter != null && adapter.getCount() == rows);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            Pair<CouponModel, CouponModel> row = (Pair<CouponModel, CouponModel>) adapter.getItem(i);
            titles.add(row.first.getTitle());
            // A row's second slot can be null, for example on a page with an odd number of goods,
            // so it is skipped.
            if (row.second != null) {
                titles.add(row.second.getTitle());
            }
        }
        return titles;
    }
}
