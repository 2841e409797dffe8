/*
 * Runs the main screen of the coupon-finding feature: a list whose three header views hold the
 * switch rows with an ad banner, a strip of low-price coupons, and the title of a paged buy list
 * whose articles fill the rows below. The switch states live in preferences; clicks write them,
 * and refreshFunctionState() reads them back to repaint the header, also on each onResume().
 * Coupons and buy articles come from two xUtils POST callbacks, which fall back to JSON caches in
 * preferences when a request fails or returns nothing. The permission popups chain into each other
 * and keep their buttons in fields so refreshPermissionButtons() can repaint them.
 */
package com.torvovex.helper.boutique.price;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnotia.coupon.lib.utils.AccessibilityUtils;
import com.garnotia.coupon.lib.utils.XiaoMiUtils;
import com.common.cliplib.network.http.SimpleCallback;
import com.common.cliplib.util.AuthHelper;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.url.coupon.lib01.MainAgent;
import com.url.coupon.lib01.common.InterfaceReceiver;
import com.url.coupon.lib01.common.interfaze.ConfigUtil;
import com.url.coupon.lib01.xposed.XposedEnable;
import com.torvovex.helper.R;
import com.torvovex.helper.TorvoVexApp;
import com.torvovex.helper.activity.CategoryDetailActivity;
import com.torvovex.helper.activity.CouponsDetailActivity;
import com.torvovex.helper.activity.FunctionSettingActivity;
import com.torvovex.helper.activity.LoadingActivity;
import com.torvovex.helper.activity.ManualGuideDialogActivity;
import com.torvovex.helper.adapter.BuyArticleAdapter;
import com.torvovex.helper.adapter.CouponGridAdapter;
import com.torvovex.helper.boutique.BaseFragment;
import com.torvovex.helper.network.data.AdModel;
import com.torvovex.helper.network.data.BuyArticleModel;
import com.torvovex.helper.network.data.CouponModel;
import com.torvovex.helper.network.http.BuyArticleParms;
import com.torvovex.helper.network.http.BuyArticleResponse;
import com.torvovex.helper.network.http.CouponsCatParams;
import com.torvovex.helper.network.http.CouponsCatResponse;
import com.torvovex.helper.utils.AppConfig;
import com.torvovex.helper.utils.AppUpdater;
import com.torvovex.helper.utils.AppUtils;
import com.torvovex.helper.utils.DeviceUtils;
import com.common.cliplib.util.AppGlobals;
import com.torvovex.helper.utils.KeywordFinder;
import com.torvovex.helper.utils.LogUtils;
import com.torvovex.helper.utils.NetTools;
import com.torvovex.helper.utils.NotificationHelper;
import com.torvovex.helper.utils.PrefsUtils;
import com.torvovex.helper.utils.SnackbarUtil;
import com.torvovex.helper.utils.StatusBarUtil;
import com.torvovex.helper.utils.VivoUtils;
import com.torvovex.helper.view.BannerView;
import com.torvovex.helper.view.FunctionGuideHelper;
import com.torvovex.helper.view.HorizontalListView;
import com.torvovex.helper.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 功能打开主界面
 */

public class FunctionFragment extends BaseFragment implements View.OnClickListener, PullToRefreshListView.RefreshListener {
    public static final int REQUEST_CODE_FUNCTION = 1114;
    /**
     * Buy-list paging is 1-based: currentPage starts here and onLoadMore() moves it up by one for
     * each request.
     */
    private static final int FIRST_PAGE = 1;
    /**
     * Written by refreshFunctionState() each time the auto row is repainted, and read by
     * onFunctionSwitchClick() to decide whether a tap turns auto-finding off or on.
     */
    public static final String KEY_MAIN_AUTO_OPEN = "is_main_auto_open";
    /**
     * Second-level key under the "coupon_cache" store, where handleCoupons() writes up to ten
     * coupons as JSON.
     */
    public static final String KEY_CHOICENESS_CACHE = "choiceness_cache";
    /**
     * Same literal that refreshFunctionState() sets to true each time it finds the auto switch on.
     */
    public static final String KEY_FIRST_MAIN_AUTO_OPEN = "first_main_auto_open";
    /**
     * Request code for the category screen opened from the boutique title; when a result comes
     * back for it, onActivityResult(int, int, Intent) reloads the coupon strip.
     */
    private static final int REQUEST_CODE_CATEGORY = 1118;
    protected View rootView;
    /**
     * secondErrorText belongs to the coupon strip header and thirdErrorText to the buy-list
     * header; each serves as the loading, error and retry text for its section.
     */
    private TextView openFunctionText, openManualText, goTaobaoText, secondErrorText, thirdErrorText;
    private LinearLayout firstItemLayout;
    private LinearLayout buyLoadingLayout;
    private LinearLayout couponLoadingLayout;
    private ProgressBar couponProgressBar;
    private BannerView bannerView;
    private BuyArticleAdapter buyArticleAdapter;
    private CouponGridAdapter couponAdapter;
    private ImageView bgImage1, bgImage2, bgImage3, bgImage4, noCheckBg;
    private FrameLayout openStatusLayout;
    private TextView autoStateText;
    private TextView manualStateText;
    private RelativeLayout checkBgLayout;
    private RelativeLayout autoSmallRow, manualSmallRow, autoRow, manualRow;
    private LinearLayout findCouponsOpenLine;
    private View centerLine;
    private ImageView autoImage;
    private ImageView manualImage;
    private ImageView manualQuestionImage, autoQuestionImage;
    private View noBannerView;
    private FunctionGuideHelper guideHelper;
    /**
     * True from onLoadMore() until that page request succeeds or fails. The buy callback passes
     * later pages to the adapter only while it is set.
     */
    private boolean loadingMore = false;
    private Handler handler = new Handler();
    private FrameLayout titleLine;
    private View firstDivider, secondDivider;
    private HorizontalListView boutiqueListView;
    private PullToRefreshListView listView;
    private ImageView toTopImage;
    private Activity activity;
    private boolean guideEnabled = true;
    /**
     * Copies of the switch states, refreshed by refreshFunctionState(), so the scroll listener can
     * repaint the header without reading preferences again.
     */
    boolean autoOpen = false, copyOpen = true;
    /**
     * screenWidth is the display width in pixels, measured in initViews() before layoutBanners()
     * uses it.
     */
    private int screenWidth = 0, scrollOffset = 0;
    private ImageView autoXposedImage;
    private RelativeLayout boutiqueTitleLayout;
    private TextView tagText;
    private Pair<String, String> dailyShopEntryPair = new Pair<>("每日好店",
            "http://m.tb.cn/h.APBEIy");
    /**
     * When true, refreshPermissionButtons() paints the overlay button as opened even if the system
     * reports the permission off, and onFunctionSwitchClick() does not count the overlay as
     * closed.
     */
    public static final String KEY_FLOAT_OPEN_FAIL = "float_open_fail";
    /**
     * Holds the app version name stored when auto-finding was last seen on; checkGuidePopup()
     * compares it with the current version.
     */
    public static final String KEY_AUTO_GUIDE_VERSION = "auto_guide_version";
    public static final String KEY_AD_HAS_SHOW = "ad_has_show";
    public static final String KEY_AD_LAST_SHOW_TIME = "ad_last_show_time";
    /**
     * Page sent by the next loadBuyArticles(). A failed load-more decrements it, so the same page
     * is requested again.
     */
    private int currentPage = FIRST_PAGE;
    /**
     * Used only for the end-of-list check in handleBuyArticles(); it is not sent with the request.
     */
    private final int pageSize = 20;
    /**
     * dataLoaded makes onActivityCreated(Bundle) run its permission and login checks once per fragment instance.
     * buyLoaded marks the first successful buy-list load, after which results are appended rather
     * than replaced.
     */
    private boolean buyLoaded = false, dataLoaded = false, functionEnabled = false;
    AnimationDrawable animationDrawable = null;
    private boolean adShown = false;
    /**
     * Cleared whenever the switch header scrolls out of view, so checkGuidePopup() runs once each
     * time the header comes back.
     */
    private boolean guidePopupShown = false;
    /**
     * Set by showBanner(); auto-refresh is started and stopped in onResume() and onPause() only once a banner
     * list has been set.
     */
    private boolean bannerLoaded = false;

