/*
 * Shows a shopping-list article in a WebView and lets a logged-in user collect or uncollect it,
 * share it, and claim cash red packets for browsing 30 seconds, for sharing, and for a first full
 * page load. onCreate reads the intent extras, builds the views and, when a user_id is stored,
 * fetches the collect state and the share count. Collect requests disable the button until their
 * callback re-enables it. Page script calls startFunction to open a product screen. Browse and
 * share rewards pass through flags: onPause arms timerRewardPending, browseTimer and the share
 * sheet record results, and onResume shows or claims them.
 */
package com.torvovex.helper.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.common.cliplib.network.http.SimpleCallback;
import com.common.cliplib.util.DeviceIdProvider;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.torvovex.helper.R;
import com.torvovex.helper.network.data.BuyArticleItemModel;
import com.torvovex.helper.network.http.ArticleStatusResponse;
import com.torvovex.helper.network.http.BuyArticleLogParms;
import com.torvovex.helper.network.http.EncryptCommonResponse;
import com.torvovex.helper.network.http.ShareCountParams;
import com.torvovex.helper.network.http.ShareCountResponse;
import com.torvovex.helper.utils.AppConfig;
import com.torvovex.helper.utils.AppUtils;
import com.common.cliplib.util.AppGlobals;
import com.torvovex.helper.utils.LogUtils;
import com.torvovex.helper.utils.PrefsUtils;
import com.torvovex.helper.utils.ShareManager;
import com.torvovex.helper.utils.StatusBarUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.x;

/**
 * <p>
 * 详情
 *
 */

public class NecessaryBuyListDetailActivity extends BaseActivity {
    //web url
    public static final String EXTRA_URL = "urlstr";
    //标题
    public static final String EXTRA_TITLE = "title";
    //id
    public static final String EXTRA_ID = "id";
    /**
     * Intent key for the picture URL, which is only used as the thumbnail passed to
     * ShareManager.setWebInfo.
     */
    public static final String EXTRA_PIC = "pic";

    /**
     * Intent keys for two booleans: the share flag enables the share claim in onResume and the
     * share-title prefix, and the scheme flag lets onResume start browseTimer.
     */
    public static final String EXTRA_SHARE_RED_PACKAGE = "shareRedPakage";
    public static final String EXTRA_SCHEME_RED_PACKAGE = "schemeRedPakage";
    /**
     * Intent key for the page number passed to the red-state helpers; it defaults to 1 when the
     * extra is absent.
     */
    public static final String EXTRA_PAGE_NUM = "pagenum";

    /**
     * Intent key for the area value forwarded to the receiveRedPacket calls; it also defaults to
     * 1.
     */
    public static final String EXTRA_AREA="area";

    private String url;
    private String articleTitle;
    private String articleId;
    private String picUrl;
    private WebView webView;

    private ImageView shareButton;
    private ImageView collectButton;
    private ShareManager shareHelper;
    private ProgressBar progressBar;
    private ImageView endImage;
    private TextView closeAllView;

    public boolean shareRedPackage = false;
    public boolean schemeRedPackage = false;
    private long lastTime = 0;

    /**
     * Server-reported collect state, meaningful only once statusLoaded is true; the collect click
     * uses it to choose add or remove.
     */
    private boolean collected = false;

    private boolean statusLoaded = false;
    /**
     * Set after returning from LoginActivity, so that the next status response collects the
     * article automatically if it is not yet collected.
     */
    private boolean loggedInFromLogin = false;
    /**
     * Set when the share sheet closes for a logged-in user; onResume consumes it once to claim the
     * share packet.
     */
    private boolean sharePending = false;
    private int pageNum = 0;
    private int area=0;

    /**
     * Main-thread handler that delays the share claim in onResume by 200 ms.
     */
    private Handler handler = new Handler();

