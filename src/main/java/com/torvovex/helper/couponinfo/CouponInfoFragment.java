/*
 * Shows price information for one product passed in a Coupon argument. When there is no usable
 * product, it shows an instruction panel and a strip of recommended coupons instead. newInstance
 * packs the coupon and two flags into arguments; onCreateView inflates the layout once, initViews
 * reads those arguments and wires the buttons, and onActivityCreated then starts loading exactly
 * once. With a product, loadHistoryPrice posts to the server and feeds the chart through
 * priceRange, buildXLabels, lowestPriceLabel and computeBuyPercent, while subscription requests
 * depend on the user_id preference that loginToServer writes. Without one, cached recommendations
 * appear first and are replaced when loadRecommendCoupons returns; network callbacks update shared
 * fields such as coupon, rebateAmount, subscribed and xShowLabels.
 */
package com.torvovex.helper.couponinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.garnotia.coupon.lib.utils.AccessFitUtils;
import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.common.cliplib.network.data.Coupon;
import com.common.cliplib.network.http.SimpleCallback;
import com.common.cliplib.util.CouponUtil;
import com.common.cliplib.util.DeviceIdProvider;
import com.common.cliplib.util.NetWork;
import com.common.cliplib.util.PriceUtil;
import com.umeng.analytics.MobclickAgent;
import com.torvovex.helper.R;
import com.torvovex.helper.adapter.CouponAdapter2;
import com.torvovex.helper.adapter.ScPlatformAdapter;
import com.torvovex.helper.activity.CategoryDetailActivity;
import com.torvovex.helper.activity.LoginActivity;
import com.torvovex.helper.fragment.BaseFragment;
import com.torvovex.helper.network.data.CouponModel;
import com.torvovex.helper.network.data.GoodPriceModel;
import com.torvovex.helper.network.data.ScPlatformMode;
import com.torvovex.helper.network.http.CouponsCatParams;
import com.torvovex.helper.network.http.CouponsCatResponse;
import com.torvovex.helper.network.http.EncryptCommonResponse;
import com.torvovex.helper.network.http.GetSubPriceStateParams;
import com.torvovex.helper.network.http.GetSubPriceStateResponse;
import com.torvovex.helper.network.http.HisPriceParams;
import com.torvovex.helper.network.http.HisPriceResponse;
import com.torvovex.helper.network.http.LoginParams;
import com.torvovex.helper.network.http.LoginRes;
import com.torvovex.helper.network.http.SubPriceNotiParams;
import com.torvovex.helper.utils.AppUtils;
import com.common.cliplib.util.AppGlobals;
import com.torvovex.helper.utils.LogUtils;
import com.torvovex.helper.utils.NetApi;
import com.torvovex.helper.utils.NotificationUtils;
import com.torvovex.helper.utils.PrefsUtils;
import com.torvovex.helper.utils.SnackbarUtil;
import com.torvovex.helper.utils.UrlOpener;
import com.torvovex.helper.view.HisChartView;
import com.torvovex.helper.view.HorizontalListView;
import com.torvovex.helper.view.NoScrollGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * Acts as the click listener for every view wired in initViews, and onClick dispatches by view id.
 */
