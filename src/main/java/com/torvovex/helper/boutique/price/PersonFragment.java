/*
 * Shows the user's profile page. On every resume, and on a REFRESH_PERSON broadcast, it reads the
 * cached account fields from PrefsUtils, draws the name and avatar, and posts them to the server
 * through login, whose reply rewrites the cache and the binding rows. The view tree is inflated
 * once and reused: onCreateView detaches it from any old parent, registers the receiver and binds
 * the click listeners, and bindViews also starts the customer-service lookup that fills kefuQq.
 * onClick sends signed-out users to LoginActivity with REQUEST_CODE_LOGIN. State is shared through
 * PrefsUtils keys such as user_id, the account_* keys and the per-account withdraw flags.
 */
package com.torvovex.helper.boutique.price;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.common.cliplib.network.http.SimpleCallback;
import com.common.cliplib.util.AuthHelper;
import com.common.cliplib.util.DeviceIdProvider;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.torvovex.helper.R;
import com.torvovex.helper.activity.AboutUsActivity;
import com.torvovex.helper.activity.AccountSettingActivity;
import com.torvovex.helper.activity.CouponsHistoryListActivity;
import com.torvovex.helper.activity.FunctionSettingActivity;
import com.torvovex.helper.activity.HelperUserActivity;
import com.torvovex.helper.activity.LoginActivity;
import com.torvovex.helper.activity.NecessaryBuyCollectionListActivity;
import com.torvovex.helper.activity.SubscribeProListActivity;
import com.torvovex.helper.boutique.BaseFragment;
import com.torvovex.helper.network.http.CustomerRes;
import com.torvovex.helper.network.http.EncryptCommonParams;
import com.torvovex.helper.network.http.LoginParams;
import com.torvovex.helper.network.http.LoginRes;
import com.torvovex.helper.utils.AppUpdater;
import com.torvovex.helper.utils.AppUtils;
import com.torvovex.helper.utils.FileSizeUtils;
import com.common.cliplib.util.AppGlobals;
import com.torvovex.helper.utils.LogUtils;
import com.torvovex.helper.utils.PrefsUtils;
import com.torvovex.helper.utils.ShareManager;
import com.torvovex.helper.utils.SnackbarUtil;
import com.torvovex.helper.utils.StatusBarUtil;
import com.torvovex.helper.view.ConfirmDialog;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class PersonFragment extends BaseFragment implements View.OnClickListener {
    /**
     * When true, a successful login reply skips AppUtils.changeMoneyStatus(). No code in this
     * class sets it.
     */
    public boolean fromLogin = false;
    /**
     * Request code passed to startActivityForResult both for LoginActivity and for
     * FunctionSettingActivity.
     */
    public static final int REQUEST_CODE_LOGIN = 0x45;

    public static final String DAY_RED_PACKAGE_TIME = "day_red_package_time";

    public static final String HAVE_ENTER_WELFARE = "have_enter_welfware";
    /**
     * Key prefix; the server account id is appended, so each account has its own flag. A missing
     * key reads as true.
     */
    public static final String LAST_WITHDRAW_STATUS = "last_withdraw_status";

    /**
     * Key prefix (plus account id) set to true when an account whose last status was false comes
     * back with exception_state 0.
     */
    public static final String CAN_WITHDRAW_AGAIN = "can_withdraw_again";
    private Activity activity;

    /**
     * Filled asynchronously by loadKefu. It stays null until a successful reply arrives, and until
     * then tryOpenQq falls back to R.string.qq_group.
     */
    private String kefuQq;
    private View rootView;
    private String emptyText = "";
    private boolean created;
    /**
     * Circular options built in onAttach and shared by every avatar bind, including those in
     * saveAccount.
     */
    private ImageOptions imageOptions;

    private RelativeLayout loginLayout, couponHistoryLayout, subscribeShopLayout,
            collectLayout, cleanCacheLayout, contactServiceLayout, userAgreementLayout, aboutUsLayout,shareLayout;
    private TextView bindWechatText, bindTaobaoText, cacheSizeText;
    private ImageView avatarImg, bindWechatImg, bindTaobaoImg;
    private TextView nameText;
    private RelativeLayout settingLayout;
    private ImageView redDotImg;

    private RefreshReceiver refreshReceiver = null;

    /**
     * Creates the fragment with an empty argument bundle; no arguments are read back anywhere in
     * this class.
     */
    public static PersonFragment newInstance() {
        PersonFragment fragment = new PersonFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Built here so the options exist before onCreateView and onResume bind any avatar.
        imageOptions = new ImageOptions.Builder()
                .setCircular(true)
                .build();
        // Cached host activity. login, onClick, tryOpenQq and onDestroy all use it in place of
        // getActivity().
        activity = getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!created) {
            created = true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The status bar placeholder is added each time onCreateView runs, not only on the first
        // inflate.
        StatusBarUtil.addStatusBarPlaceholder(getActivity(), (ViewGroup) getActivity().getWindow().getDecorView(),
                true, R.color.white);
        // The layout is inflated only the first time; later calls to onCreateView reuse the same
        // tree and its bound fields.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sub_person, container, false);
        }
        // A View can have only one parent. Adding the reused root while it is still attached to an
        // old container throws IllegalStateException, so it is detached first.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        // Registration happens on every onCreateView call, and each call replaces the
        // refreshReceiver field with a new receiver.
        registerRefreshReceiver();

        bindViews(rootView);

        return rootView;
    }

    public void registerRefreshReceiver() {
        refreshReceiver = new RefreshReceiver();

        IntentFilter intentFilter = new IntentFilter();
        // This action string must match the check in RefreshReceiver.onReceive, or broadcasts are
        // ignored.
        intentFilter.addAction("com.torvovex.helper.REFRESH_PERSON");
        getActivity().registerReceiver(refreshReceiver, intentFilter);
    }

    // Refreshes the account views and the update red dot whenever the page resumes
    @Override
    public void onResume() {
        super.onResume();

        LogUtils.log("personfragment onResume ");

        PrefsUtils.getString("user_id", "");
        // The arguments come from the cache. When nothing is stored, account_type defaults to 0,
        // which matches no branch in login, so only the push id and the device id are sent.
        refreshUserView(PrefsUtils.getString("account", ""), PrefsUtils.getString("account_name", ""),
                PrefsUtils.getString("account_iconurl", ""), PrefsUtils.getString("account_sex", ""),
                PrefsUtils.getInt("account_type", 0), PrefsUtils.getString("account_tbuser_id", ""));

        // The red dot depends on AppUpdater.isVersionNewer comparing the two stored version
        // strings. Both default to "0.0". Tapping About Us copies update_version into
        // click_update_version, so after that both arguments are the same string.
        if(AppUpdater.isVersionNewer(PrefsUtils.getString("click_update_version", "0.0"),PrefsUtils.getString("update_version", "0.0"))){
            redDotImg.setVisibility(View.VISIBLE);
        }else{
            redDotImg.setVisibility(View.GONE);
        }
    }

    private void logAutoTipStatus(){
        LogUtils.log("refreshAutoTipStatus " + AuthHelper.getLastState(false));
    }

    /**
     * Looks up every view, then routes all clicks to onClick. Both R.id.setting and person_setting
     * are handled there. Because it ends with loadKefu, each onCreateView issues a new
     * customer-service request.
     */
    private void bindViews(View rootView) {

        bindWechatImg = rootView.findViewById(R.id.person_bind_wechat_img);
        bindTaobaoImg = rootView.findViewById(R.id.person_bind_taobao_img);
        bindWechatText = rootView.findViewById(R.id.person_bind_wechat_tv);
        bindTaobaoText = rootView.findViewById(R.id.person_bind_taobao_tv);
        loginLayout = rootView.findViewById(R.id.person_login_layout);
        avatarImg = rootView.findViewById(R.id.person_img);
        nameText = rootView.findViewById(R.id.person_name);
        settingLayout = rootView.findViewById(R.id.person_setting);
        couponHistoryLayout = rootView.findViewById(R.id.person_coupon_history);
        subscribeShopLayout = rootView.findViewById(R.id.person_subscribe_shop);
        collectLayout = rootView.findViewById(R.id.person_list_collect);
        cleanCacheLayout = rootView.findViewById(R.id.person_clean_cache);
        shareLayout = rootView.findViewById(R.id.share_torvovex);
        redDotImg = rootView.findViewById(R.id.img_red_dot);

        cacheSizeText = rootView.findViewById(R.id.person_cache_tv);
        contactServiceLayout = rootView.findViewById(R.id.person_contact_service);
        userAgreementLayout = rootView.findViewById(R.id.person_user_agreement);
        aboutUsLayout = rootView.findViewById(R.id.person_about_us);

        contactServiceLayout.setOnClickListener(this);
        userAgreementLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        cleanCacheLayout.setOnClickListener(this);
        couponHistoryLayout.setOnClickListener(this);
        subscribeShopLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        loginLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        rootView.findViewById(R.id.setting).setOnClickListener(this);

        loadKefu();
    }

    /**
     * Posts the getKefu action. Only a non-null reply whose isSuccess() is true replaces kefuQq.
     * Errors go to SimpleCallback's default handling, and kefuQq keeps its previous value.
     */
    private void loadKefu() {

        EncryptCommonParams cParams = new EncryptCommonParams("http://api.coupon-app.example/api.php");
        cParams.setAction("getKefu");
        x.http().post(cParams, new SimpleCallback<CustomerRes>() {
            @Override
            public void onSuccess(CustomerRes result) {
                handleKefuResponse(result);
            }

            public void handleKefuResponse(CustomerRes res) {
                if (res != null) {
                    LogUtils.logWithTag("wh###", "获取客服：" + new Gson().toJson(res));
                    if (res.isSuccess()) {
                        kefuQq = res.kefu;
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);

            }
        });
    }



    /**
     * The header is chosen by the cached user_id and draws from PrefsUtils directly; the
     * parameters are only forwarded to login. Callers pass the cached "account" value as user_id.
     * A signed-in user gets the masked name and the circular avatar; otherwise the default avatar
     * and a login prompt are shown.
     */
    public void refreshUserView(String user_id, String account_name, String account_img,
                                String account_sex, int account_type, String tbUserId) {
        if(!TextUtils.isEmpty(PrefsUtils.getString("user_id", ""))) {
            nameText.setText(hidePhone(PrefsUtils.getString("account_name", "")));
            nameText.setCompoundDrawables(null, null, null, null);

            x.image().bind(avatarImg, PrefsUtils.getString("account_iconurl", ""), imageOptions);
        }else{
            avatarImg.setImageResource(R.drawable.setting_default_avatar);
            nameText.setText("请登录");
        }

        // Clears both binding rows and shows their icons until login's success handler fills them.
        // If the request fails, they stay blank.
        bindWechatText.setText("");
        bindTaobaoText.setText("");
        bindWechatImg.setVisibility(View.VISIBLE);
        bindTaobaoImg.setVisibility(View.VISIBLE);

        login(user_id, account_name, account_img, account_sex, account_type, tbUserId);

        // The shown cache size is the size of the xUtils_img folder under the external cache dir.
        // When the folder doesn't exist, "0B" is shown.
        File cacheFile = new File(activity.getExternalCacheDir().getAbsolutePath() + File.separator + "xUtils_img");
        if(cacheFile.exists()){
            cacheSizeText.setText(FileSizeUtils.formatSize(FileSizeUtils.getFolderSize(cacheFile)));
        }else{
            cacheSizeText.setText("0B");
        }

    }

    //是否手机号
    public static boolean isPhoneNumber(String number) {
        String regex = "^1(3|5|7|8|4)\\d{9}";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(number);
        return m.matches();
    }

    /**
     * An empty name falls back to the cached "account" value before the test. A value that is not
     * a phone number is returned unchanged.
     */
    public static String hidePhone(String name) {
        LogUtils.log("hidePhone " + isPhoneNumber(name) + " name " + name);
        if(TextUtils.isEmpty(name)){
            name = PrefsUtils.getString("account", "");
        }

        if (isPhoneNumber(name)) {

            // mask the 4 digits after the 3-digit prefix
            name = name.substring(0, 3) + "****" + name.substring(7);

            LogUtils.log("hidePhone result " + name);
        }else{
            LogUtils.log("hidePhone result " + name);
        }
        return name;
    }

    /**
     * Always sends the push registration id and the device id. account_type then picks the extra
     * fields: 1 sends the wx fields plus the stored wx_open_id, 2 sends the tb fields plus
     * tbUserId, and 3 sends the phone with a fixed captcha string. Any other type sends only the
     * two ids. The reply decides what gets cached.
     */
    private void login(final String user_id, final String account_name, final String account_img,
                       final String account_sex, final int account_type, String tbUserId) {

        LogUtils.printWithTag("whPush", "JPushInterface.getRegistrationID(mActivity):" + JPushInterface.getRegistrationID(activity));
        LoginParams cParams = new LoginParams("http://api.coupon-app.example/api.php");
        cParams.setAction("userLoginNew");
        cParams.setJgRegId(JPushInterface.getRegistrationID(activity));
        cParams.setUid(DeviceIdProvider.getInstance(activity).getDeviceId());
        if(account_type == 1){
            cParams.setWxUid(user_id);
            cParams.setWxname(account_name);
            cParams.setWximage(account_img);
            cParams.setAppwxopenid(PrefsUtils.getString("wx_open_id", ""));
            // Gender is forwarded only when it is one of the two exact values; any other string
            // leaves the field unset.
            if(account_sex.equals("男") || account_sex.equals("女")){
                cParams.setWxsex(account_sex);
            }

        }else if(account_type == 2){
            cParams.setTbopenid(user_id);
            cParams.setTbname(account_name);
            cParams.setTbimage(account_img);
            cParams.setTbuserid(tbUserId);
        }else if(account_type == 3){
            cParams.setPhone(user_id);
            cParams.setCaptcha("captcha");
        }
        x.http().post(cParams, new SimpleCallback<LoginRes>() {
            @Override
            public void onSuccess(LoginRes result) {
                handleLoginResponse(result);
            }

            public void handleLoginResponse(LoginRes res) {
                LogUtils.log("setUserData LoginRes result: " + AppGlobals.getGson().toJson(res));
                // Only a successful reply changes prefs or views. On failure the binding rows stay
                // as refreshUserView reset them.
                if (res.isSuccess()) {

                    // The server's accid replaces the cached user_id, which the click gates in
                    // onClick test.
                    PrefsUtils.put("user_id", res.getAccid());

                    // Per-account withdraw bookkeeping. With a stored status of false and
                    // exception_state 0, CAN_WITHDRAW_AGAIN is set true and the status becomes
                    // true. Any nonzero exception_state stores false. A first login reads the
                    // default true, so CAN_WITHDRAW_AGAIN is not set.
                    boolean lastWithdrawStatus = PrefsUtils.getBoolean(LAST_WITHDRAW_STATUS + res.getAccid(), true);
                    if(res.getException_state() == 0){
                        if(!lastWithdrawStatus){
                            PrefsUtils.put(CAN_WITHDRAW_AGAIN + res.getAccid(), true);
                        }
                        PrefsUtils.put(LAST_WITHDRAW_STATUS + res.getAccid(), true);
                    }else{
                        PrefsUtils.put(LAST_WITHDRAW_STATUS + res.getAccid(), false);
                    }

                    // Runs on every successful reply, including those triggered by each onResume
                    // and each broadcast, unless fromLogin is true.
                    if (!fromLogin)
                        AppUtils.changeMoneyStatus();

                    // regtype picks which field set becomes the cached account. saveAccount stores
                    // type 1, 2 or 3 to match login's branches, so the next request resends the
                    // same kind of account. An unrecognised regtype leaves the cache untouched.
                    if (res.getRegtype().equals("weixin")) {
                        LogUtils.log("tbLogin " + (!TextUtils.isEmpty(res.getTbname())) + "  result.getWximage() " + res.getWximage());
                        saveAccount(1, res.getWxname(), res.getWxUid(), res.getWxsex(), res.getWximage());
                    } else if (res.getRegtype().equals("taobao")) {
                        saveAccount(2, res.getTbname(), res.getTbopenid(), res.getTbsex(), res.getTbimage());
                        PrefsUtils.put("account_tbuser_id", res.getTbuserid());
                    } else if (res.getRegtype().equals("phone")) {
                        saveAccount(3, res.getName(), res.getPhone(), res.getSex(), res.getImage());
                    }

                    // The binding rows follow tbname and wxname whatever the regtype, so an
                    // account of one type can still show the other as bound.
                    if (!TextUtils.isEmpty(res.getTbname())) {
                        bindTaobaoText.setText(res.getTbname());
                        bindTaobaoImg.setVisibility(View.GONE);
                    } else {
                        bindTaobaoText.setText("未绑定");
                        bindTaobaoImg.setVisibility(View.VISIBLE);
                    }

                    if (!TextUtils.isEmpty(res.getWxname())) {
                        bindWechatText.setText(res.getWxname());
                        bindWechatImg.setVisibility(View.GONE);
                    } else {
                        bindWechatText.setText("未绑定");
                        bindWechatImg.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
            }
        });
    }

    /**
     * Writes the five keys that onResume and RefreshReceiver read back, then updates the header at
     * once without waiting for the next refresh. openId is stored under "account", which is also
     * hidePhone's fallback.
     */
    private void saveAccount(int type, String name, String openId, String gender, String img) {
        PrefsUtils.put("account_type", type);
        PrefsUtils.put("account_name", name);
        PrefsUtils.put("account", openId);
        PrefsUtils.put("account_sex", gender);
        PrefsUtils.put("account_iconurl", img);
        nameText.setText(hidePhone(name));
        nameText.setCompoundDrawables(null, null, null, null);

        x.image().bind(avatarImg, img, imageOptions);
    }

    /**
     * Most entries need a non-empty cached user_id. Without one, they open LoginActivity for
     * result instead of their target screen.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.person_login_layout:
                // When already signed in, tapping the header does nothing.
                if(TextUtils.isEmpty(PrefsUtils.getString("user_id", ""))){
                    activity.startActivityForResult(new Intent(activity, LoginActivity.class), REQUEST_CODE_LOGIN);
                }
                break;
            case R.id.setting:
                activity.startActivityForResult(new Intent(activity, FunctionSettingActivity.class), REQUEST_CODE_LOGIN);
                break;
            case R.id.person_setting:
                if(!TextUtils.isEmpty(PrefsUtils.getString("user_id", ""))) {
                    activity.startActivity(new Intent(activity, AccountSettingActivity.class));
                }else{
                    // Only this entry records the Umeng login_click event before sending a
                    // signed-out user to LoginActivity.
                    MobclickAgent.onEvent(activity, "login_click", "me");
                    activity.startActivityForResult(new Intent(activity, LoginActivity.class), REQUEST_CODE_LOGIN);
                }
                break;
            case R.id.person_coupon_history:
                if (!TextUtils.isEmpty(PrefsUtils.getString("user_id", ""))) {
                    MobclickAgent.onEvent(activity, "me_history");
                    activity.startActivity(new Intent(activity, CouponsHistoryListActivity.class));
                } else {
                    activity.startActivityForResult(new Intent(activity, LoginActivity.class), REQUEST_CODE_LOGIN);
                }
                break;
            case R.id.person_subscribe_shop:
                if (!TextUtils.isEmpty(PrefsUtils.getString("user_id", ""))) {
                    MobclickAgent.onEvent(activity, "me_coupon");
                    activity.startActivity(new Intent(activity, SubscribeProListActivity.class));
                } else {
                    activity.startActivityForResult(new Intent(activity, LoginActivity.class), REQUEST_CODE_LOGIN);
                }
                break;
            case R.id.person_list_collect:
                if (!TextUtils.isEmpty(PrefsUtils.getString("user_id", ""))) {
                    MobclickAgent.onEvent(activity, "me_like");
                    activity.startActivity(new Intent(activity, NecessaryBuyCollectionListActivity.class));
                } else {
                    activity.startActivityForResult(new Intent(activity, LoginActivity.class), REQUEST_CODE_LOGIN);
                }
                break;
            case R.id.person_clean_cache:
                // The dialog can't be cancelled by touch or back, so only the callback closes it.
                // Confirming clears the xUtils image cache and shows "0B" without measuring the
                // folder again.
                final ConfirmDialog confirmDialog = new ConfirmDialog(activity, R.style.dialog, "是否清理缓存？", new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm(Dialog dialog, boolean positive) {
                        if(positive){
                            x.image().clearCacheFiles();
                            cacheSizeText.setText("0B");
                        }
                        dialog.dismiss();
                    }
                });
                confirmDialog.setCanceledOnTouchOutside(false);
                confirmDialog.setCancelable(false);
                confirmDialog.show();
                break;
            case R.id.person_contact_service:
                // The snackbar appears when tryOpenQq reports that no activity could take the URI.
                if(!tryOpenQq(kefuQq))
                    SnackbarUtil.showSnackbar(v, "未安装手Q或安装的版本不支持");
                break;
            case R.id.share_torvovex:
                new ShareManager(activity).shareRandom(activity, false, false);
                break;
            case R.id.person_user_agreement:
                intent = new Intent(activity, HelperUserActivity.class);
                startActivity(intent);
                break;
            case R.id.person_about_us:
                // Copying update_version into click_update_version before opening About Us makes
                // the onResume comparison use two equal strings when the user returns.
                PrefsUtils.put("click_update_version", PrefsUtils.getString("update_version", "0.0"));
                activity.startActivity(new Intent(activity, AboutUsActivity.class));
                break;
            default:
                break;
        }
    }


    /**
     * The URI is the server-supplied kefu value, or R.string.qq_group when that is null or empty.
     * The intent carries only data. Any exception from startActivity, such as
     * ActivityNotFoundException, returns false.
     */
    private boolean tryOpenQq(String qqurl) {
        LogUtils.logWithTag("wh$$$", "QQkey：" + qqurl);
        Intent intent = new Intent();
        boolean canOpenQQ = true;
        String url = TextUtils.isEmpty(qqurl) ? activity.getString(R.string.qq_group) : qqurl;
        intent.setData(Uri.parse(url));
        try {
            startActivity(intent);
        } catch (Exception e) {
            canOpenQQ = false;
        }
        return canOpenQQ;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver held in refreshReceiver from the cached activity, the one it
        // was registered on.
        if (refreshReceiver != null)
            activity.unregisterReceiver(refreshReceiver);
    }

    /**
     * Repeats the same refresh as onResume, so each matching broadcast also sends a new login
     * request.
     */
    class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.torvovex.helper.REFRESH_PERSON")) {
                LogUtils.logWithTag("RefreshLoginRecevier", "RefreshLoginRecevier");
                refreshUserView(PrefsUtils.getString("account", ""), PrefsUtils.getString("account_name", ""),
                        PrefsUtils.getString("account_iconurl", ""), PrefsUtils.getString("account_sex", ""),
                        PrefsUtils.getInt("account_type", 0), PrefsUtils.getString("account_tbuser_id", ""));
            }
        }
    }
}