    /**
     * Becomes true once the browse packet is granted, which stops onResume from starting
     * browseTimer again.
     */
    private boolean browseRewarded = false;
    private final String enterFlagKey = "have_enter_necessary_buy_detail";
    /**
     * True from onPause until the next onResume; while it is set, browseTimer's onFinish claims
     * silently and leaves the dialog to onResume.
     */
    private boolean timerRewardPending = false;
    /**
     * Set by the silent browse claim when the server answers 200; onResume reads it to mark the
     * state and show the dialog.
     */
    private boolean rewardGranted = false;
    private boolean shareRewardShown = false;
    /**
     * Ensures the new-user packet is requested only on the first page load that reaches 100
     * percent.
     */
    private boolean newUserRewardShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All extras are read before initViews, because initViews loads url into the WebView at
        // once.
        url = getIntent().getStringExtra(EXTRA_URL);
        articleTitle = getIntent().getStringExtra(EXTRA_TITLE);
        articleId = getIntent().getStringExtra(EXTRA_ID);
        picUrl = getIntent().getStringExtra(EXTRA_PIC);
        shareRedPackage = getIntent().getBooleanExtra(EXTRA_SHARE_RED_PACKAGE, false);
        schemeRedPackage = getIntent().getBooleanExtra(EXTRA_SCHEME_RED_PACKAGE, false);
        pageNum=getIntent().getIntExtra(EXTRA_PAGE_NUM,1);
        area=getIntent().getIntExtra(EXTRA_AREA,1);

        setContentView(R.layout.activity_necessarybuylistdetail);
        StatusBarUtil.addStatusBarPlaceholder(this, (ViewGroup) getWindow().getDecorView(), true, R.color.white);