public class CouponInfoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in onAttach and used as the Context for resource lookups, toasts, analytics and network
     * helpers, including inside network callbacks.
     */
    private Activity activity;
    /**
     * Inflated once and kept, so a later onCreateView returns the same views with their current
     * contents instead of rebuilding them.
     */
    private View rootView;
    // 是否已经初始化
    private boolean initialized = false;
    /**
     * Sent with sendBroadcast after loginToServer has stored a successful login.
     */
    public static final String ACTION_REFRESH_PERSON = "com.torvovex.helper.REFRESH_PERSON";

    private LinearLayout couponInfoLayout;
    private RelativeLayout emptyView;
    private TextView titleText, historyMinimumText, monthMinimumText;
    private TextView otherPlatBtn, subscribeBtn, getCouponBtn;
    private HisChartView hisChartView;

    private TextView rebateBtn;
    private RelativeLayout hisPriceLayout, hisWaitLayout;
    private ProgressBar hisProgress;
    private TextView hisWaitText, loadAgainText,tagText;
    private ImageView emptyImage;
    private LinearLayout emptyTipLayout;

    private HorizontalListView remGoodList;
    private RelativeLayout remWaitLayout;
    private ProgressBar remProgress;
    private TextView remWaitText;
    /**
     * Stays null until a non-empty list has been shown; the recommendation error paths test it, so
     * a failure message appears only while nothing is displayed yet.
     */
    private CouponAdapter2 remAdapter;

    /**
     * Together with a non-empty item id, this decides between the product panel and the
     * instruction panel, both in initViews and in onActivityCreated.
     */
    private boolean isInTaobao;
    private boolean isFirst;

    /**
     * Read from the arguments, then changed in place by loadHistoryPrice (title, discountprice,
     * pic, longurl), so later clicks and requests send the updated values.
     */
    private Coupon coupon;
    // 是否已经关注过了降价
    private boolean subscribed;
    // 是否已经查询过关注状态
    private boolean subscribeStateLoaded = false;
    // 返利金额
    private float rebateAmount;
    // 每组大小，X坐标分5段
    private static final int GROUP_SIZE = 5;
    /**
     * Filled by buildXLabels as a side effect with every date, so it is valid only after that
     * call, which is why the chart code sets it right afterwards.
     */
    private String[] xShowLabels;//x坐标显示

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
    /**
     * Runs after onCreateView, so initViews has already read coupon and isInTaobao from the
     * arguments by the time this condition is tested.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag lives on the fragment instance and survives view recreation, so history,
        // subscription state and recommendations are requested once per instance.
        if (!initialized) {
            initialized = true;
            if (coupon != null && !TextUtils.isEmpty(coupon.getItemId()) && isInTaobao) {
                loadHistoryPrice();
                // 如果用户已登录，查询订阅状态
                if (PrefsUtils.getString("user_id", "").length() > 0) {
                    // Passing false only records whether the item is already subscribed; with
                    // false, the callback never calls updateSubscription.
                    querySubscribeState(false);
                }
            } else {
                // The product-less path fills the recommendation strip instead of loading price
                // history.
                loadCachedCoupons();
            }
        }
    }

    /**
     * The arguments travel in a Bundle, so the framework can restore them if it recreates the
     * fragment; the keys must match the ones read in initViews.
     */
    public static CouponInfoFragment newInstance(Coupon coupon, boolean isInTaobao, boolean isFirst) {
        CouponInfoFragment fragment = new CouponInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("coupon", coupon);
        args.putBoolean("isintaobao", isInTaobao);
        args.putBoolean("isfirst", isFirst);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Because inflation happens once, initViews runs only once per instance, including its
        // argument parsing and listener setup.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sc_info, container, false);
            initViews(rootView);
        }
        // A cached view can still be attached to the container from an earlier creation. A View
        // may have only one parent, so it is detached first; otherwise the framework's addView
        // would throw IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    private void initViews(View view) {
        // The fields coupon, isInTaobao and isFirst are set only here, so they hold their defaults
        // until the first onCreateView.
        Bundle args = getArguments();
        if (args != null) {
            coupon = (Coupon) args.getSerializable("coupon");
            isInTaobao = args.getBoolean("isintaobao");
            isFirst = args.getBoolean("isfirst");
        }

        couponInfoLayout = view.findViewById(R.id.sc_info_about_coupon);
        emptyView = view.findViewById(R.id.sc_info_empty_view);
        otherPlatBtn = view.findViewById(R.id.sc_info_other_plat);
        rebateBtn = view.findViewById(R.id.rebate_btn);
        view.findViewById(R.id.rebate_btn_rl).setOnClickListener(this);
        tagText = view.findViewById(R.id.tv_tag);

        otherPlatBtn.setOnClickListener(this);
        subscribeBtn = view.findViewById(R.id.sc_info_subscribe);
        subscribeBtn.setOnClickListener(this);
        getCouponBtn = view.findViewById(R.id.sc_info_get_coupon);
        getCouponBtn.setOnClickListener(this);
        // 历史价格走势
        hisChartView = view.findViewById(R.id.sc_info_good_his_price_view);
        hisPriceLayout = view.findViewById(R.id.sc_info_good_his_price_rl);
        // The history and recommendation sections each contain views with the same ids
        // (wait_layout, wait_progress_bar, wait_textview), so each lookup is scoped to its
        // container to get the right instance.
        hisWaitLayout = couponInfoLayout.findViewById(R.id.wait_layout);
        hisProgress = couponInfoLayout.findViewById(R.id.wait_progress_bar);
        hisWaitText = couponInfoLayout.findViewById(R.id.wait_textview);
        emptyImage = couponInfoLayout.findViewById(R.id.empty_img);
        loadAgainText = couponInfoLayout.findViewById(R.id.wait_loading_again);
        // Both sections start in the waiting state, and the chart or list becomes visible only
        // when its data arrives.
        hisPriceLayout.setVisibility(View.GONE);
        hisWaitLayout.setVisibility(View.VISIBLE);

        // 为你推荐
        remGoodList = view.findViewById(R.id.sc_rem_good_cp);
        RelativeLayout remContainer = view.findViewById(R.id.sc_rem_good_cp_rl);
        remWaitLayout = remContainer.findViewById(R.id.wait_layout);
        remProgress = remContainer.findViewById(R.id.wait_progress_bar);
        remWaitText = remContainer.findViewById(R.id.wait_textview);
        remGoodList.setVisibility(View.GONE);
        remWaitLayout.setVisibility(View.VISIBLE);

        View remMoreLayout = view.findViewById(R.id.sc_rem_more);
        remMoreLayout.setOnClickListener(this);

        titleText = view.findViewById(R.id.sc_info_title);

        LogUtils.log("mIsInTaobaoOrTmall " + isInTaobao);

        // Same condition as in onActivityCreated, so the panel shown here always matches the
        // loader chosen there.
        if (coupon != null && !TextUtils.isEmpty(coupon.getItemId()) && isInTaobao) {
            couponInfoLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(coupon.getTitle())) {
                titleText.setText(coupon.getTitle());
            }
            // The rebate from PriceUtil.calcCommission is raised to at least 0.01, so the button
            // text never shows a zero amount. With no commission, the rebate row is hidden and
            // rebateAmount stays 0.
            if (!TextUtils.isEmpty(coupon.commission)) {
                rebateAmount = PriceUtil.calcCommission(Float.parseFloat(coupon.commission));
                if (rebateAmount < 0.01f) {
                    rebateAmount = 0.01f;
                }
                // The two format strings both take the rebate as a float argument; which one is
                // used depends on whether a coupon amount exists.
                if (!TextUtils.isEmpty(coupon.ulanprice)){
                    rebateBtn.setText(String.format(activity.getString(R.string.history_line_tip), rebateAmount));
                }else {
                    rebateBtn.setText(String.format(activity.getString(R.string.history_line_no_coupon_tip), rebateAmount));
                }
            }else {
                view.findViewById(R.id.rebate_btn_rl).setVisibility(View.GONE);
            }
            // A coupon amount takes priority over a rebate. With neither, the button is greyed out
            // and its listener removed, so a tap on it no longer reaches onClick.
            if (!TextUtils.isEmpty(coupon.ulanprice)){
                getCouponBtn.setBackgroundResource(R.drawable.sc_info_get_coupon);
                getCouponBtn.setTextColor(activity.getResources().getColor(R.color.color_fff9d6));
                getCouponBtn.setText("一键领券");
            } else if (rebateAmount > 0) {
                getCouponBtn.setBackgroundResource(R.drawable.sc_info_get_coupon);
                getCouponBtn.setTextColor(activity.getResources().getColor(R.color.color_fff9d6));
                getCouponBtn.setText("立即下单");
            } else{
                getCouponBtn.setBackgroundResource(R.drawable.sc_info_cancel_subscribe_normal);
                getCouponBtn.setTextColor(activity.getResources().getColor(R.color.white));
                getCouponBtn.setText("一键领券");
                getCouponBtn.setOnClickListener(null);
            }
        } else {
            // Shown when the coupon is null, has no item id, or isInTaobao is false. Html.fromHtml
            // renders the font and strong tags as coloured bold spans and the br tags as line
            // breaks.
            couponInfoLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            TextView tipText = view.findViewById(R.id.sc_info_empty_tip_text);
            ImageView tipIcon = view.findViewById(R.id.sc_info_empty_tip_icon);
            tipText.setText(Html.fromHtml("找券、比价、查历史低价，" + "<font color=\"#ff5a00\"><strong> 只需3步</strong></font><br>" +
                    "①去「" + activity.getString(R.string.app_name) + "」开启" + "<font color=\"#ff5a00\"><strong>找券</strong></font>功能<br>" +
                    "②逛淘宝找到心仪的好东东<br>" + "③<font color=\"#ff5a00\"><strong>找券后</strong></font>打开悬浮窗即可查看信息"));
            tipIcon.setBackgroundResource(R.mipmap.ic_launcher);
        }

        // These views are looked up after the branch above, but they are written only later, by
        // the chart code in network callbacks.
        historyMinimumText = view.findViewById(R.id.history_minimum);
        monthMinimumText = view.findViewById(R.id.month_minimum);
        discountPercentText = view.findViewById(R.id.discounts_percent);
        emptyTipLayout = view.findViewById(R.id.sc_info_empty_tip_ll);
        emptyTipLayout.setOnClickListener(this);
    }

    /**
     * Assigned in initViews like the other views; both chart paths write the computeBuyPercent
     * result into it as a percentage.
     */
    private TextView discountPercentText;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sc_info_get_coupon:
                // Re-checks the rule that enabled the button, because coupon may be null here. The
                // analytics event name separates coupon claims from plain orders before the long
                // URL is opened.
                if (coupon != null && (rebateAmount > 0 || !TextUtils.isEmpty(coupon.ulanprice))) {
                    if (!TextUtils.isEmpty(coupon.ulanprice)){
                        MobclickAgent.onEvent(activity, "coupon_get", "news");
                    }else {
                        MobclickAgent.onEvent(activity, "place_order", "news");
                    }
                    AppUtils.openTaobao(activity, coupon.getLongurl());
                } else {
                    Toast.makeText(activity.getApplicationContext(), "该商品没有优惠券,试试其他商品吧~", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.sc_info_other_plat:
                // The popup searches other platforms by title, so it needs a non-empty title.
                if (coupon != null && !TextUtils.isEmpty(coupon.getTitle())) {
                    showOtherPlatformPopup();
                } else {
                    Toast.makeText(activity.getApplicationContext(), "该商品无法同款穿越,试试其他商品吧~", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.sc_info_subscribe:
                // An empty stored user_id means no login, and the else branch opens LoginActivity
                // instead.
                String userId = PrefsUtils.getString("user_id", "");
                if (!TextUtils.isEmpty(userId)) {
                    // 如果未曾查询过是否已经关注
                    if (!subscribeStateLoaded) {
                        // While the status is unknown, the query runs with autoFlag true, so it
                        // subscribes automatically if the server reports no subscription.
                        querySubscribeState(true);
                    } else {
                        // 如果已经关注，则取消
                        if (subscribed) {
                            // The server request toggles the subscription; the button text and the
                            // subscribed flag change only when that request succeeds.
                            updateSubscription("del");
                        } else {
                            // Missing notification permission only adds a snackbar that offers the
                            // settings screen; the add request is sent either way.
                            boolean isEnable = NotificationUtils.isNotificationEnabled(activity.getApplicationContext());
                            if (!isEnable) {
                                SnackbarUtil.showSnackbarAction(v, "打开通知栏权限，正常接收商品降价通知",
                                        "去开启", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                AppUtils.openNotificationSettings(activity, view);
                                            }
                                        });
                            }
                            updateSubscription("add");
                            MobclickAgent.onEvent(activity, "coupon_like", "news");
                        }
                    }
                } else {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
                break;
            case R.id.sc_info_empty_tip_ll:
                // The is_main_auto_open preference decides which package AppUtils.launchApp opens,
                // and the host activity is finished in both cases.
                boolean takeToBack = PrefsUtils.getBoolean("is_main_auto_open", false);
                if (takeToBack) {
                    AppUtils.launchApp(activity, "com.taobao.taobao");//跳转淘宝
                } else {
                    AppUtils.launchApp(activity, "com.torvovex.helper"); //打开本应用
                }
                activity.finish();
                break;
            case R.id.sc_rem_more:
                Intent intent = new Intent(activity, CategoryDetailActivity.class);
                // CategoryDetailActivity reads the category number and the title extras.
                intent.putExtra("cat", 11);
                intent.putExtra("title", activity.getString(R.string.voucher_door));
                activity.startActivity(intent);
                break;
            case R.id.rebate_btn_rl:
                // Opens a fixed download page through AppUtils.openUri, regardless of coupon
                // state.
                AppUtils.openUri(activity, "http://android.myapp.com/myapp/detail.htm?apkName=com.shihui.ai");
                break;
            default:
                break;
        }
    }

    /**
     * 登录淘宝
     */
    public void loginTaobao(){
        // The login UI comes from AlibcLogin, and the result arrives through the callback below.
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.showLogin( new AlibcLoginCallback(){
            @Override
            public void onSuccess(int code) {
                // On success, the auto-adding subscription query runs first. Then the Session is
                // read: if it is null, a toast is shown and the method returns without a server
                // login; otherwise its openId, nick, avatarUrl and userid go to loginToServer as
                // type 2.
                querySubscribeState(true);
                Toast.makeText(activity.getApplicationContext(), "登录成功 ", Toast.LENGTH_LONG).show();
                Session session = AlibcLogin.getInstance().getSession();
                LogUtils.log("获取淘宝用户信息: " + session + " userid: " + (session == null ? null : session.userid));
                if( session == null){
                    LogUtils.log("tbLogin 获取微信数据为空");
                    Toast.makeText(activity.getApplicationContext(), "登录失败，微信数据为空", Toast.LENGTH_LONG).show();
                    return;
                }
                loginToServer(session.openId, session.nick, session.avatarUrl, 2, session.userid);

            }

            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(activity.getApplicationContext(), "登录失败 " + code + ": msg " + msg, Toast.LENGTH_LONG).show();
                // Failure still calls loginToServer, with empty strings and type 0. Neither
                // account branch fills any fields then, so only the push registration id and the
                // device id are sent.
                loginToServer("", "", "", 0, "");
            }
        });
    }

    public void loginToServer(String openId, String nickname, String icon, int type, String userId) {
        LoginParams params = new LoginParams("http://api.coupons.example/api.php");
        params.setAction("userLoginNew");
        // Every login carries the JPush registration id and the DeviceIdProvider device id,
        // whatever the type.
        params.setJgRegId(JPushInterface.getRegistrationID(activity));
        //设备唯一标识
        params.setUid(DeviceIdProvider.getInstance(activity).getDeviceId());
        // Type 1 fills the wx fields plus the stored wx_open_id, type 2 fills the tb fields, and
        // any other type fills neither.
        if (type == 1) { // 微信
            params.setWxUid(openId);
            params.setWxname(nickname);
            params.setWximage(icon);
            params.setAppwxopenid(PrefsUtils.getString("wx_open_id", ""));
        } else if (type == 2) { // 淘宝
            params.setTbopenid(openId);
            params.setTbname(nickname);
            params.setTbimage(icon);
            params.setTbuserid(userId);
        }

        //登录
        x.http().post(params, new SimpleCallback<LoginRes>() {
            @Override
            public void onSuccess(final LoginRes result) {
                LogUtils.log("LoginRes result: " + AppGlobals.getGson().toJson(result));
                if (result.isSuccess()) {

                    // This user_id is what the subscribe button and both subscription requests
                    // read to decide whether someone is logged in.
                    PrefsUtils.put("user_id", result.getAccid());


                    // Account preferences are chosen by the regtype the server returns, not by the
                    // type that was sent. Any other regtype leaves the earlier account fields
                    // unchanged.
                    if (result.getRegtype().equals("weixin")) {
                        PrefsUtils.put("account_name", result.getWxname());
                        PrefsUtils.put("account_iconurl", result.getWximage());
                        PrefsUtils.put("account_type", 1);//登陆类型
                        PrefsUtils.put("account", result.getWxUid());//登陆账号
                    } else if (result.getRegtype().equals("taobao")) {
                        PrefsUtils.put("account_name", result.getTbname());
                        PrefsUtils.put("account_iconurl", result.getTbimage());
                        PrefsUtils.put("account_type", 2);
                        PrefsUtils.put("account", result.getTbopenid());
                        PrefsUtils.put("account_tbuser_id", result.getTbuserid());
                    }

                    // These helpers run before the broadcast, so receivers see the stored account
                    // state.
                    AppUtils.changeMoneyStatus();
                    AppUtils.saveBindAccount(result);

                    Intent intent = new Intent(ACTION_REFRESH_PERSON);
                    activity.sendBroadcast(intent);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors only pass to the superclass handler; nothing is stored and no broadcast
                // is sent.
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * 用优惠券信息构造只有一个价格点的价格数据
     */
    private GoodPriceModel buildLocalPriceModel(Coupon coupon) {
        LogUtils.log("setHistoryPriceData: convertInfoToHisPrices");
        if (coupon != null) {
            GoodPriceModel local = new GoodPriceModel();
            // Both prices come from discountprice. A parsed value of 0 counts as no price, and the
            // method then returns null, which showHistoryState turns into the no-history message.
            local.currentPrice = CouponUtil.toFloatSafe(coupon.discountprice);
            local.lowerPrice = local.currentPrice;
            if (local.lowerPrice != 0) {
                local.title = coupon.getTitle();
                local.pic = coupon.getPic();
                local.url = coupon.getLongurl();
                List<GoodPriceModel.HisPrice> historyPrices = new ArrayList<>();
                GoodPriceModel.HisPrice hisPrice = new GoodPriceModel.HisPrice();
                // A single entry with a fixed timestamp and the coupon price. The chart then has
                // this point plus the final point that priceRange appends.
                hisPrice.setTime(1514736000L);
                hisPrice.setMoney(local.lowerPrice);
                historyPrices.add(hisPrice);
                local.history = historyPrices;
                return local;
            }
        }
        return null;
    }

    public static float parseMoney(String value) {
        // Keeps negative values; empty, null or unparsable input gives 0.
        return parseMoneyOrFallback(value, false, 0f);
    }

    /**
     * 显示历史状态
     */
    private void showHistoryState(GoodPriceModel data, LoadState state, Coupon coupon) {
        // A null model is drawn only for LoadState.EMPTY, as the no-history message without retry;
        // other states leave the waiting view as it was.
        if (data == null) {//数据为空
            if (state == LoadState.EMPTY) {
                showStateView(hisWaitLayout, hisProgress, hisWaitText, emptyImage, activity.getString(R.string.no_history), false);
            }
        }else {
            // Index 0 is the lowest and index 1 the highest price reported by
            // AppUtils.getPriceRangeWithCoupon for the model and coupon.
            float[] minMaxPrice = AppUtils.getPriceRangeWithCoupon(data, coupon); //返回最大最小值

            float lowPrice = minMaxPrice[0];
            float maxPrice = minMaxPrice[1];

            // Example: a single price of 50 gives low = high = 50, so the axis becomes 0 to 100
            // and the point sits at mid height instead of on a zero-height range.
            if (lowPrice == maxPrice) {
                // 只有一个点时,显示中间
                lowPrice = 0;
                maxPrice = maxPrice * 2;
            }

            // The low bound goes through PriceUtil.formatPrice and then parseMoney, so the chart
            // gets whatever the formatted string parses to, or 0 if it fails to parse.
            hisChartView.setMinScore(parseMoney(PriceUtil.formatPrice(String.valueOf(lowPrice))));
            hisChartView.setMaxScore(maxPrice);
            hisChartView.setScore(priceRange(data, coupon)); //列表价格数组
            // buildXLabels must run before setXShowText, because that call is what fills
            // xShowLabels.
            hisChartView.setXText(buildXLabels(data));
            hisChartView.setXShowText(xShowLabels);  //x坐标显示

            // The current price after coupon and commission, as computed by
            // AppUtils.calcPriceAfterCoupon. It is compared with the unadjusted minimum
            // minMaxPrice[0], not with lowPrice, which the single-point case may have reset to 0.
            float finalPrice = AppUtils.calcPriceAfterCoupon(data.getCurrentPrice(), coupon.commission, coupon.ulanprice);
            LogUtils.log("finalPrice "+finalPrice+"   minMaxPrice[0] "+minMaxPrice[0] +
                    " getCurrentPrice "+data.getCurrentPrice()+
                    " commission "+coupon.commission+
                    " ulanprice "+coupon.ulanprice);
            // The history-low badge appears only when the final price is strictly below the
            // minimum; an equal price hides it.
            if (finalPrice<minMaxPrice[0]){
                historyMinimumText.setVisibility(View.VISIBLE);
            }else {
                historyMinimumText.setVisibility(View.GONE);
            }

            String lowestPriceText = lowestPriceLabel(finalPrice, data);
            // An empty label hides the badge; otherwise it shows the three-month or the one-month
            // text.
            if (TextUtils.isEmpty(lowestPriceText)) {
                monthMinimumText.setVisibility(View.GONE);
            } else {

                monthMinimumText.setVisibility(View.VISIBLE);
                monthMinimumText.setText(lowestPriceText);
            }

            //计算折扣
            int buyPercent = computeBuyPercent(finalPrice, minMaxPrice, data.getCurrentPrice(), coupon.commission, coupon.ulanprice);
            // Shown as a whole-number percentage such as 77%.
            discountPercentText.setText(buyPercent + "%");

        }


    }

    private void loadHistoryPrice() {
        // Posts an itemPrice request for the item id. A full response draws the chart, an empty
        // one falls back to a one-point model, and an error shows a retryable message whose retry
        // calls this method again.
        if (coupon != null && !TextUtils.isEmpty(coupon.getItemId())) {
            HisPriceParams params = new HisPriceParams("http://api.coupons.example/api.php");
            params.setAction("itemPrice");
            params.id = "" + coupon.getItemId();
            params.setUid(DeviceIdProvider.getInstance(activity).getDeviceId());

            x.http().post(params, new SimpleCallback<HisPriceResponse>() {
                @Override
                public void onSuccess(final HisPriceResponse result) {
                    LogUtils.log("HisPriceParams onsuccess "+ AppGlobals.getGson().toJson(result));
                    // A null result, an unsuccessful flag or missing data all take the fallback
                    // branch below.
                    if (result != null && result.isSuccess() && result.data != null) {

                        hisWaitLayout.setVisibility(View.GONE);
                        hisPriceLayout.setVisibility(View.VISIBLE);

                        String title = result.data.title;
                        if (!TextUtils.isEmpty(title)) {
                            titleText.setText(title);
                            coupon.setTitle(title);
                        }
                        float currentPrice = result.data.currentPrice;//当前价格

                        // The coupon's own discountprice wins over the server's currentPrice for
                        // charting. When the coupon has none, a non-zero server price is copied
                        // into the coupon, so subscription and later chart code see it.
                        if (!TextUtils.isEmpty(coupon.discountprice)) {
                            result.data.currentPrice = CouponUtil.toFloatSafe(coupon.discountprice);
                        }else if (currentPrice!=0) {
                            coupon.discountprice = String.valueOf(currentPrice);
                        }

                        String pic = result.data.pic;
                        // The server's picture and URL only fill gaps; values the coupon already
                        // has are kept.
                        if (!TextUtils.isEmpty(pic) && TextUtils.isEmpty(coupon.getPic())) {
                            coupon.setPic(pic);
                        }
                        String url = result.data.url;
                        if (!TextUtils.isEmpty(url) && TextUtils.isEmpty(coupon.getLongurl())) {
                            coupon.setLongurl(url);
                        }

                        float[] minMaxPrice = AppUtils.getPriceRangeWithCoupon(result.data, coupon); //返回最大最小值

                        float lowPrice = minMaxPrice[0];
                        float maxPrice = minMaxPrice[1];

                        if (lowPrice == maxPrice) {
                            // 只有一个点时,显示中间
                            lowPrice = 0;
                            maxPrice = maxPrice * 2;
                        }

                        // Unlike showHistoryState, this path passes the low bound to the chart
                        // without reformatting it.
                        hisChartView.setMinScore(lowPrice);
                        hisChartView.setMaxScore(maxPrice);
                        hisChartView.setScore(priceRange(result.data, coupon)); //列表价格数组
                        hisChartView.setXText(buildXLabels(result.data));
                        hisChartView.setXShowText(xShowLabels);  //x坐标显示

                        float finalPrice = AppUtils.calcPriceAfterCoupon(result.data.getCurrentPrice(), coupon.commission, coupon.ulanprice);

                        if (finalPrice<minMaxPrice[0]){
                            historyMinimumText.setVisibility(View.VISIBLE);
                        }else {
                            historyMinimumText.setVisibility(View.GONE);
                        }

                        String lowestPriceText = lowestPriceLabel(finalPrice, result.data);
                        if (TextUtils.isEmpty(lowestPriceText)) {
                            monthMinimumText.setVisibility(View.GONE);
                        } else {

                            monthMinimumText.setVisibility(View.VISIBLE);
                            monthMinimumText.setText(lowestPriceText);
                        }

                        //计算折扣
                        int buyPercent = computeBuyPercent(finalPrice, minMaxPrice, result.data.getCurrentPrice(), coupon.commission, coupon.ulanprice);
                        discountPercentText.setText(buyPercent + "%");


                    } else {
                        LogUtils.log("setHistoryPriceData: data null");
                        // Tries the local one-point model. If it exists, the chart area is
                        // revealed before showHistoryState draws it; otherwise showHistoryState
                        // shows the no-history message.
                        GoodPriceModel model = buildLocalPriceModel(coupon);
                        if (model != null) {
                            hisWaitLayout.setVisibility(View.GONE);
                            hisPriceLayout.setVisibility(View.VISIBLE);
                        }
                        showHistoryState(model, LoadState.EMPTY, coupon);
                    }

                }

                @Override
                public void onError(Throwable e, boolean isOnCallback) {
                    LogUtils.log("HisPriceParams onError "+ e);
                    // Both messages start with the resource strings that showStateView checks for,
                    // so it adds the empty image and the reload text; passing true makes a tap
                    // retry.
                    boolean isNetAvaliable = NetWork.isNetworkAvailable(activity);
                    if (isNetAvaliable) {
                        showStateView(hisWaitLayout, hisProgress, hisWaitText, emptyImage, activity.getString(R.string.no_price_history), true);
                    } else {
                        showStateView(hisWaitLayout, hisProgress, hisWaitText, emptyImage, activity.getResources().getString(R.string.no_network_tip), true);
                    }
                }

            });
        }
    }

    /**
     * Passed to showHistoryState, which acts only on EMPTY.
     */
    private enum LoadState {
        EMPTY,//空
        ERROR_NOT_NET,//错误无网
        ERROR//错误
    }


    // 按价格档位和优惠比例加权（0.9 / 0.1）计算购买指数
    private int computeBuyPercent(float finalPrice, float[] minMaxPrice, float currentPrice, String commission, String ulanprice) {
        LogUtils.log("getBuyPercent " +
                "finalPrice: " + finalPrice +
                " minPrice:" + minMaxPrice[0] +
                " MaxPrice:" + minMaxPrice[1] +
                " currPrice:" + currentPrice +
                " commission:" + commission +
                " couponPrice:" + ulanprice);

        // AppUtils.comparePriceState places finalPrice relative to the range: state 1 maps to a
        // grade of 75, state 2 to 85, and any other value to 95.
        int compareState = AppUtils.comparePriceState(finalPrice, minMaxPrice);

        float goldGrade;
        if (compareState == 1) {
            goldGrade = 75.0f;
        } else if (compareState == 2) {
            goldGrade = 85.0f;
        } else {
            goldGrade = 95.0f;
        }
        LogUtils.log("getBuyPercent " +
                "goldGrade:" + goldGrade);

        // Commission and coupon amounts are added as money and turned into a truncated percentage
        // of currentPrice. Example: commission 3 and coupon 10 on a price of 100 give 13.
        float discountPercent = CouponUtil.toFloatSafe(commission) + CouponUtil.toFloatSafe(ulanprice);
        // When currentPrice is 0, the float division gives infinity or NaN, and the int cast turns
        // these into Integer.MAX_VALUE or 0.
        float discountGoldGrade = (int) (discountPercent / currentPrice * 100);

        LogUtils.log("getBuyPercent " +
                "discountGoldGrade:" + discountGoldGrade);

        // The grade is weighted 0.9 and the discount 0.1, then truncated. Example: grade 85 and
        // discount 13 give 76.5 + 1.3 = 77.8, which becomes 77.
        int rst = (int) (discountGoldGrade * 0.1 + goldGrade * 0.9);
        LogUtils.log("getBuyPercent " +
                "result:" + rst);


        return rst;
    }


    private String lowestPriceLabel(float finalPrice, GoodPriceModel data) {
        // The window lengths use long arithmetic: 30 days is 2,592,000,000 ms, already above the
        // int maximum of 2,147,483,647, so int multiplication would overflow.
        float[] priceM3 = AppUtils.getPriceRange(data, 91L * 24 * 60 * 60 * 1000);
        float[] priceM1 = AppUtils.getPriceRange(data, 30L * 24 * 60 * 60 * 1000);

        String text = "";
        // Index 0 of each result is compared. The three-month test comes first, so a price below
        // both windows gets only the three-month text; one at or above both gets an empty string.
        if (finalPrice < priceM3[0]) {
            text = "近三月最低";
        } else if (finalPrice < priceM1[0]) {
            text = "近一月最低";
        }
        return text;
    }

    private float[] priceRange(GoodPriceModel data, Coupon coupon) {
        // Returns N history prices followed by one final price, so its length (N + 1) matches the
        // labels from buildXLabels.
        List<GoodPriceModel.HisPrice> hisPrices = data.history;

        // With empty history, the two values, lowest then current, line up with the two labels
        // buildXLabels makes in that case.
        float[] prices = {data.getLowerPrice(), data.getCurrentPrice()};//列表数据

        int N = hisPrices.size();
        if (N != 0) {
            prices = new float[N + 1];
            for (int i = 0; i < N; ++i) {
                prices[i] = hisPrices.get(i).getMoney();
            }

            //如果券和返现都没有，则以当前价格为准，否则用页面价格减去优惠
            if (TextUtils.isEmpty(coupon.ulanprice) && TextUtils.isEmpty(coupon.commission)) {
                // With no coupon and no commission, the last point is the plain current price.
                prices[N] = data.getCurrentPrice();
            }else {
                // Otherwise the last point starts from the coupon's discountprice. Example: a
                // discountprice of 100 and a coupon of 20 give 80, and a commission then subtracts
                // the rebate as well.
                float testPrice = AccessFitUtils.formatString2Float(coupon.discountprice);
                LogUtils.log("testPrice11:" + testPrice);

                if (!TextUtils.isEmpty(coupon.ulanprice) ) {
                    testPrice = testPrice - AccessFitUtils.formatString2Float(coupon.ulanprice);
                    LogUtils.log("testPrice22:" + testPrice);
                }

                if (!TextUtils.isEmpty(coupon.commission) ) {

                    // This also overwrites the rebateAmount field. parseMoneyOrDefault with true
                    // turns a negative or unparsable commission into 0 before
                    // PriceUtil.calcCommission, and the 0.01 floor matches initViews.
                    rebateAmount = PriceUtil.calcCommission(parseMoneyOrDefault(coupon.commission, true));
                    if (rebateAmount < 0.01f) {
                        rebateAmount = 0.01f;
                    }
                    testPrice = testPrice - rebateAmount;
                    LogUtils.log("testPrice33:" + testPrice);

                }

                prices[N] = testPrice;
            }
        }

        return prices;
    }

    public static float parseMoneyOrDefault(String value, boolean positive) {
        // Same as parseMoney, except that when positive is true a negative value also falls back
        // to 0.
        return parseMoneyOrFallback(value, positive, 0f);
    }

    /**
     * 转化成功，排除了无数据、负数的错误情况
     */
    public static float parseMoneyOrFallback(String money, boolean ignoreNegative, float fallback) {
        // Null or empty input skips parsing and returns fallback. Example: "12.5" gives 12.5; "-3"
        // with ignoreNegative gives fallback; "abc" throws NumberFormatException, which is caught,
        // so fallback is returned.
        if (!TextUtils.isEmpty(money)) {
            try {
                if (ignoreNegative) {
                    if (Float.parseFloat(money) >= 0) {
                        fallback = Float.parseFloat(money);
                    }
                } else {
                    fallback = Float.parseFloat(money);
                }

            } catch (Exception e) {
                // 异常时,返回默认值
            }
        }
        return fallback;
    }

    /**
     * 根据历史价格数据构造x坐标标注，与价格轴对应，包括最后一个当前状态
     */
    private String[] buildXLabels(GoodPriceModel data) {
        List<GoodPriceModel.HisPrice> hisPrices = data.history;
        // Without history there are two slots, a blank and today's date, matching the two-element
        // result of priceRange.
        String[] labels = {"", formatDate(System.currentTimeMillis())};

        xShowLabels = new String[]{"", formatDate(System.currentTimeMillis())};//x坐标显示

        int N = hisPrices.size();
        if (N != 0) {
            labels = new String[N + 1];
            xShowLabels = new String[N + 1];//x坐标显示
            // interval is the ceiling of (N + 1) / GROUP_SIZE. Example: N = 11 gives 12 / 5 = 2
            // with remainder 2, so interval 3 and labels stay at indices 0, 3, 6 and 9; N = 9
            // gives exactly 2 and keeps 0, 2, 4, 6 and 8.
            int interval = (N + 1) / GROUP_SIZE;
            if ((N + 1) % GROUP_SIZE != 0) {
                ++interval;
            }

            for (int i = 0; i < N + 1; ++i) {
                String label = formatDate(System.currentTimeMillis());

                // Index N always gets today's date, and every earlier index gets its history
                // entry's time.
                labels[N] = label;
                if (i < N) {
                    label = formatDate(hisPrices.get(i).getTime());
                }

                labels[i] = label;

                xShowLabels[i] = label;//x坐标显示

                // With five or fewer points, every label is kept. With more, only every
                // interval-th chart label keeps its text, while xShowLabels still holds every
                // date.
                if (N + 1 > GROUP_SIZE) {

                    xShowLabels[i] = label;//x坐标显示

                    if (i % interval == 0 ) {
                        labels[i] = label;//x坐标对应
                    } else {
                        labels[i] = "";
                    }

                }
            }
        }
        return labels;
    }


    /**
     * 将标准时间转化为可读的格式
     *
     * @param time 单位为毫秒
     * @return 用于显示的时间字符串
     */
    private String formatDate(long time) {
        // Dates in the current year print with the MM-dd pattern, and others with yy-MM-dd.
        // DateFormat.format accepts the long here because a Number is read as milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        String text = sdf.format(time);

        Calendar calendar = Calendar.getInstance();
        // The current year is read before setTimeInMillis replaces the calendar's time; reversing
        // the order would compare the date with itself.
        int nowYear = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);
        if (nowYear != year) {
            sdf = new SimpleDateFormat("yy-MM-dd");
            text = sdf.format(time);
        }

        return text;
    }

    private void updateSubscription(final String type) {
        // type is sent as given, "add" or "del". The price sent is discountprice minus the coupon
        // amount, both parsed by AccessFitUtils.formatString2Float.
        if (coupon != null && !TextUtils.isEmpty(coupon.getItemId())) {
            SubPriceNotiParams params = new SubPriceNotiParams("http://api.coupons.example/api.php");
            params.setAction("itemManage");
            params.id = "" + coupon.getItemId();
            params.type = type;
            params.accid = PrefsUtils.getString("user_id", "");
            params.jgRegId = JPushInterface.getRegistrationID(activity);
            params.title = coupon.getTitle();
            params.pic = coupon.getPic();
            params.price = String.valueOf(AccessFitUtils.formatString2Float(coupon.discountprice)
                    - AccessFitUtils.formatString2Float(coupon.ulanprice));
            params.longurl = coupon.getLongurl();
            params.setUid(DeviceIdProvider.getInstance(activity).getDeviceId());

            LogUtils.log("wh%%%", "订阅参数：" + params.getString());

            x.http().post(params, new SimpleCallback<EncryptCommonResponse>() {
                @Override
                public void onSuccess(final EncryptCommonResponse result) {
                    if (result != null && result.isSuccess() && result.isSuccess()) {
                        // On success the local flag flips from its previous value instead of being
                        // set from type, and the button text follows. Only the unsubscribe path
                        // also resets the background.
                        if (subscribed) {
                            subscribeBtn.setText("订阅降价");
                            subscribeBtn.setBackgroundResource(R.drawable.sc_info_subscribe);
                            subscribed = false;
                        } else {
                            subscribeBtn.setText("已订阅降价");
                            subscribed = true;
                        }
                    }
                }
            });
        }

    }

    //是否自动添加
    private void querySubscribeState(final boolean autoFlag) {
        // subscribeStateLoaded becomes true only on a successful response, so after a failure the
        // next subscribe tap queries again.
        if (coupon != null && !TextUtils.isEmpty(coupon.getItemId())) {

            GetSubPriceStateParams params = new GetSubPriceStateParams("http://api.coupons.example/api.php");
            params.setAction("isSubcribe");
            params.id = "" + coupon.getItemId();
            params.accid = PrefsUtils.getString("user_id", "");
            params.jgRegId = JPushInterface.getRegistrationID(activity);
            params.setUid(DeviceIdProvider.getInstance(activity).getDeviceId());

            x.http().post(params, new SimpleCallback<GetSubPriceStateResponse>() {
                @Override
                public void onSuccess(final GetSubPriceStateResponse result) {
                    if (result != null && result.isSuccess()) {
                        subscribeStateLoaded = true;
                        // A positive answer marks the item as subscribed; a negative one leaves
                        // subscribed unchanged.
                        if (result.isSuccess() && result.isSubcribe) {
                            subscribed = true;
                            subscribeBtn.setText("已订阅降价");
                        }
                        // With autoFlag, an item not reported as subscribed is subscribed at once
                        // through updateSubscription("add").
                        if (autoFlag && !subscribed) {
                            updateSubscription("add");
                        }
                    }
                }
            });

        }
    }

    private void loadCachedCoupons() {
        // 加载缓存的优惠券数据
        List<CouponModel> datas = AppUtils.getChoicenessCoupons(10);
        tagText.setText(PrefsUtils.getString("coupon_cache_tag",""));
        showRemRecommend(datas);

        loadRecommendCoupons();
    }

    /**
     * 加载为你推荐的数据
     */
    private void loadRecommendCoupons() {
        CouponsCatParams params = new CouponsCatParams("http://api.coupons.example/api.php");
        params.setAction("getLowPrice");
        // Always asks for page 1 of getLowPrice; the answer goes to the shared couponsCallback.
        params.page = 1;

        x.http().post(params, couponsCallback);
    }

    /**
     * Kept in a field, so retries started from showStateView reuse the same handler.
     */
    private Callback.CommonCallback<CouponsCatResponse> couponsCallback = new SimpleCallback<CouponsCatResponse>() {
        @Override
        public void onSuccess(final CouponsCatResponse result) {
            handleCouponsResponse(result);
        }

        public void handleCouponsResponse(CouponsCatResponse result) {
            if (result != null && result.isSuccess()) {
                // The first category name, when present, becomes the tag text and is cached under
                // coupon_cache_tag for the next cached display.
                if (result.cat.size() > 0){
                    tagText.setText(result.cat.get(0).catName);
                }
                if (result.getData() != null && result.getData().size() != 0) {
                    List<CouponModel> recommends = new ArrayList<>();
                    List<CouponModel> data = result.getData();
                    // At most 10 items are kept. subList returns a view of the server list, which
                    // is then serialized to JSON under choiceness_cache in the coupon_cache
                    // preferences.
                    if (data.size() > 10) {
                        recommends = data.subList(0, 10);
                    } else {
                        recommends.addAll(data);
                    }

                    //缓存网络数据
                    if (result.cat.size() > 0){
                        PrefsUtils.put("coupon_cache_tag",result.cat.get(0).catName);
                    }
                    PrefsUtils.put("coupon_cache","choiceness_cache", AppGlobals.getGson().toJson(recommends));
                    showRemRecommend(recommends);
                } else {

                    // A message appears only if nothing is shown yet, so cached items stay visible
                    // when the refresh returns nothing.
                    if (remAdapter == null) {
                        showStateView(remWaitLayout, remProgress, remWaitText, emptyImage, "暂无数据...", false);
                    }
                }
            } else {
                if (remAdapter == null) {
                    showStateView(remWaitLayout, remProgress, remWaitText, emptyImage, "暂无数据...", false);
                }
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (remAdapter == null) {
                // Network errors offer a retry, which reissues loadRecommendCoupons because the
                // wait layout passed is remWaitLayout.
                showStateView(remWaitLayout, remProgress, remWaitText, emptyImage, "请求有误，请点击重试...", true);
            }
        }
    };

    private void showRemRecommend(List<CouponModel> result) {
        // Null or empty input changes nothing, leaving the strip in its current state; otherwise a
        // new adapter replaces the old one.
        if (result != null && result.size() != 0) {
            remAdapter = new CouponAdapter2(activity, result);

            remGoodList.setAdapter(remAdapter);
            remGoodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MobclickAgent.onEvent(activity, "coupon_view", "news");
                    // Reads the adapter field at click time, so the position indexes the list
                    // currently shown.
                    UrlOpener.open(activity, remAdapter.getData().get(position).getLongurl());
                }
            });

            remGoodList.setVisibility(View.VISIBLE);
            remWaitLayout.setVisibility(View.GONE);
        }
    }

    @SuppressLint("NewApi")
    private void showStateView(final RelativeLayout wait, final ProgressBar progress, final TextView waitText, final ImageView emptyImage, String errorMsg, boolean tryAgain) {
        wait.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);

        // Messages starting with the no-history or no-network strings get the empty image and the
        // reload text and are parsed as HTML; any other text is set as plain text and the reload
        // text is hidden.
        if (errorMsg.startsWith(activity.getString(R.string.no_price_history)) || errorMsg.startsWith(activity.getString(R.string.no_network_tip))) {
            emptyImage.setVisibility(View.VISIBLE);
            loadAgainText.setVisibility(View.VISIBLE);
            waitText.setText(Html.fromHtml(errorMsg));
        } else {
            loadAgainText.setVisibility(View.GONE);
            waitText.setText(errorMsg);
        }

        // Without tryAgain no listener is set, so any listener from an earlier call stays in
        // place.
        if (tryAgain) {
            wait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A retry puts the section back into its loading look before reissuing the
                    // request.
                    emptyImage.setVisibility(View.GONE);
                    progress.setVisibility(View.VISIBLE);
                    waitText.setText(R.string.loading_wait);
                    loadAgainText.setVisibility(View.GONE);

                    if (wait == remWaitLayout) {
                        loadRecommendCoupons();
                    } else if (wait == hisWaitLayout) {
                        loadHistoryPrice();
                    }
                }
            });
        }
    }

    private void showOtherPlatformPopup() {

        // Builds a full-screen PopupWindow over the activity's decor view, listing the entries
        // from buildPlatformList; the close view dismisses it.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.view_pop_other_platform, null, false);
        NoScrollGridView platformList = contentView.findViewById(R.id.view_pop_platform_gv);
        platformList.setAdapter(new ScPlatformAdapter(activity, buildPlatformList()));

        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.color.percent_black));
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        contentView.findViewById(R.id.view_pop_invoice_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        platformList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order in buildPlatformList. Each entry tries
                // AppUtils.openJdOrSuning, with the boolean choosing the app, and falls back to a
                // web search on the URL-encoded title if that returns false.
                if (position == 0) {
                    MobclickAgent.onEvent(activity, "good_compare", "news_jd");
                    boolean openSuccess = AppUtils.openJdOrSuning(activity, false, coupon.getTitle());
                    if (!openSuccess) {
                        AppUtils.openUri(activity, "https://so.m.jd.com/ware/search.action?keyword=" + NetWork.encode(coupon.getTitle()));
                    }
                } else if (position == 1) {
                    MobclickAgent.onEvent(activity, "good_compare", "news_suning");
                    boolean openSuccess = AppUtils.openJdOrSuning(activity, true, coupon.getTitle());
                    if (!openSuccess) {
                        AppUtils.openUri(activity, "https://m.suning.com/search/" + NetWork.encode(coupon.getTitle()) + "/");
                    }
                }
            }
        });

    }


    //各平台gridView用的数组
    private List<ScPlatformMode> buildPlatformList() {
        // The insertion order fixes the positions tested by the popup's click handler, so
        // reordering this list means changing both.
        List<ScPlatformMode> data = new ArrayList<>();

        ScPlatformMode jdPlatform = new ScPlatformMode();
        jdPlatform.name = "京东";
        jdPlatform.pkg = ScPlatformAdapter.JD_PACKAGE;

        data.add(jdPlatform);

        ScPlatformMode suNing = new ScPlatformMode();
        suNing.name = "苏宁易购";
        suNing.pkg = ScPlatformAdapter.SUNING_PACKAGE;
        data.add(suNing);

        return data;
    }

}