    /**
     * Handles the low-price coupon response for loadCoupons(). Its two fields are rebuilt for each
     * response: cachedCoupons from the stored cache (five requested), and coupons as the list that
     * is finally passed to showCoupons().
     */
    private Callback.CommonCallback<CouponsCatResponse> couponCallback = new SimpleCallback<CouponsCatResponse>() {
        private List<CouponModel> cachedCoupons, coupons;

        @Override
        public void onSuccess(CouponsCatResponse response) {
            handleCoupons(response);
        }

        // A good response with data shows its first five items, caches its first ten and stores
        // the category tag. A null, empty or unsuccessful response falls back to the cache, or to
        // the no-data error text when there is no cache.
        public void handleCoupons(CouponsCatResponse response) {
            coupons = new ArrayList<>();
            cachedCoupons = AppUtils.getChoicenessCoupons(5);

            // showEmptyCoupons() returns false only after making the cache the current list, so
            // the showCoupons(coupons) call below shows the cache.
            if (response == null) {
                // 无返回数据时展示缓存
                if (!showEmptyCoupons()) {
                    showCoupons(coupons);
                }
                return;
            }
            LogUtils.logDebug("whQQQ", "今日新低" + new Gson().toJson(response));
            if (response.isSuccess()) {
                List<CouponModel> couponList = new ArrayList<>(), dataList = response.getData();
                // With an empty result and a cache, the cache is shown and kept as it is.
                if (dataList.size() <= 0) {
                    if (!showEmptyCoupons()) {
                        showCoupons(coupons);
                    }
                    return;
                }
                // subList returns views backed by dataList. Example: with 12 items, items 0–4 are
                // shown and items 0–9 are cached; with 4 items, all four are both shown and
                // cached.
                if (dataList.size() > 5) {
                    coupons = dataList.subList(0, 5);
                    couponList = dataList.subList(0, Math.min(dataList.size(), 10));
                } else {
                    coupons.addAll(dataList);
                    couponList.addAll(dataList);
                }
                // The tag comes from the first category in the response, or else the default text.
                // It is stored under coupon_cache_tag so loadCoupons() can put it back beside the
                // cached coupons on a later start.
                if (response.cat != null && response.cat.size() > 0) {
                    tagText.setVisibility(View.VISIBLE);
                    tagText.setText(response.cat.get(0).catName);
                    PrefsUtils.putValue("coupon_cache_tag", response.cat.get(0).catName);
                } else {
                    tagText.setVisibility(View.VISIBLE);
                    tagText.setText("推荐");
                    PrefsUtils.putValue("coupon_cache_tag", "推荐");
                }
                // The cache gets the up-to-ten list, while the strip shows only the first five.
                PrefsUtils.putValue("coupon_cache", KEY_CHOICENESS_CACHE,
                        AppGlobals.getGson().toJson(couponList));
                secondErrorText.setVisibility(View.GONE);
                couponLoadingLayout.setVisibility(View.GONE);
            } else {
                // An unsuccessful response with a cache falls through and shows the cache. Without
                // a cache, the error text stays and the adapter is not touched.
                if (showEmptyCoupons()) return;
            }
            showCoupons(coupons);
            return;
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // A request error is handled like an empty response: the cache is read again and shown
            // if it exists, or else the no-data text is shown.
            cachedCoupons = AppUtils.getChoicenessCoupons(5);
            if (!showEmptyCoupons()) {
                showCoupons(cachedCoupons);
            }
        }

        // Returns true only when there is no cache and the no-data error has been shown, which
        // tells the caller to skip showCoupons(). When a cache exists, it becomes coupons and the
        // method returns false.
        private boolean showEmptyCoupons() {
            boolean shouldReturn = false;
            if (cachedCoupons != null && cachedCoupons.size() > 0) {
                coupons = cachedCoupons;
                tagText.setVisibility(View.VISIBLE);
                secondErrorText.setVisibility(View.GONE);
                couponLoadingLayout.setVisibility(View.GONE);
            } else {
                couponProgressBar.setVisibility(View.GONE);
                tagText.setVisibility(View.GONE);
                couponLoadingLayout.setVisibility(View.VISIBLE);
                secondErrorText.setVisibility(View.VISIBLE);
                secondErrorText.setText(R.string.no_data_found);
                shouldReturn = true;
            }
            return shouldReturn;
        }
    };

    private Callback.CommonCallback<BuyArticleResponse> buyArticleCallback = new SimpleCallback<BuyArticleResponse>() {
        @Override
        public void onSuccess(BuyArticleResponse response) {
            handleBuyArticles(response);
        }

        // A null result returns without changing any view or loadingMore. A successful page with
        // items stamps each item with its page number. It then either fills the adapter for the
        // first time or, during a load-more, passes the page to setItems(). Empty or failed
        // results go to loadCachedBuyArticles().
        public void handleBuyArticles(BuyArticleResponse result) {
            if (result == null) {
                return;
            }
            if (result.isSuccess()) {
                buyLoadingLayout.setVisibility(View.GONE);
                // The footer is enabled again on every successful response so that load-more can
                // fire for the next page.
                listView.setFooterEnabled(true);
                List<BuyArticleModel> resultList = result.data;
                LogUtils.log("首页必Buy:" + currentPage + "::" + new Gson().toJson(resultList));
                if (resultList != null) {
                    // Each model records the page it came from, taken from currentPage at the time
                    // the response is handled.
                    for (int i = 0; i < resultList.size(); i++) {
                        BuyArticleModel item = resultList.get(i);
                        item.page = currentPage;
                    }
                }
                // An empty page counts as a failure, so during a load-more it shows the footer
                // error and moves currentPage back.
                if (resultList == null || resultList.size() == 0) {
                    loadCachedBuyArticles();
                    return;
                }
                // Only this first successful load is written to the cache, where
                // saveBuyArticleCache() caps it at ten items.
                if (!buyLoaded) {  //第一次加载必买清单
                    buyLoaded = true;
                    buyArticleAdapter.replaceItems(resultList);
                    buyArticleAdapter.notifyDataSetChanged();
                    saveBuyArticleCache(resultList);
                } else if (loadingMore && resultList != null) {
                    buyArticleAdapter.setItems(resultList);
                    buyArticleAdapter.notifyDataSetChanged();
                    listView.onLoadMoreComplete();
                    loadingMore = false;
                }
                // Integer division gives the last page number. Example: total 45 gives 45 / 20 + 1
                // = 3, so the footer closes only when a page with items arrives numbered 4 or
                // higher.
                if (currentPage > (result.total / pageSize + 1)) {  //不满足一页，没数据了
                    listView.showNoMoreData();
                    listView.setFooterEnabled(false);
                }
            } else
                loadCachedBuyArticles();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // The cache fallback runs before the base class handles the error.
            loadCachedBuyArticles();
            super.onError(ex, isOnCallback);
        }

        // Before the first successful load, this shows the cached list if one was saved, or else a
        // tappable error text (tapping it calls refreshBuyList()). A failed load-more, of the
        // cached or a loaded list, shows the footer error, gives its page back and clears
        // loadingMore, so a later scroll asks for the same page again.
        private void loadCachedBuyArticles() {
            // There are three cases. With no successful load and no load-more running, the cache
            // or the retry text is shown. A running load-more is rolled back. A failed refresh
            // after a successful load leaves everything as it is.
            if (!buyLoaded && !loadingMore) {
                // A cache counts as present when the stored JSON string is not empty.
                if (PrefsUtils.getString("buyarticle_tag", "get_buyarticle_content", "").length() > 0) {
                    List<BuyArticleModel> list = AppUtils.getBuyArticles();
                    buyArticleAdapter.replaceItems(list);
                    buyArticleAdapter.notifyDataSetChanged();
                    thirdErrorText.setVisibility(View.GONE);
                    buyLoadingLayout.setVisibility(View.GONE);
                    listView.setFooterEnabled(true);
                } else {
                    thirdErrorText.setVisibility(View.VISIBLE);
                    buyLoadingLayout.setVisibility(View.GONE);
                    listView.setFooterEnabled(false);
                    thirdErrorText.setText("暂时没有必Buy清单，点击重试...");
                }
            } else {
                if (loadingMore) {
                    listView.showFooterError(activity);
                    loadingMore = false;
                    currentPage--;
                }
            }
        }
    };
    /**
     * Guards the auto-switch red envelope in refreshFunctionState(). It is reset when both auto
     * modes are off, so turning auto on again asks for the envelope again.
     */
    private boolean newUserPacketShown = false;
    private boolean floatRedPacketPending = false;
    private boolean protectRedPacketPending = false;

    public FunctionFragment() {

    }