        initViews();
        // The server calls need an account id, so the status and share-count requests are skipped
        // when no user_id is stored; the collect button then sends the user to login instead.
        if(PrefsUtils.getString("user_id","").length()>0){
            requestCollectStatus();
            // Requests type 2 with type name 802, the only pair that requestShareCount acts on.
            requestShareCount(2,802);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Handles a browse timer that finished while the screen was paused. The dialog is shown
        // here only if the silent claim succeeded, and the flags and saved message are then
        // cleared so it shows once.
        if (timerRewardPending) {
            timerRewardPending = false;
            if (rewardGranted) {
                rewardGranted = false;
                browseRewarded = true;
                AppUtils.resetRedState(8, pageNum, 1, 802);
                EventRedPackageDialogActivity.start(AppGlobals.getContext(), "浏览有效\n获得1个现金红包", "", 8, redPackageMessage, "浏览有效，获得1个现金红包");
                redPackageMessage = "";
            }
        }
        // Each resume starts the 30 s countdown from the beginning again, as long as the scheme
        // packet is still unearned and an account exists.
        if (schemeRedPackage && !browseRewarded && !TextUtils.isEmpty(PrefsUtils.getString("user_id", ""))) {
            browseTimer.start();
        }
        // Deferred by 200 ms. It checks sharePending, which the share sheet's close listener sets,
        // and clears the flag before claiming, so one share leads to one claim.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (shareRedPackage && sharePending && PrefsUtils.getString("user_id", "").length() > 0) {
                    sharePending = false;
                    AppUtils.receiveRedPacket(7, 702, 702, "分享成功\n获得1个现金红包", "", pageNum, new AppUtils.ResultListener() {
                        @Override
                        public void onResult(int num) {
                            // A 200 result marks the share packet as received for this page, so
                            // hasPendingRedPackage stops counting it.
                            if (num == 200) {
                                AppUtils.resetRedState(7, pageNum, 1, 702);
                            }
                        }

                        @Override
                        public void onMessage(String message) {
                        }
                    }, "分享成功，获得1个现金红包", area);
                }
            }
        }, 200);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A browse timer that ends while the screen is away defers its dialog to onResume.
        timerRewardPending = true;
    }

    /**
     * Posts the device, channel and account to the share-count endpoint. For type 2 with type name
     * 802 it claims an extra browse packet when the server count reaches 15. For example,
     * share_count 15 claims and 14 does nothing; a null data block counts as 0.
     */
    private void requestShareCount(final int type, final int typeName){
        ShareCountParams shareCountParams=new ShareCountParams(AppUtils.RED_SHARE_COUNT_NEW_URL);
        shareCountParams.appid=AppUtils.APP_ID;
        shareCountParams.channel= AppConfig.getChannel();
        shareCountParams.uuid= DeviceIdProvider.getInstance(AppGlobals.getContext()).getDeviceId();
        // Only called from onCreate after user_id is known to be non-empty.
        shareCountParams.accid= PrefsUtils.getString("user_id",null);
        shareCountParams.type=type;
        shareCountParams.type_name=typeName;
        x.http().post(shareCountParams, new SimpleCallback<ShareCountResponse>(){
            @Override
            public void onSuccess(ShareCountResponse result){
                if(result!=null){
                    LogUtils.d("whHHH","清单详情浏览次数："+new Gson().toJson(result));
                  if(result.getCode()==200){
                      int shareCount=0;
                      if(result.data!=null){shareCount=result.data.share_count;}
                      if(type==2 && typeName==802){if(shareCount>=15){
                          AppUtils.receiveRedPacket(8, 802,802, shareCount, "浏览有效\n获得1个现金红包", "今天查看了15篇必买清单\n得到1个额外红包", "浏览有效，获得1个现金红包",area);
                      }}
                  }
              }
            }
            @Override
            public void onError(Throwable ex,boolean isOnCallback){
                LogUtils.e("share", "share get code error : " + Log.getStackTraceString(ex));
            }
        });
    }
    /**
     * Must run after setContentView and before any network callback touches collectButton;
     * onCreate orders it ahead of requestCollectStatus.
     */
    private void initViews() {
        // 加载进度条
        endImage = findViewById(R.id.img_end);
        progressBar = findViewById(R.id.browser_pb);
        shareHelper = new ShareManager(this);

        webView = findViewById(R.id.coupons_detail_webview);
        webView.loadUrl(url);

        // Close-all returns to the article: it reloads url and clears the history 1 s later, so
        // Back no longer walks through the pages opened from the article.
        closeAllView = findViewById(R.id.img_closeAll);
        closeAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAllView.setVisibility(View.GONE);
                webView.loadUrl(url);
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webView.clearHistory();
                    }
                }, 1000);
            }
        });

        // The back arrow steps back through the WebView history first and finishes only when none
        // is left.
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        initWebView();

        shareButton = findViewById(R.id.img_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(NecessaryBuyListDetailActivity.this, "list_share");
                String title = articleTitle;
                // The title gets the red-packet prefix only when sharing is rewarded and at least
                // one of the two packets is still unclaimed.
                if (shareRedPackage && hasPendingRedPackage()) {
                    title = "内有现金红包！" + title;
                }
                String msg = "我在「" + getString(R.string.app_name) + "」找到的必Buy清单，好心动。";
                String detailUrl = url;
                // Logged-in shares append the account id with an ampersand, which expects url to
                // already carry a query string.
                if (PrefsUtils.getString("user_id", "").length() > 0) {
                    detailUrl = detailUrl + "&accid=" + PrefsUtils.getString("user_id", "");
                }

                shareHelper.setShareType(1);
                shareHelper.setWebInfo(detailUrl, title, msg, picUrl);
                // The close listener only arms sharePending; the claim itself happens in onResume.
                shareHelper.setCloseListener(new ShareManager.ShareCloseListener() {
                    @Override
                    public void onClose() {
                        LogUtils.d("whFFF", "shareSuccess");
                        if (PrefsUtils.getString("user_id", "").length() > 0) {
                            sharePending = true;
                        }
                    }
                });
                if (shareRedPackage && hasPendingRedPackage()) {
                    shareHelper.openShare(true);
                } else {
                    shareHelper.openShare();
                }
            }
        });

        collectButton = findViewById(R.id.img_collection);
        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an account, the click opens LoginActivity with request code 69, which
                // onActivityResult handles.
                if (PrefsUtils.getString("user_id", "").length() > 0) {
                    // Until the status is known, the click re-requests it instead of toggling.
                    if (statusLoaded) {
                        if (collected) {
                            removeCollection();
                        } else {
                            MobclickAgent.onEvent(NecessaryBuyListDetailActivity.this, "list_like");
                            addCollection();
                        }
                    } else {
                        requestCollectStatus();
                    }
                    // The button stays disabled while the request is in flight, and every success
                    // and error callback re-enables it, which blocks double taps.
                    collectButton.setClickable(false);
                } else {
                    startActivityForResult(new Intent(NecessaryBuyListDetailActivity.this, LoginActivity.class), 69);
                }
            }
        });
    }

    /**
     * JavaScript must be enabled for the page to reach startFunction through the object registered
     * as TorvovexHelperArticleDetail.
     */
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setInitialScale(100);

        // Exposes this activity to page scripts; only methods annotated with JavascriptInterface,
        // here startFunction, can be called.
        webView.addJavascriptInterface(this, "TorvovexHelperArticleDetail");

        webView.setWebViewClient(new DetailWebViewClient(this));

        webView.setWebChromeClient(new ProgressWebChromeClient(this));
    }

    /**
     * 登录返回后领取新人红包并刷新收藏状态
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs only if the login actually stored a user_id. It claims the new-user packet, then
        // fetches the status again with loggedInFromLogin set, so the article is collected
        // automatically.
        if (requestCode == 69 && PrefsUtils.getString("user_id", "").length() > 0) {
            AppUtils.requestNewUserRedPacket(this);

            loggedInFromLogin = true;
            requestCollectStatus();
        }
    }

    /**
     * Asks the server for this article's collect state; the answer arrives in
     * articleStatusCallback.
     */
    private void requestCollectStatus() {
        BuyArticleLogParms parms = new BuyArticleLogParms("http://api.service.example/api.php");
        parms.setAction("buyArticleStatus");
        parms.tbttid = articleId;
        parms.accid = PrefsUtils.getString("user_id", "");
        parms.jgRegId = JPushInterface.getRegistrationID(this);

        x.http().post(
                parms,
                articleStatusCallback);
    }

    @SuppressWarnings("rawtypes")
    private CommonCallback<ArticleStatusResponse> articleStatusCallback = new SimpleCallback<ArticleStatusResponse>() {

        @Override
        public void onSuccess(ArticleStatusResponse result) {
            handleStatusResponse(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            collectButton.setClickable(true);
            super.onError(ex, isOnCallback);
        }

        // articleStatus becomes the flag through Boolean.parseBoolean, so only the text true, in
        // any letter case, counts as collected; anything else, including null, counts as false.
        public void handleStatusResponse(ArticleStatusResponse response) {
            collectButton.setClickable(true);
            if (response.isSuccess()) {
                statusLoaded = true;
                collected = Boolean.parseBoolean(response.articleStatus);
                if (collected) {
                    collectButton.setImageResource(R.drawable.already_collect_selector);
                } else {
                    collectButton.setImageResource(R.drawable.collect_selector);
                }
                // After a login round trip, an uncollected article is collected at once,
                // completing the tap that sent the user to login.
                if (loggedInFromLogin && !collected) {
                    MobclickAgent.onEvent(NecessaryBuyListDetailActivity.this, "list_like");
                    addCollection();
                }
            }
        }
    };

    /**
     * Records the article as collected for this account and device; collectCallback updates the
     * flag and icon on success.
     */
    private void addCollection() {
        BuyArticleLogParms parms = new BuyArticleLogParms("http://api.service.example/api.php");
        parms.setAction("buyArticleLog");
        parms.jgRegId = JPushInterface.getRegistrationID(this);
        parms.tbttid = articleId;
        parms.accid = PrefsUtils.getString("user_id", "");
        parms.uuid = DeviceIdProvider.getInstance(this).getDeviceId();
        parms.jgRegId = JPushInterface.getRegistrationID(this);

        x.http().post(
                parms,
                collectCallback);
    }

    @SuppressWarnings("rawtypes")
    private CommonCallback<EncryptCommonResponse> collectCallback = new SimpleCallback<EncryptCommonResponse>() {

        @Override
        public void onSuccess(EncryptCommonResponse result) {
            handleCollectResponse(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            collectButton.setClickable(true);
            Toast.makeText(getApplicationContext(), "文章收藏失败，请稍后再试！", Toast.LENGTH_SHORT).show();
            super.onError(ex, isOnCallback);
        }

        // A non-success response only re-enables the button; the flag and icon stay as they were.
        public void handleCollectResponse(EncryptCommonResponse response) {
            collectButton.setClickable(true);
            if (response.isSuccess()) {
                collected = true;
                collectButton.setImageResource(R.drawable.already_collect_selector);
                Toast.makeText(getApplicationContext(), "文章收藏成功！", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Deletes the collect record; unlike addCollection, it sends no uuid.
     */
    private void removeCollection() {
        BuyArticleLogParms parms = new BuyArticleLogParms("http://api.service.example/api.php");
        parms.setAction("buyArticleDel");
        parms.jgRegId = JPushInterface.getRegistrationID(this);
        parms.tbttid = articleId;
        parms.accid = PrefsUtils.getString("user_id", "");

        x.http().post(
                parms,
                uncollectCallback);
    }

    @SuppressWarnings("rawtypes")
    private CommonCallback<EncryptCommonResponse> uncollectCallback = new SimpleCallback<EncryptCommonResponse>() {

        @Override
        public void onSuccess(EncryptCommonResponse result) {
            handleUncollectResponse(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            collectButton.setClickable(true);
            Toast.makeText(getApplicationContext(), "文章取消收藏失败，请稍后再试！", Toast.LENGTH_SHORT).show();
            super.onError(ex, isOnCallback);
        }

        public void handleUncollectResponse(EncryptCommonResponse response) {
            collectButton.setClickable(true);
            if (response.isSuccess()) {
                collected = false;
                collectButton.setImageResource(R.drawable.collect_selector);
                Toast.makeText(getApplicationContext(), "文章取消收藏成功！", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onDestroy() {
        // The timer is cancelled first, so onFinish cannot fire a claim after the screen is gone.
        if (browseTimer != null) {
            browseTimer.cancel();
        }
        super.onDestroy();
        AlibcTradeSDK.destory();
        // The cache and history are cleared and the child views removed before destroy, since the
        // WebView must not be used after destroy.
        webView.clearCache(true);
        webView.clearHistory();
        webView.removeAllViews();
        webView.destroy();
    }

    /**
     * Page script calls this off the UI thread, so the work is posted to the UI thread, where
     * webView may be read.
     */
    @JavascriptInterface
    public void startFunction(final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Calls are ignored unless the page now shown has the same host as the article
                // url.
                if (!isArticleHost(webView.getUrl())) {
                    return;
                }
                try {
                    LogUtils.d("wh###", "str:" + str);
                    JSONObject object = new JSONObject(str);
                    MobclickAgent.onEvent(NecessaryBuyListDetailActivity.this, "coupon_view", "list_in");
                    BuyArticleItemModel model = new BuyArticleItemModel();
                    // The id is nid without its first four characters; for example, nid abcd12345
                    // gives id 12345.
                    model.id = object.optString("nid").substring(4, object.optString("nid").length());
                    model.url = object.optString("url");
                    model.pic = object.optString("pic");
                    model.title = object.optString("title");
                    model.price = object.optString("price");
                    model.h5 = object.optString("h5");
                    model.priceOld = object.optString("oldprice");
                    Intent couponDetailIntent = new Intent(NecessaryBuyListDetailActivity.this, CouponsDetailActivity.class);
                    couponDetailIntent.putExtra("title", "商品情报");
                    // The cast to Parcelable selects the Parcelable overload of putExtra.
                    couponDetailIntent.putExtra("CouponModel", (Parcelable) AppUtils.toCouponModel(model));
                    startActivity(couponDetailIntent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {

            // After stepping back, close-all is hidden once no further history remains.
            webView.goBack();
            if (!webView.canGoBack()) {
                closeAllView.setVisibility(View.GONE);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        // Other keys keep the default system behavior
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Compares hosts only, ignoring case, scheme, port and path; a blank page url or article url
     * gives false.
     */
    private boolean isArticleHost(String pageUrl) {
        if (TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }

    /**
     * True while either enabled packet is still unclaimed for this page: the scheme one is checked
     * with 8 and 802, the share one with 7 and 702.
     */
    private boolean hasPendingRedPackage() {
        return (schemeRedPackage && !AppUtils.hasRedState(8, pageNum, 1, 802)) ||
                (shareRedPackage && !AppUtils.hasRedState(7, pageNum, 1, 702));
    }

    /**
     * Fires once after 30 s, and onTick does nothing. onFinish chooses a silent claim when the
     * screen is paused and a direct claim when it is visible.
     */
    private CountDownTimer browseTimer = new CountDownTimer(30 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            LogUtils.d("whCountDownTimer", "30秒浏览红包");
            if (timerRewardPending) {
                // While paused, the claim passes false where the visible branch passes true, and
                // only records the outcome and message; onResume then shows the dialog.
                AppUtils.receiveRedPacket(8, 802, 802, "浏览有效\n获得1个现金红包", "", 1, new AppUtils.ResultListener() {
                    @Override
                    public void onResult(int num) {
                        // 此回调中不弹出对话框
                        if (num == 200) {
                            rewardGranted = true;
                        }
                    }

                    @Override
                    public void onMessage(String message) {
                        redPackageMessage = message;
                    }
                }, "浏览有效，获得1个现金红包",false,area);
            } else {
                // While visible, a 200 answer marks the packet as earned, so onResume no longer
                // restarts the timer and hasPendingRedPackage stops counting it.
                AppUtils.receiveRedPacket(8, 802, 802, "浏览有效\n获得1个现金红包", "", 1, new AppUtils.ResultListener() {
                    @Override
                    public void onResult(int num) {
                        if (num == 200) {
                            browseRewarded = true;
                            AppUtils.resetRedState(8, pageNum, 1, 802);
                        }
                    }

                    @Override
                    public void onMessage(String message) {
                    }
                }, "浏览有效，获得1个现金红包", true,area);
            }
        }
    };

    /**
     * 浏览红包返回的消息，在 onResume 中弹窗展示
     */
    private String redPackageMessage = "";


    /**
     * Keeps web navigation inside this WebView and shows close-all whenever a link is followed.
     */
    private class DetailWebViewClient extends WebViewClient {

        NecessaryBuyListDetailActivity activity;

        public DetailWebViewClient(NecessaryBuyListDetailActivity activity) {
            this.activity = activity;
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any url starting with http, which includes https, loads here; since true is returned
            // for every url, other schemes are not loaded at all.
            if (!TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"))) {
                closeAllView.setVisibility(View.VISIBLE);
                view.loadUrl(url);
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @SuppressLint("NewApi")
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            // A load error hides both the progress bar and the end image.
            progressBar.setVisibility(View.GONE);
            endImage.setVisibility(View.GONE);
            super.onReceivedError(view, request, error);
        }

    }

    /**
     * Drives the progress bar; at 100 it swaps the bar for the end image and requests the new-user
     * packet once.
     */
    private class ProgressWebChromeClient extends WebChromeClient {

        public ProgressWebChromeClient(NecessaryBuyListDetailActivity activity) {

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
                endImage.setVisibility(View.VISIBLE);
                if (!newUserRewardShown) {
                    AppUtils.receiveRedPacket(1, 1005, "查看必买清单\n获得1个新人红包", new AppUtils.ResultListener() {
                        @Override
                        public void onResult(int num) {
                            shareRewardShown = true;
                        }

                        @Override
                        public void onMessage(String message) {
                        }
                    }, "查看必买清单,获得1个新人红包", true);
                    // The guard is set right after the call rather than in the callback, so a
                    // failed claim is not retried on later loads.
                    newUserRewardShown = true;
                }
            }
            super.onProgressChanged(view, newProgress);
        }

    }

}
