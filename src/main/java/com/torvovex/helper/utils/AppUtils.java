/*
 * Static helpers shared across the app, each used on its own. Some read the installed package
 * list, version and manifest data, or check and request the floating-window permission. Some start
 * other apps from parsed intent URIs or deep links. Others rebuild coupon, price and image-URL
 * values from cached JSON or server fields. The red-packet methods post requests through xUtils,
 * keyed by the device id and the stored user_id and account_type, and reflect the results in
 * dialogs, listeners, PrefsUtils flags and the CouponDbHelper red-packet table, which
 * requestAllRedWithCallback rebuilds from the server.
 */
package com.torvovex.helper.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.garnotia.coupon.lib.utils.AccessFitUtils;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.common.cliplib.network.data.Coupon;
import com.common.cliplib.network.http.CommonCodeResponse;
import com.common.cliplib.network.http.RedEnvelopeParams;
import com.common.cliplib.network.http.RedEnvelopeResponse;
import com.common.cliplib.network.http.SimpleCallback;
import com.common.cliplib.util.AppGlobals;
import com.common.cliplib.util.ClipboardUtil;
import com.common.cliplib.util.CouponUtil;
import com.common.cliplib.util.DeviceIdProvider;
import com.common.cliplib.util.NetWork;
import com.common.cliplib.util.PriceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.torvovex.helper.R;
import com.torvovex.helper.activity.EventRedPackageDialogActivity;
import com.torvovex.helper.activity.NewUserRpByShareActivity;
import com.torvovex.helper.activity.RedPackageDialogActivity;
import com.torvovex.helper.db.CouponDbHelper;
import com.torvovex.helper.db.RedPacketInfo;
import com.torvovex.helper.network.data.AdModel;
import com.torvovex.helper.network.data.BuyArticleItemModel;
import com.torvovex.helper.network.data.BuyArticleModel;
import com.torvovex.helper.network.data.CouponModel;
import com.torvovex.helper.network.data.GoodPriceModel;
import com.torvovex.helper.network.data.ZhikoulingModel;
import com.torvovex.helper.network.http.AddCoinAndJDParams;
import com.torvovex.helper.network.http.ChangeMoneyStatusParams;
import com.torvovex.helper.network.http.FriendsRedPacketParams;
import com.torvovex.helper.network.http.FriendsRedPacketResponse;
import com.torvovex.helper.network.http.GetAllRedParams;
import com.torvovex.helper.network.http.GetAllRedResponse;
import com.torvovex.helper.network.http.GetRandNumParams;
import com.torvovex.helper.network.http.GetRandNumRes;
import com.torvovex.helper.network.http.LoginRes;
import com.torvovex.helper.couponinfo.CouponInfoFragment;
import com.torvovex.helper.view.CouponSpan;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds no instance state; the only mutable static is the per-thread date format, and everything
 * else persists through PrefsUtils, CouponDbHelper or the server.
 */
public class AppUtils {
	public static final int HOURS_PER_DAY=24;
    /**
     * Fixed endpoints on their own hosts; unlike the group further down they do not depend on
     * AppConfig.
     */
    public static final String PRICE_URL = "http://data.example/api.php/index/Index/getprice";
    public static final String SEARCH_URL = "http://data.example/api.php/index/index/search";
    public static final String PROMO_CATS_URL = "http://data.example/api.php/index/Promo/cats";
    public static final String PROMO_INDEX_URL = "http://data.example/api.php/index/Promo/index";
    public static final String AI_MSG_URL = "http://chat.example/api.php/ai/msg";

    public static final String MOBILE_API_URL = "http://portal.example/api.php";
    public static final String MOBILE_API_URL_ALT = "http://portal.example/api.php";

    public static final String APK_PKG_URL = "http://config.example/api.php/User/getApkPkg";
    public static final String GOODS_SEARCH_URL = "https://goods.example/index.php/wxapp/Goods/sch";
    public static final String RANDOM_GOODS_URL = "https://goods.example/index.php/wxapp/data/random";
    public static final String CONFIG_INFO_URL = "http://config.example/api.php/Config/info";
    public static final String WELCOME_MSG_URL = "http://welcome.example/api/welmsg";

	/**
	 * Both values are read once, when the class initializes, so AppConfig must already return the
	 * right values the first time any AppUtils member is touched; later changes in AppConfig never
	 * reach these fields or the URLs built from them.
	 */
	public static final String APP_ID = AppConfig.getApId();
    public static final String API_BASE_URL = AppConfig.getApiBaseUrl();

    /**
     * Each endpoint from here on is API_BASE_URL plus a path, concatenated at class initialization
     * in declaration order, which is why API_BASE_URL has to be declared above them.
     */
    public static final String RED_KEYWORD_LIST_URL=API_BASE_URL+"red_envelope/getkeywordlist_new";//红包关键字列表
    public static final String SLIDE_URL=API_BASE_URL+"slide/index";//幻灯片列表
    public static final String ADVERTISEMENT_ONE_URL=API_BASE_URL+"advertisement/getone";//广告栏
    /**
     * Prefix of the preference key for saved nicknames; saveBindAccount and getBindAccount append
     * the current user_id, so each account keeps its own "wx:tb" pair.
     */
    public static final String BIND_ACCOUNT_INFO_KEY = "bind_account_info";
    public static final String CHECK_BIND_URL = API_BASE_URL+"account/appcheckisbind";//检查账号是否绑定
    public static final String USER_INFO_URL = API_BASE_URL+"user_center/appgetuser";//获取用户信息
    public static final String UPLOAD_ORDER_URL = API_BASE_URL+"Account/appuploadOrder";//上传订单
    public static final String USER_REBATE_LIST_URL = API_BASE_URL+"user_center/appuserrebatelist";//返利列表
    public static final String RED_LIST_URL = API_BASE_URL+"red_envelope/getlist";//红包列表
    public static final String USER_PAY_LIST_URL = API_BASE_URL+"user_center/appuserpaylist";//提现记录
    public static final String WX_CASH_URL = API_BASE_URL+"wx/appcash";//微信提现
    public static final String RED_ONE_URL = API_BASE_URL+"red_envelope/getone";//查看是否有红包
    public static final String RED_CASH_URL = API_BASE_URL+"red_envelope/getcash";//领取红包
    public static final String CHANGE_MONEY_STATUS_URL =API_BASE_URL+ "account/changemoneystatus";//登录后红包同步
    public static final String UPDATE_JUMP_URL = "http://jump.example/api.php/update/urljump";
    public static final String RED_SHARE_COUNT_URL = API_BASE_URL+"red_envelope/sharecount";//红包分享数量
    public static final String RED_SHARE_COUNT_NEW_URL = API_BASE_URL+"red_envelope/sharecount_new";//红包分享数量（新）

