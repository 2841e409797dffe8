/*
 * Wallet screen that shows the user's balances, takes withdrawal requests, imports single orders
 * by hand or from the clipboard, and runs a timed automatic import of the user's order list.
 * Balances come from a user-info request; its JSON is cached per user in a file and drawn by
 * renderUser, which also sets the cash button label that onClick later checks. Automatic import
 * loads an orders page into an embedded WebView through the Alibc SDK and hands the page HTML to
 * JsSourceHandler through the local_obj bridge. There order IDs are pulled out with Jsoup and a
 * digit pattern, and the handler either loads more of the page or commits the IDs to the server.
 * Progress is based on time alone: the start time stored under orderImportTimeKey gives a
 * 15-minute percentage that a tick refreshes, and writing 0 there ends the import.
 */
package com.torvovex.helper.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.garnotia.coupon.lib.utils.AccessFitUtils;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcMyOrdersPage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.common.cliplib.network.http.CommonCodeResponse;
import com.common.cliplib.network.http.SimpleCallback;
import com.common.cliplib.util.AuthHelper;
import com.torvovex.helper.utils.AppUtils;
import com.common.cliplib.util.ClipboardUtil;
import com.common.cliplib.util.FontCache;
import com.common.cliplib.util.AppGlobals;
import com.common.cliplib.util.NetWork;
import com.common.cliplib.util.PrefsStore;
import com.common.cliplib.util.DeviceIdProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.torvovex.helper.R;
import com.torvovex.helper.network.data.AppUserModel;
import com.torvovex.helper.network.http.AppGetUserResponse;
import com.torvovex.helper.network.http.AppUserParams;
import com.torvovex.helper.network.http.AppWithdrawalsParams;
import com.torvovex.helper.network.http.CheckOrderParams;
import com.torvovex.helper.network.http.CheckOrderResponse;
import com.torvovex.helper.network.http.CommitAllOrderParams;
import com.torvovex.helper.network.http.CommitAllOrderResponse;
import com.torvovex.helper.network.http.CustomerRes;
import com.torvovex.helper.network.http.EncryptCommonParams;
import com.torvovex.helper.network.http.GetRebateOrderCountParams;
import com.torvovex.helper.network.http.GetRebateOrderCountRes;
import com.torvovex.helper.network.http.ManualImportResponse;
import com.torvovex.helper.network.http.UpLoderParams;
import com.torvovex.helper.utils.AppConfig;
import com.torvovex.helper.utils.DensityUtils;
import com.torvovex.helper.utils.FlagUtils;
import com.torvovex.helper.utils.LogUtils;
import com.torvovex.helper.utils.NetTools;
import com.torvovex.helper.utils.SpUtils;
import com.torvovex.helper.utils.StatusBarUtil;
import com.torvovex.helper.utils.SnackbarUtil;
import com.torvovex.helper.view.ConfirmDialog;
import com.torvovex.helper.view.ImportOrderDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.xutils.x;

/**
 * Implements OnClickListener so that one onClick switch serves every view registered in initViews.
 * Most screen state lives in fields shared between network callbacks, popups and the import tick,
 * so those pieces must stay on the main thread to read a consistent userModel and label text.
 */
public class WalletActivity extends BaseActivity implements OnClickListener {
    public static final String openWalletKey = "is_open_wallet";
    /**
     * Used as the starting wxNumber until renderUser replaces it with the value from the server.
     * Links built before the first user-info response therefore show and copy this value.
     */
    public static final String helperCode = "DEMOWX001";
    /**
     * 15 * 60 * 1000 = 900000 ms. getImportPercent stretches 1..99 percent across this span, and
     * any import older than this counts as finished at 100.
     */
    public static final long importIntervalMillis = 15 * 60 * 1000;
    /**
     * Each call of startAutoImport with recordOpenList true appends the current user_id string to
     * the value stored under this key.
     */
    public static final String autoImportListKey = "open_auto_import_list";
    /**
     * Key inside orderFileName for the JSON list of order IDs saved after a commit with code 200.
     * loadOrderIds reads it back for checkOrderStatus.
     */
    public static  final String importOrdersKey = "order_import_orders";


    /**
     * The two money keys hold running float totals. Each call of requestRebateOrderCount adds the
     * newly reported amounts to them and writes them back, so they grow across imports rather than
     * being replaced.
     */
    public static  final String importFinishRebateMoneyKey = "import_finish_rebate_money";
    public static  final String importFinishWithdrawMoneyKey = "import_finish_withdraw_money";
    public static  final String importFinishRebateListKey = "import_finish_rebate_list";
    public static  final String importFinishWithdrawListKey = "import_finish_withdraw_list";

    /**
     * Static and set by initOrderFileName in onCreate from the user_id stored at that moment.
     * Every import-time and order-list read or write goes through this file name, so nothing may
     * touch it before onCreate has run.
     */
    public static  String orderFileName ;
    /**
     * A stored value of 0 means no import is running: getImportPercent then sees a gap far over 15
     * minutes and returns 100.
     */
    public static final String orderImportTimeKey = "order_import_time";//记录导入时间的标记
    public static final String orderServiceTimeKey = "order_service_time";//记录服务器时间的标记

    /**
     * Despite its name, the value stored under this prefix plus user_id is an order ID, namely the
     * first entry of orderIds at the last commit with code 200. showSource compares it against
     * each page, with "10" as the default.
     */
    public static final String lastAutoImportTimePrefix = "last_auto_import_time_";
    /**
     * Request code for the rebate list screen. onActivityResult uses it to clear the import result
     * text and, on RESULT_OK, to start an automatic import.
     */
    public static int rebateRequestCode = 1115;
    /**
     * CSS selector that loadNextPage clicks through the page's own $ function to load more orders
     * into the same document.
     */
    public static String orderMoreSelector = "section.order-cont.btomshow div.order-more";
    /**
     * Evaluated when the instance is constructed, before onCreate, so it binds the cache file to
     * the user_id stored at that time. loadCachedUserInfo and fetchUserInfo both use it.
     */
    public String walletFileName = SpUtils.getString("user_id", "") + "_user_wallet_file";
    public String walletInfoKey = "user_wallet_info";
    /**
     * Order number waiting to be uploaded. Both the clipboard dialog and ImportOrderDialog set it
     * just before calling uploadManualOrder, which reads it.
     */
    public String pendingOrderId = "";

    private RelativeLayout waitLayout, autoImportLayout;
    private LinearLayout withdrawLine, rebateLine, actLine, outlineLine, netErrorLayout;
    private TextView withdrawMoneyText, waitWithdrawErrorText;
    private TextView rebateMoneyText, actAmountText, outlineText, netErrorText, addRobotText, noticeText, reauthText;
    private TextView waitWithdrawText, cashButton, contactText, importOrdersView, autoImportResultText;
    private TextView autoImportView;
    private EditText cashInput;
    private TextView confirmButton, firstTipText, promptText;
    private ProgressBar progressBar;
    private PopupWindow firstPopup, cashPopup, teachPopup;
    private AppUserModel userModel;
    /**
     * Last known login state. refreshAuthState and startTaobaoAuth set it, and onAutoImportClick
     * and the no-network popup choose their path from it.
     */
    private AuthHelper.STATE authState;

    private String wxNumber = helperCode;
    private String wxName = "";
    /**
     * Value for the chat link. It comes from the launching intent's QQkey extra, or from
     * fetchCustomerService when that extra is empty. Until it arrives, openQqChat falls back to a
     * resource string.
     */
    private String kefuQq;
    private ImportOrderDialog importDialogFragment;
    /**
     * The single pending tick. startTick cancels and replaces it, and stopTick cancels it and sets
     * it to null, so at most one tick chain is posted at a time.
     */
    private Runnable tickRunnable;
    private WebView importWebView;

    private ConfirmDialog loadingDialog;

    /**
     * Set when a commit fails with no network. onCreate reads it on a later visit to show the
     * network-failure popup again, and both buttons of that popup clear it.
     */
    private static final String autoImportFailKey = "auto_import_fail_by_net";
    /**
     * Copy of user_cashed_money from the last renderUser call, used only as the hint text in the
     * cash window.
     */
    private float cashedMoney = 0;
    /**
     * Created during construction on the main thread, so every Runnable posted here runs on the UI
     * thread. This includes the WebView calls that come from the JavaScript bridge.
     */
    private Handler handler = new Handler();

    /**
     * Runs on each return to the screen. It reads the new-order counts, reloads the wallet and
     * login state, and resumes progress display if an import is still inside its 15-minute window.
     */
    @Override
    protected void onResume() {
        super.onResume();
        int rebateSize = FlagUtils.getNewOrderCount(true);
        int withDrawSize = FlagUtils.getNewOrderCount(false);
        LogUtils.print("WalletActivity  onResume " + rebateSize + "   " + withDrawSize);
        refreshWallet();
        refreshAuthState();
        // When no import has been stored, getImportPercent returns 100 and this is skipped, so
        // returning to an idle screen does not call updateImportProgress.
        if (100 != getImportPercent()) {
            updateImportProgress();

        }
        // A label beginning with 订单 is treated as an import in progress. The idle label set
        // elsewhere, 自动导入订单, does not start with it, so the tick restarts only while progress text
        // is shown.
        if (autoImportView.getText().toString().startsWith("订单")) {
            startTick();
        }
        // Rebate orders take precedence over withdrawable orders, so only one count is shown. For
        // example, with 2 rebate and 3 withdrawable orders the text reports the 2.
        if (rebateSize != 0) {
            autoImportResultText.setVisibility(View.VISIBLE);
            autoImportResultText.setText("新导入" + rebateSize + "个有返利订单");
        } else if (withDrawSize != 0) {
            autoImportResultText.setVisibility(View.VISIBLE);
            autoImportResultText.setText("新导入" + withDrawSize + "个可提现订单");
        } else if (!autoImportResultText.getText().toString().equals(getResources().getString(R.string.no_new_order_info))) {
            autoImportResultText.setVisibility(View.GONE);
        }
    }