    /**
     * Gives the fragment an empty arguments bundle.
     */
    public static FunctionFragment newInstance() {
        FunctionFragment fragment = new FunctionFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The value returned by getActivity() is kept in activity. Almost every method in this class reads
        // that field for resources, preferences and popups.
        this.activity = getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!dataLoaded) {
            dataLoaded = true;
            checkAccessPermission();
            String user_id = PrefsUtils.getString("user_id", "");
            // The login and sign checks run only when a non-empty user_id is stored.
            if (!TextUtils.isEmpty(user_id)) {
                checkLoginState();
            }
        }
    }

    /**
     * Created in checkLoginState() and used inside its first callback to start the second check.
     */
    private AuthHelper authHelper;
    /**
     * Keeps the state from checkJdSign() so the later startAuth() callback can compare both
     * states.
     */
    private AuthHelper.STATE jdState = AuthHelper.STATE.NOT_LOGIN;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation, so initViews() and the loads it
        // starts run only for the first inflation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sub_function_v2, container, false);
            initViews(inflater);
        }

        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，否则发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    /**
     * On API 24 or later with MIUI, XposedEnable.isEnable() is not consulted; on other devices all
     * three checks must pass.
     */
    public boolean isXposedAvailable() {
        LogUtils.log("isMIUI() " + XiaoMiUtils.isMIUI());
        if (isAndroidNougatOrLater() && XiaoMiUtils.isMIUI())
            return AppConfig.isSupported() && MainAgent.isXposedFrameInstall();
        else
            return AppConfig.isSupported() && MainAgent.isXposedFrameInstall() && XposedEnable.isEnable();
    }

    /**
     * Recomputes both switch states from preferences and repaints the header. Called after every
     * toggle and from onResume(), so the preferences are the single source of truth for the UI.
     */
    public void refreshFunctionState() {
        // When the framework is unavailable, xposed_open is forced off before it is read, so the
        // auto row cannot show as on through that preference.
        boolean isXposedAvailable = isXposedAvailable();
        if (!isXposedAvailable)
            PrefsUtils.putValue("xposed_open", false);
        boolean isAccessOpen = PrefsUtils.getBoolean("access_open", false);
        boolean isXposedOpen = PrefsUtils.getBoolean("xposed_open", false);
        // copy_open defaults to true, so the manual row reads as on until the user turns it off.
        copyOpen = PrefsUtils.getBoolean("copy_open", true);
        boolean isXposedFirst = PrefsUtils.getBoolean("xposed_first", false);
        if (copyOpen) {
            manualImage.setBackgroundResource(R.drawable.open_manual_coupon);
            manualStateText.setText(activity.getResources().getString(R.string.function_manual_open_hint));
            manualStateText.setTextColor(activity.getResources().getColor(R.color.function_switch_hit_opened_color));
        } else {
            manualImage.setBackgroundResource(R.drawable.manual_coupon);
            manualStateText.setText(activity.getResources().getString(R.string.function_manual_close_hint));
            manualStateText.setTextColor(activity.getResources().getColor(R.color.function_switch_hit_close_color));
        }
        boolean shouldShowRedPacket = false;
        // The envelope fires for whichever mode xposed_first selects, when that mode's switch is
        // on and this fragment has not yet shown the envelope.
        if (!newUserPacketShown && ((isXposedFirst && isXposedOpen) || (!isXposedFirst && isAccessOpen))) {
            shouldShowRedPacket = true;
        }
        if (shouldShowRedPacket) {
            AppUtils.receiveRedPacket(1, 1001, "开启自动找券\n获得1个新人红包", null, "开启自动找券，获得1个新人红包", true);
            newUserPacketShown = true;
        }
        if (!isXposedOpen && !isAccessOpen)
            newUserPacketShown = false;
        // xposed_first chooses which preference drives the auto row: xposed_open when it is set,
        // access_open otherwise. Both branches write is_main_auto_open to match. The on branches
        // also store the version name that checkGuidePopup() compares against.
        if (isXposedFirst) {
            if (isXposedOpen) {//开启 Xposed
                autoOpen = true;
                autoImage.setBackgroundResource(R.drawable.open_auto_coupon);
                autoStateText.setText(activity.getResources().getString(R.string.function_auto_open_hint));
                autoStateText.setTextColor(activity.getResources().getColor(R.color.function_switch_hit_opened_color));
                autoStateText.setCompoundDrawables(null, null, null, null);
                PrefsUtils.putValue("is_main_auto_open", true);
                PrefsUtils.putValue("first_main_auto_open", true);
                PrefsUtils.putValue("auto_guide_version", AppUtils.getVersionName(activity));
                MobclickAgent.onEvent(activity, "auto_coupon", "on");
            } else {//关闭Xposed
                autoOpen = false;
                autoImage.setBackgroundResource(R.drawable.auto_coupon);
                autoStateText.setText(activity.getResources().getString(R.string.function_auto_close_hint));
                autoStateText.setTextColor(activity.getResources().getColor(R.color.function_switch_hit_close_color));
                PrefsUtils.putValue("is_main_auto_open", false);
                MobclickAgent.onEvent(activity, "auto_coupon", "off");
            }
        } else {
            if (isAccessOpen) {//开启无障碍
                autoOpen = true;
                autoImage.setBackgroundResource(R.drawable.open_auto_coupon);
                autoStateText.setText(activity.getResources().getString(R.string.function_auto_open_hint));
                autoStateText.setTextColor(activity.getResources().getColor(R.color.function_switch_hit_opened_color));
                PrefsUtils.putValue("is_main_auto_open", true);
                PrefsUtils.putValue("first_main_auto_open", true);
                autoStateText.setCompoundDrawables(null, null, null, null);
                PrefsUtils.putValue("auto_guide_version", AppUtils.getVersionName(activity));
                MobclickAgent.onEvent(activity, "auto_coupon", "on");
            } else {//关闭无障碍
                autoOpen = false;
                autoImage.setBackgroundResource(R.drawable.auto_coupon);
                autoStateText.setText(activity.getResources().getString(R.string.function_auto_close_hint));
                autoStateText.setTextColor(activity.getResources().getColor(R.color.function_switch_hit_close_color));
                PrefsUtils.putValue("is_main_auto_open", false);
                MobclickAgent.onEvent(activity, "auto_coupon", "off");
            }
        }
        // copyOpen is the first argument and autoOpen the second; updateFunctionStatus() picks the
        // header text and the layout state from that pair.
        updateFunctionStatus(copyOpen, autoOpen);
        // Each negated term rules out one combination of KEY_MAIN_AUTO_OPEN and copyOpen: (off,
        // off), (on, off) and (off, on). So functionEnabled is true only when both are on.
        functionEnabled = !(!PrefsUtils.getBoolean(KEY_MAIN_AUTO_OPEN, false) && !copyOpen)
                && !(PrefsUtils.getBoolean(KEY_MAIN_AUTO_OPEN, false) && !copyOpen)
                && !(!PrefsUtils.getBoolean(KEY_MAIN_AUTO_OPEN, false) && copyOpen);
        // notify_open defaults to true, so the notification is refreshed unless the user has
        // turned it off.
        if (PrefsUtils.getBoolean("notify_open", true)) {
            NotificationHelper.getInstance(activity).refreshNotification();
        }
    }

    /**
     * The order of steps matters. screenWidth is measured and the background images are found
     * before layoutBanners(). The headers are added before setAdapter(). loadData() needs the
     * coupon and buy views found above. toTopImage must be set before initScrollListener().
     */
    private void initViews(LayoutInflater inflater) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        listView = rootView.findViewById(R.id.fragment_func_pull_listview);
        listView.setFootLoading("等一等，「" + activity.getResources().getString(R.string.function_name) + "」"
                + "马上到");
        // The load-more footer stays off until a buy list, from the network or the cache, is
        // shown. Pull-to-refresh is turned off.
        listView.setFooterEnabled(false);
        listView.setPullEnabled(false);
        listView.setRefreshListener(this);
        openFunctionText = rootView.findViewById(R.id.tv_open_function);
        titleLine = rootView.findViewById(R.id.line_title);
        // An empty listener makes the title bar clickable, so taps on it are consumed instead of
        // reaching the list rows beneath it.
        titleLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        firstDivider = rootView.findViewById(R.id.view1);
        secondDivider = rootView.findViewById(R.id.view2);
        openManualText = rootView.findViewById(R.id.tv_openmanual);
        openManualText.setOnClickListener(this);
        goTaobaoText = rootView.findViewById(R.id.tv_go_taobao);
        goTaobaoText.setOnClickListener(this);
        // The three header layouts are inflated without a parent because addHeaderView() attaches
        // them to the list below.
        firstItemLayout = (LinearLayout) inflater.inflate(R.layout.fragment_sub_function_first_item, null);
        final RelativeLayout secondItemLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_sub_function_second_item, null);
        RelativeLayout thirdItemLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_sub_function_three_item, null);
        noCheckBg = firstItemLayout.findViewById(R.id.img_nocheck_bg);
        bgImage1 = firstItemLayout.findViewById(R.id.img_bg1);
        bgImage2 = firstItemLayout.findViewById(R.id.img_bg2);
        bgImage3 = firstItemLayout.findViewById(R.id.img_bg3);
        bgImage4 = firstItemLayout.findViewById(R.id.img_bg4);
        checkBgLayout = firstItemLayout.findViewById(R.id.rl_bg);
        layoutBanners();
        secondErrorText = secondItemLayout.findViewById(R.id.fragment_second_error_tv);
        secondErrorText.setOnClickListener(this);
        openStatusLayout = firstItemLayout.findViewById(R.id.function_open_status_rl);
        tagText = secondItemLayout.findViewById(R.id.tv_tag);
        couponLoadingLayout = secondItemLayout.findViewById(R.id.wait_layout);
        couponProgressBar = secondItemLayout.findViewById(R.id.wait_progress_bar);
        autoRow = firstItemLayout.findViewById(R.id.function_auto_rl);
        autoSmallRow = firstItemLayout.findViewById(R.id.function_auto_rl_small);
        manualSmallRow = firstItemLayout.findViewById(R.id.function_manual_rl_small);
        // ACTION_DOWN swaps in hover backgrounds for the auto side and ACTION_CANCEL restores
        // them. Returning false passes the event on to the click listener, which calls
        // onFunctionSwitchClick().
        autoRow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    bgImage1.setBackgroundResource(R.drawable.status_bg_hover);
                    bgImage4.setBackgroundResource(R.drawable.open_status_bg_hover);
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    bgImage1.setBackgroundResource(R.drawable.status_bg_normal);
                    bgImage4.setBackgroundResource(R.drawable.open_status_bg_normal);
                }
                return false;
            }
        });
        autoRow.setOnClickListener(this);
        autoQuestionImage = firstItemLayout.findViewById(R.id.function_auto_q_img);
        autoQuestionImage.setOnClickListener(this);
        autoImage = firstItemLayout.findViewById(R.id.function_auto_img);
        autoStateText = firstItemLayout.findViewById(R.id.function_auto_state_tv);
        autoXposedImage = firstItemLayout.findViewById(R.id.function_autoxp_img);
        autoXposedImage.setOnClickListener(this);
        // The framework settings icon is shown only when the framework is installed.
        if (!MainAgent.isXposedFrameInstall())
            autoXposedImage.setVisibility(View.GONE);
        else
            autoXposedImage.setVisibility(View.VISIBLE);
        manualRow = firstItemLayout.findViewById(R.id.function_manual_rl);
        manualRow.setOnClickListener(this);
        manualQuestionImage = firstItemLayout.findViewById(R.id.function_manual_q_img);
        manualQuestionImage.setOnClickListener(this);
        manualImage = firstItemLayout.findViewById(R.id.function_manual_img);
        manualStateText = firstItemLayout.findViewById(R.id.function_manual_state_tv);
        findCouponsOpenLine = firstItemLayout.findViewById(R.id.find_coupons_open_line);
        centerLine = firstItemLayout.findViewById(R.id.line_center);
        // Same press feedback as the auto row, but for the manual side's two background images.
        manualRow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    bgImage2.setBackgroundResource(R.drawable.open_status_bg_hover);
                    bgImage3.setBackgroundResource(R.drawable.status_bg_hover);
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    bgImage2.setBackgroundResource(R.drawable.open_status_bg_normal);
                    bgImage3.setBackgroundResource(R.drawable.status_bg_normal);
                }
                return false;
            }
        });
        firstItemLayout.findViewById(R.id.function_main_setting_iv).setOnClickListener(this);
        LogUtils.logDebug("wh###", "FunctionFragment init view");
        String user_id = PrefsUtils.getString("user_id", "");
        if (!TextUtils.isEmpty(user_id)) {
            AuthHelper.STATE mTbState = AuthHelper.getLastState(false);
            AuthHelper.STATE mJDState = AuthHelper.getLastState(true);
            LogUtils.logDebug("wh###", "mTbState:" + mTbState + ",mJDState:" + mJDState);
        }
        noBannerView = firstItemLayout.findViewById(R.id.view_nobanner);
        bannerView = firstItemLayout.findViewById(R.id.vp_banner);
        boutiqueTitleLayout = secondItemLayout.findViewById(R.id.title_layout);
        boutiqueListView = secondItemLayout.findViewById(R.id.grid_view_boutique);
        // Opens the category screen for category 11 with a result request, so coming back from it
        // reloads the coupon strip.
        boutiqueTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity, "view_all", "nice_coupon");
                Intent intent = new Intent(activity, CategoryDetailActivity.class);
                intent.putExtra("cat", 11);
                intent.putExtra("title", getString(R.string.voucher_door));
                startActivityForResult(intent, REQUEST_CODE_CATEGORY);
            }
        });
        thirdErrorText = thirdItemLayout.findViewById(R.id.fragment_three_error_tv);
        buyLoadingLayout = thirdItemLayout.findViewById(R.id.fragment_three_loading_tv);
        TextView tipText = thirdItemLayout.findViewById(R.id.fragment_three_loading_tip_tv);
        tipText.setText("等一等，「" + activity.getResources().getString(R.string.function_name) + "」" + "马上到");
        thirdErrorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshBuyList();
            }
        });
        RelativeLayout thirdTitleLayout = thirdItemLayout.findViewById(R.id.title_layout_buy);
        // The order of the headers sets the order on screen: switch area and banner, then coupon
        // strip, then the buy-list title. Buy articles follow as ordinary rows.
        listView.addHeaderView(firstItemLayout);
        listView.addHeaderView(secondItemLayout);
        listView.addHeaderView(thirdItemLayout);
        // The adapter starts without items; refreshBuyList(), called from loadData(), fills it
        // from the cache or the network.
        buyArticleAdapter = new BuyArticleAdapter(activity, null);
        listView.setAdapter(buyArticleAdapter);
        loadData();
        toTopImage = rootView.findViewById(R.id.to_top_iv);
        // Read once here; checkGuidePopup() does nothing while this flag is false.
        guideEnabled = PrefsUtils.getBoolean(LoadingActivity.KEY_GUIDE_ENABLED, false);
        initScrollListener();
        checkAppUpdate();
    }

    /**
     * Reads the last stored sign states for both accounts, only for logging and only when a
     * user_id is stored.
     */
    public void refreshAuthState() {
        String user_id = PrefsUtils.getString("user_id", "");
        if (!TextUtils.isEmpty(user_id)) {
            AuthHelper.STATE mTbState = AuthHelper.getLastState(false);
            AuthHelper.STATE mJDState = AuthHelper.getLastState(true);
            LogUtils.logDebug("wh###", "mTbState:" + mTbState + ",mJDState:" + mJDState);
        }
    }

    /**
     * Grows a view from 10% to full size over 1000 ms, once, around a pivot at 40% of its width
     * and 50% of its height. With a repeat count of 0, the repeat mode has no effect.
     */
    public Animation createScaleAnimation() {
        final ScaleAnimation animation = new ScaleAnimation(
                0.1f, 1.0f, // 水平方向：起始缩放比例，结束缩放比例
                0.1f, 1.0f,// 垂直方向：起始缩放比例，结束缩放比例
                Animation.RELATIVE_TO_SELF, 0.4f,// Animation.RELATIVE_TO_SELF，对于自己而言
                Animation.RELATIVE_TO_SELF, 0.5f);// Animation.RELATIVE_TO_SELF，对于自己而言

        //动画持续时长
        animation.setDuration(1000);
        //设置播放次数,默认一次
        animation.setRepeatCount(0);

        animation.setRepeatMode(ScaleAnimation.RESTART);
        return animation;
    }

    /**
     * When the preference says the accessibility service was turned on but the system reports it
     * off, the reopen popup is posted on handler 1000 ms later.
     */
    private void checkAccessPermission() {
        LogUtils.logTagged("wh***",
                "SPHelperImpl.getBoolean(KEY_ACCESS_OPEN, false)" + PrefsUtils.getBoolean("access_open", false)
                        + "\nisAccessibilityServiceEnabled(mActivity):" + AccessibilityUtils.isAccessibilityServiceEnabled(activity));
        if (PrefsUtils.getBoolean("access_open", false)) {
            if (!AccessibilityUtils.isAccessibilityServiceEnabled(activity)) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showAccessDisabledPopup();
                    }
                }, 1000);
            }
        }
    }

    /**
     * Full-screen popup over the decor view with a translucent black background, reusing the
     * first-permission layout with its texts replaced. It closes through its close button, or
     * through refreshPermissionButtons() once the service is on.
     */
    private void showAccessDisabledPopup() {
        View guide = LayoutInflater.from(activity).inflate(R.layout.auto_permission_setting_first_window, null,
                false);
        TextView toAccess = guide.findViewById(R.id.textview1);
        toAccess.setText("辅助功能被系统关了…");
        TextView openTextView = guide.findViewById(R.id.textview2);
        openTextView.setText("开启辅助功能，才能为您自动找券！");
        TextView openAccessBtn = guide.findViewById(R.id.btn_open_access);
        openAccessBtn.setText("重新开启");
        accessReopenPopup = new PopupWindow(guide, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        accessReopenPopup.setOutsideTouchable(false);
        accessReopenPopup.setBackgroundDrawable(activity.getResources().getDrawable(R.color.percent_black));
        accessReopenPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        accessReopenPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                accessTipText = null;
            }
        });
        guide.findViewById(R.id.img_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accessReopenPopup != null && accessReopenPopup.isShowing())
                    accessReopenPopup.dismiss();
            }
        });
        openAccessBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AccessibilityUtils.goToAccessibilitySetting(activity);
                String mark = "";
                if (VivoUtils.isMeizu()) {
                    mark = "在「无障碍」中";
                }
                Toast.makeText(activity.getApplicationContext(),
                        "请" + mark + "打开 「" + activity.getString(R.string.app_name) + "」 辅助功能（无障碍）服务", Toast.LENGTH_LONG).show();
                // access_open is set as soon as the user is sent to the settings screen. If the
                // service is still off, onResume() clears it again.
                PrefsUtils.putValue("access_open", true);
            }
        });
    }

    /**
     * Starts the three independent loads for the banner, the coupon strip and the buy list; each
     * shows stored data first where it has any.
     */
    private void loadData() {
        loadBannerAds();
        loadCoupons(1, 11);
        refreshBuyList();
    }

    /**
     * Shows the loading layout, fills the adapter from the stored cache if there is one, and then
     * requests currentPage from the server. buyLoaded is not reset here, so after a first success
     * a response reaches the adapter only during a load-more.
     */
    private void refreshBuyList() {
        thirdErrorText.setVisibility(View.GONE);
        buyLoadingLayout.setVisibility(View.VISIBLE);
        if (PrefsUtils.getString("buyarticle_tag", "get_buyarticle_content", "").length() > 0) {
            List<BuyArticleModel> list = AppUtils.getBuyArticles();
            buyArticleAdapter.replaceItems(list);
            buyArticleAdapter.notifyDataSetChanged();
            thirdErrorText.setVisibility(View.GONE);
        }
        loadBuyArticles();
    }

    /**
     * Passes the stored guide flag to AppUpdater.checkUpdate(); the finish callback only writes a
     * log line.
     */
    private void checkAppUpdate() {
        AppUpdater.checkUpdate(activity, new AppUpdater.UpdateCallback() {
            @Override
            public void onFinish() {
                LogUtils.log("callBack onFinish");
            }
        }, PrefsUtils.getBoolean(LoadingActivity.KEY_GUIDE_ENABLED, false));
    }

    /**
     * The check passes when no version has been stored yet, or when the stored version differs
     * from the current one and the auto row shows the closed hint. guideEnabled must also be true.
     */
    @SuppressLint("NewApi")
    public void checkGuidePopup() {
        LogUtils.log("checkPop");
        String value = PrefsUtils.getString(KEY_AUTO_GUIDE_VERSION, "");
        boolean is_auto_guide_shown = TextUtils.isEmpty(value)
                || (!value.equals(AppUtils.getVersionName(activity)) && autoStateText.getText()
                .equals(activity.getResources().getString(R.string.function_auto_close_hint)));
        if (is_auto_guide_shown && guideEnabled) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    final ScaleAnimation animation = new ScaleAnimation(
                            1.0f, 0.95f, // 水平方向：起始缩放比例，结束缩放比例
                            1.0f, 0.95f,// 垂直方向：起始缩放比例，结束缩放比例
                            Animation.RELATIVE_TO_SELF, 0.4f,// Animation.RELATIVE_TO_SELF，对于自己而言
                            Animation.RELATIVE_TO_SELF, 0.5f);// Animation.RELATIVE_TO_SELF，对于自己而言

                    //动画持续时长
                    animation.setDuration(1500);
                    animation.setRepeatCount(Integer.MAX_VALUE);

                    animation.setRepeatMode(ScaleAnimation.REVERSE);
                }
            });
        }
    }

    /**
     * Sizes the four switch backgrounds in pixels from screenWidth. Example: a width of 1080 gives
     * imgWidth 560. Images 1 and 3 span 1080 with 6 px top and bottom margins, aligned left and
     * right. Images 2 and 4 span 560, aligned right and left. applyLayoutState() then chooses
     * which pair is visible.
     */
    private void layoutBanners() {

        int matchParent = RelativeLayout.LayoutParams.MATCH_PARENT;
        int imgWidth = (screenWidth / 2) + 20;
        RelativeLayout.LayoutParams layout1 = new RelativeLayout.LayoutParams(screenWidth, matchParent);
        RelativeLayout.LayoutParams layout2 = new RelativeLayout.LayoutParams(imgWidth, matchParent);
        RelativeLayout.LayoutParams layout3 = new RelativeLayout.LayoutParams(screenWidth, matchParent);
        RelativeLayout.LayoutParams layout4 = new RelativeLayout.LayoutParams(imgWidth, matchParent);
        layout1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layout1.setMargins(0, 6, 0, 6);

        layout2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        layout3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout3.setMargins(0, 6, 0, 6);

        layout4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        bgImage1.setLayoutParams(layout1);
        bgImage2.setLayoutParams(layout2);
        bgImage3.setLayoutParams(layout3);
        bgImage4.setLayoutParams(layout4);
    }

    /**
     * Ads come from entry 4 of TorvoVexApp.adGroups, with the stored list from
     * AppUtils.getAdList() as a fallback. If neither has ads, the placeholder view is shown in
     * place of the banner.
     */
    private void loadBannerAds() {
        List<AdModel> ads = TorvoVexApp.adGroups.get(4);
        if (ads == null || ads.size() <= 0) {
            ads = AppUtils.getAdList();
        }

        if (ads != null && ads.size() > 0) {
            bannerView.setVisibility(View.VISIBLE);
            noBannerView.setVisibility(View.GONE);
            showBanner(ads);
        } else {
            noBannerView.setVisibility(View.VISIBLE);
            bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * bannerLoaded is set last, so onResume() and onPause() only touch auto-refresh after the banner has been
     * initialised.
     */
    public void showBanner(List<AdModel> ads) {
        bannerView.setBanners(ads);
        bannerView.init(activity);
        bannerView.setScrollTime(300);
        bannerView.setCancleAutoRefresh(false);
        bannerView.startAutoRefresh();
        bannerLoaded = true;
    }

    /**
     * The positions passed to onScroll count the three header views, so the back-to-top button
     * appears once the first visible position is 9 or more.
     */
    private void initScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem > 8) {
                    toTopImage.setVisibility(View.VISIBLE);
                } else {
                    toTopImage.setVisibility(View.GONE);
                }
                LogUtils.log("onScroll " + firstItemLayout.isShown());
                // isShown() turns false once the switch header has scrolled away; the compact
                // title bar is then shown and repainted from the cached states. While the header
                // is visible, the title bar is hidden and the status bar placeholder turns white.
                if (!firstItemLayout.isShown()) {
                    guidePopupShown = false;
                    titleLine.setVisibility(View.VISIBLE);
                    updateFunctionStatus(copyOpen, autoOpen);

                } else {
                    if (!guidePopupShown) {
                        checkGuidePopup();
                        guidePopupShown = true;
                    }

                    firstDivider.setVisibility(View.GONE);
                    secondDivider.setVisibility(View.GONE);
                    titleLine.setVisibility(View.GONE);
                    StatusBarUtil.addStatusBarPlaceholder(getActivity(), (ViewGroup) getActivity().getWindow().getDecorView(), true,
                            R.color.white);
                }
            }
        });
        toTopImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setSelection(0);
            }
        });
    }

    /**
     * Shows the cached coupons and tag at once, or the loading text and spinner when there is no
     * cache. It then posts getLowPrice for the given page, and couponCallback updates the strip
     * when the answer arrives.
     */
    private void loadCoupons(int page, int pageCount) {
        List<CouponModel> cachedCoupons = AppUtils.getChoicenessCoupons(5);
        if (cachedCoupons != null && cachedCoupons.size() > 0) {
            tagText.setText(PrefsUtils.getString("coupon_cache_tag", ""));
            showCoupons(cachedCoupons);
        } else {
            secondErrorText.setVisibility(View.VISIBLE);
            secondErrorText.setText("正在加载...");
            couponLoadingLayout.setVisibility(View.VISIBLE);
            couponProgressBar.setVisibility(View.VISIBLE);
        }
        CouponsCatParams params = new CouponsCatParams("http://api.app.example/api.php");
        params.setAction("getLowPrice");
        params.page = page;
        x.http().post(params, couponCallback);
    }

    /**
     * Posts a buyArticle request for currentPage with a 30000 ms connect timeout, and logs a
     * list_loadpage event named after the page.
     */
    private void loadBuyArticles() {
        BuyArticleParms parms = new BuyArticleParms("http://api.app.example/api.php");
        parms.setAction("buyArticle");
        parms.page = currentPage;
        parms.setConnectTimeout(30000);
        LogUtils.log("首页必Buy清单url  " + currentPage);
        MobclickAgent.onEvent(activity, "list_loadpage", "first_" + currentPage);
        x.http().post(parms, buyArticleCallback);
    }

    private TextView accessPermitButton;

    /**
     * The adapter is created once and afterwards only given new data. The item click listener is
     * set again on every call so that it indexes the list just shown.
     */
    private void showCoupons(final List<CouponModel> coupons) {
        if (couponAdapter != null) {
            couponAdapter.setData(coupons);
            couponAdapter.notifyDataSetChanged();
        } else {
            couponAdapter = new CouponGridAdapter(activity, coupons);
            boutiqueListView.setAdapter(couponAdapter);
        }

        boutiqueListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(activity, "coupon_view", "hao_out");
                Intent intent = new Intent(activity, CouponsDetailActivity.class);
                intent.putExtra("title", "商品情报");
                // The cast requires CouponModel to implement Parcelable; otherwise it throws
                // ClassCastException.
                intent.putExtra("CouponModel", (Parcelable) coupons.get(position));
                intent.putExtra("form_type", 1);
                startActivity(intent);
            }
        });
    }

    /**
     * Groups a list into consecutive pairs, with a null second member in the last pair when the
     * size is odd. Example: five coupons give (0,1), (2,3) and (4,null); an empty list gives an
     * empty result.
     */
    private List<Pair<CouponModel, CouponModel>> pairCoupons(List<CouponModel> coupons) {
        List<Pair<CouponModel, CouponModel>> result = new ArrayList<>();
        int size = coupons.size();
        for (int i = 0; i < size; i += 2) {
            CouponModel first = coupons.get(i);
            CouponModel second = null;
            if (i + 1 < size) {
                second = coupons.get(i + 1);
            }
            result.add(new Pair<>(first, second));
        }
        return result;
    }

    /**
     * 缓存 必Buy数据
     *
     * @param articles
     */
    private void saveBuyArticleCache(List<BuyArticleModel> articles) {
        // Writes at most the first ten articles as JSON; null or empty input leaves the existing
        // cache in place. Example: 20 articles store items 0–9, and 7 articles store all seven.
        LogUtils.log("首页必Buy:saveBuyArticle");
        if (articles == null || articles.size() == 0) {
            return;
        }
        if (articles.size() <= 10) {
            PrefsUtils.putValue("buyarticle_tag", "get_buyarticle_content", new Gson()
                    .toJson(articles));
        } else {
            List<BuyArticleModel> subArticle = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                subArticle.add(articles.get(i));
            }
            PrefsUtils.putValue("buyarticle_tag", "get_buyarticle_content", new Gson()
                    .toJson(subArticle));
        }
    }

    @Override
    public void onClick(View v) {
        boolean isAccessOpened = AccessibilityUtils.isAccessibilityServiceEnabled(activity);
        boolean isManualOpened = AppUtils.canShowOverlay(activity);
        if (!isManualOpened) {
            if (PrefsUtils.getBoolean(KEY_FLOAT_OPEN_FAIL, false)) {
            }
        }
        // Dispatches by view id; an id without a branch does nothing.
        if (v.getId() == R.id.function_auto_rl) {
            onFunctionSwitchClick();
        } else if (v.getId() == R.id.fragment_second_error_tv) {
            loadCoupons(1, 11);
        } else if (v.getId() == R.id.function_auto_q_img) {
            showAccessPermissionPopup();
        } else if (v.getId() == R.id.function_manual_rl || v.getId() == R.id.tv_openmanual) {
            toggleCopyOpen();
        } else if (v.getId() == R.id.function_manual_q_img) {
            Intent intent = new Intent(activity, ManualGuideDialogActivity.class);
            intent.putExtra("is_guide", false);
            startActivity(intent);
        } else if (v.getId() == R.id.function_main_setting_iv) {
            Intent intent = new Intent(activity, FunctionSettingActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.function_autoxp_img) {
            activity.startActivity(new Intent(activity, FunctionSettingActivity.class));
        } else if (v.getId() == R.id.tv_go_taobao) {
            MobclickAgent.onEvent(activity, "gototb_click");
            // First tries to launch the shopping app by its package, then to open its mobile page.
            // The toast appears only when both calls return false.
            if (!AppUtils.launchApp(activity, "com.taobao.taobao")
                    && !AppUtils.openTaobao(activity, "https://m.taobao.com/#index")) {
                Toast.makeText(activity.getApplicationContext(), "尚未安装手机淘宝", Toast.LENGTH_LONG).show();
            }
        }
    }

    private TextView floatOpenButton, accessOpenButton, protectOpenButton;
    private PopupWindow accessReopenPopup;

    /**
     * The buttons are kept in fields while the popup is open, so refreshPermissionButtons() can
     * repaint them after the user comes back from settings. Dismissing the popup clears them.
     */
    public void showPermissionPopup() {
        View pickerView = LayoutInflater.from(activity).inflate(R.layout.auto_permission_setting_window, null,
                false);
        final TextView perText1 = pickerView.findViewById(R.id.info1);
        final TextView perText2 = pickerView.findViewById(R.id.info2);
        pickerView.findViewById(R.id.setting_window_access_ly).setVisibility(View.VISIBLE);
        floatOpenButton = pickerView.findViewById(R.id.btn_open_float);
        accessOpenButton = pickerView.findViewById(R.id.btn_open_access);
        protectOpenButton = pickerView.findViewById(R.id.btn_open_protect);
        ((TextView) pickerView.findViewById(R.id.title)).setText("使用答题助手前，请先开启以下权限");
        ((TextView) pickerView.findViewById(R.id.float_des)).setText("实时展示搜索结果");
        ((TextView) pickerView.findViewById(R.id.protect_des)).setText("答题时不闪退");
        // Paints the three buttons from the current system state before the popup is shown.
        refreshPermissionButtons();
        accessOpenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AccessibilityUtils.goToAccessibilitySetting(activity);
                String mark = "";
                if (VivoUtils.isMeizu()) {
                    mark = "在「无障碍」中";
                }
                Toast.makeText(activity.getApplicationContext(),
                        "请" + mark + "打开 「" + activity.getString(R.string.app_name) + "」 辅助功能（无障碍）服务", Toast.LENGTH_LONG).show();
            }
        });
        floatOpenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes -1 as the request code, whereas the float popup's button passes 200.
                AppUtils.requestOverlayPermissionForResult(v, activity, -1);
            }
        });
        protectOpenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // protect_open is stored before findKeywords() runs; a null or empty result shows
                // a snackbar that points to the system settings.
                PrefsUtils.putValue("protect_open", true);
                List<KeywordFinder> list = KeywordFinder.findKeywords(activity,
                        activity.getString(R.string.app_name) + " 的正常搜索答案");
                if (list == null || list.size() == 0) {
                    SnackbarUtil.showSnackbarRes(v, R.string.pls_go_setting_open_permission);
                }
            }
        });
        final PopupWindow permissionWindow = new PopupWindow(pickerView,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        permissionWindow.setOutsideTouchable(false);
        permissionWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.color.percent_black));
        permissionWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        permissionWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                floatOpenButton = null;
                accessOpenButton = null;
                protectOpenButton = null;
            }
        });
        pickerView.findViewById(R.id.img_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionWindow.dismiss();
            }
        });
    }

    /**
     * copy_open defaults to true, so the first toggle turns manual copying off.
     * refreshFunctionState() then repaints both rows from the new value.
     */
    private void toggleCopyOpen() {
        // 关闭手动复制开关
        if (PrefsUtils.getBoolean("copy_open", true)) {
            PrefsUtils.putValue("copy_open", false);
            MobclickAgent.onEvent(activity, "hand_coupon", "off");
        } else {// 打开手动复制开关
            PrefsUtils.putValue("copy_open", true);
            MobclickAgent.onEvent(activity, "hand_coupon", "on");
        }
        refreshFunctionState();
    }

    /**
     * 自动找券开关点击
     */
    public void onFunctionSwitchClick() {

        // When auto is already on, a tap clears both xposed_open and access_open. Otherwise
        // xposed_first picks the route. The framework route sets xposed_open when the framework is
        // available, or else clears xposed_first and falls back to accessibility. The
        // accessibility route opens the access popup while the service is off; once the service is
        // on, it sets access_open and may offer the float popup.
        boolean accessOpen = AccessibilityUtils.isAccessibilityServiceEnabled(activity);
        boolean isAutoOpened = PrefsUtils.getBoolean(KEY_MAIN_AUTO_OPEN, false);
        boolean isManualOpened = AppUtils.canShowOverlay(activity);
        boolean isXposedFirst = PrefsUtils.getBoolean("xposed_first", false);
        // 已开启时关闭自动找券
        if (isAutoOpened) {
            PrefsUtils.putValue("xposed_open", false);
            PrefsUtils.putValue("access_open", false);
            if (isAndroidNougatOrLater()) {
                // On API 24 or later the framework config is updated as well, with auto_open
                // (default true) as the second flag.
                updateXposedConfig(false, PrefsUtils.getBoolean("auto_open", true));
            }
        } else {
            if (isXposedFirst) {
                if (isXposedAvailable()) {
                    PrefsUtils.putValue("xposed_open", true);
                    if (isAndroidNougatOrLater()) {
                        updateXposedConfig(true, PrefsUtils.getBoolean("auto_open", true));
                    }
                } else {
                    // Clearing xposed_first makes later taps and refreshFunctionState() use the
                    // accessibility route.
                    PrefsUtils.putValue("xposed_first", false);
                    if (!accessOpen) {
                        showAccessPermissionPopup();
                    } else {
                        PrefsUtils.putValue("access_open", true);
                        // Without protect_open, the float popup is always offered. With it, the
                        // popup is offered only while the overlay is neither allowed nor marked as
                        // failed. Example: protect on and overlay allowed give floatClosed false,
                        // so no popup appears.
                        boolean floatClosed = !isManualOpened
                                && !PrefsUtils.getBoolean(KEY_FLOAT_OPEN_FAIL, false);
                        boolean shouldGuide = true;
                        if (PrefsUtils.getBoolean("protect_open", false)) {
                            shouldGuide = floatClosed;
                        }
                        if (shouldGuide) {
                            showFloatPermissionPopup();
                        }
                    }
                }
            } else {
                if (!accessOpen) {
                    showAccessPermissionPopup();
                } else {
                    PrefsUtils.putValue("access_open", true);
                    boolean floatClosed = !isManualOpened
                            && !PrefsUtils.getBoolean(KEY_FLOAT_OPEN_FAIL, false);
                    boolean shouldGuide = true;
                    if (PrefsUtils.getBoolean("protect_open", false)) {
                        shouldGuide = floatClosed;
                    }
                    if (shouldGuide) {
                        showFloatPermissionPopup();
                    }
                }
            }
        }
        refreshFunctionState();
    }

    /**
     * SDK_INT above M (23) means API 24 or later.
     */
    private boolean isAndroidNougatOrLater() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.M;
    }

    /**
     * Passes the app package name and both flags to ConfigUtil.update(); the callback ignores the
     * returned map.
     */
    private void updateXposedConfig(boolean tb_open, boolean jd_open) {
        ConfigUtil.update(activity, activity.getPackageName(), tb_open, jd_open,
                new InterfaceReceiver() {
                    @Override
                    protected void onCallBackConfig(Map<String, Boolean> stringBooleanMap) {

                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Banner auto-refresh is stopped here and restarted in onResume(), only when a banner has been
        // loaded.
        if (bannerView != null && bannerLoaded) {
            bannerView.stopAutoRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws both lists in case their items changed while the fragment was paused.
        if (buyArticleAdapter != null) {
            buyArticleAdapter.notifyDataSetChanged();
        }
        if (couponAdapter != null) {
            couponAdapter.notifyDataSetChanged();
        }
        // access_open is cleared before refreshFunctionState() reads it below, so the header
        // matches the system after the user returns from settings. On slow devices the button
        // repaint waits 500 ms.
        if (!AccessibilityUtils.isAccessibilityServiceEnabled(activity)) {
            PrefsUtils.putValue("access_open", false);
        }
        if (DeviceUtils.isSlowDevice()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshPermissionButtons();
                }
            }, 500);
        } else {
            refreshPermissionButtons();
        }
        refreshFunctionState();
        if (bannerView != null && bannerLoaded) {
            bannerView.startAutoRefresh();
        }
    }

    /**
     * Repaints only the popup buttons that are currently set: the float popup's two buttons and
     * the permission popup's three. The overlay counts as open when it is allowed or when
     * KEY_FLOAT_OPEN_FAIL is set.
     */
    public void refreshPermissionButtons() {
        boolean isAccessOpen = AccessibilityUtils.isAccessibilityServiceEnabled(activity);
        boolean isFloatOpen = AppUtils.canShowOverlay(activity);
        LogUtils.log("isFloatOpen " + isFloatOpen + " KEY_FLOAT_OPEN_FAIL " +
                PrefsUtils.getBoolean(KEY_FLOAT_OPEN_FAIL, false) + " isAccessOpen " + isAccessOpen
                + " mOpenFloat " + floatButton);
        if (floatButton != null) {
            boolean floatOpenStatus = (isFloatOpen || PrefsUtils.getBoolean(KEY_FLOAT_OPEN_FAIL,
                    false));
            if (floatOpenStatus) {
                floatButton.setBackgroundResource(R.drawable.already_use);
                floatButton.setText("已开启");
                floatButton.setTextColor(activity.getResources().getColor(R.color.color_bcbcbc));
            } else {
                floatButton.setBackgroundResource(R.drawable.start_use);
                floatButton.setText("开启");
                floatButton.setTextColor(Color.WHITE);
            }
        }
        // With the service on, both accessibility popups are dismissed. Dismissing accessPopup
        // runs its listener, which then opens the float popup.
        if (isAccessOpen) {
            if (accessPopup != null && accessPopup.isShowing()) {
                accessPopup.dismiss();
            }
            if (accessReopenPopup != null && accessReopenPopup.isShowing()) {
                accessReopenPopup.dismiss();
            }
        }
        // The float popup's protect button is only ever switched to the opened look; otherwise it
        // keeps the text from its layout.
        if (protectButton != null && PrefsUtils.getBoolean("protect_open", false)) {
            protectButton.setBackgroundResource(R.drawable.already_use);
            protectButton.setText("已开启");
            protectButton.setTextColor(activity.getResources().getColor(R.color.color_bcbcbc));
        }
        if (floatOpenButton != null) {
            boolean floatOpenStatus = (isFloatOpen || PrefsUtils.getBoolean(KEY_FLOAT_OPEN_FAIL,
                    false));
            if (floatOpenStatus) {
                floatOpenButton.setBackgroundResource(R.drawable.already_use);
                floatOpenButton.setText("已开启");
                floatOpenButton.setTextColor(activity.getResources().getColor(R.color.color_bcbcbc));
            } else {
                floatOpenButton.setBackgroundResource(R.drawable.start_use);
                floatOpenButton.setText("开启");
                floatOpenButton.setTextColor(Color.WHITE);
            }
        }
        if (accessOpenButton != null && isAccessOpen) {
            accessOpenButton.setBackgroundResource(R.drawable.already_use);
            accessOpenButton.setText("已开启");
            accessOpenButton.setTextColor(activity.getResources().getColor(R.color.color_bcbcbc));
        }
        if (protectOpenButton != null) {
            boolean protectOpen = PrefsUtils.getBoolean("protect_open", false);
            if (protectOpen) {
                protectOpenButton.setBackgroundResource(R.drawable.already_use);
                protectOpenButton.setText("已开启");
                protectOpenButton.setTextColor(activity.getResources().getColor(R.color.color_bcbcbc));
            } else {
                protectOpenButton.setBackgroundResource(R.drawable.start_use);
                protectOpenButton.setText("开启");
                protectOpenButton.setTextColor(Color.WHITE);
            }
        }

        // The pending flags are set by the button clicks in showFloatPermissionPopup() and
        // consumed here once. Because onResume() calls this method, the red envelope is requested on the
        // next onResume() call after the click.
        if (floatRedPacketPending) {
            floatRedPacketPending = false;
            AppUtils.receiveRedPacket(1, 1008, "开启悬浮窗\n获得1个新人红包", null, "开启悬浮窗，获得1个新人红包", true);
            LogUtils.log("悬浮窗红包展示");
        }
        //开启后台保护红包
        if (protectRedPacketPending) {
            protectRedPacketPending = false;
            AppUtils.receiveRedPacket(1, 1009, "开启后台保护\n获得1个新人红包", null, "开启后台保护，获得1个新人红包", true);
            LogUtils.log("后台保护红包展示");
        }
    }

    /**
     * The float popup that is currently shown; its close button dismisses it.
     */
    private PopupWindow permissionPopup;
    private TextView floatButton;
    private TextView protectButton;

    /**
     * refreshPermissionButtons() must run before the red-envelope checks below, because they
     * compare the button text against "开启", which is set there (the protect button's comes from
     * the layout until it is open). The checks only run for a logged-in user (non-empty user_id).
     */
    public void showFloatPermissionPopup() {
        View pickerView = LayoutInflater.from(activity).inflate(R.layout.auto_permission_setting_window, null,
                false);
        pickerView.findViewById(R.id.img_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (permissionPopup != null && permissionPopup.isShowing()) {
                    permissionPopup.dismiss();
                }
            }
        });
        floatButton = pickerView.findViewById(R.id.btn_open_float);
        protectButton = pickerView.findViewById(R.id.btn_open_protect);
        final TextView perText1 = pickerView.findViewById(R.id.info1);
        final TextView perText2 = pickerView.findViewById(R.id.info2);
        refreshPermissionButtons();
        String user_id = PrefsUtils.getString("user_id", "");
        if (!TextUtils.isEmpty(user_id)) {
            // A button that still reads the start text asks for the reward, and a result code
            // other than 200 hides the icon on the matching info line. A button that is already
            // open has its icon hidden at once.
            if (floatButton.getText().equals("开启")) {
                AppUtils.receiveRedPacket(1, 1008, "开启悬浮窗\n获得1个新人红包", new AppUtils.ResultListener() {
                    @Override
                    public void onResult(int result_code) {
                        if (result_code != 200) {
                            perText1.setCompoundDrawables(null, null, null,
                                    null);
                        }
                    }
                    @Override
                    public void onMessage(String message) {

                    }
                }, "开启悬浮窗，获得1个新人红包", false);
            } else {
                perText1.setCompoundDrawables(null, null, null,
                        null);
            }
            if (protectButton.getText().equals("开启")) {
                AppUtils.receiveRedPacket(1, 1009, "开启后台保护\n获得1个新人红包", new AppUtils.ResultListener() {
                    @Override
                    public void onResult(int result_code) {
                        if (result_code != 200) {
                            perText2.setCompoundDrawables(null, null, null,
                                    null);
                        }
                    }
                    @Override
                    public void onMessage(String message) {

                    }
                }, "开启后台保护，获得1个新人红包", false);
            } else {
                perText2.setCompoundDrawables(null, null, null,
                        null);
            }
        }
        floatButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pending flag is set only when requestOverlayPermissionForResult() returns
                // true.
                boolean ok_clicked = AppUtils.requestOverlayPermissionForResult(v, activity, 200);
                if (ok_clicked) {
                    floatRedPacketPending = true;
                }
            }
        });
        protectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // protect_open is stored and the pending flag is set on every tap, whatever
                // findKeywords() returns.
                PrefsUtils.putValue("protect_open", true);
                List<KeywordFinder> list = KeywordFinder.findKeywords(activity,
                        activity.getString(R.string.app_name) + " 的正常找券");
                if (list == null || list.size() == 0) {
                    SnackbarUtil.showSnackbarRes(v, R.string.pls_go_setting_open_permission);
                }
                protectRedPacketPending = true;
            }
        });
        permissionPopup = new PopupWindow(pickerView,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        permissionPopup.setOutsideTouchable(false);
        permissionPopup.setBackgroundDrawable(activity.getResources().getDrawable(R.color.percent_black));
        permissionPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        permissionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Dismissal nulls floatButton so refreshPermissionButtons() stops painting it.
                if (floatButton != null) {
                    floatButton = null;
                }
            }
        });
    }

    /**
     * The first-permission popup from showAccessPermissionPopup(); refreshPermissionButtons()
     * dismisses it once the service is on.
     */
    private PopupWindow accessPopup;
    private TextView accessButton;
    private TextView accessTipText;

    public void showAccessPermissionPopup() {
        // The button sends the user to accessibility settings and sets access_open at once. On
        // dismissal, whether by the close button or by refreshPermissionButtons(), an enabled
        // service leads straight to the float popup.
        View view = LayoutInflater.from(activity).inflate(R.layout.auto_permission_setting_first_window, null,
                false);
        view.findViewById(R.id.img_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accessPopup != null && accessPopup.isShowing()) {
                    accessPopup.dismiss();
                }
            }
        });
        accessButton = view.findViewById(R.id.btn_open_access);
        accessButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AccessibilityUtils.goToAccessibilitySetting(activity);
                String mark = "";
                if (VivoUtils.isMeizu()) {
                    mark = "在「无障碍」中";
                }
                Toast.makeText(activity.getApplicationContext(),
                        "请" + mark + "打开 「" + activity.getString(R.string.app_name) + "」 辅助功能（无障碍）服务", Toast.LENGTH_LONG).show();
                PrefsUtils.putValue("access_open", true);
            }
        });
        accessPopup = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        accessPopup.setOutsideTouchable(false);
        accessPopup.setBackgroundDrawable(activity.getResources().getDrawable(R.color.percent_black));
        accessPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        accessPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (accessButton != null) {
                    accessButton = null;
                }

                if (AccessibilityUtils.isAccessibilityServiceEnabled(activity)) {
                    showFloatPermissionPopup();
                }
            }
        });
    }

    /**
     * 展示新用户自找券引导
     *
     * @param step
     */
    public void showStepGuide(int step) {
        // Step 1 forces layout state 3 and paints the manual row as closed before the guide is
        // shown over the rows passed in. The fragment is passed both as a constructor argument and
        // as the callback.
        if (step == 1) {
            applyLayoutState(3);
            manualImage.setBackgroundResource(R.drawable.manual_coupon);
            manualStateText.setText(activity.getResources().getString(R.string.function_manual_close_hint));
            manualStateText.setTextColor(activity.getResources().getColor(R.color.function_switch_hit_close_color));
        }
        guideHelper = new FunctionGuideHelper(activity, autoRow, openStatusLayout, manualRow, listView,
                autoSmallRow, this, step);
        guideHelper.setCallback(this);
        guideHelper.show();
    }

    /**
     * Does nothing when no guide has been created.
     */
    public void hideGuide() {
        if (guideHelper != null) {
            guideHelper.dismiss();
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // The page number goes up before the request, and loadCachedBuyArticles() moves it back if
        // the load fails or comes back empty.
        loadingMore = true;
        currentPage++;
        loadBuyArticles();
    }

    public void scrollToTop() {
        listView.setSelection(0);
    }

    public void applyLayoutState(int index) {
        // Chooses which switch backgrounds are shown. State 1 shows none, with the plain
        // background and a divider. State 2 shows images 1 and 2, and state 3 shows images 3 and
        // 4. State 4 shows none, with the selector background and a white centre line. Any other
        // index changes nothing.
        switch (index) {
            case 1:
                noCheckBg.setVisibility(View.VISIBLE);
                bgImage1.setVisibility(View.INVISIBLE);
                bgImage2.setVisibility(View.INVISIBLE);
                bgImage3.setVisibility(View.INVISIBLE);
                bgImage4.setVisibility(View.INVISIBLE);
                findCouponsOpenLine.setBackgroundColor(activity.getResources().getColor(R.color.trans));
                centerLine.setBackgroundResource(R.color.function_divider);
                centerLine.setVisibility(View.VISIBLE);
                checkBgLayout.setBackgroundColor(activity.getResources().getColor(R.color.trans));
                break;
            case 2:
                noCheckBg.setVisibility(View.INVISIBLE);
                bgImage3.setVisibility(View.INVISIBLE);
                bgImage4.setVisibility(View.INVISIBLE);
                bgImage1.setVisibility(View.VISIBLE);
                bgImage2.setVisibility(View.VISIBLE);
                bgImage1.setBackgroundResource(R.drawable.status_bg_normal);
                bgImage2.setBackgroundResource(R.drawable.open_status_bg_normal);
                checkBgLayout.setBackgroundColor(activity.getResources().getColor(R.color.trans));
                findCouponsOpenLine.setBackgroundColor(activity.getResources().getColor(R.color.trans));
                centerLine.setVisibility(View.GONE);
                break;
            case 3:
                noCheckBg.setVisibility(View.INVISIBLE);
                bgImage1.setVisibility(View.INVISIBLE);
                bgImage2.setVisibility(View.INVISIBLE);
                bgImage3.setVisibility(View.VISIBLE);
                bgImage4.setVisibility(View.VISIBLE);
                bgImage4.setBackgroundResource(R.drawable.open_status_bg_normal);
                bgImage3.setBackgroundResource(R.drawable.status_bg_normal);
                checkBgLayout.setBackgroundColor(activity.getResources().getColor(R.color.trans));
                findCouponsOpenLine.setBackgroundColor(activity.getResources().getColor(R.color.trans));
                centerLine.setVisibility(View.GONE);
                break;
            case 4:
                noCheckBg.setVisibility(View.INVISIBLE);
                bgImage1.setVisibility(View.INVISIBLE);
                bgImage2.setVisibility(View.INVISIBLE);
                bgImage3.setVisibility(View.INVISIBLE);
                bgImage4.setVisibility(View.INVISIBLE);
                findCouponsOpenLine.setBackgroundColor(activity.getResources().getColor(R.color.trans));
                centerLine.setVisibility(View.VISIBLE);
                centerLine.setBackgroundResource(R.color.white);
                checkBgLayout.setBackgroundResource(R.drawable.bg_function_check_selector);
                break;
            default:
                break;
        }
    }

    private void updateFunctionStatus(boolean autoOpened, boolean manualOpened) {
        // The checks run one after another, and later ones overwrite earlier text and layout.
        // Example: (true, false) ends with the second block's text and state 2; (false, true) with
        // state 3; (true, true) with the last block's text and state 4; (false, false) with state
        // 1. The status bar placeholder takes color_ff6969 only while titleLine is shown.
        if (!autoOpened && !manualOpened) {
            openFunctionText.setText("找券功能未开启");
            openFunctionText.setTextColor(ContextCompat.getColor(activity, R.color.function_switch_hit_close_color));
            openManualText.setVisibility(View.VISIBLE);
            goTaobaoText.setVisibility(View.GONE);
            firstDivider.setVisibility(View.VISIBLE);
            secondDivider.setVisibility(View.GONE);
            StatusBarUtil.addStatusBarPlaceholder(activity, (ViewGroup) activity.getWindow().getDecorView(), true,
                    R.color.white);
            applyLayoutState(1);
        }
        if (autoOpened) {
            manualQuestionImage.setImageResource(R.drawable.btn_white_question_selector);
            openFunctionText.setText("手动找券功能已开启");
            openFunctionText.setTextColor(ContextCompat.getColor(activity, R.color.white));
            if (titleLine.isShown()) {
                StatusBarUtil.addStatusBarPlaceholder(activity, (ViewGroup) activity.getWindow().getDecorView(), true,
                        R.color.color_ff6969);
            }
            openManualText.setVisibility(View.GONE);
            goTaobaoText.setVisibility(View.VISIBLE);
            firstDivider.setVisibility(View.GONE);
            secondDivider.setVisibility(View.VISIBLE);
            applyLayoutState(2);
        } else {
            manualQuestionImage.setImageResource(R.drawable.btn_question_selector);
        }
        if (manualOpened) {
            openFunctionText.setText("自动找券功能已开启");
            openFunctionText.setTextColor(ContextCompat.getColor(activity, R.color.white));
            if (titleLine.isShown()) {
                StatusBarUtil.addStatusBarPlaceholder(activity, (ViewGroup) activity.getWindow().getDecorView(), true,
                        R.color.color_ff6969);
            }
            openManualText.setVisibility(View.GONE);
            goTaobaoText.setVisibility(View.VISIBLE);
            firstDivider.setVisibility(View.GONE);
            secondDivider.setVisibility(View.VISIBLE);
            applyLayoutState(3);
            autoXposedImage.setImageResource(R.drawable.btn_autoxpwhite_selector);
        } else {
            autoXposedImage.setImageResource(R.drawable.btn_autoxp_selector);
        }
        if (autoOpened && manualOpened) {
            openFunctionText.setText("找券功能已开启");
            openFunctionText.setTextColor(ContextCompat.getColor(activity, R.color.white));
            if (titleLine.isShown()) {
                StatusBarUtil.addStatusBarPlaceholder(activity, (ViewGroup) activity.getWindow().getDecorView(), true,
                        R.color.color_ff6969);
            }
            openManualText.setVisibility(View.GONE);
            goTaobaoText.setVisibility(View.VISIBLE);
            firstDivider.setVisibility(View.GONE);
            secondDivider.setVisibility(View.VISIBLE);
            applyLayoutState(4);
        }
    }

    private void checkLoginState() {
        // checkJdSign() runs first, and startAuth() is started from its callback so its result can
        // be compared with jdState. Each SUCCEED stores the reward in sign_bean or sign_coin and
        // credits it through addCoinAndJd() with type 2 or 1.
        authHelper = new AuthHelper(activity);
        AuthHelper.checkJdSign(new AuthHelper.StateCallback() {
            @Override
            public void onJdAuthResult(AuthHelper.STATE state, int bean, int addBean) {
                LogUtils.logDebug("aaaaa", "getCoinAndBean：jdState : " + state + " ; bean : " + bean);
                if (PrefsUtils.getBoolean(LoadingActivity.KEY_GUIDE_ENABLED, false)
                        && PrefsUtils.getBoolean(LoadingActivity.KEY_CLICK_ENABLED, false)) {
                }
                jdState = state;
                if (state == AuthHelper.STATE.SUCCEED) {
                    PrefsUtils.putValue("sign_bean", bean);
                    AppUtils.addCoinAndJd(2, bean, null);
                } else if (state == AuthHelper.STATE.SIGN_BEFORE) {
                } else if (state == AuthHelper.STATE.LOGIN_LOSE) {
                } else if (state == AuthHelper.STATE.NOT_LOGIN) {
                }
                authHelper.startAuth(new AuthHelper.ResultCallback() {
                    @Override
                    public void onAuthResult(AuthHelper.STATE state, int coin) {
                        LogUtils.logTagged("aaaaa", "getCoinAndBean：tbState : " + state + " ; coin : " + coin);
                        if (state == AuthHelper.STATE.SUCCEED) {
                            PrefsUtils.putValue("sign_coin", coin);
                            AppUtils.addCoinAndJd(1, coin, null);
                        } else if (state == AuthHelper.STATE.SIGN_BEFORE) {
                        } else if (state == AuthHelper.STATE.LOGIN_LOSE) {
                        } else if (state == AuthHelper.STATE.NOT_LOGIN) {
                        }
                        LogUtils.logDebug("wh###", "signJdStateTemp:" + jdState + ",tbLoginState:" + state);
                        if (jdState != AuthHelper.STATE.SUCCEED && state != AuthHelper.STATE.SUCCEED) {
                            LogUtils.logDebug("whIII", "加载最新单品优惠券");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the coupon strip for any result code from the category request, a cancel
        // included.
        if (requestCode == REQUEST_CODE_CATEGORY) {
            loadCoupons(1, 11);
        }
    }

    /**
     * 根据淘宝、京东的授权状态返回按钮文案
     */
    public String getRewardText(String tbState, String jdState) {
        // Compares the given strings with enum toString() values. Example: a tb state of NOT_LOGIN
        // gives the coin text whatever the jd state is. SUCCEED or SIGN_BEFORE with jd NOT_LOGIN
        // gives the bean text. Otherwise LOGIN_LOSE on either side gives the reauthorise text, and
        // SUCCEED on both sides gives an empty string. A null tbState matches none of the tb
        // cases.
        String tbStateStr = AuthHelper.STATE.NOT_LOGIN.toString();    //淘宝
        String jdStateStr = AuthHelper.STATE.NOT_LOGIN.toString();    //京东
        String replyResult = "";
        String unLogin = AuthHelper.STATE.NOT_LOGIN.toString();
        String success = AuthHelper.STATE.SUCCEED.toString();
        String loginLose = AuthHelper.STATE.LOGIN_LOSE.toString();
        String signBefore = AuthHelper.STATE.SIGN_BEFORE.toString();
        tbStateStr = tbState;
        jdStateStr = jdState;
        if (unLogin.equals(tbStateStr)) {
            //tb：未登录
            replyResult = "领金币";
        } else {
            if ((success.equals(tbStateStr) || signBefore.equals(tbStateStr)) && unLogin.equals(jdStateStr)) {
                //tb：成功或已签到，jd：未登录
                replyResult = "领京豆";
            } else {
                if (unLogin.equals(tbStateStr) && unLogin.equals(jdStateStr)) {
                    //都不是登录状态
                    replyResult = "领金币";
                } else if (loginLose.equals(tbStateStr) || loginLose.equals(jdStateStr)) {
                    //重新授权
                    replyResult = "重新授权";
                }
            }
        }
        return replyResult;
    }
}
