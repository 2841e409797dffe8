/*
 * Exercises the main screen's three tabs against Backend: switching tabs, the manual and auto
 * switches on the Function tab, the update check, the Me tab's cache and version, the Select tab's
 * category and recommend lists, the price lookup on a coupon row, and the buy list's failed
 * paging. Every test reaches the main screen through Screens.startMain, with cleared preferences
 * and the welcome marked as shown. Several tests store preferences first, such as the cached
 * categories under CategroryResponse, so the screens take a known path. Waits go through
 * Screens.waitFor, and started() drains the application's started intents to find a given screen.
 */
package com.torvovex.helper.boutique.price;

import static com.torvovex.helper.Screens.awaitRow;
import static com.torvovex.helper.Screens.has;
import static com.torvovex.helper.Screens.scrollToFooter;
import static com.torvovex.helper.Screens.shows;
import static com.torvovex.helper.Screens.startMain;
import static com.torvovex.helper.Screens.tab;
import static com.torvovex.helper.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.common.cliplib.util.PrefsStore;
import com.torvovex.helper.R;
import com.torvovex.helper.activity.AboutUsActivity;
import com.torvovex.helper.activity.EventRedPackageDialogActivity;
import com.torvovex.helper.activity.LoadingActivity;
import com.torvovex.helper.activity.MainActivity;
import com.torvovex.helper.activity.RedPackageDetailActivity;
import com.torvovex.helper.adapter.CouponListAdapter;
import com.torvovex.helper.network.data.CouponModel;
import com.torvovex.helper.service.CouponAccessibilityService;
import com.torvovex.helper.utils.FileSizeUtils;
import com.torvovex.helper.utils.PrefsUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.backend.Backend;
import stubs.backend.Request;

