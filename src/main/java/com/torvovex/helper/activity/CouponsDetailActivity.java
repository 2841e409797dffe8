/*
 * Shows one coupon's detail page in a WebView and surrounds it with native controls for sharing,
 * price-drop subscription and opening the item's shop link. The CouponModel, title and flags come
 * from Intent extras. loadPage either builds the h5 URL or uses the one given. The WebView client
 * hides the native buttons while a page loads and calls the page's callback_status script when it
 * finishes. Page scripts call back into the @JavascriptInterface methods, which move their work to
 * the UI thread. goToTaobao and the share panel set one-shot flags, and onResume consumes them to
 * claim red-packet rewards chosen by formType.
 */
package com.torvovex.helper.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.common.cliplib.network.http.SimpleCallback;
import com.common.cliplib.util.DeviceIdProvider;
import com.common.cliplib.util.NetWork;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.torvovex.helper.R;
import com.torvovex.helper.network.data.CouponModel;
import com.torvovex.helper.network.http.CouponLogParams;
import com.torvovex.helper.network.http.EncryptCommonResponse;
import com.torvovex.helper.network.http.GetSubPriceStateParams;
import com.torvovex.helper.network.http.GetSubPriceStateResponse;
import com.torvovex.helper.network.http.ShareCountParams;
import com.torvovex.helper.network.http.ShareCountResponse;
import com.torvovex.helper.network.http.SubPriceNotiParams;
import com.torvovex.helper.utils.AppConfig;
import com.torvovex.helper.utils.AppUtils;
import com.common.cliplib.util.AppGlobals;
import com.torvovex.helper.utils.LogUtils;
import com.torvovex.helper.utils.NetApi;
import com.torvovex.helper.utils.NetTools;
import com.torvovex.helper.utils.PrefsUtils;
import com.torvovex.helper.utils.ShareManager;
import com.torvovex.helper.utils.StatusBarUtil;
import com.torvovex.helper.utils.UrlOpener;
import com.torvovex.helper.view.ConfirmDialog;

import org.xutils.common.Callback;
import org.xutils.x;

public class CouponsDetailActivity extends BaseActivity {

    public static final int REQUEST_CODE_PRIMARY = 1119;
    public static final int REQUEST_CODE_SECONDARY = 1120;

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_COUPON_MODEL = "CouponModel";
    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_FORM_TYPE = "form_type";

    private String title;
    private CouponModel couponModel;

    private WebView webView;

    private ProgressBar progressBar;

    private ImageView subscribeButton;
    private RelativeLayout goToTaobaoLayout;
    private TextView goToTaobaoText;

    /**
     * Mirrors the server's subscription state. It changes only after a successful isSubcribe query
     * or a successful itemManage request.
     */
    private boolean subscribed = false;
    /**
     * Becomes true only after an isSubcribe query succeeds. Until then, a click on the subscribe
     * button queries the state with toggle=true instead of guessing whether to add or delete.
     */
    private boolean subscribeChecked = false;
    /**
     * Set after a login result. Every later successful state check then adds the subscription if
     * the item is not yet subscribed, because nothing here clears the flag.
     */
    private boolean returnedFromLogin = false;
    /**
     * When true, loadPage replaces couponModel.h5 with the detail URL plus the model serialized as
     * encoded JSON.
     */
    private boolean fromSource = false;
    /**
     * Set by goToTaobao when the user leaves for the item link. onResume resets it before
     * claiming, so one return triggers at most one browse claim.
     */
    private boolean openedTaobao = false;
    /**
     * Set when the share panel closes and consumed the same way as openedTaobao in onResume.
     */
    private boolean shareSuccess = false;

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the activity, which
     * is the main thread. The delayed reward check in onResume therefore runs where it may touch
     * views.
     */
    private Handler handler = new Handler();

    /**
     * Read from EXTRA_FORM_TYPE. Only 1 and 2 select reward ids in onResume and
     * isRedPacketPending; the default 0 skips every reward branch.
     */
    private int formType = 0;
    /**
     * Guards the newcomer claim in ProgressChromeClient so it fires once per activity instance,
     * even though progress can reach 100 on every reload.
     */
    private boolean pageCounted = false;