    /**
     * The system sends ACTION_TIME_TICK once a minute, and only to receivers registered at
     * runtime, which is why startTick registers this one. It refreshes progress in addition to the
     * 8-second tick.
     */
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                LogUtils.print("ACTION_TIME_TICK  showImportPercent");
                updateImportProgress();
            }
        }
    };

    /**
     * Order matters here: initOrderFileName must run before onResume, because onResume calls
     * getImportPercent and the import paths, and these read orderFileName.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        wxName = getResources().getString(R.string.custom_name) + "助理";
        // Resets this user's can_withdraw_again flag to false each time the screen is created.
        SpUtils.put("can_withdraw_again" + SpUtils.getString("user_id", ""), Boolean.valueOf(false));
        initOrderFileName();
        StatusBarUtil.addStatusBarPlaceholder(this, (ViewGroup) getWindow().getDecorView(), true, R.drawable.wallet_bg);
        initViews();

        //进行网络失败的弹出逻辑判断
        if (SpUtils.getBoolean(autoImportFailKey, false)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNetFailurePopup();
                }
            }, 500);
        }


    }

    /**
     * Starts three things. A 500 ms delayed render from the cache, a fresh user-info request, and
     * a 500 ms delayed check of the clipboard for an order number. When the stored syserror flag
     * is set, it also shows the outage notice and sends an empty-money withdraw request as a
     * probe.
     */
    private void refreshWallet() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCachedUserInfo();
            }
        }, 500);

        if (SpUtils.getBoolean("syserror", false)) {
            showNotice("服务器开小差了，技术GGMM正在玩命抢修，稍后再试……", true);
            setCashButton(false, "暂不可提");
            // An empty money string marks this as a probe. handleWithdrawResponse then only clears
            // syserror and hides the notice line, without touching the cash popup.
            requestWithdraw("");
        }
        fetchUserInfo();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String qrcodeNumber = ClipboardUtil.getText(WalletActivity.this).toString();
                // The clipboard text must parse as a long and have 15 to 19 characters. For
                // example, an 18-digit number opens the confirm dialog, while "12345" is too
                // short. A 19-digit value above Long.MAX_VALUE, such as nineteen 9s, fails the
                // parse. A minus sign is accepted by the parse and counted in the length.
                if (!TextUtils.isEmpty(qrcodeNumber) && isNumeric(qrcodeNumber) && 15 <= qrcodeNumber.length() && qrcodeNumber.length() <= 19) {
                    showConfirmOrderDialog(qrcodeNumber);
                }
            }
        }, 500);
    }

    /**
     * Renders whatever the cache file holds for this user. An empty string skips rendering, and
     * Gson returning null for the text skips it too.
     */
    private void loadCachedUserInfo() {
        String userStr = SpUtils.getStringFromFile(walletFileName, walletInfoKey, "");
        LogUtils.info("whinitUserSp", walletInfoKey + ":" + userStr);
        if (!TextUtils.isEmpty(userStr)) {
            AppGetUserResponse userResponse = new Gson().fromJson(userStr, AppGetUserResponse.class);
            if (null != userResponse) {
                renderUser(userResponse);
            }
        }
    }

    /**
     * Posts device, channel, account and push registration IDs to the user-info endpoint. A
     * response with code 200 is cached and rendered. Any other code, and any request error, falls
     * back to the cache, or shows the network error layout when the cache is empty.
     */
    private void fetchUserInfo() {
        AppUserParams userParams = new AppUserParams(AppUtils.USER_INFO_URL);
        userParams.appid = AppUtils.APP_ID;
        userParams.channel = AppConfig.getChannel();
        userParams.uuid = DeviceIdProvider.getInstance(this).getDeviceId();
        userParams.accid = SpUtils.getString("user_id", "");
        userParams.registration_id = JPushInterface.getRegistrationID(this);
        x.http().post(userParams, new SimpleCallback<AppGetUserResponse>() {
            @Override
            public void onSuccess(AppGetUserResponse result) {
                handleUserResponse(result);
            }

            public void handleUserResponse(AppGetUserResponse userResponse) {
                // The wait layout is hidden before the null check, so a null result still clears
                // the spinner but leaves both the error layout and the balances as they were.
                waitLayout.setVisibility(View.GONE);
                if (null != userResponse) {

                    LogUtils.log("wh###", "获取用户信息：" + new Gson().toJson(userResponse));
                    if (userResponse.getCode() == 200) {
                        // The cache is written before rendering, so the delayed loadCachedUserInfo
                        // that refreshWallet posts renders this same data if it runs later.
                        SpUtils.putToFile(walletFileName, walletInfoKey, new Gson().toJson(userResponse));
                        renderUser(userResponse);
                    } else {
                        if (!TextUtils.isEmpty(SpUtils.getStringFromFile(walletFileName, walletInfoKey, ""))) {
                            loadCachedUserInfo();
                        } else {
                            netErrorLayout.setVisibility(View.VISIBLE);
                        }
                    }

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                waitLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(SpUtils.getStringFromFile(walletFileName, walletInfoKey, ""))) {
                    loadCachedUserInfo();
                } else {
                    netErrorLayout.setVisibility(View.VISIBLE);
                }
                super.onError(ex, isOnCallback);
            }
        });
    }


    /**
     * Shows the balances with a custom typeface, updates the contact values used by the copy
     * links, and then chooses the cash button state. The payment-state checks come after
     * updateCashButtonState so that they can override its label with 暂不可提.
     */
    private void renderUser(AppGetUserResponse userResponse) {
        netErrorLayout.setVisibility(View.GONE);
        userModel = userResponse.data;
        Typeface face = FontCache.loadTypeface(this, "fonts/WeChatNum.ttf");
        rebateMoneyText.setTypeface(face);
        rebateMoneyText.setText(String.format(getString(R.string.wallet_price_formatter), userModel.rebate_money_sum));
        actAmountText.setTypeface(face);
        actAmountText.setText(String.format(getString(R.string.wallet_price_formatter), userModel.party_money_sum));
        waitWithdrawText.setTypeface(face);
        // A negative user_cashed_money hides the amount and shows the error text instead; zero is
        // still shown as an amount.
        if (userModel.user_cashed_money >= 0) {
            waitWithdrawErrorText.setVisibility(View.GONE);
            waitWithdrawText.setVisibility(View.VISIBLE);
            waitWithdrawText.setText(String.format(getString(R.string.wallet_price_formatter), userModel.user_cashed_money));
        } else {
            waitWithdrawErrorText.setVisibility(View.VISIBLE);
            waitWithdrawText.setVisibility(View.GONE);
        }

        withdrawMoneyText.setTypeface(face);
        withdrawMoneyText.setText(String.format(getString(R.string.wallet_price_formatter), userModel.user_get_money));
        // These values feed setLinkText and setLinkTextWithName, so links built after this call
        // show the server's number and name instead of helperCode.
        wxNumber = userModel.weixinnamber;
        wxName = userModel.wxname;
        cashedMoney = userModel.user_cashed_money;
        // Once binding is reported as done, any open first-cash popup is dismissed, because its
        // only purpose is to ask for that binding.
        if (userModel.bindweixinis == 1) {
            dismissFirstPopup();
        }
        updateCashButtonState();

        //微信支付异常判断
        if (userModel.exception_state == 3) {
            if (userModel.lastpay == 1) {
                showNotice("微信支付异常，暂时不能提现……", true);
                setCashButton(false, "暂不可提");
                if (!SpUtils.getBoolean("weixinError", false)) {
                    showTeachPopup(5, "微信支付异常，提现未成功");
                    SpUtils.put("weixinError", Boolean.valueOf(true));
                }
            } else {
                showNotice("服务器开小差了，技术GGMM正在玩命抢修，稍后再试……", true);
                setCashButton(false, "暂不可提");
            }
        } else {
            // Outside exception_state 3, winxinErrorShow is set while the condition holds and
            // cleared when it ends. So the popup shows again each time lastpay is 1 with
            // frozon_state 0 after a period without it.
            if (userModel.lastpay == 1 && userModel.frozon_state == 0) {
                showNotice("微信支付异常，暂时不能提现……", true);
                setCashButton(false, "暂不可提");
                if (!SpUtils.getBoolean("winxinErrorShow", false)) {
                    showTeachPopup(5, "微信支付异常，提现未成功");
                }
                SpUtils.put("winxinErrorShow", Boolean.valueOf(true));
            } else {
                SpUtils.put("winxinErrorShow", Boolean.valueOf(false));
            }
        }

    }

    /**
     * Gives exactly one label per state. recorded_number 0 or less gives 今日已提. With a positive
     * user_cashed_money, frozon_state 0 gives 立即提现 and 1 gives 提现中. Every other combination gives
     * 暂不可提. onClick accepts a cash tap only on the 立即提现 label.
     */
    private void updateCashButtonState() {
        if (userModel.recorded_number > 0) {
            if (userModel.user_cashed_money > 0) {
                if (userModel.frozon_state == 0) {
                    setCashButton(true, "立即提现");
                } else if (userModel.frozon_state == 1) {
                    setCashButton(false, "提现中");
                } else {
                    setCashButton(false, "暂不可提");
                }
            } else {
                setCashButton(false, "暂不可提");
            }
        } else {
            setCashButton(false, "今日已提");
        }
    }

    /**
     * Shows the scrolling notice line. outlineText.setSelected(true) in initViews keeps its
     * marquee running, and showAddRobot decides whether the contact link next to it is visible.
     */
    private void showNotice(String content, boolean showAddRobot) {
        outlineText.setText(content);
        outlineLine.setVisibility(View.VISIBLE);
        outlineText.setVisibility(View.VISIBLE);
        if (showAddRobot) {
            addRobotText.setVisibility(View.VISIBLE);
        } else {
            addRobotText.setVisibility(View.GONE);
        }
    }

    /**
     * Both branches set the same background, so only the text color tells the two states apart.
     * The view stays clickable either way, and onClick checks the label text instead.
     */
    private void setCashButton(boolean canCash, String text) {
        cashButton.setText(text);
        if (canCash) {
            cashButton.setBackgroundResource(R.drawable.withdraw_bg_selector);
            cashButton.setTextColor(getResources().getColor(R.color.color_ff5548));
        } else {
            cashButton.setBackgroundResource(R.drawable.withdraw_bg_selector);
            cashButton.setTextColor(getResources().getColor(R.color.color_999999));
        }
    }

    /**
     * Binds every view and wires them to this activity's onClick. It also turns on JavaScript in
     * the import WebView and registers JsSourceHandler as local_obj. The injected scripts in
     * OrderWebViewClient and loadNextPage call that name, so the name must stay the same.
     */
    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        findViewById(R.id.img_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        netErrorLayout = findViewById(R.id.net_error_view);
        autoImportResultText = findViewById(R.id.auto_import_result_tv);

        reauthText = findViewById(R.id.again_auth_tv);
        noticeText = findViewById(R.id.tv_notice_presentation);
        rebateMoneyText = findViewById(R.id.tv_rebate_redpkg);
        actAmountText = findViewById(R.id.tv_act_amount);
        waitWithdrawText = findViewById(R.id.tv_wait_withdraw);
        waitWithdrawErrorText = findViewById(R.id.tv_wait_withdrawerror);
        contactText = findViewById(R.id.tv_contact);
        rebateLine = findViewById(R.id.line_rebate);
        actLine = findViewById(R.id.line_act);
        withdrawLine = findViewById(R.id.line_withdraw);
        cashButton = findViewById(R.id.tv_immediate_cash);
        importOrdersView = findViewById(R.id.tv_import_orders);

        autoImportView = findViewById(R.id.tv_auto_import_orders);

        autoImportLayout = findViewById(R.id.auto_import_layout);
        progressBar = findViewById(R.id.progress);
        outlineLine = findViewById(R.id.line_outline);
        outlineText = findViewById(R.id.tv_outline);
        netErrorText = findViewById(R.id.tv_neterror);
        waitLayout = findViewById(R.id.wait_layout);
        addRobotText = findViewById(R.id.tv_add_roboot);
        withdrawMoneyText = findViewById(R.id.tv_withdraw_money);

        importWebView = findViewById(R.id.auto_import_webview);
        importWebView.getSettings().setJavaScriptEnabled(true);
        importWebView.addJavascriptInterface(new JsSourceHandler(), "local_obj");

        addRobotText.setOnClickListener(this);
        noticeText.setOnClickListener(this);
        outlineText.setSelected(true);
        netErrorText.setOnClickListener(this);

        importOrdersView.setOnClickListener(this);
        autoImportLayout.setOnClickListener(this);
        cashButton.setOnClickListener(this);
        withdrawLine.setOnClickListener(this);
        contactText.setOnClickListener(this);
        rebateLine.setOnClickListener(this);
        actLine.setOnClickListener(this);
        // The caller may pass the chat key; only when it is absent or empty is it fetched from the
        // server.
        kefuQq = getIntent().getStringExtra("QQkey");
        if (TextUtils.isEmpty(kefuQq)) {
            fetchCustomerService();
        }
    }

    /**
     * Asks the server for the contact key with action getKefu. On a successful response it
     * replaces kefuQq. Errors and unsuccessful responses leave kefuQq unchanged, so openQqChat
     * then uses its resource fallback.
     */
    private void fetchCustomerService() {
        EncryptCommonParams params = new EncryptCommonParams("http://api.service.example/api.php");
        params.setAction("getKefu");
        x.http().post(params, new SimpleCallback<CustomerRes>() {
            @Override
            public void onSuccess(CustomerRes result) {
                handleCustomerResponse(result);
            }

            public void handleCustomerResponse(CustomerRes customer) {
                if (null != customer) {
                    LogUtils.log("wh###", "获取客服：" + new Gson().toJson(customer));
                    if (customer.isSuccess()) {
                        kefuQq = customer.kefu;
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * True only when Long.parseLong accepts the whole string. That means an optional sign followed
     * by digits within the long range, so "+123" passes and "12a" or "1.5" fail.
     */
    private boolean isNumeric(String str) {
        boolean flag = false;
        try {
            Long.parseLong(str);
            flag = true;
        } catch (NumberFormatException e) {

        }
        return flag;
    }


    /**
     * A single switch over view IDs. Entries that need user data are ignored while userModel is
     * still null, which is the case before the first cached or fetched response has been rendered.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_neterror:
                // Retry from the error layout shows the spinner again and repeats the whole
                // refresh, including the clipboard check.
                netErrorLayout.setVisibility(View.GONE);
                waitLayout.setVisibility(View.VISIBLE);
                refreshWallet();
                break;

            case R.id.line_withdraw:
                if (null != userModel) {
                    Intent toCashIntent = new Intent(this, WithdrawalsActivity.class);
                    toCashIntent.putExtra("user_get_money", userModel.user_get_money);
                    startActivity(toCashIntent);
                }
                break;

            case R.id.tv_notice_presentation:
                showTeachPopup(1, "提现须知");
                break;

            case R.id.tv_add_roboot:
                boolean openFlag = openQqChat(kefuQq);
                if (!openFlag) {
                    SnackbarUtil.showSnackbar(v, "未安装手Q或安装的版本不支持");
                }
                break;

            case R.id.tv_immediate_cash:
                // Repeats the conditions of updateCashButtonState because setCashButton never
                // disables the view. Binding is then checked in order: the first missing binding
                // opens the rule popup, and only when both are present does the amount window
                // open.
                if (cashButton.getText().toString().equals("立即提现") && userModel != null &&
                        userModel.recorded_number > 0 && userModel.frozon_state == 0) {
                    if (userModel.bindweixinis != 1) {
                        showCashRulePopup("添加管家，开启提现功能");
                    } else {
                        if (userModel.bindsmallprogram == 0) {
                            showCashRulePopup("绑定小程序，开启提现功能");
                        } else {
                            showCashWindow();
                        }
                    }
                }

                break;

            case R.id.line_rebate:
                if (userModel != null) {
                    intent = new Intent(this, RebeatListNewActivity.class);
                    intent.putExtra(RebeatListNewActivity.cashedMoneySumKey, userModel.rebate_cashed_money_sum);
                    intent.putExtra(RebeatListNewActivity.moneySumKey, userModel.rebate_money_sum);
                    intent.putExtra("title", "返利红包");
                    // Opened for a result so that onActivityResult can clear the import messages
                    // and start an import when this screen returns RESULT_OK.
                    startActivityForResult(intent, rebateRequestCode);
                }
                break;
            case R.id.line_act:
                if (userModel != null) {
                    intent = new Intent(this, ActRedPackageActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_import_orders:
                MobclickAgent.onEvent(this, "order_hand_click");
                // A manual import is refused while progress text is shown, because both flows end
                // by refreshing the same labels.
                if (autoImportView.getText().toString().startsWith("订单")) {
                    Toast.makeText(getApplicationContext(), "正在导入订单", Toast.LENGTH_LONG).show();
                } else {
                    showImportDialog();
                }

                break;
            case R.id.auto_import_layout:
                MobclickAgent.onEvent(this, "order_auto_click");
                onAutoImportClick();
                break;

            case R.id.tv_contact:
                Intent contactIntent = new Intent(this, WalletHelperActivity.class);
                contactIntent.putExtra("QQkey", kefuQq);
                startActivity(contactIntent);
                break;

        }
    }

    /**
     * Updates login state twice, so the reauth link and authState reflect a value at once and then
     * the result of checkTbLogin.
     */
    private void refreshAuthState() {
        // getLastState(false) is applied immediately, before the latest state replaces it.
        updateAuthState(AuthHelper.getLastState(false));
        updateAuthState(AuthHelper.checkTbLogin());
    }

    /**
     * Only LOGIN_LOSE shows the reauth link; every other state, including NOT_LOGIN, hides it.
     */
    private void updateAuthState(AuthHelper.STATE state) {
        authState = state;

        if (AuthHelper.STATE.LOGIN_LOSE == state) {
            reauthText.setVisibility(View.VISIBLE);
        } else {
            reauthText.setVisibility(View.GONE);
        }
    }

    /**
     * Checks run in order. A background import, then a visible in-progress label, both stop with a
     * toast. After that, a lost login re-authorizes without recording, no login shows the
     * first-time popup, and SUCCEED or SIGN_BEFORE starts importing directly. Any other state does
     * nothing.
     */
    private void onAutoImportClick() {
        if (FlagUtils.isAutoImporting) {
            Toast.makeText(getApplicationContext(), "正在后台自动导入订单", Toast.LENGTH_LONG).show();
        } else if (autoImportView.getText().toString().startsWith("订单")) {
            Toast.makeText(getApplicationContext(), "正在导入订单", Toast.LENGTH_LONG).show();
        } else if (AuthHelper.STATE.LOGIN_LOSE == authState) {
            startTaobaoAuth(false);
        } else if (AuthHelper.STATE.NOT_LOGIN == authState) {
            showFirstAuthPopup();
        } else if (AuthHelper.STATE.SUCCEED == authState || AuthHelper.STATE.SIGN_BEFORE == authState) {
            startAutoImport(false);
        }
    }

    /**
     * Full-screen consent popup. Its confirm button authorizes with autoImport true, so the user
     * is recorded under autoImportListKey once the import starts.
     */
    private void showFirstAuthPopup() {
        View contentView = LayoutInflater.from(WalletActivity.this).inflate(R.layout.pop_first_auth_auto_import, null, false);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.percent_black));
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        String title = "请授权" + getResources().getString(R.string.app_name) + "为您自动导入订单";
        ((TextView) contentView.findViewById(R.id.title)).setText(title);
        ((TextView) contentView.findViewById(R.id.desc)).setText(getResources().getString(R.string.app_name) + "不会读取您的其他账户信息");
        contentView.findViewById(R.id.btn_know).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startTaobaoAuth(true);
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Full-screen popup shown after a commit failed with no network. Both buttons clear
     * autoImportFailKey so it is not shown again on the next onCreate. The confirm button also
     * goes through onAutoImportClick to retry.
     */
    private void showNetFailurePopup() {
        View contentView = LayoutInflater.from(WalletActivity.this).inflate(R.layout.pop_auto_import_failure_net, null, false);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.percent_black));
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        contentView.findViewById(R.id.btn_know).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SpUtils.put(autoImportFailKey, Boolean.valueOf(false));
                onAutoImportClick();
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.img_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SpUtils.put(autoImportFailKey, Boolean.valueOf(false));
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Opens the Alibc login. On success the state is stored as SUCCEED both in memory and under
     * tb_last_state, and an import starts with autoImport passed on as recordOpenList. On failure
     * a toast is shown when the network is up, or the no-network popup otherwise.
     */
    public void startTaobaoAuth(final boolean autoImport) {
        AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {

            @Override
            public void onSuccess(int code) {
                reauthText.setVisibility(View.GONE);
                authState = AuthHelper.STATE.SUCCEED;
                PrefsStore.putValueIn("auth_data", "tb_last_state", authState.toString());
                startAutoImport(autoImport);
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.print("淘宝授权失败");
                if (NetTools.isNetworkAvailable(WalletActivity.this)) {
                    Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_LONG).show();
                } else {
                    showPopup(2);
                }
            }
        });
    }

    /**
     * Builds the per-user order file name from the current user_id; an empty user_id gives
     * "_order_file".
     */
    private void initOrderFileName(){
        orderFileName = SpUtils.getString("user_id","")+"_order_file";
    }

    /**
     * Stamps the import start time first, so that the immediate run inside startTick already sees
     * about 1 percent rather than the 100 of a zero timestamp. It then loads the orders page and
     * schedules refreshRunnable to reload it every 10 seconds until a page finishes loading.
     */
    private void startAutoImport(boolean recordOpenList) {
        pageLoaded = false;
        SpUtils.putToFile(orderFileName, orderImportTimeKey, Long.valueOf(System.currentTimeMillis()));
        startTick();
        fetchAutoOrders();
        if (recordOpenList) {
            SpUtils.put(autoImportListKey, SpUtils.getString(autoImportListKey, "") + SpUtils.getString("user_id", ""));
        }
        handler.postDelayed(refreshRunnable, 10 * 1000);
    }

    // 按导入开始后经过的时间折算进度（1~99），满15分钟为100
    private int getImportPercent() {
        // A missing or zeroed time reads as 0, so the gap is the full current time in milliseconds
        // and the result is 100.
        long importTime = SpUtils.getLongFromFile(orderFileName, orderImportTimeKey, 0L);
        float intervalMillis = System.currentTimeMillis() - importTime;
        int percent;
        if (intervalMillis < importIntervalMillis) {
            // Worked example: 450000 ms elapsed gives 450000 / 900000 * 99 + 1 = 50.5, which the
            // int cast turns into 50. Zero elapsed gives 1, and the largest value below 900000
            // stays under 100, so 100 only comes from the else branch.
            percent = (int) (intervalMillis / importIntervalMillis * 99 + 1);
        } else {
            percent = 100;
        }
        return percent;
    }

    /**
     * Writes the percent to the label, the bar and a broadcast. At 100 it resets the label and
     * stops the tick, then asks for the new-order counts. Above 60, which needs about 60 / 99 * 15
     * ≈ 9.1 minutes, each refresh also checks order status on the server.
     */
    private void updateImportProgress() {
        int percent = getImportPercent();
        progressBar.setVisibility(View.VISIBLE);
        autoImportView.setText(String.format(getString(R.string.order_import_percent), percent + "%"));
        progressBar.setProgress(percent);
        sendImportBroadcast(String.format(getString(R.string.order_import_percent), percent + "%"));
        if (percent == 100) {
            progressBar.setVisibility(View.GONE);
            autoImportView.setText("自动导入订单");
            sendImportBroadcast("");
            stopTick();
            requestRebateOrderCount();
        }else if(percent > 60){
            checkOrderStatus();
        }
    }
    /**
     * Prefers the list that commitOrders stored in orderFileName. Falls back to the
     * in-memory orderIds when that list is missing or empty.
     */
    private List<String> loadOrderIds() {
        String orderIdStr = SpUtils.getStringFromFile(orderFileName, importOrdersKey, "");
        List<String> orderIds = WalletActivity.this.orderIds;
        if (!TextUtils.isEmpty(orderIdStr)){
            List<String> tempOrder = AppGlobals.getGson().fromJson(orderIdStr, new TypeToken<List<String>>() {
            }.getType());
            if (tempOrder != null && tempOrder.size() > 0){
                orderIds = tempOrder;
            }
        }
        return orderIds;
    }
    /**
     * Other components can listen for this action. An empty import_info is sent to clear their
     * text, and a non-empty one carries the progress or result message.
     */
    public void sendImportBroadcast(String importInfo) {
        Intent intent = new Intent("com.android.action.REFRESH_IMPORT_TAG");
        intent.putExtra("import_info", importInfo);
        sendBroadcast(intent);
    }
    /**
     * Asks the server about the imported orders. When the response has code 200 and lists no order
     * whose moneytype is empty or "-1", the import ends early by zeroing the start time. That also
     * happens when the returned list is empty. Nothing is sent when there are no IDs, and request
     * errors are ignored, so the tick just tries again.
     */
    private void checkOrderStatus() {
        final List<String> orderIds = loadOrderIds();
        if (null != orderIds && orderIds.size() != 0) {
            CheckOrderParams checkOrderParams = new CheckOrderParams(AppUtils.CHECK_ORDER_URL);
            checkOrderParams.orderid = orderIds;
            checkOrderParams.appid = AppUtils.APP_ID;
            checkOrderParams.accid = SpUtils.getString("user_id", "");
            checkOrderParams.channel = AppConfig.getChannel();
            x.http().post(checkOrderParams, new SimpleCallback<CheckOrderResponse>() {
                @Override
                public void onSuccess(CheckOrderResponse result) {
                    handleCheckOrderResponse(result);
                }

                public void handleCheckOrderResponse(CheckOrderResponse orderResponse) {
                    if (orderResponse.getCode() == 200 && null != orderResponse.data) {
                            LogUtils.log("aaaaaa checkOrder", "size : " +
                                    orderResponse.data.size() + "; " + orderResponse.data.toString());
                            boolean allOrdersChecked = true;
                            for (CheckOrderResponse.NewOrderModel orderModel : orderResponse.data) {
                                if (TextUtils.isEmpty(orderModel.moneytype) || "-1".equals(orderModel.moneytype)){
                                    allOrdersChecked = false;
                                    break;
                                }
                            }
                            if (allOrdersChecked){
                                // Zeroing the stored time makes later getImportPercent calls
                                // return 100, so onResume will not resume progress for this
                                // import.
                                SpUtils.putToFile(orderFileName, orderImportTimeKey, Long.valueOf(0L));
                                progressBar.setVisibility(View.GONE);
                                autoImportView.setText("自动导入订单");
                                sendImportBroadcast("");
                                stopTick();
                                requestRebateOrderCount();
                       }


                    }
                }
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                }
            });
        }
    }

    /**
     * Asks for counts of newly imported orders. Entries with moneytype "1" save the rebate list,
     * and entries with "5" save the withdraw list; each also sets the matching money amount. Any
     * path that does not reach the early return, including a non-200 code, an empty list or zero
     * new orders, ends with the no-new-orders text.
     */
    public void requestRebateOrderCount() {
        GetRebateOrderCountParams params = new GetRebateOrderCountParams(AppUtils.ORDER_COUNT_URL);
        params.appid = AppUtils.APP_ID;
        params.channel = AppConfig.getChannel();
        params.accid = SpUtils.getString("user_id", "");
        x.http().post(params, new SimpleCallback<GetRebateOrderCountRes>() {
            @Override
            public void onSuccess(GetRebateOrderCountRes result) {
                handleRebateOrderCountResponse(result);
            }

            public void handleRebateOrderCountResponse(GetRebateOrderCountRes orderCountRes) {
                if (orderCountRes.getCode() == 200 && null != orderCountRes.data) {
                    LogUtils.log("aaaaaa requestOrderCount", "size : " +
                            orderCountRes.data.size() + "; " + orderCountRes.data.toString());
                    if (orderCountRes.data.size() > 0) {
                        float rebateMoney = 0.0f;
                        float withDrawMoney = 0.0f;
                        for (int i = 0; i < orderCountRes.data.size(); i++) {
                            GetRebateOrderCountRes.RebateOrderCountModel countModel = orderCountRes.data.get(i);
                            if (countModel.moneytype.equals("1")) {
                                FlagUtils.saveNewOrders(true, countModel.list);
                                rebateMoney = Float.parseFloat(countModel.money);
                            } else if (countModel.moneytype.equals("5")) {
                                FlagUtils.saveNewOrders(false, countModel.list);
                                withDrawMoney = Float.parseFloat(countModel.money);
                            }
                        }

                        LogUtils.log("aaaaaa requestOrderCount", "rebateSize : " + 0 +
                                " withDrawSize" + " ; " + 0 + " rebateMoney " + rebateMoney + " withDrawMoney " + withDrawMoney);

                        int rebateSize = FlagUtils.getNewOrderCount(true);
                        int withDrawSize = FlagUtils.getNewOrderCount(false);


                        // Adds this round's amounts to the stored totals. For example, a stored
                        // 3.5 plus a new 1.2 writes back 4.7. When no entry matches a type, its
                        // amount stays 0 and the total is unchanged.
                        float rebateFinishTotal = rebateMoney + SpUtils.getFloat(importFinishRebateMoneyKey, 0.0f);
                        float withdrawTotal = withDrawMoney + SpUtils.getFloat(importFinishWithdrawMoneyKey, 0.0f);

                        LogUtils.log("aaaaaa requestOrderCount", "rebateSize2 : " + rebateSize +
                                " withDrawSize2 ; " + withDrawSize);
                        SpUtils.put(importFinishRebateMoneyKey, Float.valueOf(rebateFinishTotal));
                        SpUtils.put(importFinishWithdrawMoneyKey, Float.valueOf(withdrawTotal));


                        // The counts are read back from FlagUtils after saving, rather than taken
                        // from the response. The return skips the no-new-orders text below.
                        if (rebateSize != 0 || withDrawSize != 0) {
                            autoImportResultText.setVisibility(View.VISIBLE);
                            String importResult;
                            if (rebateSize > 0) {
                                importResult = "新导入" + rebateSize + "个有返利订单";
                            } else {
                                importResult = "新导入" + withDrawSize + "个可提现订单";
                            }
                            autoImportResultText.setText(importResult);
                            sendImportBroadcast(importResult);
                            return;
                        }
                    }
                }
                autoImportResultText.setVisibility(View.VISIBLE);
                autoImportResultText.setText(getResources().getString(R.string.no_new_order_info));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                autoImportResultText.setVisibility(View.VISIBLE);
                autoImportResultText.setText(getResources().getString(R.string.no_new_order_info));
            }
        });
    }

    /**
     * Replaces any pending tick with a new one and runs it at once, so the label updates without
     * waiting. It then registers the minute receiver. While the network is up each run reschedules
     * itself; when the network is down it ends the import and clears the result text.
     */
    private void startTick() {
        LogUtils.print("startTickTime ");
        if (tickRunnable != null) {
            handler.removeCallbacks(tickRunnable);
        }
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                if (NetWork.isNetworkAvailable(WalletActivity.this)) {
                    updateImportProgress();

                    //对齐到下一个8秒整点再刷新进度
                    long interval = 8 * 1000;
                    long uptime = SystemClock.uptimeMillis();
                    // Worked example: at uptime 13500 the remainder is 5500, so the next run is at
                    // 13500 + 2500 = 16000. At exactly 16000 the remainder is 0, and the next run
                    // is a full interval later, at 24000.
                    long nextTick = uptime + (interval - uptime % interval);
                    handler.postAtTime(tickRunnable, nextTick);
                } else {
                    progressBar.setVisibility(View.GONE);
                    autoImportView.setText("自动导入订单");
                    sendImportBroadcast("");
                    // Losing the network abandons the import entirely by zeroing the start time,
                    // so onResume will not resume it later.
                    SpUtils.putToFile(orderFileName, orderImportTimeKey, Long.valueOf(0L));
                    stopTick();
                    autoImportResultText.setText("");
                    autoImportResultText.setVisibility(View.GONE);
                }
            }
        };
        tickRunnable.run();
        registerTimeTick();
    }

    private void registerTimeTick() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(timeTickReceiver, intentFilter);
    }

    /**
     * Safe to call when nothing is running. The null check covers the runnable, and
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
     * which the catch swallows.
     */
    private void stopTick() {
        if (tickRunnable != null) {
            handler.removeCallbacks(tickRunnable);
            tickRunnable = null;
        }
        try {
            unregisterReceiver(timeTickReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * Type 4 is shown after 500 ms and every other type at once. createPopupView only has a layout
     * for type 2, which is the type startTaobaoAuth passes when it fails without a network.
     */
    private void showPopup(final int type) {
        LogUtils.print("showPop " + type);
        if (type == 4) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPopupView(type);
                }
            }, 500);
        } else {
            showPopupView(type);
        }

    }

    private void showPopupView(int type) {
        View contentView = createPopupView(type);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.percent_black));
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        contentView.findViewById(R.id.img_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.btn_know).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The retry records the user in the auto-import list only when the stored state is
                // NOT_LOGIN, which matches what the first-time consent popup does.
                popupWindow.dismiss();
                if (authState == AuthHelper.STATE.NOT_LOGIN) {
                    startTaobaoAuth(true);
                } else {
                    startTaobaoAuth(false);
                }
            }
        });
    }

    private View createPopupView(int type) {
        LayoutInflater inflater = LayoutInflater.from(WalletActivity.this);
        View contentView = null;
        switch (type) {
            case 2:
                contentView = inflater.inflate(R.layout.pop_auto_import_nowifi_disable, null, false);
                break;
        }
        return contentView;
    }

    /**
     * IDs collected during the current import run. fetchAutoOrders clears it, showSource appends
     * new IDs without duplicates, and commitOrders sends it. A failed commit clears it when the
     * network is still up.
     */
    private List<String> orderIds = new ArrayList<>();
    /**
     * Set by onPageFinished. refreshRunnable keeps reloading every 10 seconds while this stays
     * false.
     */
    private boolean pageLoaded = false;
    // 连续取不到新订单时翻页重试的次数
    private int retryCount = 0;

    /**
     * Retries the page load until the first onPageFinished. After that it stops rescheduling
     * itself, because pageLoaded is true.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (!pageLoaded) {
                fetchAutoOrders();
                handler.postDelayed(refreshRunnable, 10 * 1000);
            }
        }
    };

    /**
     * Clears the IDs from any earlier run, then has the Alibc SDK open the orders page as H5
     * inside importWebView with this activity's own clients. The callback only logs; the real work
     * starts in OrderWebViewClient.onPageFinished.
     */
    private void fetchAutoOrders() {
        LogUtils.print("getAutoOrder");
        orderIds.clear();
        AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams();
        AlibcMyOrdersPage page = new AlibcMyOrdersPage(0, true);
        AlibcShowParams showParams = new AlibcShowParams(OpenType.H5, false);
        AlibcTrade.show(this, importWebView, new com.torvovex.helper.activity.WalletActivity.OrderWebViewClient(),
                new com.torvovex.helper.activity.WalletActivity.OrderWebChromeClient(), page, showParams,
                alibcTaokeParams, null, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                        LogUtils.print("aaaaa" + "电商SDK success");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        LogUtils.print("aaaaa" + "电商SDK出错" + ",错误码=" + code + " / 错误消息=" + msg);
                    }
                });
    }

    private class OrderWebViewClient extends WebViewClient {
        public OrderWebViewClient() {
            super();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.log("aaaaa override Url : ", url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * Every finished load, including redirects, sets pageLoaded and schedules an HTML dump one
         * second later. The delay gives the page's scripts time to fill in the list before it is
         * read.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pageLoaded = true;
            LogUtils.log("aaaaa" + "加载Url : wall", url);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Sends the whole html element's innerHTML to JsSourceHandler.showSource
                    // through the local_obj bridge registered in initViews.
                    importWebView.loadUrl("javascript:window.local_obj.showSource(document.getElementsByTagName" +
                            "('html')[0].innerHTML);");
                }
            }, 1000);

        }
    }

    private class OrderWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult
                result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    /**
     * True while a commit request is in flight. showSource returns early during that time, so late
     * HTML dumps cannot add IDs or start a second commit.
     */
    private boolean commitInProgress = false;

    /**
     * Posts every collected ID. On code 200 it stores the ID list for checkOrderStatus and records
     * the first ID as the paging marker. If any order came back with orderCode 200 it clears the
     * order flags; otherwise it ends the run as having no new orders. A non-200 code shows the
     * server message and drops the IDs.
     */
    private void commitOrders() {
        if (orderIds.size() != 0) {
            commitInProgress = true;
            CommitAllOrderParams commitAllOrderParams = new CommitAllOrderParams(AppConfig.COMMIT_ORDER_URL);
            commitAllOrderParams.orderid = orderIds;
            commitAllOrderParams.accid = SpUtils.getString("user_id", "");
            commitAllOrderParams.appid = AppUtils.APP_ID;
            commitAllOrderParams.registration_id = JPushInterface.getRegistrationID(this);
            commitAllOrderParams.channel = AppConfig.getChannel();

            x.http().post(commitAllOrderParams, new SimpleCallback<CommitAllOrderResponse>() {
                @Override
                public void onSuccess(CommitAllOrderResponse result) {
                    handleCommitResponse(result);
                }

                public void handleCommitResponse(CommitAllOrderResponse commitAllOrderResponse) {
                    LogUtils.print("OrderActivity commitOrder onsuccess "
                            + AppGlobals.getGson().toJson(commitAllOrderResponse));
                    commitInProgress = false;
                    if (commitAllOrderResponse.getCode() == 200 && null != commitAllOrderResponse.data) {
                        LogUtils.log("aaaaaa commitOrder", "size :" + commitAllOrderResponse.data.orderlist.size() + "; " + commitAllOrderResponse.data.orderlist.toString());

                        SpUtils.putToFile(orderFileName, importOrdersKey, AppGlobals.getGson().toJson(orderIds));
                        //下面决定显示是否返利
                        boolean hasFail = true;
                        for (CommitAllOrderResponse.ResultData resultData : commitAllOrderResponse.data.orderlist) {
                            if (resultData.orderCode == 200) {
                                hasFail = false;
                            }
                        }
                        // This ID is what showSource looks for on later runs. Once it appears in a
                        // page's new IDs, paging stops and the list is committed.
                        SpUtils.put(lastAutoImportTimePrefix + SpUtils.getString("user_id", ""), orderIds.get(0));
                        // The success branch leaves the progress running; it ends later through
                        // checkOrderStatus or when the 15 minutes run out.
                        if (!hasFail) {
                            clearOrderFlags();
                            final int rebateSize = FlagUtils.getNewOrderCount(true);
                            final int withDrawSize = FlagUtils.getNewOrderCount(false);
                            // When FlagUtils holds no new orders, the server's mtime is stored
                            // under orderServiceTimeKey.
                            if (rebateSize == 0 && withDrawSize == 0) {
                                SpUtils.putToFile(orderFileName, orderServiceTimeKey, Long.valueOf(commitAllOrderResponse.data.mtime));
                            }
                        }else {
                            finishNoNewOrders();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), commitAllOrderResponse.getMsg(), Toast.LENGTH_SHORT)
                                .show();
                        orderIds.clear();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LogUtils.print("OrderActivity commitOrder onError e  " + ex);
                    commitInProgress = false;
                    // Without a network, the failure is remembered for the next visit and reported
                    // now. With a network, the IDs are dropped. Either way the import state below
                    // is reset, just as finishNoNewOrders does except for the result text.
                    if (!NetTools.isNetworkAvailable(WalletActivity.this)) {
                        SpUtils.put(autoImportFailKey, Boolean.valueOf(true));
                        showNetFailurePopup();
                    } else {
                        orderIds.clear();
                    }

                    progressBar.setVisibility(View.GONE);
                    autoImportView.setText("自动导入订单");
                    sendImportBroadcast("");
                    SpUtils.putToFile(orderFileName, orderImportTimeKey, Long.valueOf(0L));
                    stopTick();
                    autoImportResultText.setText("");
                    autoImportResultText.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Sets five show_order flags to false. Both a successful commit and a successful manual upload
     * call this.
     */
    public void clearOrderFlags() {
        SpUtils.put("show_order_10", Boolean.valueOf(false));
        SpUtils.put("show_order_1", Boolean.valueOf(false));
        SpUtils.put("show_order_5", Boolean.valueOf(false));
        SpUtils.put("show_order_3", Boolean.valueOf(false));
        SpUtils.put("show_order_6", Boolean.valueOf(false));
    }

    /**
     * Ends an import with the no-new-orders result. Zeroing the stored start time keeps onResume
     * from resuming progress later.
     */
    private void finishNoNewOrders() {
        progressBar.setVisibility(View.GONE);
        autoImportView.setText("自动导入订单");
        sendImportBroadcast("");
        SpUtils.putToFile(orderFileName, orderImportTimeKey, Long.valueOf(0L));
        stopTick();
        autoImportResultText.setVisibility(View.VISIBLE);
        autoImportResultText.setText(getResources().getString(R.string.no_new_order_info));
    }

    /**
     * The WebView calls showSource on its own bridge thread, not the main thread. Because of that,
     * the UI changes here go through runOnUiThread, and the WebView is only touched inside
     * loadNextPage's handler posts.
     */
    final class JsSourceHandler {
        @android.webkit.JavascriptInterface
        public void showSource(String html) {
            if (commitInProgress) {
                return;
            }

            List<String> elementOrderIds = new ArrayList<>();
            LogUtils.log("aaaaa", "showSource: " + html.length());

            Elements elementOrderList = Jsoup.parse(html).select("ul.order-list");
            // Takes runs of 15 to 24 digits from each store element's class attribute; only the
            // last run found in a class string is kept.
            Pattern pattern = Pattern.compile("[0-9]{15,24}");
            LogUtils.log("aaaaa", "elementOrderList: " + elementOrderList.size());
            // finishNoNewOrders runs on the UI thread, but the paging rule below still applies, so an
            // empty page can still be retried.
            if (elementOrderList.size() == 0){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishNoNewOrders();
                    }
                });
            }
            if (elementOrderList.size() > 0) {
                for (Element orderListNode : elementOrderList) {
                    Elements stores = orderListNode.select(".storage");
                    // The loop index i starts at 1, so it is the element's 1-based position within
                    // this order list. The trimming rule below depends on that.
                    for (int i = 1; i < stores.size() + 1; i++) {
                        Element store = stores.get(i - 1);

                        String className = store.className();
                        LogUtils.log("aaaaa", "className: " + className);

                        try {
                            Matcher matcher = pattern.matcher(className);
                            String orderId = null;
                            while (matcher.find()) {
                                orderId = matcher.group(0);
                            }
                            if (!TextUtils.isEmpty(orderId)) {
                                // 去掉末尾与序号位数相同的字符
                                int index = i < 10 ? 1 : 2;
                                orderId = orderId.substring(0, orderId.length() - index);
                                // Checking the shared list means a later dump of the same, now
                                // longer page only yields IDs not seen before in this run. So
                                // elementOrderIds holds just what this page load added.
                                if (!WalletActivity.this.orderIds.contains(orderId)) {
                                    WalletActivity.this.orderIds.add(orderId);
                                    elementOrderIds.add(orderId);
                                }
                            }

                        } catch (Exception e) {
                            LogUtils.log("aaaaa", Log.getStackTraceString(e));
                        }
                    }

                }
            }

            LogUtils.log("aaaaa", "final orderlist : orderlist size : " + WalletActivity.this.orderIds.size()
                    + "; " + WalletActivity.this.orderIds.toString() + " elementOrderList.size() " + elementOrderIds
                    .size());
            // Paging rule: when the page added 15 or more IDs and none of them is the last
            // committed ID, more is loaded with the retry count reset. For example, 20 new IDs
            // without the marker trigger another page load, while 20 new IDs that include the
            // marker trigger a commit.
            if (!elementOrderIds.contains(SpUtils.getString(lastAutoImportTimePrefix + SpUtils.getString
                    ("user_id", ""), "10")) && elementOrderIds.size() >= 15) {
                WalletActivity.this.retryCount = 0;
                loadNextPage();
            } else if (elementOrderIds.size() == 0 && retryCount < 2) {
                WalletActivity.this.retryCount++;
                loadNextPage();
            } else {
                WalletActivity.this.retryCount = 0;
                commitOrders();
            }
        }
    }

    /**
     * Waits 800 ms and clicks the load-more element through the page's $ function, then waits
     * another 1300 ms for new rows before dumping the HTML again. That dump reaches showSource and
     * its paging rule once more.
     */
    public void loadNextPage() {
        LogUtils.log("aaaaa", "下一页");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                importWebView.loadUrl("javascript:$(\"" + orderMoreSelector + "\").click();");

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        importWebView.loadUrl("javascript:window.local_obj.showSource(document.getElementsByTagName" +
                                "('html')[0].innerHTML);");
                    }
                }, 1300);
            }
        }, 800);
    }

    /**
     * Explains a missing binding step. The first tip line carries both the contact number and name
     * as copy links, and the rule line carries the name. Keeping the popup in firstPopup lets
     * renderUser and onBackPressed dismiss it.
     */
    private void showCashRulePopup(String title) {
        View contentView = LayoutInflater.from(WalletActivity.this).inflate(R.layout.inmediatecash_first_window,
                null, false);

        ((TextView) contentView.findViewById(R.id.title)).setText(title);
        firstTipText = contentView.findViewById(R.id.tv_first);
        TextView cashRule06Tv = contentView.findViewById(R.id.tv_six);
        setLinkText(cashRule06Tv, R.string.cash_rule06);
        setLinkTextWithName(firstTipText, R.string.cash_rule01);
        firstPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT);
        firstPopup.setOutsideTouchable(false);
        firstPopup.setBackgroundDrawable(getResources().getDrawable(R.color.percent_black));
        firstPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        contentView.findViewById(R.id.img_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                firstPopup.dismiss();
            }
        });
        contentView.findViewById(R.id.btn_know).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                firstPopup.dismiss();
            }
        });
    }


    /**
     * Also clears the field, so a later renderUser or back press does not act on a popup that has
     * already closed.
     */
    private void dismissFirstPopup() {
        if (firstPopup != null && firstPopup.isShowing()) {
            firstPopup.dismiss();
            firstPopup = null;
        }
    }

    private void dismissCashPopup() {
        if (cashPopup != null && cashPopup.isShowing()) {
            cashPopup.dismiss();
            cashPopup = null;
        }
    }

    /**
     * Builds the amount window. The text watcher limits the input to two decimals and re-validates
     * on every change. The confirm button rejects empty input and amounts below 0.3, runs
     * validateCashInput, and only then disables itself and sends the request.
     */
    private void showCashWindow() {
        View contentView = LayoutInflater.from(WalletActivity.this).inflate(R.layout.inmediatecash_window, null, false);
        confirmButton = contentView.findViewById(R.id.btn_sure);
        cashInput = contentView.findViewById(R.id.et_cash);
        cashInput.addTextChangedListener(new WalletActivity.AmountTextWatcher(cashInput));
        cashInput.setHint("待提现 ￥" + cashedMoney);
        promptText = contentView.findViewById(R.id.tv_prompt);
        cashPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT);
        cashPopup.setOutsideTouchable(false);
        cashPopup.setBackgroundDrawable(getResources().getDrawable(R.color.percent_black));
        // Making the popup focusable lets the EditText take keyboard input, and ADJUST_RESIZE
        // keeps the window above the soft keyboard.
        cashPopup.setFocusable(true);
        cashPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        cashPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        contentView.findViewById(R.id.img_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissCashPopup();
            }
        });
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                promptText.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(cashInput.getText())) {
                    // The 0.3 floor is checked before the per-user limits. For example, 0.25 is
                    // rejected here with the 0.3 message, even when the user's own minimum would
                    // allow it.
                    if (AccessFitUtils.formatString2Float(cashInput.getText().toString()) >= 0.3) {
                        if (validateCashInput()) {
                            if (null != confirmButton) {
                                confirmButton.setClickable(false);
                            }
                            requestWithdraw(cashInput.getText().toString());
                            confirmButton.setText("提现中...");
                            confirmButton.setBackgroundResource(R.color.color_888888);
                            setCashButton(false, "提现中");
                        }
                    } else {
                        promptText.setVisibility(View.VISIBLE);
                        promptText.setText("微信支付要求提现金额大于¥0.3");
                    }
                } else {
                    promptText.setVisibility(View.VISIBLE);
                    promptText.setText("主人，提现金额不能为空");
                }
            }
        });
    }

    /**
     * Cleared when a withdraw request is sent and set again by the timer, so requestWithdraw
     * quietly drops calls made while it is false.
     */
    private boolean withdrawReady = true;
    private CountDownTimer cooldownTimer = new CountDownTimer(3000, 3000) {
        @Override
        public void onTick(long millisUntilFinished) {
            withdrawReady = true;
        }

        @Override
        public void onFinish() {
            withdrawReady = true;
        }
    };

    /**
     * Sends the amount with device and account IDs. An empty amount is the probe from
     * refreshWallet. For a real amount, code 200 closes the window and refetches the balances,
     * while code 418 and all other codes close it and show their own notice and popup. The confirm
     * button is enabled again in every response and error path.
     */
    private void requestWithdraw(final String money) {
        if (withdrawReady) {
            withdrawReady = false;
            cooldownTimer.start();
            AppWithdrawalsParams params = new AppWithdrawalsParams(AppConfig.WITHDRAW_URL);
            params.appid = AppUtils.APP_ID;
            params.channel = AppConfig.getChannel();
            params.uuid = DeviceIdProvider.getInstance(this).getDeviceId();
            params.accid = SpUtils.getString("user_id", "");
            params.money = money;
            LogUtils.log("wh###", "提现申请："+params.toString());
            x.http().post(params, new SimpleCallback<CommonCodeResponse>() {
                @Override
                public void onSuccess(CommonCodeResponse result) {
                    handleWithdrawResponse(result);
                }

                public void handleWithdrawResponse(CommonCodeResponse codeResponse) {
                    LogUtils.log("wh###", "提现申请："+new Gson().toJson(codeResponse));
                    if (null != confirmButton) {
                        confirmButton.setClickable(true);
                    }
                    // The response is only inspected when money was given. A probe of any code
                    // just clears syserror and hides the notice line, reading that as the server
                    // working again.
                    if (!TextUtils.isEmpty(money)) {
                        SpUtils.put("syserror", Boolean.valueOf(false));
                        if (null != codeResponse) {
                            if (codeResponse.getCode() == 200) {
                                SpUtils.put("weixinError", Boolean.valueOf(false));
                                dismissCashPopup();
                                fetchUserInfo();
                            } else if(codeResponse.getCode() == 418){
                                dismissCashPopup();
                                showNotice("微信账户未实名，暂不可提现……",true);
                                showTeachPopup(7,"微信账户未实名，暂不可提现");
                                setCashButton(false,"暂不可提");
                            }else {
                                dismissCashPopup();
                                SpUtils.put("weixinError", Boolean.valueOf(true));
                                showNotice("微信支付异常，暂时不能提现……", true);
                                showTeachPopup(8, "微信支付异常，暂不可提现");
                                setCashButton(false, "暂不可提");
                            }
                        }
                    } else {
                        SpUtils.put("syserror", Boolean.valueOf(false));
                        LogUtils.log("wh###", "提现申请dddddd："+new Gson().toJson(codeResponse));
                        outlineLine.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    if (null != confirmButton) {
                        confirmButton.setClickable(true);
                    }
                    LogUtils.log("wh###", "提现申请失败");
                    // With no network, the error is shown inside the cash window and syserror is
                    // left alone. With a network, syserror is set, so the next refreshWallet shows
                    // the outage notice and sends a probe.
                    if (NetTools.NET_TYPE.TYPE_NONE == NetTools.getNetType(WalletActivity.this)) {
                        // 提现弹窗未打开时没有提示控件
                        if (null != promptText) {
                            promptText.setText("网络不好，请重试");
                            promptText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        SpUtils.put("syserror", Boolean.valueOf(true));
                        dismissCashPopup();
                        showNotice("服务器开小差了，技术GGMM正在玩命抢修，稍后再试……", true);
                        showTeachPopup(6, "系统故障，暂不可提现");
                        setCashButton(false, "暂不可提");

                    }
                    super.onError(ex, isOnCallback);
                }
            });
        }

    }

    /**
     * Asks whether the clipboard number should be imported. The clipboard is emptied after either
     * answer, so the next refreshWallet does not ask about the same number again. A confirmed
     * dialog stays open until the upload response dismisses it.
     */
    private void showConfirmOrderDialog(final String message) {
        loadingDialog = new ConfirmDialog(WalletActivity.this, R.style.dialog,
                "主人，您是要导入下面这个订单吗？订单号：" + message, new
                ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            pendingOrderId = message;
                            uploadManualOrder(true);
                        } else {
                            dialog.dismiss();
                        }
                        ClipboardUtil.copyText(WalletActivity.this, "");
                    }
                });
        loadingDialog.setPositiveButtonText("是的");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    /**
     * Uploads pendingOrderId. Code 200 refreshes the wallet and clears the order flags, and code
     * 241 shows the import error popup. Any non-null response then closes both the clipboard
     * dialog and the import dialog, whatever its code. On a request error, isClipboardCall chooses
     * between a toast and the dialog's own error view.
     */
    private void uploadManualOrder(final boolean isClipboardCall) {
        UpLoderParams upLoderParams = new UpLoderParams(AppUtils.UPLOAD_ORDER_URL);
        upLoderParams.appid = AppUtils.APP_ID;
        upLoderParams.channel = AppConfig.getChannel();
        upLoderParams.orderid = pendingOrderId;
        upLoderParams.uuid = DeviceIdProvider.getInstance(this).getDeviceId();
        upLoderParams.accid = SpUtils.getString("user_id", "");
        x.http().post(upLoderParams, new SimpleCallback<ManualImportResponse>() {
            @Override
            public void onSuccess(ManualImportResponse result) {
                handleUploadResponse(result);
            }

            public void handleUploadResponse(ManualImportResponse importResponse) {
                if (null != importResponse) {
                    LogUtils.log("wh###", "上传用户订单：" + new Gson().toJson(importResponse));

                    if (importResponse.getCode() == 200) {

                        Toast.makeText(getApplicationContext(), "导入成功", Toast.LENGTH_SHORT).show();
                        refreshWallet();
                        clearOrderFlags();
                    } else if (importResponse.getCode() == 241) {
                        showImportErrorPopup();
                    }
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    if (null != importDialogFragment) {
                        importDialogFragment.dismiss();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (isClipboardCall) {
                    Toast.makeText(getApplicationContext(), "网络出错，请稍后再试", Toast.LENGTH_SHORT).show();
                } else {
                    importDialogFragment.showNetError();
                }
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Only one teach popup at a time: a call made while one is showing is ignored, along with its
     * content. Each type from 1 to 8 shows one section and hides the others, except type 4, which
     * shows both the fail section and the click section.
     */
    private void showTeachPopup(int type, String title) {
        if (teachPopup == null || !teachPopup.isShowing()) {
            View contentView = LayoutInflater.from(WalletActivity.this).inflate(R.layout.order_teach_window, null,
                    false);
            teachPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .MATCH_PARENT);
            TextView titleTv = contentView.findViewById(R.id.title);
            titleTv.setText(title);
            final LinearLayout noticeLayout = contentView.findViewById(R.id.line_notice);
            final TextView withdrawUnreceivedText = contentView.findViewById(R.id.tv_withdraw_unreceived);
            final LinearLayout withdrawFailLayout = contentView.findViewById(R.id.line_withdraw_fail);
            final TextView withdrawFailText = contentView.findViewById(R.id.tv_withdraw_fail);
            final LinearLayout withdrawClickLayout = contentView.findViewById(R.id.line_withdraw_click);
            final TextView withdrawClickText = contentView.findViewById(R.id.tv_withdraw_click);
            final TextView weixinPayErrorTv = contentView.findViewById(R.id.tv_weixin_pay_error);
            final TextView systemError = contentView.findViewById(R.id.tv_system_error);
            final TextView weixinRealNameError = contentView.findViewById(R.id.tv_weixin_shimin);
            final TextView weixinError =contentView.findViewById(R.id.tv_weixin_error);

            switch (type) {
                case 1:
                    noticeLayout.setVisibility(View.VISIBLE);
                    withdrawUnreceivedText.setVisibility(View.GONE);
                    withdrawFailLayout.setVisibility(View.GONE);
                    withdrawClickLayout.setVisibility(View.GONE);
                    weixinPayErrorTv.setVisibility(View.GONE);
                    systemError.setVisibility(View.GONE);
                    weixinRealNameError.setVisibility(View.GONE);
                    weixinError.setVisibility(View.GONE);
                    break;
                case 2:
                    withdrawUnreceivedText.setVisibility(View.VISIBLE);
                    noticeLayout.setVisibility(View.GONE);
                    withdrawFailLayout.setVisibility(View.GONE);
                    withdrawClickLayout.setVisibility(View.GONE);
                    weixinPayErrorTv.setVisibility(View.GONE);
                    systemError.setVisibility(View.GONE);
                    weixinRealNameError.setVisibility(View.GONE);
                    weixinError.setVisibility(View.GONE);
                    break;
                case 3:
                    withdrawUnreceivedText.setVisibility(View.GONE);
                    noticeLayout.setVisibility(View.GONE);
                    withdrawFailLayout.setVisibility(View.VISIBLE);
                    withdrawClickLayout.setVisibility(View.GONE);
                    setLinkTextWithName(withdrawFailText, R.string.withdraw_fail);
                    weixinPayErrorTv.setVisibility(View.GONE);
                    systemError.setVisibility(View.GONE);
                    weixinRealNameError.setVisibility(View.GONE);
                    weixinError.setVisibility(View.GONE);
                    break;
                case 4:
                    withdrawUnreceivedText.setVisibility(View.GONE);
                    noticeLayout.setVisibility(View.GONE);
                    withdrawFailLayout.setVisibility(View.VISIBLE);
                    withdrawClickLayout.setVisibility(View.VISIBLE);
                    setLinkTextWithName(withdrawClickText, R.string.withdraw_fail);
                    weixinPayErrorTv.setVisibility(View.GONE);
                    systemError.setVisibility(View.GONE);
                    weixinRealNameError.setVisibility(View.GONE);
                    weixinError.setVisibility(View.GONE);
                    break;
                case 5:
                    withdrawUnreceivedText.setVisibility(View.GONE);
                    noticeLayout.setVisibility(View.GONE);
                    withdrawFailLayout.setVisibility(View.GONE);
                    withdrawClickLayout.setVisibility(View.GONE);
                    weixinPayErrorTv.setVisibility(View.VISIBLE);
                    systemError.setVisibility(View.GONE);
                    weixinRealNameError.setVisibility(View.GONE);
                    weixinError.setVisibility(View.GONE);
                    break;
                case 6:
                    withdrawUnreceivedText.setVisibility(View.GONE);
                    noticeLayout.setVisibility(View.GONE);
                    withdrawFailLayout.setVisibility(View.GONE);
                    withdrawClickLayout.setVisibility(View.GONE);
                    weixinPayErrorTv.setVisibility(View.GONE);
                    weixinRealNameError.setVisibility(View.GONE);
                    systemError.setVisibility(View.VISIBLE);
                    weixinError.setVisibility(View.GONE);
                    break;
                case 7://微信未实名
                    withdrawUnreceivedText.setVisibility(View.GONE);
                    noticeLayout.setVisibility(View.GONE);
                    withdrawFailLayout.setVisibility(View.GONE);
                    withdrawClickLayout.setVisibility(View.GONE);
                    weixinPayErrorTv.setVisibility(View.GONE);
                    systemError.setVisibility(View.GONE);
                    weixinRealNameError.setVisibility(View.VISIBLE);
                    weixinError.setVisibility(View.GONE);
                    break;
                case 8://微信支付异常
                    withdrawUnreceivedText.setVisibility(View.GONE);
                    noticeLayout.setVisibility(View.GONE);
                    withdrawFailLayout.setVisibility(View.GONE);
                    withdrawClickLayout.setVisibility(View.GONE);
                    weixinPayErrorTv.setVisibility(View.GONE);
                    systemError.setVisibility(View.GONE);
                    weixinRealNameError.setVisibility(View.GONE);
                    weixinError.setVisibility(View.VISIBLE);
                    break;
            }
            teachPopup.setOutsideTouchable(false);
            teachPopup.setBackgroundDrawable(getResources().getDrawable(R.color.percent_black));
            teachPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            contentView.findViewById(R.id.img_close).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    teachPopup.dismiss();
                }
            });
            contentView.findViewById(R.id.btn_know).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    teachPopup.dismiss();
                }
            });
        }
    }

    private void dismissTeachPopup() {
        if (teachPopup != null && teachPopup.isShowing()) {
            teachPopup.dismiss();
            teachPopup = null;
        }
    }

    /**
     * Shows the manual import dialog. Its confirm stores the typed ID and uploads it with
     * isClipboardCall false, so a network error is shown inside this dialog instead of as a toast.
     */
    private void showImportDialog() {
        importDialogFragment = ImportOrderDialog.newInstance();
        importDialogFragment.setOnConfirmListener(new ImportOrderDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String orderId) {
                pendingOrderId = orderId;
                uploadManualOrder(false);
            }
        });
        importDialogFragment.show(getSupportFragmentManager(), "tag");
    }

    /**
     * Shown when a manual upload returns code 241; the popup has a single button that closes it.
     */
    private void showImportErrorPopup() {
        View contentView = LayoutInflater.from(WalletActivity.this).inflate(R.layout.importorder_error_window, null,
                false);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.percent_black));
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        contentView.findViewById(R.id.btn_know).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Wraps the bracketed contact name in an anchor, fills the one placeholder of the string
     * resource with it, and turns the anchor into a copy link. The href value is not used by the
     * click handler.
     */
    private void setLinkText(TextView textview, int resId) {
        String tipText = "【" + wxName + "】";
        Spanned htmlText = fromHtml(String.format(getString(resId), "<a href='toApp'>" + tipText + "</a>"));
        textview.setText(htmlText);
        makeLinksClickable(textview);
    }

    /**
     * Replaces each URLSpan with a CopyWechatSpan over the same range. clearSpans removes every
     * other span from the copy, so only the new spans remain. LinkMovementMethod is what delivers
     * taps to those spans.
     */
    private void makeLinksClickable(TextView textView) {
        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) textView.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();
            for (URLSpan url : urls) {
                com.torvovex.helper.activity.WalletActivity.CopyWechatSpan clickSpan = new com.torvovex.helper.activity.WalletActivity.CopyWechatSpan(url.getURL());
                style.setSpan(clickSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(style);
        }

        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Fills two placeholders in order: the first with the bracketed contact number and the second
     * with the bracketed name, each as a copy link. The string resource must have both
     * placeholders in that order.
     */
    private void setLinkTextWithName(TextView textview, int resId) {
        String wechatTipText = "【" + wxNumber + "】";
        String promotionTipText = "【" + wxName + "】";
        Spanned htmlText = fromHtml(String.format(getString(resId), "<a href='toApp'>" + wechatTipText + "</a>", "<a href='toApp'>" + promotionTipText +
                "</a>"));
        textview.setText(htmlText);
        makeLinksClickable(textview);
    }

    /**
     * Styles every link the same way and, on a tap, copies the current wxNumber, whatever the link
     * shows. It then closes the teach and first popups and tries to launch the messaging app by
     * package name.
     */
    private class CopyWechatSpan extends ClickableSpan {
        private String url;

        CopyWechatSpan(String url) {
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#5f97ff"));
            ds.setUnderlineText(false);
            ds.setFakeBoldText(true);
            // 13.0f goes through DensityUtils.toPixels before being given to setTextSize, so the
            // link size matches the screen density.
            ds.setTextSize(DensityUtils.toPixels(WalletActivity.this, 13.0f));
        }

        @Override
        public void onClick(View widget) {
            ClipboardUtil.copyText(WalletActivity.this, wxNumber);
            Toast.makeText(getApplicationContext(), "成功复制微信号", Toast.LENGTH_LONG).show();
            dismissTeachPopup();
            dismissFirstPopup();
            if (!launchPackage("com.tencent.mm")) {
                Toast.makeText(getApplicationContext(), "请先安装微信", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns true only when startActivity succeeds. When the package is not installed,
     * getLaunchIntentForPackage returns null, the start fails, and the exception is caught, giving
     * false.
     */
    private boolean launchPackage(String packageName) {
        boolean launchSuccess = false;
        try {
            Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
            startActivity(intent);
            launchSuccess = true;
        } catch (Exception e) {
        }
        return launchSuccess;
    }

    private Spanned fromHtml(String source) {
        return Html.fromHtml(source);

    }

    /**
     * Dismisses the import dialog before the activity goes away; the tick and any popups are not
     * stopped here.
     */
    @Override
    protected void onDestroy() {

        if (null != importDialogFragment) {
            importDialogFragment.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Closes the import dialog first, then at most one popup per press, with the first-cash popup
     * before the teach popup. Only when neither is showing does the press leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (null != importDialogFragment) {
            importDialogFragment.dismiss();
        }
        if (firstPopup != null && firstPopup.isShowing()) {
            dismissFirstPopup();
        } else if (teachPopup != null && teachPopup.isShowing()) {
            dismissTeachPopup();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns true only when the input passes every limit. The minimum applies only once pay_count
     * has reached 3. For example, with pay_count 2 an amount of 0.5 passes even against a minimum
     * of 1. The maximum and the available balance are always checked, and an empty input returns
     * false.
     */
    private boolean validateCashInput() {
        boolean isEmpty = true;
        promptText.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(cashInput.getText().toString())) {
            if (userModel.pay_count >= 3 && AccessFitUtils.formatString2Float(cashInput.getText().toString()) <
                            userModel.min_draw_cash_money) {
                promptText.setVisibility(View.VISIBLE);
                promptText.setText("主人，一次提现金额不能少于¥" + String.format(getString(R.string.wallet_price_formatter), userModel
                        .min_draw_cash_money));
            } else if (AccessFitUtils.formatString2Float(cashInput.getText().toString()) >
                            userModel.max_draw_cash_money) {
                promptText.setVisibility(View.VISIBLE);
                promptText.setText("主人，一次提现金额不能超过¥" + String.format(getString(R.string.wallet_price_formatter), userModel
                        .max_draw_cash_money));

            } else if (AccessFitUtils.formatString2Float(cashInput.getText().toString()) > userModel
                    .user_cashed_money) {
                promptText.setVisibility(View.VISIBLE);
                promptText.setText("主人，提现金额不能超过¥" + String.format(getString(R.string.wallet_price_formatter), userModel
                        .user_cashed_money));
            } else {
                isEmpty = false;
            }
        }
        return !isEmpty;
    }

    /**
     * Keeps the amount field in a valid shape as the user types. Each setText inside onTextChanged
     * fires onTextChanged again, and that nested call sees the corrected text.
     */
    public class AmountTextWatcher implements TextWatcher {
        private EditText mEditText;
        private int digits = 2;

        public AmountTextWatcher(EditText editText) {
            this.mEditText = editText;
        }

        public com.torvovex.helper.activity.WalletActivity.AmountTextWatcher setMaxDecimal(int maxDecimal) {
            digits = maxDecimal;
            return this;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().contains(".")) {
                // Cuts the text to at most digits places after the point. For example, with the
                // default 2, "12.345" becomes "12.34" and the cursor moves to its end.
                if (s.length() - 1 - s.toString().indexOf(".") > digits) {
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + digits + 1);
                    mEditText.setText(s);
                    mEditText.setSelection(s.length());
                }
            }
            // A lone "." becomes "0." with the cursor after the point.
            if (s.toString().trim().substring(0).equals(".")) {
                s = "0" + s;
                mEditText.setText(s);
                mEditText.setSelection(2);
            }
            // A leading zero may only be followed by a point. For example, "05" is cut back to
            // "0", while "0.5" is kept.
            if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                if (!s.toString().substring(1, 2).equals(".")) {
                    mEditText.setText(s.subSequence(0, 1));
                    mEditText.setSelection(1);
                }
            }
            // Each change updates the prompt, so limit messages appear while typing rather than
            // only on confirm.
            validateCashInput();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Handles the return from the rebate list. The no-new-orders message is cleared and listeners
     * get an empty broadcast; RESULT_OK then goes through the same checks as tapping the
     * auto-import area.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == rebateRequestCode) {
            if (autoImportResultText.getText().toString().equals(getResources().getString(R.string.no_new_order_info))) {
                autoImportResultText.setText("");
                autoImportResultText.setVisibility(View.GONE);
            }
            sendImportBroadcast("");
            if (resultCode == Activity.RESULT_OK) {
                onAutoImportClick();
            }
        }
    }

    /**
     * Opens the key as a URI, or the qq_group resource string when the key is empty. Returns false
     * when startActivity throws, for example when no installed app handles that URI.
     */
    private boolean openQqChat(String QQkey) {
        LogUtils.log("wh$$$", "QQkey：" + QQkey);
        boolean openState = false;
        Intent intent = new Intent();
        intent.setData(Uri.parse(TextUtils.isEmpty(QQkey) ? getString(R.string.qq_group) : QQkey));
        try {
            startActivity(intent);
            openState = true;
        } catch (Exception e) {
        }
        return openState;
    }
}