    public static final String AD_IMG_URL=API_BASE_URL+"advertisement/getimg";//广告图片
    public static final String PHONE_LOGO_URL=API_BASE_URL+"goods/phonelogo";//获取品牌logo
    public static final String GOODS_BY_BRAND_URL=API_BASE_URL+"goods/getbybrandid";//获取品牌商品
    public static final String BOUTIQUE_TAG_URL=API_BASE_URL+"goods/gettag";//商品标签
    public static final String CHECK_ORDER_URL=API_BASE_URL+"account/checkorder";//检测订单
    public static final String ADD_ORDER_URL=API_BASE_URL+"account/appaddorder";//添加订单
    public static final String GET_ORDER_URL=API_BASE_URL+"account/getorder";//获取我的订单
    public static final String NEW_PRODUCT_URL=API_BASE_URL+"goods/getnewproduct";//新品
    public static final String GET_ORDER_LIST_URL=API_BASE_URL+"account/getorder";//我的订单接口
    public static final String SIGN_ADD_URL=API_BASE_URL+"sign/add";//上传签到领取记录
    public static final String SIGN_NUM_URL=API_BASE_URL+"sign/getsignnum";//获取签到次数
    public static final String SIGN_LISTS_URL=API_BASE_URL+"sign/getsignlists";//获取签到记录
    public static final String USER_ORDER_URL=API_BASE_URL+"user_center/getuserorder";//用户订单
    public static final String ORDER_COUNT_URL=API_BASE_URL+"user_center/getordercount";//订单数量
    public static final String GOODS_LABEL_URL=API_BASE_URL+"goods/label";//品类列表
    public static final String RAND_NUM_URL=API_BASE_URL+"user_center/getrandnum";//获取随机金额
    public static final String RED_LISTS_URL=API_BASE_URL+"user_center/getredlists";//查询红包列表
    public static final String NEW_ACCOUNT_URL=API_BASE_URL+"user_center/getnewaccount";//邀请好友红包
    public static final String ALL_RED_URL=API_BASE_URL+"red_envelope/getallred";//返回用户已经领取完成的红包状态
    public static final String TBSYMBOL_URL=API_BASE_URL+"Tbsymbol/index";
    /**
     * 获取渠道号
     */
    public static String getChannel(Context context) {
        // Returned unchanged when the manifest lookup throws, for example when the application has
        // no meta-data bundle and metaData is null; otherwise whatever the STAT_CHANNEL meta-data
        // entry holds is returned.
        String channel = "yq001";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("STAT_CHANNEL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * Asks the platform directly from API 23, falls back to the reflective app-op check from API
     * 18, and treats older releases as allowed. canShowOverlay below runs the same checks but
     * answers false on those older releases.
     */
    public static boolean hasOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return checkOpAllowed(context, 24);
        }
        return true;
    }