/**
 * The main screen's three tabs, reached from the start the way the launcher goes.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    /**
     * Started once for the whole class; its requests list is what the permission test searches.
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

    /** The categories as an earlier reply left them in the cache (that request travels encrypted). */
    private static final String CATEGORIES = "{\"success\":true,\"data\":[{\"catID\":\"1039\",\"catName\":\"女装\"},"
            + "{\"catID\":\"1040\",\"catName\":\"男装\"}]}";

    @Before
    public void welcomeDone() {
        // Clearing keeps a stored switch state or version from one test from leaking into the
        // next; the welcome flag is then set again.
        PrefsStore.clear();
        PrefsStore.put(LoadingActivity.WELCOME_SHOWN_KEY, true);
    }

    @Test
    public void threeTabsShowAndSwitch() {
        MainActivity activity = startMain();
        ViewPager pager = activity.findViewById(R.id.main_pager);
        assertEquals(3, pager.getAdapter().getCount());
        int[] tabs = {R.id.tab_person, R.id.tab_select, R.id.tab_function};
        Class<?>[] types = {PersonFragment.class, SelectFragment.class, FunctionFragment.class};
        // The pager's page order is the reverse of this tab order: Person is page 2, Select page 1
        // and Function page 0. Each chosen fragment must also report itself as visible to the
        // user.
        int[] pages = {2, 1, 0};
        for (int i = 0; i < tabs.length; i++) {
            Fragment fragment = tab(activity, tabs[i], types[i]);
            assertEquals(pages[i], pager.getCurrentItem());
            assertTrue(fragment.getUserVisibleHint());
        }
    }

    @Test
    public void functionSwitchIsStoredAndShownAfterRestart() {
        MainActivity activity = startMain();
        View function = tab(activity, R.id.tab_function, FunctionFragment.class).getView();
        TextView state = function.findViewById(R.id.function_manual_state_tv);
        assertEquals(activity.getString(R.string.function_manual_open_hint), state.getText().toString());

        function.findViewById(R.id.function_manual_rl).performClick();
        // The tap stores copy_open as false; because the read defaults to true, a missing key
        // would also fail this check.
        assertFalse(PrefsStore.getBoolean("copy_open", true));
        assertEquals(activity.getString(R.string.function_manual_close_hint), state.getText().toString());

        // The second main screen is a new activity reading the same preferences, so the closed
        // hint can only come from the stored value.
        activity.finish();
        View restarted = tab(startMain(), R.id.tab_function, FunctionFragment.class).getView();
        assertEquals(activity.getString(R.string.function_manual_close_hint),
                ((TextView) restarted.findViewById(R.id.function_manual_state_tv)).getText().toString());
    }

    /** Whether the app has started a screen of the type, among those started since the last look. */
    private static boolean started(Class<?> screen, Intent[] found) {
        // Drains every intent started since the last call, since each read consumes one. A match
        // is kept in found[0] and never cleared here, so a caller must reset it to null before
        // looking again.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                found[0] = intent;
            }
        }
        return found[0] != null;
    }

    @Test
    public void autoCouponSwitchGivesTheNewUserEnvelopeOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Marking the accessibility service as enabled in secure settings makes it count as
        // running, so the auto switch can turn on.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, CouponAccessibilityService.class).flattenToString());
        MainActivity activity = startMain();
        final View auto = tab(activity, R.id.tab_function, FunctionFragment.class).getView().findViewById(R.id.function_auto_rl);
        // Turning the auto switch on must start the envelope dialog; its intent is captured from
        // the started list.
        auto.performClick();
        final Intent[] envelope = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return started(EventRedPackageDialogActivity.class, envelope);
            }
        });
        // the envelope the stand-in issued for this (signed-out) device opens
        Robolectric.buildActivity(EventRedPackageDialogActivity.class, envelope[0]).setup().get()
                .findViewById(R.id.red_open).performClick();
        // Opening the envelope starts the detail screen, whose cash extra carries the amount.
        final Intent[] detail = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return started(RedPackageDetailActivity.class, detail);
            }
        });
        assertEquals("1.00", detail[0].getStringExtra("cash"));
        // its detail counts it among today's packets
        awaitRow((ListView) Robolectric.buildActivity(RedPackageDetailActivity.class, detail[0]).setup().get()
                .findViewById(R.id.hongbao_lv), "今日领取红包：1个");

        // off and on again: the device has had it
        auto.performClick();
        // The two clicks turn the switch off and on again. found[0] still holds the first
        // envelope's intent, so it is cleared before looking again, and about one second (40
        // rounds of 25 ms) is allowed for a second envelope to be started.
        auto.performClick();
        envelope[0] = null;
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertFalse(started(EventRedPackageDialogActivity.class, envelope));
    }

    @Test
    public void updateCheckOffersTheDataSetsNewerVersionOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The version name is changed in the package manager's own record, so the app reads 3.0
        // and the check finds 3.1 newer.
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.versionName = "3.0";
        // the Function tab checks at its start
        MainActivity activity = startMain();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 3.1", shadowOf(update).getMessage().toString());
        // The positive button starts a view of the download URL; idling lets the posted start
        // happen before it is read.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("http://dl.coupons.example/helper-3.1.apk", shadowOf(activity).getNextStartedActivity().getDataString());

        // the app's own version: About's check offers nothing
        installed.versionName = "3.1";
        // Resetting drops the first dialog, so getLatestAlertDialog() can be non-null only if this
        // second check offers one.
        ShadowAlertDialog.reset();
        tab(activity, R.id.tab_person, PersonFragment.class).getView().findViewById(R.id.person_about_us).performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // Emptying update_version first lets the wait below see the check's reply written back as
        // 3.1; only after that is the missing dialog meaningful.
        PrefsStore.put("update_version", "");
        about.findViewById(R.id.about_check_update_rl).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "3.1".equals(PrefsStore.getString("update_version", ""));
            }
        });
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void functionSwitchPermissionPopupAsksForTheProtectRedPacket() throws Exception {
        // With user_id stored, the only check is that a red_envelope/getone request carrying
        // event_code 1009 reaches Backend.
        PrefsStore.put("user_id", "42");
        // the finding service on and the overlay allowed: the switch opens the permission pop-up
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(RuntimeEnvironment.getApplication(), CouponAccessibilityService.class).flattenToString());
        ShadowSettings.setCanDrawOverlays(true);
        View function = tab(startMain(), R.id.tab_function, FunctionFragment.class).getView();
        function.findViewById(R.id.function_auto_rl).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Request request : backend.requests) {
                    if (request.path.endsWith("red_envelope/getone") && "1009".equals(request.get("event_code"))) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void meTabShowsSignedOutCacheSizeAndVersion() throws Exception {
        // A single 2048-byte file in the xUtils_img folder of the external cache sets the cache
        // size shown, so the expected text is formatSize(2048).
        File images = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "xUtils_img");
        images.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(images, "a.jpg"));
        out.write(new byte[2048]);
        out.close();

        MainActivity activity = startMain();
        View me = tab(activity, R.id.tab_person, PersonFragment.class).getView();
        assertEquals("请登录", ((TextView) me.findViewById(R.id.person_name)).getText().toString());
        TextView cache = me.findViewById(R.id.person_cache_tv);
        assertEquals(FileSizeUtils.formatSize(2048), cache.getText().toString());

        me.findViewById(R.id.person_clean_cache).performClick();
        // Confirming the clean-up dialog must empty the folder and set the label to 0B in the same
        // step, without any wait.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals("0B", cache.getText().toString());

        me.findViewById(R.id.person_about_us).performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("省钱助手 版本 3.1", ((TextView) about.findViewById(R.id.about_version_tv)).getText().toString());
    }

    @Test
    public void selectTabListsACategoryAndPagesOn() throws Exception {
        PrefsStore.put("CategroryResponse", CATEGORIES);
        MainActivity activity = startMain();
        final SelectFragment select = (SelectFragment) tab(activity, R.id.tab_select, SelectFragment.class);
        final View root = select.getView();
        // The category bar must show the recommend column and the cached categories.
        assertTrue(shows(root, "推荐"));
        assertTrue(shows(root, "男装"));

        ((ViewPager) root.findViewById(R.id.select_view_pager)).setCurrentItem(1);
        // Page 1 is the first cached category after the recommend column. Its fragment is found by
        // its first argument; if none matches, women stays null and the test fails below.
        CouponListFragment women = null;
        for (Fragment fragment : select.getChildFragmentManager().getFragments()) {
            if ("女装".equals(fragment.getArguments().getString(CouponListFragment.KEY_ARGS_FIRST))) {
                women = (CouponListFragment) fragment;
            }
        }
        final ListView list = women.getListView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(root, "雪纺碎花连衣裙");
            }
        });
        // One page gives 20 goods, and the first good of the second page must not be there yet.
        assertEquals(20, titles(list).size());
        assertFalse(titles(list).contains("小香风粗花呢外套"));
        // with its rebate, the user's share of the good's commission
        assertTrue(shows(women.getView(), "返2.01元"));

        // scrolling to the last row and on to the footer below it loads the next page
        scrollToFooter(list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return titles(list).contains("小香风粗花呢外套");
            }
        });
        // The second page adds 6 goods, making 26 in all.
        assertEquals(26, titles(list).size());
    }

    @Test
    public void recommendColumnStopsAtTheEndOfItsCategories() throws Exception {
        PrefsStore.put("CategroryResponse", CATEGORIES);
        MainActivity activity = startMain();
        SelectFragment select = (SelectFragment) tab(activity, R.id.tab_select, SelectFragment.class);
        CouponListFragment found = null;
        for (Fragment fragment : select.getChildFragmentManager().getFragments()) {
            if (activity.getString(R.string.recommend).equals(fragment.getArguments().getString(CouponListFragment.KEY_ARGS_FIRST))) {
                found = (CouponListFragment) fragment;
            }
        }
        final CouponListFragment recommend = found;
        final ListView list = recommend.getListView();
        // each time the list end is in view it takes the next page of the next category, round the eleven
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                scrollToFooter(list);
                // Each round scrolls to the footer again until every id in categoryIds has been
                // loaded; 56 goods are then held in all.
                return recommend.loadedCategories.size() == recommend.categoryIds.size();
            }
        });
        assertEquals(56, titles(list).size());
    }

    @Test
    public void priceTagAnswerGoesToItsGoodAfterTheListIsReplaced() throws Exception {
        // the price service finds a good at its lowest for a month
        backend.route("/getprice", request -> "{\"state\":true,\"data\":{\"addday\":1,\"low_price\":0}}");
        PrefsStore.put("CategroryResponse", CATEGORIES);
        SelectFragment select = (SelectFragment) tab(startMain(), R.id.tab_select, SelectFragment.class);
        ((ViewPager) select.getView().findViewById(R.id.select_view_pager)).setCurrentItem(1);
        CouponListFragment women = null;
        for (Fragment fragment : select.getChildFragmentManager().getFragments()) {
            women = "女装".equals(fragment.getArguments().getString(CouponListFragment.KEY_ARGS_FIRST)) ? (CouponListFragment) fragment : women;
        }
        final View root = women.getView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(root, "雪纺碎花连衣裙");
            }
        });
        ListView list = women.getListView();
        CouponListAdapter adapter = (CouponListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<Pair<CouponModel, CouponModel>> rows = adapter.getItems();
        // a good whose price tags the server has not looked up yet: its row asks for them
        final CouponModel asked = rows.get(0).first;
        // m = -1 marks the good as not yet looked up, so binding it to a row sends the price
        // request; the row view is kept so it can be reused.
        asked.m = -1;
        View row = adapter.getView(0, null, list);
        // before the answer a refresh replaces the list, and the row shows the next goods
        adapter.setData(rows.subList(1, rows.size()));
        adapter.notifyDataSetChanged();
        adapter.getView(0, row, list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The answer is written to the good it was asked for, whose m reaches 1. The
                // month-low label on the reused row stays INVISIBLE, so the answer was not drawn
                // onto a row that now shows another good.
                return asked.m == 1;
            }
        });
        assertEquals(View.INVISIBLE, row.findViewById(R.id.coupon_list_item1).findViewById(R.id.tv_history_month_min).getVisibility());
    }

    @Test
    public void buyListLoadMoreThatFailsOffersItsRetry() throws Exception {
        StringBuilder cached = new StringBuilder("[");
        for (int i = 0; i < 10; i++) {
            // Ten cached entries with ids and names numbered 0 to 9 make the first page, stored
            // under the keys the buy list reads.
            cached.append(i > 0 ? "," : "").append("{\"id\":\"").append(i).append("\",\"name\":\"清单").append(i).append("\"}");
        }
        PrefsUtils.putValue("buyarticle_tag", "get_buyarticle_content", cached.append("]").toString());
        MainActivity activity = startMain();
        final ListView list = tab(activity, R.id.tab_function, FunctionFragment.class).getView()
                .findViewById(R.id.fragment_func_pull_listview);
        final String retry = activity.getString(R.string.loaded_failed_please_retry2);
        // the cached list's end asks for the next page, which the stand-in can't answer (it travels encrypted)
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                scrollToFooter(list);
                // The last position is the footer; the loop keeps scrolling until its view
                // contains the retry text.
                return has(list.getAdapter().getView(list.getCount() - 1, null, list), retry);
            }
        });
    }

    /** The goods the coupon list holds, two to a row. */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // Only Pair items are counted, so header and footer rows reported by the adapter are
        // skipped, and a null second slot in a row is left out.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof Pair) {
                for (Object coupon : new Object[]{((Pair) row).first, ((Pair) row).second}) {
                    if (coupon != null) {
                        titles.add(((CouponModel) coupon).getTitle());
                    }
                }
            }
        }
        return titles;
    }
}