    //分享
    private ImageView shareButton;
    private ShareManager shareManager;

    //错误页面
    private LinearLayout emptyView;
    private LinearLayout netErrorView;
    private ImageView emptyImage;
    private ImageView netErrorImage;
    private TextView emptyText;
    private TextView netErrorText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取传输过来的数据
        title = getIntent().getStringExtra(EXTRA_TITLE);
        couponModel = getIntent().getParcelableExtra(EXTRA_COUPON_MODEL);

        setContentView(R.layout.activity_couponsdetail);

        StatusBarUtil.addStatusBarPlaceholder(this, (ViewGroup) getWindow().getDecorView(), true, R.color.white);

        // Both flags must be read before initViews, because initViews calls loadPage, which reads
        // fromSource.
        fromSource = getIntent().getBooleanExtra(EXTRA_FROM, false);
        formType = getIntent().getIntExtra(EXTRA_FORM_TYPE, 0);
        initViews();

        // Only a logged-in user (non-empty user_id) gets the subscription lookup and the
        // share-count request. toggle=false means the lookup only paints the button.
        if (PrefsUtils.getString("user_id", "").length() > 0) {
            checkSubscribeState(false);
            requestShareCount(2, 801);
        }
    }

    /**
     * Posts the device, channel and account ids with type/typeName to the share-count endpoint. On
     * code 200 it reads data.share_count, falling back to 0 when data is missing. For type
     * 2/typeName 801, a count of 30 or more triggers receiveRedPacket: a count of 31 claims, 29
     * does nothing. Failures are only logged.
     */
    private void requestShareCount(final int type, final int typeName){
        ShareCountParams params = new ShareCountParams(AppUtils.RED_SHARE_COUNT_NEW_URL);
        params.appid = AppUtils.APP_ID;
        params.channel = AppConfig.getChannel();
        params.uuid = DeviceIdProvider.getInstance(AppGlobals.getContext()).getDeviceId();
        params.accid = PrefsUtils.getString("user_id", null);
        params.type = type;
        params.type_name = typeName;

        x.http().post(params, new SimpleCallback<ShareCountResponse>() {

            @Override
            public void onSuccess(ShareCountResponse response) {

                if (response != null) {
                    LogUtils.i("whHHH", "商品详情浏览次数：" + new Gson().toJson(response));
                    if (response.getCode() == 200) {
                        int shareCount = 0;
                        if (response.data != null) {
                            shareCount = response.data.share_count;
                        }

                        // The check uses the captured arguments, so calls made with any other
                        // type/typeName pair only log the response.
                        if (type == 2 && typeName == 801) {
                            if (shareCount >= 30){
                                AppUtils.receiveRedPacket(8,801,801,shareCount,"浏览有效\n获得1个现金红包","今天查看了30张优惠券\n得到1个额外红包","浏览有效，获得1个现金红包",1);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.d("share", "share get code error : " + Log.getStackTraceString(ex));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (PrefsUtils.getString("user_id","").length() > 0) {
            // Waits 200 ms after resuming before reading openedTaobao and shareSuccess. onResume
            // runs even when the user is not logged in, but then nothing is claimed and the flags
            // stay set.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 存在未领取的红包，弹出领取按钮
                    if (couponModel != null) {
                        LogUtils.i("whHHH", "schemeRedPakage:" + couponModel.schemeRedPakage + ",shareRedPakage:" + couponModel.shareRedPakage + ",isShowTaobaoUrl:" + openedTaobao + ",showShareSuccess:" + shareSuccess+",fromType:"+formType);

                        // The browse reward needs both the model's schemeRedPakage flag and a
                        // fresh return from the item link. The flag is cleared first, so a second
                        // onResume cannot claim again.
                        if (couponModel.schemeRedPakage && openedTaobao) {
                            openedTaobao = false;


                            // formType 1 claims with id 804 and records the state with count 1;
                            // formType 2 claims with id 801 and records it with
                            // couponModel.redNum. isRedPacketPending checks the same pairs.
                            if (formType == 1){
                                AppUtils.receiveRedPacket(8,804,804, "浏览有效\n获得1个现金红包","",couponModel.pageNum,new AppUtils.ResultListener() {
                                    @Override
                                    public void onResult(int result) {
                                        if (result == 200) {
                                            AppUtils.resetRedState(8,couponModel.pageNum,1,804);
                                            // onDestroy nulls webView, and this network callback
                                            // can arrive after that. On success the page's
                                            // callback_fun script is told so it can refresh.
                                            if (webView != null) {
                                                webView.loadUrl("javascript:callback_fun()");
                                            }
                                        }
                                    }

                                    @Override
                                    public void onMessage(String msg) {
                                    }
                                },"浏览有效，获得1个现金红包",couponModel.redNum);

                            }else if (formType == 2){
                                AppUtils.receiveRedPacket(8,801,801, "浏览有效\n获得1个现金红包","",couponModel.pageNum,new AppUtils.ResultListener() {
                                    @Override
                                    public void onResult(int result) {
                                        if (result == 200) {
                                            AppUtils.resetRedState(8,couponModel.pageNum,couponModel.redNum,801);
                                            if (webView != null) {
                                                webView.loadUrl("javascript:callback_fun()");
                                            }
                                        }
                                    }

                                    @Override
                                    public void onMessage(String msg) {
                                    }
                                },"浏览有效，获得1个现金红包",couponModel.redNum);
                            }

                        }
                        // The share reward follows the same pattern with ids 705 and 701. It
                        // records the red state but does not notify the page.
                        if (couponModel.shareRedPakage && shareSuccess) {
                            shareSuccess = false;

                            if (formType == 1){
                                AppUtils.receiveRedPacket(7,705,705,"分享成功\n获得1个现金红包","",couponModel.pageNum,new AppUtils.ResultListener() {
                                    @Override
                                    public void onResult(int result) {
                                        if (result==200){
                                            AppUtils.resetRedState(7,couponModel.pageNum,1,705);
                                        }
                                    }

                                    @Override
                                    public void onMessage(String msg) {

                                    }
                                },"分享成功，获得一个现金红包",couponModel.redNum);
                            }else if (formType == 2){
                                AppUtils.receiveRedPacket(7,701,701,"分享成功\n获得1个现金红包","",couponModel.pageNum,new AppUtils.ResultListener() {
                                    @Override
                                    public void onResult(int result) {
                                        if (result==200){
                                            AppUtils.resetRedState(7,couponModel.pageNum,couponModel.redNum,701);
                                        }
                                    }

                                    @Override
                                    public void onMessage(String msg) {

                                    }
                                },"分享成功，获得一个现金红包",couponModel.redNum);
                            }

                        }
                    }
                }
            }, 200);
        }
    }

    /**
     * Builds the error views, toolbar, WebView and buttons. initWebView must run before loadPage
     * so the settings, clients and JS bridge apply to the first load.
     */
    private void initViews() {
        //错误状态
        emptyView = findViewById(R.id.empty_view);
        emptyImage = findViewById(R.id.img_empty);
        emptyText = findViewById(R.id.tv_empty);
        emptyImage.setImageResource(R.drawable.no_network);
        emptyText.setText("哎呀，这东西被外星人带走了...");

        netErrorView = findViewById(R.id.net_error_view);
        netErrorImage = findViewById(R.id.img_net_error);
        netErrorText = findViewById(R.id.tv_net_error);
        netErrorImage.setImageResource(R.drawable.no_loading_result);
        netErrorText.setText("呜呜呜……这个东东找不到了……");

        goToTaobaoLayout = findViewById(R.id.go_to_taobao);
        goToTaobaoText = findViewById(R.id.go_to_taobao_tv);

        // Retry hides both error views and reloads. If the network is still down, onReceivedError
        // shows the net error view again.
        netErrorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyView.setVisibility(View.GONE);
                netErrorView.setVisibility(View.GONE);
                loadPage();
            }
        });

        shareManager = new ShareManager(this);
        ((TextView) findViewById(R.id.toolbar_tv)).setText(title);


        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        progressBar = findViewById(R.id.browser_pb);
        webView = findViewById(R.id.coupons_detail_webview);

        //加载URL
        initWebView();

        loadPage();

        //分享button
        shareButton = findViewById(R.id.img_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        goToTaobaoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is set by setBtStatus. The coupon label routes through startFunction;
                // any other text goes through startGoTaobao, which also logs the place_order
                // event. Both paths end in goToTaobao.
                if (goToTaobaoText.getText().equals("去淘宝领券")) {
                    startFunction();
                } else {
                    startGoTaobao();
                }
            }
        });

        subscribeButton = findViewById(R.id.btn_subscribe);
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out click opens login with request code 69, which onActivityResult
                // matches. A logged-in click toggles directly only when the state is already
                // known; otherwise it queries first and toggles in the callback.
                if (!TextUtils.isEmpty(PrefsUtils.getString("user_id", ""))) {
                    if (subscribeChecked) {
                        if (subscribed)
                            updateSubscribe("del");
                        else
                            updateSubscribe("add");
                    } else {
                        checkSubscribeState(true);
                    }
                } else {
                    Intent intent = new Intent(CouponsDetailActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 69);
                }
            }
        });
    }

    /**
     * Builds the share text from price history. If last_price is below history_price, for example
     * 9.9 against 12, the "new low" line wins. Otherwise m==3 or m==1 picks the three-month or
     * one-month line, and anything else gets the plain line. With no couponModel, only the
     * analytics event fires.
     */
    private void share(){

        MobclickAgent.onEvent(this, "coupon_share");

        if (couponModel != null) {

            LogUtils.d("coupon share " + couponModel.last_price + " his: " + couponModel.history_price + " m: " + couponModel.m);

            String headStr;

            if (couponModel.last_price < couponModel.history_price) { // 如果在降价
                headStr = " 想买！历史新低价！到手只要¥" + couponModel.last_price + "，你也来看看~";
            } else if (couponModel.m == 3) {
                headStr = " 想买！近三月最低！到手只要¥" + couponModel.last_price + "，你也来看看~";
            } else if (couponModel.m == 1) {
                headStr = " 想买！近一月最低！到手只要¥" + couponModel.last_price + "，你也来看看~";
            } else {
                headStr = " 想买！到手只要¥" + couponModel.last_price + "，你也来看看~";
            }

            String shareTitle;

            // The title gets the red-packet prefix only when the model offers a share packet and
            // some packet is still unrecorded.
            if (couponModel.shareRedPakage && isRedPacketPending()){
                shareTitle = "内有现金红包！" + headStr;
            }else {
                shareTitle = headStr;
            }

            String content = "我在「" + getString(R.string.app_name) + "」找到的【"
                    + couponModel.getTitle() + "】，还有优惠券可以用。";
            String url = couponModel.h5;
            // Asks for a 200x200 variant of the product image for the share card.
            String iconUrl = AppUtils.replaceImageSize(couponModel.getPic(),"200x200");

            shareManager.setShareType(1);
            shareManager.setWebInfo(url, shareTitle, content, iconUrl);
            // Any close of the panel sets shareSuccess, which onResume turns into a share-reward
            // claim.
            shareManager.setCloseListener(new ShareManager.ShareCloseListener() {
                @Override
                public void onClose() {
                    LogUtils.i("whFFF","shareSuccess");
                    shareSuccess = true;
                }
            });

            // Uses the same condition as the title, so the packet-style panel and the prefix
            // always appear together.
            if (couponModel.shareRedPakage && isRedPacketPending()){
                shareManager.openShare(true);
            }else {
                shareManager.openShare();
            }
        }
    }

    /**
     * With fromSource, any incoming h5 is overwritten. A null h5 or a null model shows the empty
     * view instead of loading. The null-model path also strips the drawables from the shop button
     * text.
     */
    private void loadPage() {
        if (couponModel != null) {

            if (fromSource) {
                couponModel.h5 = AppConfig.getDetailUrl() + "?data=" + NetWork.encode(AppGlobals.getGson().toJson(couponModel));
            }
            if (couponModel.h5 != null) {
                webView.loadUrl(couponModel.h5);
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }

            LogUtils.d("wh%%%1","url："+couponModel.h5);
        } else {
            goToTaobaoText.setCompoundDrawables(null, null, null, null);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * JavaScript must be on for the JS bridge and for the callback_status and callback_fun calls.
     * LOAD_NO_CACHE makes every load, including retries, go to the network.
     */
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true); // 设置可以支持缩放
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW); // 设置https中调用http的jS
        }

        webView.setFocusableInTouchMode(true);
        webView.requestFocus();
        webView.requestFocusFromTouch();
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setInitialScale(100);

        webView.setWebViewClient(new CouponsDetailActivity.DetailWebViewClient(this));

        //网页JS交互
        webView.addJavascriptInterface(this, "TorvovexHelperCouponsDetail");

        webView.setWebChromeClient(new CouponsDetailActivity.ProgressChromeClient(this));
    }

    /**
     * Login success is judged by the stored user_id, not by resultCode. After login it requests
     * the new-user packet, sets returnedFromLogin so the state check subscribes automatically, and
     * refreshes the share count.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 69) && (PrefsUtils.getString("user_id", "").length() > 0)) {

            AppUtils.requestNewUserRedPacket(this);

            returnedFromLogin = true;
            checkSubscribeState(false);
            requestShareCount(2, 801);
        }
    }

    /**
     * Requires a non-empty itemid and posts the isSubcribe action with the account, JPush
     * registration id and device id. Only a successful response sets subscribeChecked. With no
     * onError override, a failed query leaves the state unknown, and the next click queries again.
     */
    private void checkSubscribeState(final boolean toggle) {
        if (couponModel != null && !TextUtils.isEmpty(couponModel.itemid)){
            GetSubPriceStateParams params = new GetSubPriceStateParams("http://api.shop-assist.example/api.php");
            params.setAction("isSubcribe");
            params.id = String.valueOf(couponModel.itemid);
            params.accid = PrefsUtils.getString("user_id", "");
            params.jgRegId = JPushInterface.getRegistrationID(this);
            params.setUid(DeviceIdProvider.getInstance(this).getDeviceId());

            x.http().post(params, new SimpleCallback<GetSubPriceStateResponse>() {
                @Override
                public void onSuccess(GetSubPriceStateResponse response) {
                    if (response != null) {
                        if (response.isSuccess()) {
                            subscribeChecked = true;
                            if (response.isSuccess() && response.isSubcribe) {
                                subscribed = true;
                                subscribeButton.setBackgroundResource(R.drawable.already_subscribe_price_bg);
                            } else {
                                subscribed = false;
                                subscribeButton.setBackgroundResource(R.drawable.subscribe_price_bg);
                            }
                            // toggle comes from a button click, so the freshly read state decides
                            // between "del" and "add".
                            if (toggle) {
                                if (subscribed)
                                    updateSubscribe("del");
                                else
                                    updateSubscribe("add");
                            }
                            // After login, an item that is not yet subscribed is added without a
                            // further click.
                            if (returnedFromLogin && !subscribed) {
                                updateSubscribe("add");
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * type is "add" or "del". On success the local flag and the button image are flipped from the
     * current state rather than set from type.
     */
    private void updateSubscribe(final String type) {
        if (couponModel != null && !TextUtils.isEmpty(couponModel.itemid)) {
            MobclickAgent.onEvent(CouponsDetailActivity.this, "coupon_like", "detail");
            SubPriceNotiParams params = new SubPriceNotiParams("http://api.shop-assist.example/api.php");
            params.setAction("itemManage");
            params.id = String.valueOf(couponModel.itemid);
            params.title = couponModel.getTitle();
            params.pic = couponModel.getPic();
            params.price = String.valueOf(couponModel.getPrice());
            params.type = type;
            params.accid = PrefsUtils.getString("user_id", "");
            params.jgRegId = JPushInterface.getRegistrationID(this);
            params.longurl = couponModel.getLongurl();
            params.setUid(DeviceIdProvider.getInstance(this).getDeviceId());

            x.http().post(params, new SimpleCallback<EncryptCommonResponse>() {
                @Override
                public void onSuccess(EncryptCommonResponse response) {
                    LogUtils.i("订阅降价" + new Gson().toJson(response));
                    if (response != null) {
                        if (response.isSuccess()) {
                            if (subscribed) {
                                subscribeButton.setBackgroundResource(R.drawable.subscribe_price_bg);
                                subscribed = false;
                            } else {
                                subscribeButton.setBackgroundResource(R.drawable.already_subscribe_price_bg);
                                subscribed = true;
                            }
                        } else {
                            // Failure toasts appear only while unsubscribed, so a failed add is
                            // reported and a failed delete is silent. onError follows the same
                            // rule.
                            if (!subscribed) {
                                Toast.makeText(getApplicationContext(), "订阅失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    if (!subscribed) {
                        Toast.makeText(getApplicationContext(), "订阅失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });


        }
    }

    /**
     * Reads couponModel without a null check. Its only caller, goToTaobao, has already checked it.
     */
    private void reportCouponGet() {
        MobclickAgent.onEvent(this, "coupon_get");
        CouponLogParams params = new CouponLogParams("http://api.shop-assist.example/api.php");
        params.setAction("couponLog");
        params.itemid = couponModel.itemid;
        params.name = couponModel.getTitle();
        params.image = couponModel.getPic();
        params.couponprice = String.valueOf(couponModel.getCouponcount());
        LogUtils.d("wh###", "优惠券价格:" + String.valueOf(couponModel.getCouponcount()));
        params.price = String.valueOf(couponModel.getPrice());
        params.accid = PrefsUtils.getString("user_id", "");
        params.uuid = DeviceIdProvider.getInstance(this).getDeviceId();
        params.jgRegId = JPushInterface.getRegistrationID(this);
        params.longurl = couponModel.getLongurl();
        x.http().post(params, couponLogCallback);
    }

    /**
     * Only logs a successful upload; nothing else depends on the outcome of the coupon log.
     */
    private Callback.CommonCallback<EncryptCommonResponse> couponLogCallback = new SimpleCallback<EncryptCommonResponse>() {

        @Override
        public void onSuccess(EncryptCommonResponse response) {
            handleCouponLogResponse(response);
        }

        private void handleCouponLogResponse(EncryptCommonResponse response) {
            if (response.isSuccess()) {
                LogUtils.d("wh***", "领券记录上传成功");
            }
        }
    };

    /**
     * Releases the trade SDK and tears down the WebView, then nulls the field. The onResume
     * network callbacks check for that null before calling scripts.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AlibcTradeSDK.destory();

        webView.clearCache(true);
        webView.clearHistory();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

    /**
     * Reachable from page script and from the native button. It records the place_order event
     * before opening the link.
     */
    @JavascriptInterface
    public void startGoTaobao() {
        LogUtils.d("startGoTaobao");
        // 统计代码

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MobclickAgent.onEvent(CouponsDetailActivity.this, "place_order", "detail");
                goToTaobao();
            }
        });
    }

    /**
     * "0" selects the order label. Null, empty or any other value selects the coupon label, and
     * the label text later decides how a click on the button is routed.
     */
    @JavascriptInterface
    public void setBtStatus(final String status){
        LogUtils.d("setBtStatus "+status);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(TextUtils.isEmpty(status) || (!status.equals("0"))){
                    goToTaobaoText.setText("去淘宝领券");
                }else {
                    goToTaobaoText.setText("去淘宝下单");
                }
            }
        });
    }

    /**
     * Same as startGoTaobao without the analytics event.
     */
    @JavascriptInterface
    public void startFunction() {
        LogUtils.d("startFunction");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                goToTaobao();
            }
        });
    }

    /**
     * Opens a fixed store page through AppUtils.openUri on the UI thread.
     */
    @JavascriptInterface
    public void startFunctionRebate(){
        LogUtils.d("startFunctionRebate");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("startFunctionRebate");
                AppUtils.openUri(CouponsDetailActivity.this,"http://android.myapp.com/myapp/detail.htm?apkName=com.shihui.ai");
            }
        });
    }

    /**
     * Drives the progress bar. When progress first reaches 100 it hides the bar and claims the
     * newcomer packet once, guarded by pageCounted.
     */
    private class ProgressChromeClient extends WebChromeClient {
        public ProgressChromeClient(CouponsDetailActivity ctx) {
            super();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
                if (!pageCounted) {
                    AppUtils.receiveRedPacket(1,1002,"查看商品情报\n获得1个新人红包",null,"查看商品情报，获得1个新人红包",true);
                    pageCounted = true;
                }
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Keeps the native buttons in step with page loads and turns network failures into the net
     * error view.
     */
    private class DetailWebViewClient extends WebViewClient {

        CouponsDetailActivity activity = null;

        public DetailWebViewClient(CouponsDetailActivity act) {
            activity = act;
        }

        /**
         * Returning true means the WebView never follows the links routed through here itself;
         * pages come only from the loadUrl calls in this activity.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }

        @SuppressLint("NewApi")
        @Override
        public void onPageFinished(WebView view, String url) {

            // The buttons appear only when neither error view is showing. Then callback_status
            // asks the page to report its state, which normally returns through setBtStatus.
            if (emptyView.isShown() || netErrorView.isShown()){
                subscribeButton.setVisibility(View.GONE);
                goToTaobaoLayout.setVisibility(View.GONE);
            }else {
                subscribeButton.setVisibility(View.VISIBLE);
                goToTaobaoLayout.setVisibility(View.VISIBLE);
            }

            CouponsDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:callback_status()");
                }
            });
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            subscribeButton.setVisibility(View.GONE);
            goToTaobaoLayout.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(
                WebView view,
                WebResourceRequest request,
                WebResourceError error) {
            progressBar.setVisibility(View.GONE);

            subscribeButton.setVisibility(View.GONE);
            goToTaobaoLayout.setVisibility(View.GONE);

            // The net error view appears only when there is no network connection. Other load
            // errors leave the error views as they are and keep the buttons hidden.
            if (!NetTools.isNetworkAvailable(activity)){
                emptyView.setVisibility(View.GONE);
                netErrorView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens the model's long URL, or an item URL built from itemid when it is empty. It then sets
     * openedTaobao for the onResume reward and uploads the coupon log. A null model does nothing.
     */
    public void goToTaobao(){
        LogUtils.i("whFFF","toTaobao");

        if (couponModel != null) {
            if (TextUtils.isEmpty(couponModel.getLongurl())){
                UrlOpener.open(this,"https://item.taobao.com/item.htm?id="+couponModel.itemid);
            }else {
                UrlOpener.open(this,couponModel.getLongurl());
            }

            openedTaobao = true;

            reportCouponGet();
        }
    }

    /**
     * The positive button opens login with request code 69 for both types. The negative button
     * continues without login: type 1 opens the item, type 2 shares, and any other type only
     * dismisses. Because the dialog cannot be cancelled, the user must choose a button.
     */
    public void showLoginDialog(final int type) {
        ConfirmDialog shareDialog = new ConfirmDialog(this, R.style.dialog, "请先登录", new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm(Dialog dialog, boolean isPositive) {
                if (isPositive) {
                    if (type == 1) {
                        Intent intent = new Intent(CouponsDetailActivity.this, LoginActivity.class);
                        startActivityForResult(intent, 69);
                    } else if (type == 2) {
                        Intent intent = new Intent(CouponsDetailActivity.this, LoginActivity.class);
                        startActivityForResult(intent, 69);
                    }
                } else {
                    if (type == 1) {
                        goToTaobao();
                    } else if (type == 2) {
                        share();
                    }
                }
                dialog.dismiss();
            }
        });

        shareDialog.setPositiveButtonText("马上登录");
        shareDialog.setNegativeButtonText("暂不登录");
        shareDialog.setCanceledOnTouchOutside(false);
        shareDialog.setCancelable(false);
        shareDialog.show();
    }

    /**
     * True when the model offers a browse or share packet that hasRedState has not yet recorded.
     * formType 1 checks count 1 with ids 804/705, and formType 2 checks redNum with ids 801/701.
     * These are the pairs onResume records after a claim, so a successful claim makes this return
     * false. Any other formType, or a null model, returns false.
     */
    private boolean isRedPacketPending(){
        if (couponModel != null){
            if (formType == 1){
                return (couponModel.schemeRedPakage && !AppUtils.hasRedState(8,couponModel.pageNum,1,804)) || (couponModel.shareRedPakage && !AppUtils.hasRedState(7,couponModel.pageNum,1,705));
            }else if (formType == 2){
                return (couponModel.schemeRedPakage && !AppUtils.hasRedState(8, couponModel.pageNum, couponModel.redNum, 801)) || (couponModel.shareRedPakage && !AppUtils.hasRedState(7, couponModel.pageNum, couponModel.redNum, 701));
            }
        }

        return false;
    }
}