    /**
     * Identical to hasOverlayPermission except on releases below API 18, where it reports false so
     * callers treat the window as unavailable.
     */
    public static boolean canShowOverlay(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return checkOpAllowed(context, 24);
        }
        return false;
    }

    @SuppressLint("NewApi")
    public static boolean checkOpAllowed(Context context, int op) {
        boolean isCheckPass = false;
        AppOpsManager appOpsManager = (AppOpsManager) context
                .getSystemService(Context.APP_OPS_SERVICE);
        try {
            Class cls = AppOpsManager.class;
            Method checkOp = cls.getDeclaredMethod("checkOp", int.class, int.class,
                    String.class);
            // This first invocation only feeds the debug log; the result is taken from the second
            // call on the next lines, so the op is queried twice.
            Object mode = checkOp.invoke(appOpsManager, op, Binder.getCallingUid(),
                    context.getPackageName());
            LogUtils.debug("checkop 1 " + (((Integer) mode).intValue() == AppOpsManager.MODE_ALLOWED));
            isCheckPass = (((Integer) checkOp.invoke(appOpsManager, op, Binder.getCallingUid(),
                    context.getPackageName())).intValue() == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            LogUtils.debug("checkop e " + e);
        }
        // Stays false if the method is missing, access is refused or the invocation throws, since
        // every exception is caught and only logged.
        return isCheckPass;
    }
    /**
     * Returns true when the settings screen was started (API 23+) or the permission is already
     * present (API 18–22); true therefore does not mean the user granted anything. Every failure
     * path shows a message and stores float_open_fail = true for later screens to read.
     */
    public static boolean requestOverlayPermission(View v) {
        boolean isRequestPass = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // The package: URI makes the settings screen open on this app's own entry rather
                // than the full list.
                Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                        Uri.parse("package:" + v.getContext().getPackageName()));
                v.getContext().startActivity(intent);
            } catch (Throwable e) {
                isRequestPass = false;
                SnackbarUtil.showSnackbarRes(v, R.string.open_setting_failed_diy);
                PrefsUtils.put("float_open_fail", Boolean.valueOf(true));
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // No settings screen exists on these releases, so the method only reports whether the
            // app-op already allows the window.
            if (!canShowOverlay(v.getContext())) {
                isRequestPass = false;
                SnackbarUtil.showSnackbarRes(v, R.string.open_setting_failed_diy);
                PrefsUtils.put("float_open_fail", Boolean.valueOf(true));
            }
        } else {
            // Below API 18 there is nothing to check or open, so the user is only told to change
            // it in system settings.
            SnackbarUtil.showSnackbar(v, "请到系统设置应用中允许开启悬浮窗权限！");
            PrefsUtils.put("float_open_fail", Boolean.valueOf(true));
            isRequestPass = false;
        }
        return isRequestPass;
    }

    /**
     * 路由到悬浮球设置界面
     *
     * @param v
     * @param activity
     * @param requestCode
     * @return
     */
    public static boolean requestOverlayPermissionForResult(View v, Activity activity,
                                                            int requestCode) {
        // Variant of requestOverlayPermission that starts the screen for a result with requestCode
        // and reports failures with a Toast instead of a Snackbar. The view is only used for its
        // context on API 18–22.
        boolean isRequestPass = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                        Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, requestCode);
            } catch (Throwable e) {
                isRequestPass = false;
                Toast toast = Toast.makeText(activity.getApplicationContext(),
                        activity.getResources().getString(R.string.open_setting_failed_diy),
                        Toast.LENGTH_SHORT);
                toast.show();
                PrefsUtils.put("float_open_fail", Boolean.valueOf(true));
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // On API 18–22 the decision is left to OverlayPermissionUtil; its false result gets
            // the same failure message and float_open_fail flag as the other branches.
            if (!OverlayPermissionUtil.requestOverlayPermissionForResult(v.getContext(), activity,
                    requestCode)) {
                isRequestPass = false;
                Toast toast = Toast.makeText(activity.getApplicationContext(),
                        activity.getResources().getString(R.string.open_setting_failed_diy),
                        Toast.LENGTH_SHORT);
                toast.show();
                PrefsUtils.put("float_open_fail", Boolean.valueOf(true));
            } else {
                LogUtils.debug("float utils normal 1");
            }
        } else {
            Toast toast = Toast.makeText(activity.getApplicationContext(), "请到系统设置应用中允许开启悬浮窗权限！",
                    Toast.LENGTH_SHORT);
            toast.show();
            PrefsUtils.put("float_open_fail", Boolean.valueOf(true));
            isRequestPass = false;
        }
        return isRequestPass;
    }

    /**
     * 当前版本名称
     *
     * @return
     */
    public static String getVersionName(Context context) {
        // Falls back to "1" only when the package manager cannot find this app's own package.
        String verString = "";
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            verString = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            verString = "1";
            e.printStackTrace();
        }

        return verString;
    }

    /**
     * 当前版本号
     *
     * @return
     */
    public static int getVersionCode(Context context) {
        // Stays 0 when the own package cannot be found, so 0 means the lookup failed.
        int version = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * Builds a launcher intent for packageName by scanning every launcher activity and taking the
     * first whose package matches. It returns null when that package has no launcher entry.
     */
    private static Intent getLaunchIntent(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();

        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK is required because callers may start it from a non-activity context such as
        // the application context.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        List<ResolveInfo> apps = pm.queryIntentActivities(launchIntent, 1);

        String className = null;
        for (int i = 0; i < apps.size(); i++) {
            ResolveInfo info = apps.get(i);
            if (info.activityInfo.packageName.equals(packageName)) {
                className = info.activityInfo.name;
                break;
            }
        }

        // className stays null when no resolved activity belonged to the package, and the caller
        // then gets null rather than an intent without a component.
        if (!TextUtils.isEmpty(className)) {
            launchIntent.setComponent(new ComponentName(packageName, className));
            return launchIntent;
        }

        return null;
    }

    /**
     * Returns the given context unchanged for this app's own package; for any other package it
     * creates that package's context and returns null if creation throws.
     */
    private static Context createPackageContextOrSelf(Context context, String packageName) {
        if (context.getPackageName().equals(packageName)) {
            return context;
        } else {
            try {
                return context.createPackageContext(packageName, 3);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Returns false when the package has no launcher activity or startActivity throws, and true
     * once the start call returns.
     */
    public static boolean launchApp(Context context, String pkgName) {
        boolean isLaunchPass = false;
        Intent launchIntent = getLaunchIntent(context, pkgName);
        if (context != null && launchIntent != null) {
            try {
                context.startActivity(launchIntent);
                isLaunchPass = true;
            } catch (Throwable e) {
                isLaunchPass = false;
            }
        }
        return isLaunchPass;
    }

    /**
     * 用淘宝打开链接
     *
     * @param context context
     * @param url     淘宝链接
     * @return
     */
    public static boolean openTaobao(Context context, String url) {
        // Parses an intent: URI, strips its selector and grant flags, then forces the fixed
        // browser activity so the URI cannot pick another component. It returns false for an empty
        // url or any parse or start exception, for example when that package is not installed.
        boolean isOpenPass = false;
        try {
            if (!TextUtils.isEmpty(url)) {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // Runs before setClassName so the forced component is the last word on where the
                // intent goes.
                restrictParsedIntent(intent);
                intent.setClassName("com.taobao.taobao",
                        "com.taobao.browser.BrowserActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                isOpenPass = true;
            } else {
                isOpenPass = false;
            }
        } catch (Exception e) {
            isOpenPass = false;
            e.printStackTrace();
        }
        return isOpenPass;
    }

    /**
     * Same flow as openTaobao, but it only pins the target package and lets the platform choose
     * the activity inside it.
     */
    public static boolean openTmall(Context context, String url) {
        boolean isOpenPass = false;
        try {
            if (!TextUtils.isEmpty(url)) {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                restrictParsedIntent(intent);
                // Clearing the component first means any component named in the URI cannot bypass
                // the package restriction set next.
                intent.setComponent(null);
                intent.setPackage("com.tmall.wireless");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                isOpenPass = true;
            } else {
                isOpenPass = false;
            }
        } catch (Exception e) {
            isOpenPass = false;
            e.printStackTrace();
        }
        return isOpenPass;
    }

    /**
     * Opens any intent: URI as a browsable link; it returns false on an empty url, a parse error
     * or when no activity handles it.
     */
    public static boolean openUri(Context context, String url) {
        boolean isOpenPass = false;
        try {
            if (!TextUtils.isEmpty(url)) {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // The BROWSABLE category limits resolution to activities that accept links from a
                // browser, and the component is cleared so the URI cannot name an exact target.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                restrictParsedIntent(intent);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                isOpenPass = true;
            } else {
                isOpenPass = false;
            }
        } catch (Exception e) {
            isOpenPass = false;
            e.printStackTrace();
        }
        return isOpenPass;
    }

    /**
     * Removes the selector and the four URI-grant flags that a parsed string can carry. Other
     * flags stay, and callers add NEW_TASK afterwards.
     */
    private static void restrictParsedIntent(Intent intent) {
        intent.setSelector(null);
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
    }

    /**
     * launchPackage
     *
     * @param context     context
     * @param packageName packageName
     * @return
     */
    public static boolean launchPackage(Context context, String packageName) {
        // Starts the package's default launch intent; if the lookup finds nothing or the start
        // throws, the exception is caught and false is returned.
        boolean isLaunchPass = false;
        try {
            context.startActivity(
                    context.getPackageManager().getLaunchIntentForPackage(packageName));
            isLaunchPass = true;
        } catch (Exception e) {
            isLaunchPass = false;
        }
        return isLaunchPass;
    }

    /**
     * 获取精选优惠券列表
     *
     * @param limit limit
     * @return
     */
    public static List<CouponModel> getChoicenessCoupons(int limit) {
        // Reads the JSON list cached under coupon_cache/choiceness_cache and returns at most limit
        // items. It returns null when the cache is empty or parsing throws.
        List<CouponModel> list = null;
        String data = PrefsUtils.getStringFromFile("coupon_cache", "choiceness_cache", "");
        if (!TextUtils.isEmpty(data)) {
            try {
                list = AppGlobals.getGson().fromJson(data,
                        new TypeToken<List<CouponModel>>() {
                        }.getType());
                if (list != null) {
                    if (list.size() > limit) {
                        // subList returns a view backed by the parsed list, not a copy, so changes
                        // through either list show in the other.
                        list = list.subList(0, limit);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Returns the cached buy-article list parsed by Gson, or null when nothing is cached or the
     * JSON cannot be parsed.
     */
    public static List<BuyArticleModel> getBuyArticles() {
        List<BuyArticleModel> list;
        String buyArticle = PrefsUtils.getStringFromFile("buyarticle_tag", "get_buyarticle_content", "");
        if (!TextUtils.isEmpty(buyArticle)) {
            try {
                list = AppGlobals.getGson().fromJson(buyArticle,
                        new TypeToken<List<BuyArticleModel>>() {
                        }.getType());
                return list;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 广告列表
     *
     * @return
     */
    public static List<AdModel> getAdList() {
        // Unlike the two readers above, this one reads ad_four from the default preference store
        // rather than a named file. It returns null on empty or unparsable data.
        List<AdModel> list;
        String ad_four = PrefsUtils.getString("ad_four", "");
        if (!TextUtils.isEmpty(ad_four)) {
            try {
                list = AppGlobals.getGson().fromJson(ad_four, new TypeToken<List<AdModel>>() {
                }.getType());
                return list;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Takes the first cached code, stores the time it was put on the clipboard, copies it and
     * tries to launch a hard-coded app. Messages go to a Snackbar on view, or to a Toast when view
     * is null. Any exception, including JSON parsing, is swallowed.
     */
    public static void showZhikouling(Context context, final View view) {
        try {
            String json = PrefsUtils.getStringFromFile("Zhikouling", "zklData", null);
            if (TextUtils.isEmpty(json)) {
                if (view == null) {
                    Toast.makeText(context.getApplicationContext(), "暂无支付红包", Toast.LENGTH_SHORT).show();
                } else {
                    SnackbarUtil.showSnackbar(view, "暂无支付红包");
                }
                // With no cached data the request is handed to ZhikoulingManager with a null model
                // before returning.
                ZhikoulingManager.getInstance().copyKoulingIfMatched(null, true, true, true);
                return;
            }
            List<ZhikoulingModel> zlist = AppGlobals.getGson().fromJson(json,
                    new TypeToken<List<ZhikoulingModel>>() {
                    }.getType());
            if (zlist != null && zlist.size() != 0) {
                // Saved before the copy so the stored time marks when this app last wrote the code
                // to the clipboard.
                PrefsUtils.putToFile("Zhikouling", "setKlToClipTime", System.currentTimeMillis());
                ClipboardUtil.copyText(context, zlist.get(0).getData());
                // false here means the package had no launcher activity or could not be started,
                // so only the not-installed message is shown.
                boolean result = launchApp(context, "com.eg.android.AlipayGphone");
                if (!result) {
                    if (view == null) {
                        Toast.makeText(context.getApplicationContext(), "尚未安装支付宝", Toast.LENGTH_SHORT).show();
                    } else {
                        SnackbarUtil.showSnackbar(view, "尚未安装支付宝");
                    }
                }
            } else {
                if (view == null) {
                    Toast.makeText(context.getApplicationContext(), "暂无支付红包", Toast.LENGTH_SHORT).show();
                } else {
                    SnackbarUtil.showSnackbar(view, "暂无支付红包");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds one of two deep links around the URL-encoded id and starts it in a new task. It
     * returns false when id is empty or parsing or starting throws.
     */
    public static boolean openJdOrSuning(Context context, boolean isSuning, String id) {
        boolean isOpenPass = false;
        try {
            if (!TextUtils.isEmpty(id)) {
                // The id is encoded with NetWork.encode and placed after a literal plus sign in
                // the keyWord value of the JSON params string.
                String base = "openapp.jdmobile://virtual?params=" + "{\"sourceValue\":" + "\"JSHOP_SOURCE_VALUE\"" + ",\"des\":" + "\"productList\"" + ",\"keyWord\":" + "\"+" + NetWork.encode(id) + "\"" + ",\"from\":" + "\"search\"" + ",\"category\":" + "\"jump\"" + ",\"sourceType\":" + "\"JSHOP_SOURCE_TYPE\"" + "}";
                // isSuning picks the second scheme with the id as adId; otherwise the JSON-params
                // link built above is used.
                String url = isSuning ? "suning://m.suning.com/index?adTypeCode=1023&adId=" + NetWork.encode(id) + "&wap_source=wap-app&wap_medium=sousuo" : base;
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                isOpenPass = true;
            } else {
                isOpenPass = false;
            }
        } catch (Exception e) {
            isOpenPass = false;
            e.printStackTrace();
        }
        return isOpenPass;
    }


    /**
     * 打开【设置】-【通知管理】
     *
     * @param context
     */
    public static void openNotificationSettings(Context context, View view) {
        // Targets the settings app's per-app notification activity by explicit class and passes
        // this package name and uid as extras; if that activity is missing, the failure Snackbar
        // is shown on view.
        try {
            Intent intent = new Intent();
            intent.setClassName("com.android.settings", "com.android.settings.Settings$AppNotificationSettingsActivity");
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            context.startActivity(intent);
        } catch (Throwable e) {
            SnackbarUtil.showSnackbarRes(view, R.string.open_setting_failed_diy);
        }
    }


    /**
     * Maps every installed PackageInfo to its package name in the order the package manager
     * returns them, with no filtering of system packages.
     */
    public static List<String> getInstalledPackageNames(Context context) {
        List<String> packages = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> installedList = pm.getInstalledPackages(0);
        for (PackageInfo packageInfo : installedList) {
            packages.add(packageInfo.applicationInfo.packageName);
        }
        return packages;
    }

    // 每个线程缓存一个日期格式，避免重复创建
    private static ThreadLocal<SimpleDateFormat> dateFormatCache = new ThreadLocal<>();

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own year-month-day instance,
     * created lazily on first use in that thread.
     */
    public static SimpleDateFormat getDateFormat() {
        if (dateFormatCache.get() == null) {
            dateFormatCache.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        }
        return dateFormatCache.get();
    }

    /**
     * Copies the buy-article item into a CouponModel, parsing price to float. The coupon amount
     * comes from the gap between priceOld and price when priceOld is set, and from couponprice
     * otherwise.
     */
    public static CouponModel toCouponModel(BuyArticleItemModel item) {
        CouponModel model = new CouponModel();
        model.h5 = item.h5;
        // Float.parseFloat throws on a null or non-numeric price, so item.price must hold a number
        // before calling.
        model.setPrice(Float.parseFloat(item.price));
        model.setTitle(item.title);
        model.setPic(item.pic);
        model.itemid = item.id;
        model.setLongurl(item.url);
        model.last_price = item.last_price;
        model.history_price = item.history_price;
        model.m = item.m;
        model.rebate_price = item.rebate_price;
        if (!TextUtils.isEmpty(item.couponprice)) {
            model.setCouponcount(Float.parseFloat((item.couponprice)));
        }
        if (item.priceOld != null && item.priceOld.length() > 0) {
            // Works in hundredths: priceOld "39.9" and price "29.9" give (3990 − 2990) / 100 = 10.
            model.setCouponcount((AccessFitUtils.formatString2Float((item.priceOld)) * 100f - AccessFitUtils.formatString2Float((item.price)) * 100f) / 100f);
        } else {
            model.setCouponcount(AccessFitUtils.formatString2Float((item.couponprice)));
        }
        return model;
    }

    /**
     * 获取图片url中的宽度，没有则返回"0"
     *
     * @param url
     * @return
     */
    public static String getThumbnailSize(String url) {
        // Returns the width part of a size marker as a string, or "0" when none is found. Example:
        // a name ending in "_400x400q90.jpg" yields "400".
        String wh = "0";
        try {
            // Matches that do not carry a width are skipped, so a later match can still supply
            // one.
            Matcher matcher = Pattern.compile("_([0-9]*)x([0-9]*)(.*?).jpg").matcher(url);
            while (matcher.find()) {
                if (!TextUtils.isEmpty(matcher.group(1))) {
                    wh = matcher.group(1);
                    return wh;
                }
            }
            // Second chance for a thumbnail=WxH query form, for example "thumbnail=300x200" yields
            // "300".
            matcher = Pattern.compile("thumbnail=([0-9]*)x([0-9]*)").matcher(url);
            while (matcher.find()) {
                if (!TextUtils.isEmpty(matcher.group(1))) {
                    wh = matcher.group(1);
                    return wh;
                }
            }
        } catch (Exception e) {
            // A null url makes the matcher throw, and the method then answers "0".
            wh = "0";
        }
        return wh;
    }

    private static String normalizeUrl(String image) {
        if (TextUtils.isEmpty(image)) {
            return "";
        }
        if (image.startsWith("//")) {
            image = "http:" + image;
        } else if (!image.startsWith("https://") && !image.startsWith("http://")) {
            image = "http://" + image;
        }
        return image;
    }

    /**
     * Swaps the square size marker for target; when no size is found it appends "_" + target +
     * ".jpg" instead. Example: a width of 400 and target "200x200" turn "400x400" into "200x200".
     */
    public static String replaceImageSize(String url, String target) {
        String width = getThumbnailSize(url);
        // Only a square WxW marker is replaced, because the search string repeats the width for
        // both dimensions.
        url = normalizeUrl(url).replace("" + width + "x" + width + "", target);
        if (width.equals("0")) {
            url = url + "_" + target + ".jpg";
        }
        LogUtils.debug("wh###", "picURL:" + url);
        return url;
    }

    /**
     * Like replaceImageSize, but it appends the size suffix only for one host family, then
     * rewrites "file" to "picgz" and adds an imageView2 query. An empty url returns "".
     */
    public static String buildImageUrl(String url, String size, String maxWidth, String maxHeight) {
        LogUtils.info("wh***", "image:" + url);
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String width = getThumbnailSize(url);
        url = normalizeUrl(url).replace("" + width + "x" + width + "", size);
        // The suffix is added only when no size marker was found, the URL contains the first
        // substring and does not contain the second.
        if (width.equals("0") && url.contains("alicdn") && !url.contains("gw")) {
            url = url + "_" + size + ".jpg";
        }
        // A non-empty maxHeight selects mode 1 with both w and h; otherwise mode 0 is used with
        // width only. Every "file" in the URL is replaced, not just the first.
        if (maxHeight.length() > 0) {
            url = url.replace("file", "picgz") + "?imageView2/1/w/" + maxWidth + "/h/" + maxHeight;
        } else {
            url = url.replace("file", "picgz") + "?imageView2/0/w/" + maxWidth;
        }
        LogUtils.info("wh***", "picURL:" + url);
        return url;
    }

    /**
     * Cuts str into 15-character pieces joined by newlines: a 32-character string gives pieces
     * 0–15, 15–30 and 30–32.
     */
    public static String splitByLength(String str) {
        int lastLine = str.length() / 15;
        String result = "";
        for (int line = 0; line <= lastLine; line++) {
            String part = str.substring(line * 15, ((str.length() < line * 15 + 15) ? str.length() : line * 15 + 15));
            if (result.length() > 0) {
                result = result + "\n" + part;
            } else {
                result = result + part;
            }
        }
        return result;
    }

    /**
     * Returns {min, max} from the price history, or from the model's lower and current price when
     * the history is empty. It then lowers min to the coupon price if that is below it.
     */
    public static float[] getPriceRangeWithCoupon(GoodPriceModel model, Coupon coupon) {
        float[] price = new float[2];
        List<GoodPriceModel.HisPrice> myList = model.history;
        float min = model.getLowerPrice();
        float max = model.getCurrentPrice();
        if (myList.size() != 0) {
            // The first history entry seeds both bounds, and each later entry widens them.
            min = max = (int) myList.get(0).getMoney();
            for (int i = 1; i < myList.size(); i++) {
                int money = (int) myList.get(i).getMoney();
                if (max < money) {
                    max = money;
                }
                if (min > money) {
                    min = money;
                }
            }
        }
        price[0] = min;
        price[1] = max;
        // Applies only when the coupon has an ulanprice or a commission; the start value is
        // discountprice.
        if (coupon != null && (!TextUtils.isEmpty(coupon.ulanprice) || !TextUtils.isEmpty(coupon.commission))) {
            float couponFloat = AccessFitUtils.formatString2Float((coupon.discountprice));
            LogUtils.debug("testPrice11:" + couponFloat);
            if (!TextUtils.isEmpty(coupon.ulanprice)) {
                couponFloat = couponFloat - AccessFitUtils.formatString2Float((coupon.ulanprice));
                LogUtils.debug("testPrice22:" + couponFloat);
            }
            if (!TextUtils.isEmpty(coupon.commission)) {
                float fCommission = CouponInfoFragment.parseMoneyOrDefault((coupon.commission), true);
                fCommission = PriceUtil.calcCommission(fCommission);

                // The computed commission fee never counts for less than 0.01, so a fee of 0.004
                // is taken as 0.01.
                float fee = fCommission < 0.01f ? 0.01f : fCommission;
                couponFloat = couponFloat - fee;
                LogUtils.debug("testPrice33:" + couponFloat);
            }
            // The coupon price replaces min only when it is strictly lower; max is never changed
            // by the coupon.
            if (min <= couponFloat) {
                price[0] = min;
            } else {
                price[0] = couponFloat;
            }
        }
        return price;
    }

    /**
     * Like the history part of getPriceRangeWithCoupon, but only entries whose time is within
     * timeRange milliseconds of now count. Example: with a 30-day range, older entries are ignored
     * and {lower, current} from the model remain if none are recent.
     */
    public static float[] getPriceRange(GoodPriceModel model, long timeRange) {
        List<GoodPriceModel.HisPrice> myList = model.history;
        float[] price = new float[2];
        float min = model.getLowerPrice();
        float max = model.getCurrentPrice();
        // The range starts from the first entry within timeRange; with none, the model's prices stay.
        int first = 0;
        // Entries are compared in either direction of now with Math.abs, so timestamps ahead of
        // the clock also count when they are close enough.
        while (first < myList.size() && Math.abs(System.currentTimeMillis() - myList.get(first).getTime()) > timeRange) {
            first++;
        }
        if (first < myList.size()) {
            max = min = myList.get(first).getMoney();
            for (int i = first + 1; i < myList.size(); i++) {
                int money = myList.get(i).getMoney();
                long time = myList.get(i).getTime();
                // Later entries still need their own time check, because the list is not assumed
                // to be sorted by time.
                if (max < money && Math.abs(System.currentTimeMillis() - time) <= (timeRange)) {
                    max = money;
                }
                if (min > money && Math.abs(System.currentTimeMillis() - time) <= (timeRange)) {
                    min = money;
                }
            }
        }
        price[0] = min;
        price[1] = max;
        return price;
    }

    /**
     * 券后价=价格-优惠券金额-佣金（佣金最低0.01）
     *
     * @param postPrice
     * @param couponFloat
     * @param ulanprice
     * @return
     */
    public static float calcPriceAfterCoupon(float postPrice, String couponFloat, String ulanprice) {
        // Subtracts ulanprice and a commission fee of at least 0.01 from postPrice. Example:
        // postPrice 100, ulanprice "20", and a computed commission of 0.004 give 100 − 20 − 0.01 =
        // 79.99. With an empty couponFloat no fee is taken.
        float fCommission = 0f;
        if (!TextUtils.isEmpty(couponFloat)) {
            float com = PriceUtil.calcCommission(CouponUtil.toFloatSafe(couponFloat));
            fCommission = com < 0.01f ? 0.01f : com;
        }
        postPrice = postPrice - CouponUtil.toFloatSafe(ulanprice) - fCommission;
        return postPrice;
    }

    /**
     * Grades postPrice against {min, max}: for {10, 20}, 25 gives 1, 15 gives 2, 10 gives 3 and 5
     * gives 4. Checking max first means a price equal to both bounds gets 1.
     */
    public static int comparePriceState(float postPrice, float[] price) {
        int state;
        if (postPrice >= price[1]) {
            state = 1;
        } else if (price[0] < postPrice && postPrice < price[1]) {
            state = 2;
        } else if (postPrice == price[0]) {
            state = 3;
        } else if (postPrice < price[0]) {
            state = 4;
        } else {
            // Reached only when a comparison involves NaN, since for ordinary numbers one of the
            // branches above always holds.
            state = 2;
        }
        return state;
    }

    /**
     * The overloads below all funnel into the eleven-argument receiveRedPacket: num defaults to 0,
     * showDialog to true and message to "". Each forwards its own page argument into the third
     * slot and its typeName into the seventh.
     */
    public static void receiveRedPacket(int type, int eventCode, int page, String title, int source) {
        receiveRedPacket(type, eventCode, page, 0, title, null, 0, null, "", true, source);
    }

    public static void receiveRedPacket(int type, int eventCode, int page, String title, int typeName, int source) {
        receiveRedPacket(type, eventCode, page, 0, title, null, typeName, null, "", true, source);
    }

    public static void receiveRedPacket(int type, int eventCode, int page, int num, String title, String content, int source) {
        receiveRedPacket(type, eventCode, page, num, title, content, 0, null, "", true, source);
    }

    public static void receiveRedPacket(int type, int eventCode, int page, int num, String title, String content, String message, int source) {
        receiveRedPacket(type, eventCode, page, num, title, content, 0, null, message, true, source);
    }

    public static void receiveRedPacket(int type, int eventCode, int page, String title, String content, int typeName, ResultListener listener, int source) {
        receiveRedPacket(type, eventCode, page, 0, title, content, typeName, listener, "", true, source);
    }

    public static void receiveRedPacket(int type, int eventCode, int page, String title, String content, int typeName, ResultListener listener, String message, int source) {
        receiveRedPacket(type, eventCode, page, 0, title, content, typeName, listener, message, true, source);
    }

    public static void receiveRedPacket(int type, int eventCode, int page, String title, String content, int typeName, ResultListener listener, String message, boolean showDialog, int source) {
        receiveRedPacket(type, eventCode, page, 0, title, content, typeName, listener, message, showDialog, source);
    }

    /**
     * The only overload without a page or source: both type slots become 0, content is empty and
     * the area is fixed at 1.
     */
    public static void receiveRedPacket(int type, int eventCode, String title, ResultListener listener, String message, boolean showDialog) {
        receiveRedPacket(type, eventCode, 0, 0, title, "", 0, listener, message, showDialog, 1);
    }

    // Callers pass the event type third and the page sixth, as hasRedState/resetRedState keep them.
    public static void receiveRedPacket(final int type, int eventCode, int typeName, int num, final String title, final String content, int page, final ResultListener listener, final String message, final boolean showDialog,
            int source) {
        // The third parameter ends up in params.type_name and the seventh in params.page; source
        // goes to area. The device id is always sent, and account fields only when a user_id is
        // stored.
        RedEnvelopeParams params = new RedEnvelopeParams(AppUtils.RED_ONE_URL);
        params.appid = AppUtils.APP_ID;
        params.channel = AppConfig.getChannel();
        params.type = type;
        params.uuid = DeviceIdProvider.getInstance(AppGlobals.getContext()).getDeviceId();
        String id = PrefsUtils.getString("user_id", "");
        if (!TextUtils.isEmpty(id)) {
            params.accid = id;
            // account_type 1 sends the stored account as wxopenid and 2 as tbopenid; any other
            // value leaves both unset.
            switch (PrefsUtils.getInt("account_type", 0)) {
                case 1:
                    params.wxopenid = PrefsUtils.getString("account", "");
                    break;
                case 2:
                    params.tbopenid = PrefsUtils.getString("account", "");
                    break;
            }
        }
        params.event_code = eventCode;
        params.type_name = typeName;
        params.page = page;
        params.num = num;
        params.area = source;
        // The post runs asynchronously; the method returns at once and all results arrive in
        // onSuccess.
        org.xutils.x.http().post(params, new SimpleCallback<RedEnvelopeResponse>() {
            @Override
            public void onSuccess(RedEnvelopeResponse response) {
                if (null != response) {
                    int code = response.getCode();
                    // An empty envelope code is passed on when the response has no data, so
                    // listeners always get onResult and then onMessage.
                    String envelopeCode = response.data != null ? response.data.envelope_code : "";
                    if (listener != null) {
                        listener.onResult(code);
                        listener.onMessage(envelopeCode);
                    }
                    // The dialog opens only for code 200 with showDialog set; listener calls
                    // happen for every non-null response first.
                    if (code == 200 && showDialog) {
                        EventRedPackageDialogActivity.start(AppGlobals.getContext(), title, content, type, envelopeCode, message);
                    }
                }
            }
        });
    }

    /**
     * Shortcut with no listener and the dialog shown; event_type and num default to 0.
     */
    public static void requestRedEnvelope(int type, int event_code, String title) {
        requestRedEnvelope(type, event_code, title, null, true);
    }

    public static void requestRedEnvelope(int type, int event_code, String title, int event_type, int num) {
        requestRedEnvelope(type, event_code, title, null, true, event_type, num);
    }

    public static void requestRedEnvelope(int type, int event_code, String title, CodeListener finish, boolean showDialog) {
        requestRedEnvelope(type, event_code, title, finish, showDialog, 0, 0);
    }

    /**
     * Posts the same RED_ONE_URL request as receiveRedPacket but without page or area, and reports
     * the code through CodeListener.
     */
    public static void requestRedEnvelope(final int type, final int event_code, final String title, final CodeListener finish, final boolean showDialog, final int event_type, int num) {
        // For type 1 the request is skipped entirely once the preference new_hand_<event_code> is
        // true; this class only reads that flag.
        boolean isNewHand = (type == 1 && PrefsUtils.getBoolean("new_hand_" + event_code, false));

        if (!isNewHand) {//不是newHand或newHand并没有领取过新手红包
            RedEnvelopeParams params = new RedEnvelopeParams(AppUtils.RED_ONE_URL);
            params.appid = AppUtils.APP_ID;
            params.channel = AppConfig.getChannel();
            params.type = type;
            params.uuid = DeviceIdProvider.getInstance(AppGlobals.getContext()).getDeviceId();
            String id = PrefsUtils.getString("user_id", "");
            if (!TextUtils.isEmpty(id)) {
                // Re-reads the same user_id already checked above, so accid equals id.
                params.accid = PrefsUtils.getString("user_id", "");
                switch (PrefsUtils.getInt("account_type", 0)) {
                    case 1:
                        params.wxopenid = PrefsUtils.getString("account", "");
                        break;
                    case 2:
                        params.tbopenid = PrefsUtils.getString("account", "");
                        break;
                }
            }
            params.event_code = event_code;
            params.type_name = event_type;
            params.num = num;
            org.xutils.x.http().post(params, new SimpleCallback<RedEnvelopeResponse>() {
                @Override
                public void onSuccess(RedEnvelopeResponse result) {
                    // The anonymous callback delegates to its own helper method so onSuccess stays
                    // a single call.
                    onRedEnvelopeResponse(result);
                }

                public void onRedEnvelopeResponse(RedEnvelopeResponse response) {
                    if (null != response) {
                        LogUtils.info("whHHH", "获取红包" + new Gson().toJson(response));
                        int code = response.getCode();
                        LogUtils.debug("redEnvelope", "code = " + code + " findCount : " + (response.data != null ? response.data.find_coupon_count : "") + " event_code " + event_code);
                        if (finish != null) {
                            finish.onCode(code);
                        }
                        // Only code 200 with showDialog opens RedPackageDialogActivity with the
                        // envelope code; type 2 additionally records an analytics view event.
                        if (code == 200 && showDialog) {
                            //生成红包提示框
                            RedPackageDialogActivity.start(AppGlobals.getContext(), title, type, event_code, response.data.envelope_code);
                            //友盟统计
                            if (type == 2) {
                                MobclickAgent.onEvent(AppGlobals.getContext(), "supredbag_view");
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 邀请好友
     */
    public static void requestFriendsRedPacket() {
        // Runs only for a stored user_id; on code 200 with data it records an analytics event and
        // opens the dialog as type 5 with the server's code and id.
        String userId = PrefsUtils.getString("user_id", null);
        if (!TextUtils.isEmpty(userId)) {
            FriendsRedPacketParams params = new FriendsRedPacketParams(NEW_ACCOUNT_URL);
            params.appid = APP_ID;
            params.channel = AppConfig.getChannel();
            params.uuid = DeviceIdProvider.getInstance(AppGlobals.getContext()).getDeviceId();
            params.accid = userId;
            org.xutils.x.http().post(params, new SimpleCallback<FriendsRedPacketResponse>() {
                @Override
                public void onSuccess(FriendsRedPacketResponse result) {
                    onFriendsRedPacketResponse(result);
                }

                public void onFriendsRedPacketResponse(FriendsRedPacketResponse response) {
                    LogUtils.info("whRRR", "getFriendsPacket:" + new Gson().toJson(response));
                    if (null != response) {
                        int code = response.getCode();
                        if (code == 200 && response.data != null) {
                            MobclickAgent.onEvent(AppGlobals.getContext(), "invited_redbag_view");
                            EventRedPackageDialogActivity.start(AppGlobals.getContext(), "邀请成功\n获得1个现金红包", "成功邀请1位好友\n下载并登录app", 5, response.data.code, response.data.id, "邀请成功，获得1个现金红包");
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Errors are only logged; no dialog and no retry follow.
                    LogUtils.debug("friend", "FriendsRedPacket code error : " + Log.getStackTraceString(ex));
                }
            });
        }
    }

    /**
     * 登录后红包同步
     */
    public static void changeMoneyStatus() {
        // Posts device id and user_id after login; the response code is read but ignored and the
        // body is only logged.
        ChangeMoneyStatusParams params = new ChangeMoneyStatusParams(AppUtils.CHANGE_MONEY_STATUS_URL);
        params.appid = AppUtils.APP_ID;
        params.uuid = DeviceIdProvider.getInstance(AppGlobals.getContext()).getDeviceId();//用户设备ID
        params.accid = PrefsUtils.getString("user_id", "");//用户ID
        org.xutils.x.http().post(params, new SimpleCallback<CommonCodeResponse>() {
            @Override
            public void onSuccess(CommonCodeResponse result) {
                onChangeMoneyStatusResponse(result);
            }

            public void onChangeMoneyStatusResponse(CommonCodeResponse response) {
                if (null != response) {
                    response.getCode();
                    LogUtils.debug("wh###", "登录后红包同步：" + new Gson().toJson(response));
                }
            }

        });
    }

    /**
     * Treats timestamp as seconds and multiplies by 1000 for Date. A non-numeric string throws
     * NumberFormatException, and the default locale and time zone apply.
     */
    public static String formatTimestamp(String timestamp) {
        long millisecond = Long.parseLong(timestamp) * 1000;
        Date date = new Date(millisecond);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return formatter.format(date);
    }

    /**
     * Stores "wx:tb" nicknames per user, where "0" means unknown; a value already saved wins over
     * the response. Example: stored "0:abc" with wxname "x" and tbname "" gives "x:abc".
     */
    public static void saveBindAccount(LoginRes res) {
        String userId = PrefsUtils.getString("user_id", "");
        String keyStr = BIND_ACCOUNT_INFO_KEY + userId;
        String inputInfoStr = PrefsUtils.getString(keyStr, "0:0");
        String wxNickName = res.getWxname();
        String tbNickName = res.getTbname();
        String[] saveInfo = inputInfoStr.split(":");

        // A saved nickname other than "0" is kept; otherwise the response's name is used, or "0"
        // when that is empty.
        if (!TextUtils.isEmpty(saveInfo[0]) && !saveInfo[0].equals("0")) {
            wxNickName = saveInfo[0];
        } else if (TextUtils.isEmpty(wxNickName)) {
            wxNickName = "0";
        }

        if (!TextUtils.isEmpty(saveInfo[1]) && !saveInfo[1].equals("0")) {
            tbNickName = saveInfo[1];
        } else if (TextUtils.isEmpty(tbNickName)) {
            tbNickName = "0";
        }
        PrefsUtils.put(BIND_ACCOUNT_INFO_KEY + userId, wxNickName + ":" + tbNickName);
    }

    /**
     * actType 1 reads the first half of the saved pair and 2 the second; "0", an empty value or
     * any other actType return "".
     */
    public static String getBindAccount(int actType) {
        String userId = PrefsUtils.getString("user_id", "");
        String keyStr = BIND_ACCOUNT_INFO_KEY + userId;
        String inputInfoStr = PrefsUtils.getString(keyStr, "0:0");
        LogUtils.debug("sp " + keyStr + " : " + inputInfoStr);
        String[] saveInfo = inputInfoStr.split(":");
        if (actType == 1) {
            if (!TextUtils.isEmpty(saveInfo[0]) && !saveInfo[0].equals("0")) {
                return saveInfo[0];
            }
        } else if (actType == 2) {
            if (!TextUtils.isEmpty(saveInfo[1]) && !saveInfo[1].equals("0")) {
                return saveInfo[1];
            }
        }
        return "";
    }

    /**
     * 上传领取记录
     */
    public static void addCoinAndJd(final int platform, int num,final  Refresher refresher) {
        // Posts a sign-in record for platform and num under the stored user_id. refresher must not
        // be null, since it is called on every code 200.
        AddCoinAndJDParams params = new AddCoinAndJDParams(AppUtils.SIGN_ADD_URL);
        params.appid = AppUtils.APP_ID;
        params.channel = AppConfig.getChannel();
        params.account = PrefsUtils.getString("user_id", "");
        params.platform = platform;
        params.num = num;
        org.xutils.x.http().post(params, new SimpleCallback<CommonCodeResponse>() {
            @Override
            public void onSuccess(CommonCodeResponse result) {
                onAddCoinResponse(result);
            }

            public void onAddCoinResponse(CommonCodeResponse response) {
                LogUtils.info("whBean", "上传领取记录:" + new Gson().toJson(response));
                if (null != response) {
                    int code = response.getCode();
                    if (code == 200) {
                        refresher.refresh();
                    }
                }
            }
        });

    }

    /**
     * Drops the decimals for whole amounts and keeps two otherwise: "12" gives "12" and "12.5"
     * gives "12.50". Empty or null input gives "0".
     */
    public static String formatPrice(String price) {
        String priceStr = "0";
        if (!TextUtils.isEmpty(price)) {
            float priceF = AccessFitUtils.formatString2Float(price);
            // priceF * 100 % 100 is the cents part, e.g. 12.5 → 1250 % 100 = 50, which selects the
            // two-decimal format.
            if (priceF * 100 % 100 > 0) {
                DecimalFormat df = new DecimalFormat("0.00");
                priceStr = df.format(priceF);
            } else {
                priceStr = (int) priceF + "";
            }
        }
        return priceStr;
    }

    /**
     * 通过url获取图片
     *
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadImage(Context context, String url, int defaultRecIcon, ImageView imageView) {
        // Uses the Glide builder with a fit-center transform, caching the original download on
        // disk and cross-fading in. The same resource serves as placeholder and error image.
        com.bumptech.glide.Glide.with(context).load(url).placeholder(defaultRecIcon).error(defaultRecIcon)
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new com.bumptech.glide.load.resource.bitmap.FitCenter(context)})
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade().into(imageView);
    }

    /**
     * 毛玻璃效果
     *
     * @param context
     * @param url
     * @param defaultRecIcon
     * @param imageView
     */
    public static void loadImageWithBlur(Context context, String url, int defaultRecIcon, ImageView imageView) {
        // Crops to the view first, then blurs with BlurBitmapTransformation at 4, so the blur runs
        // on the already cropped bitmap.
        com.bumptech.glide.Glide.with(context).load(url).placeholder(defaultRecIcon).error(defaultRecIcon)
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(context),
                new BlurBitmapTransformation(context, 4)}).diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade().into(imageView);
    }

    /**
     * 注销淘宝
     */
    public static void logoutTaobao() {
        // Asks AlibcLogin to log out; both callbacks are empty, so callers get no signal of
        // success or failure.
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int code) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * Places a CouponSpan over only the first character, so str must be at least one character
     * long or setSpan throws.
     */
    public static SpannableString buildSpannableCoupon(Context context, String str, int paddingSize) {
        SpannableString spannableString = new SpannableString(str);
        CouponSpan span = new CouponSpan(context, paddingSize, 2);
        spannableString.setSpan(span, 0, 1, 1);
        return spannableString;
    }

    /**
     * True when CouponDbHelper finds a stored red packet matching all four values; the log lines
     * only trace the lookup.
     */
    public static boolean hasRedState(int type, int page, int num, int type_name) {
        LogUtils.info("whRed", "findRedState:type:" + type + ",page:" + page + ",num:" + num + ",type_name:" + type_name);
        boolean hasState = false;
        RedPacketInfo redPacketInfo = CouponDbHelper.getInstance().findRedPacket(new RedPacketInfo(type, page, num, type_name));
        if (redPacketInfo != null) {
            hasState = true;
            LogUtils.info("whRed", "redPacketInfo: not null");
        } else {
            hasState = false;
        }
        return hasState;
    }

    /**
     * Saves the four values as a red-packet record; a num of zero or below is stored as 1.
     */
    public static void resetRedState(int type, int page, int num, int type_name) {
        LogUtils.info("whRed", "resetRedState:type:" + type + ",page:" + page + ",num:" + num + ",type_name:" + type_name);
        if (num > 0) {
            CouponDbHelper.getInstance().saveRedPacket(new RedPacketInfo(type, page, num, type_name));
        } else {
            CouponDbHelper.getInstance().saveRedPacket(new RedPacketInfo(type, page, 1, type_name));
        }
    }

    /**
     * Removes every stored red-packet record; requestAllRedWithCallback calls it before reloading
     * from the server.
     */
    public static void  clearRedPacketDb(){
        CouponDbHelper.getInstance().clearRedPackets();
    }
    
    public static void requestAllRed() {
        requestAllRedWithCallback(null);
    }

    /**
     * Clears the local red-packet table first, even when nobody is logged in, and then refills it
     * from the server for a stored user_id.
     */
    public static void requestAllRedWithCallback(final OnFinishListener callback) {
        clearRedPacketDb();
        int userIdLength = PrefsUtils.getString("user_id", "").length();
        if (userIdLength > 0) {//已登录
            //已经领取的红包初始化
            GetAllRedParams params = new GetAllRedParams(AppUtils.ALL_RED_URL);
            params.appid = AppUtils.APP_ID;
            params.uuid = DeviceIdProvider.getInstance(AppGlobals.getContext()).getDeviceId();
            params.accid = PrefsUtils.getString("user_id", "");
            // status 1 is sent as a fixed request value.
            params.status = 1;
            org.xutils.x.http().post(params, new SimpleCallback<GetAllRedResponse>() {
                @Override
                public void onSuccess(GetAllRedResponse result) {
                    onAllRedResponse(result);
                }

                public void onAllRedResponse(GetAllRedResponse response) {
                    if (null != response) {
                        LogUtils.info("whHHH", "获取已经领取红包状态" + new Gson().toJson(response));
                        int code = response.getCode();
                        if (code == 200) {
                            if (response.data != null && response.data.data != null) {
                                List<GetAllRedResponse.AllRedList> list = response.data.data;
                                if (list.size() > 0) {
                                    for (int i = 0; i < list.size(); i++) {
                                      // Each returned entry is stored through resetRedState, so
                                      // the num ≤ 0 to 1 rule applies here too.
                                      resetRedState(list.get(i).type, list.get(i).page, list.get(i).num, list.get(i).type_name);
                                    }
                                }
                            }
                            // The callback fires only for code 200, even with an empty list; it is
                            // never called when no user is logged in or the request fails.
                            if (callback != null) {
                                callback.onFinish();
                            }
                        }

                    }
                }
            });
        }
    }
    /**
     * Shows the new-user packet at most once per account: the have_show_newuser_redp_<accid> flag
     * is set only after a code 200 with data, so failed attempts are retried on later calls.
     */
    public static void requestNewUserRedPacket(final Context context) {
        final String accid = PrefsUtils.getString("user_id", "");
        if (!TextUtils.isEmpty(accid)) {
            boolean haveShowed = PrefsUtils.getBoolean("have_show_newuser_redp_" + accid, false);
            if (!haveShowed) {
                GetRandNumParams params = new GetRandNumParams(RAND_NUM_URL);
                params.accid = PrefsUtils.getString("user_id", "");
                params.appid = APP_ID;
                params.uuid = DeviceIdProvider.getInstance(AppGlobals.getContext()).getDeviceId();
                params.type = 2;

                org.xutils.x.http().post(params, new SimpleCallback<GetRandNumRes>() {
                    @Override
                    public void onSuccess(GetRandNumRes result) {
                        onRandNumResponse(result);
                    }

                    public void onRandNumResponse(GetRandNumRes res) {
                        LogUtils.debug("GetRandNumRes result " + AppGlobals.getGson().toJson(res));
                        if (res.getCode() == 200 && res.data != null) {
                            PrefsUtils.put("have_show_newuser_redp_" + accid, Boolean.valueOf(true));
                            // The amount shown comes straight from the server's num; context must
                            // still be able to start an activity when the response arrives.
                            NewUserRpByShareActivity.start(context, res.data.num);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        LogUtils.debug("GetRandNumRes onError " + ex);
                    }
                });
            }
        }
    }

    /**
     * receiveRedPacket calls onResult with the response code and then onMessage with the envelope
     * code, for every non-null response.
     */
    public interface ResultListener {
        void onResult(int status);

        void onMessage(String message);
    }

    /**
     * Receives the raw response code from requestRedEnvelope before any dialog is shown.
     */
    public interface CodeListener {
        void onCode(int code);
    }

    /**
     * Called by addCoinAndJd only after the server returns code 200.
     */
    public interface Refresher {
        void refresh();
    }
    /**
     * Called by requestAllRedWithCallback after a code 200 response has been written to the local
     * table.
     */
    public interface OnFinishListener {
        void onFinish();
    }
}
