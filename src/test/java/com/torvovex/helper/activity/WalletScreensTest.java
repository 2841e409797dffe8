/*
 * Exercises the wallet and red-packet screens end to end against the stub backend, which listens
 * on a local port that the HTTP proxy properties point at, so the app's plain-HTTP calls reach it.
 * The backend and its accounts live for the whole class, while preferences are cleared before each
 * test. So a test seeds its account directly in accounts, signs in by storing the user id, and
 * opens screens through Robolectric. It then polls with waitFor, awaitText, awaitToast or awaitRow
 * until the asynchronous answers show, and checks both the screens and the account state on the
 * backend.
 */
package com.torvovex.helper.activity;

import static com.torvovex.helper.Screens.awaitRow;
import static com.torvovex.helper.Screens.has;
import static com.torvovex.helper.Screens.shows;
import static com.torvovex.helper.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.cliplib.util.ClipboardUtil;
import com.common.cliplib.util.PrefsStore;
import com.torvovex.helper.R;
import com.torvovex.helper.utils.ShareManager;
import com.torvovex.helper.utils.SpUtils;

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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.backend.Accounts;
import stubs.backend.Backend;
import stubs.backend.DataSet;

/**
 * The wallet, its orders and withdrawals, and the red-packet screens, answered by the stand-in
 * backend. Each test signs in as its own account id.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletScreensTest {
    /**
     * Created once in startBackend and shared by every test.
     */
    private static Backend backend;
    /**
     * The account state the backend serves and changes; tests seed and inspect it directly, and
     * anything added to an account stays for later tests in the class.
     */
    private static final Accounts accounts = new Accounts();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend(DataSet.load(Backend.DATA_FILE), accounts).start(0);
        // Only the http proxy properties are set, so only plain-HTTP traffic goes to the backend.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void clearPrefs() {
        // The preferences hold the signed-in user and the import state, so clearing them keeps one
        // test's session out of the next; the backend accounts are not reset.
        PrefsStore.clear();
    }

    /**
     * Signing in only stores the user id; no login request is made.
     */
    private static void signIn(String userId) {
        PrefsStore.put("user_id", userId);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass makes a plain Intent target the screen. The activity is taken through its
        // start-up and made visible so its views can be clicked.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().visible().get();
    }

    private static void awaitText(final View root, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shows(root, text);
            }
        });
    }

    private static void awaitToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static View popup() {
        // The caller must have just shown a popup, or this reads an older one.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window.getContentView();
    }

    private static Intent next(Activity activity) {
        // Removes the intent from the queue, so a later call returns the next one; the waits below
        // use peekNextStartedActivity so the intent is left for this call.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Map<String, Object> packet(String code, int type, int typeName, double cash, int status) {
        Map<String, Object> packet = new HashMap<>();
        packet.put("envelope_code", code);
        packet.put("type", type);
        packet.put("type_name", typeName);
        packet.put("cash", cash);
        packet.put("status", status);
        // ctime is the current time in whole seconds as text: 12345678 ms gives "12345".
        packet.put("ctime", String.valueOf(System.currentTimeMillis() / 1000));
        return packet;
    }

    @Test
    public void importsOrdersByDialogAndClipboardAndListsThemByStatus() throws Exception {
        signIn("9101");
        WalletActivity wallet = open(WalletActivity.class, new Intent());
        wallet.findViewById(R.id.tv_import_orders).performClick();
        ShadowLooper.idleMainLooper();
        // The import dialog is looked up by the tag the wallet shows it under.
        DialogFragment dialog = (DialogFragment) wallet.getSupportFragmentManager().findFragmentByTag("tag");
        ((EditText) dialog.getView().findViewById(R.id.et_order)).setText("210000000000000001");
        dialog.getView().findViewById(R.id.btn_confirm).performClick();
        awaitToast("导入成功");
        // an order number copied from the shop app is offered when the wallet refreshes after the import
        ClipboardUtil.copyText(wallet, "210000000000000002");
        // Clears the earlier success toast, so the next wait needs a new toast instead of passing
        // at once.
        ShadowToast.reset();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // Confirms the clipboard offer, which imports the copied number as the second order.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        awaitToast("导入成功");
        // Both imports reached the backend: the typed one and the one from the clipboard.
        assertEquals(2, accounts.get("9101").orders.size());
        awaitText(wallet.findViewById(R.id.tv_rebate_redpkg), "9.70");
        // the withdrawable rebate of the first order is the balance
        assertTrue(shows(wallet.findViewById(R.id.tv_wait_withdraw), "3.50"));

        wallet.findViewById(R.id.line_rebate).performClick();
        // The rebate row starts the list screen, which open builds from the intent the wallet
        // started.
        RebeatListNewActivity rebates = open(RebeatListNewActivity.class, next(wallet));
        awaitText(rebates.findViewById(R.id.tv_all), "9.70");
        // the second tab lists the orders with a rebate
        ViewPager pager = rebates.findViewById(R.id.select_view_pager);
        Fragment withRebate = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        awaitRow(withRebate.getView().findViewById(R.id.list_view), "淘宝订单：210000000000000002");
    }

    @Test
    public void rebateOrdersOfAStatusPageOnWhenScrolled() throws Exception {
        signIn("9107");
        // Seeds 11 orders numbered 220000000000000001 to 220000000000000011, all with status 10,
        // which the test expects on the first tab.
        for (int i = 1; i <= 11; i++) {
            Map<String, Object> order = new HashMap<>();
            order.put("orderid", String.valueOf(220000000000000000L + i));
            order.put("status", 10);
            order.put("mtime", "0");
            accounts.get("9107").orders.add(order);
        }
        WalletActivity wallet = open(WalletActivity.class, new Intent());
        wallet.findViewById(R.id.line_rebate).performClick();
        RebeatListNewActivity rebates = open(RebeatListNewActivity.class, next(wallet));
        ViewPager pager = rebates.findViewById(R.id.select_view_pager);
        Fragment importing = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        ListView list = importing.getView().findViewById(R.id.list_view);
        awaitRow(list, "订单号：220000000000000010");
        // Selecting the last row scrolls to the end, after which the eleventh order's row is
        // expected to appear.
        list.setSelection(list.getCount() - 1);
        awaitRow(list, "订单号：220000000000000011");
    }

    @Test
    public void withdrawalWithinTheRulesLowersTheBalanceAndShowsInTheHistory() throws Exception {
        signIn("9102");
        // The balance is set directly on the backend account.
        accounts.get("9102").balance = 3.5;
        WalletActivity wallet = open(WalletActivity.class, new Intent());
        awaitText(wallet.findViewById(R.id.tv_immediate_cash), "立即提现");
        wallet.findViewById(R.id.tv_immediate_cash).performClick();
        View cash = popup();
        ((EditText) cash.findViewById(R.id.et_cash)).setText("5");
        cash.findViewById(R.id.btn_sure).performClick();
        // 5 is more than the 3.50 balance, so the popup shows the limit and the backend balance
        // does not change.
        assertTrue(has(cash, "主人，提现金额不能超过¥3.50"));
        assertEquals(3.5, accounts.get("9102").balance, 0.001);

        ((EditText) cash.findViewById(R.id.et_cash)).setText("1.5");
        cash.findViewById(R.id.btn_sure).performClick();
        awaitText(wallet.findViewById(R.id.tv_withdraw_money), "1.50");
        // 1.5 passes: 3.5 - 1.5 = 2.0 is left on the backend, and the wallet shows 2.00 as
        // withdrawable.
        assertEquals(2.0, accounts.get("9102").balance, 0.001);
        assertTrue(shows(wallet.findViewById(R.id.tv_wait_withdraw), "2.00"));

        wallet.findViewById(R.id.line_withdraw).performClick();
        WithdrawalsActivity history = open(WithdrawalsActivity.class, next(wallet));
        awaitRow(history.findViewById(R.id.list_view), "¥1.50");
        assertTrue(shows(history.findViewById(R.id.money_text), "1.50"));
    }

    @Test
    public void withdrawalOfAnAccountWithoutRealNameIsRefusedWith418() throws Exception {
        signIn("9002");
        accounts.get("9002").balance = 2;
        WalletActivity wallet = open(WalletActivity.class, new Intent());
        awaitText(wallet.findViewById(R.id.tv_immediate_cash), "立即提现");
        wallet.findViewById(R.id.tv_immediate_cash).performClick();
        View cash = popup();
        ((EditText) cash.findViewById(R.id.et_cash)).setText("1");
        cash.findViewById(R.id.btn_sure).performClick();
        // The refusal shows in the outline field and relabels the cash button, while the balance
        // stays at 2.
        awaitText(wallet.findViewById(R.id.tv_outline), "微信账户未实名");
        assertEquals("暂不可提", ((TextView) wallet.findViewById(R.id.tv_immediate_cash)).getText().toString());
        assertEquals(2.0, accounts.get("9002").balance, 0.001);
    }

    @Test
    public void autoImportAsksForTaobaoAuthAndCommitsTheOrdersOfTheOrderPage() throws Exception {
        signIn("9103");
        // an order with a rebate that an earlier import brought
        Map<String, Object> earlier = new HashMap<>();
        earlier.put("orderid", "210000000000000002");
        earlier.put("status", 1);
        earlier.put("money", 6.2);
        earlier.put("mtime", "1");
        accounts.get("9103").orders.add(earlier);
        WalletActivity wallet = open(WalletActivity.class, new Intent());
        wallet.findViewById(R.id.auto_import_layout).performClick();
        // Confirms the popup the auto-import click shows; the sign-in attempt that follows ends in
        // the failure toast.
        popup().findViewById(R.id.btn_know).performClick();
        // the Baichuan stand-in answers that nobody is signed in
        awaitToast("授权失败");

        // the order page's HTML as the injected script hands it over: the class name ends with the row number
        Object page = shadowOf((android.webkit.WebView) wallet.findViewById(R.id.auto_import_webview))
                .getJavascriptInterface("local_obj");
        // The bridge is looked up by the name the page script uses and invoked by reflection,
        // since the test holds it only as an Object.
        Method showSource = page.getClass().getMethod("showSource", String.class);
        showSource.setAccessible(true);
        // Each class is o_ followed by an 18-digit order number and a row digit, so
        // o_2100000000000000031 is order 210000000000000003 in row 1, and the second class is
        // order 210000000000000006.
        showSource.invoke(page, "<ul class=\"order-list\"><li class=\"storage o_2100000000000000031\"></li>"
                + "<li class=\"storage o_2100000000000000062\"></li></ul>");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Two committed orders plus the earlier one make three.
                return accounts.get("9103").orders.size() == 3;
            }
        });
        assertEquals("210000000000000006", accounts.get("9103").orders.get(0).get("orderid"));

        // once the wallet has kept the numbers it committed, reopened late in the import (started 14 minutes
        // before, as startAutoImport stores it once Taobao is authorised, which the stand-in SDK never is), it
        // ends the import with what this import brought
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !PrefsStore.getStringIn(WalletActivity.orderFileName, WalletActivity.importOrdersKey, "").isEmpty();
            }
        });
        // Moves the import start back 14 × 60 × 1000 = 840000 ms.
        SpUtils.putToFile(WalletActivity.orderFileName, WalletActivity.orderImportTimeKey, System.currentTimeMillis() - 14 * 60 * 1000);
        WalletActivity again = open(WalletActivity.class, new Intent());
        awaitText(again.findViewById(R.id.auto_import_result_tv), "新导入2个可提现订单");
    }

    @Test
    public void openedRedPacketAddsToTheBalanceAndShowsInTodaysList() throws Exception {
        signIn("9104");
        accounts.get("9104").redPackets.add(packet("E1", 3, 0, 1.88, 0));
        Activity caller = Robolectric.setupActivity(Activity.class);
        // The type 3, type name 0 and code E1 match the packet seeded above, so the backend finds
        // it when the packet is opened.
        RedPackageDialogActivity.start(caller, "每日红包", 3, 0, "E1");
        RedPackageDialogActivity dialog = open(RedPackageDialogActivity.class, next(caller));
        dialog.findViewById(R.id.red_open).performClick();
        // Opening the packet is asynchronous; the wait only peeks, so next(dialog) can still take
        // the detail intent.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(dialog).peekNextStartedActivity() != null;
            }
        });
        Intent detail = next(dialog);
        assertEquals("1.88", detail.getStringExtra("cash"));
        // The backend credited the packet's 1.88 to an account that this test gives no other
        // money.
        assertEquals(1.88, accounts.get("9104").balance, 0.001);

        RedPackageDetailActivity detailScreen = open(RedPackageDetailActivity.class, detail);
        ListView today = detailScreen.findViewById(R.id.hongbao_lv);
        awaitRow(today, "今日领取红包：1个");
        awaitRow(today, "每日红包");
        // a WeChat account with no phone number bound is sent to bind one
        PrefsStore.put("account_type", 1);
        detailScreen.findViewById(R.id.hongbao_record).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(detailScreen).peekNextStartedActivity() != null;
            }
        });
        assertEquals(BindPhoneNumberActivity.class.getName(), next(detailScreen).getComponent().getClassName());
    }

    @Test
    public void newUserPacketLeadsToTheRedPacketRecord() throws Exception {
        signIn("9105");
        // A type 1 packet of 2.0 with status 1, which gives the record screen a row and a total.
        accounts.get("9105").redPackets.add(packet("E3", 1, 0, 2.0, 1));
        Activity caller = Robolectric.setupActivity(Activity.class);
        NewUserRpByShareActivity.start(caller, "2.00");
        NewUserRpByShareActivity popup = open(NewUserRpByShareActivity.class, next(caller));
        assertTrue(shows(popup.findViewById(R.id.red_price), "2.00"));
        popup.findViewById(R.id.go_to_welfware).performClick();
        ActRedPackageActivity record = open(ActRedPackageActivity.class, next(popup));
        awaitRow(record.findViewById(R.id.list_view), "新人红包");
        assertTrue(shows(record.findViewById(R.id.money_text), "2.00"));
    }

    @Test
    public void packetHistoryClaimsAnInvitePacketThroughTheEventDialog() throws Exception {
        signIn("9106");
        // An invite packet E2 of 0.5 with type 5 and type name 704.
        Map<String, Object> invite = packet("E2", 5, 704, 0.5, 0);
        accounts.get("9106").redPackets.add(invite);
        Activity caller = Robolectric.setupActivity(Activity.class);
        RedPackageHisListActivity.start(caller, true);
        RedPackageHisListActivity history = open(RedPackageHisListActivity.class, next(caller));
        View row = awaitRow(history.findViewById(R.id.list_view), "成功邀请红包");
        // The expected text is ctime × 1000 ms formatted to the minute in the JVM's default time
        // zone, so the row must show that same minute.
        assertTrue(has(row, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong((String) invite.get("ctime")) * 1000))));
        assertTrue(shows(history.findViewById(R.id.friend_count), "1"));
        row.findViewById(R.id.go_to_red_bt).performClick();
        EventRedPackageDialogActivity dialog = open(EventRedPackageDialogActivity.class, next(history));
        dialog.findViewById(R.id.red_open).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(dialog).peekNextStartedActivity() != null;
            }
        });
        // Claiming through the event dialog credits 0.5, which the detail intent carries as
        // "0.50".
        assertEquals("0.50", next(dialog).getStringExtra("cash"));
        assertEquals(0.5, accounts.get("9106").balance, 0.001);
    }

    @Test
    public void withdrawOfAnAccountThatHasNotAddedTheHelperAsksToAddIt() throws Exception {
        signIn("9108");
        accounts.get("9108").balance = 2;
        // With helperAdded false, the cash click opens a popup asking the user to add the helper.
        accounts.get("9108").helperAdded = false;
        WalletActivity wallet = open(WalletActivity.class, new Intent());
        awaitText(wallet.findViewById(R.id.tv_immediate_cash), "立即提现");
        wallet.findViewById(R.id.tv_immediate_cash).performClick();
        assertTrue(has(popup(), "添加管家，开启提现功能"));
    }

    /** Hands the order page's HTML over as the injected script does: from the web bridge's own thread. */
    private static void dump(final Object page, final String html) throws Exception {
        final Method showSource = page.getClass().getMethod("showSource", String.class);
        showSource.setAccessible(true);
        // A one-element array lets the thread hand its failure back; join makes the test thread
        // see what the thread wrote.
        final Throwable[] error = new Throwable[1];
        Thread bridge = new Thread(new Runnable() {
            public void run() {
                try {
                    // invoke wraps a failure inside showSource in InvocationTargetException, which
                    // is rethrown as an AssertionError after join.
                    showSource.invoke(page, html);
                } catch (Throwable e) {
                    error[0] = e;
                }
            }
        });
        bridge.start();
        // join returns only after showSource has finished, so successive dumps are handed over one
        // at a time, in order.
        bridge.join();
        if (error[0] != null) {
            throw new AssertionError(error[0]);
        }
    }

    @Test
    public void autoImportOfAnOrderPageWithoutOrdersEndsAndALaterPageWithOrdersIsStillCommitted() throws Exception {
        signIn("9109");
        WalletActivity wallet = open(WalletActivity.class, new Intent());
        wallet.findViewById(R.id.auto_import_layout).performClick();
        popup().findViewById(R.id.btn_know).performClick();
        awaitToast("授权失败");
        Object page = shadowOf((android.webkit.WebView) wallet.findViewById(R.id.auto_import_webview))
                .getJavascriptInterface("local_obj");
        // A page without the order list ends this attempt with the no-new-orders text.
        dump(page, "<div>没有订单</div>");
        awaitText(wallet.findViewById(R.id.auto_import_result_tv), "没有新导入的订单");
        // two retries find no orders either, and the import commits what it has: nothing
        dump(page, "<div>没有订单</div>");
        dump(page, "<div>没有订单</div>");
        // A page with one order, after the empty ones, must still reach the backend; the wait ends
        // once the account's lastImport is non-zero.
        dump(page, "<ul class=\"order-list\"><li class=\"storage o_2100000000000000031\"></li></ul>");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return accounts.get("9109").lastImport != 0;
            }
        });
    }

    /** The first share of the day of a user with an income shares the welfare picture to the platform picked on the board. */
    @Test
    public void incomeShareSendsTheWelfarePictureToThePickedPlatform() throws Exception {
        signIn("9111");
        Map<String, Object> order = new HashMap<>();
        order.put("orderid", "230000000000000001");
        order.put("status", 1);
        order.put("money", 3.5);
        // An order with a 3.5 rebate gives this account the income the share needs.
        accounts.get("9111").orders.add(order);
        Activity host = Robolectric.setupActivity(Activity.class);
        new ShareManager(host).shareRandom(host, false, true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        // Picks the second item of the share board's list dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // the picture goes to WeChat Moments, which is not installed here
        awaitToast("朋友圈分享失败");
    }
}
