/*
 * Logs a user in by phone and SMS code, by WeChat or by Taobao account. Every path builds its
 * request from newLoginParams, adds its own fields and calls login. login shows a full-screen
 * waiting popup and posts the request. On success it stores the account through handleLoginResult,
 * sets RESULT_OK and finishes; failures only show a toast. A 60 second countdown on the code
 * button blocks new code requests until it ends or the request fails.
 */
package com.torvovex.helper.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.common.cliplib.network.http.SimpleCallback;
import com.common.cliplib.util.DeviceIdProvider;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.torvovex.helper.R;
import com.torvovex.helper.network.http.EncryptCommonResponse;
import com.torvovex.helper.network.http.GetVerifyParams;
import com.torvovex.helper.network.http.LoginParams;
import com.torvovex.helper.network.http.LoginRes;
import com.torvovex.helper.utils.AppUtils;
import com.common.cliplib.util.AppGlobals;
import com.torvovex.helper.utils.LogUtils;
import com.torvovex.helper.utils.PrefsUtils;

import java.util.Map;

import org.xutils.x;

/**
 * 登录：手机号+验证码，或微信、淘宝账号。A successful login stores the user the way the silent
 * re-login does (user_id and the account_* keys) and closes with RESULT_OK.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneNumberEdit;
    private EditText verifyEdit;
    private TextView getVerifyButton;
    private PopupWindow loadingPopup;
    /**
     * Set on each tick and cleared in onFinish. While it is true, taps on the code button do
     * nothing.
     */
    private boolean isCountingDown = false;

    /**
     * Counts down 60 seconds in 1 second steps, so the button shows the seconds left. For example,
     * 42000 ms remaining shows 42.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            isCountingDown = true;
            getVerifyButton.setText("重新获取(" + millisUntilFinished / 1000 + "S)");
        }

        @Override
        public void onFinish() {
            isCountingDown = false;
            getVerifyButton.setText("获取验证码");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        phoneNumberEdit = findViewById(R.id.phone_number_edit);
        verifyEdit = findViewById(R.id.verify_edit);
        getVerifyButton = findViewById(R.id.get_verify_bt);
        getVerifyButton.setOnClickListener(this);
        findViewById(R.id.login_bt).setOnClickListener(this);
        findViewById(R.id.wechat_login).setOnClickListener(this);
        findViewById(R.id.taobao_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_verify_bt:
                if (!isCountingDown && checkPhone()) {
                    requestVerifyCode();
                }
                break;
            case R.id.login_bt:
                // Phone login checks the number first and the code second, stopping at the first
                // problem with a toast. The code is sent as entered, with no local format check.
                if (!checkPhone()) {
                    break;
                }
                if (TextUtils.isEmpty(verifyEdit.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_LONG).show();
                    break;
                }
                LoginParams params = newLoginParams();
                params.setPhone(phoneNumberEdit.getText().toString());
                params.setCaptcha(verifyEdit.getText().toString());
                login(params);
                break;
            case R.id.wechat_login:
                // The WeChat result arrives in authListener, which builds the login request from
                // the returned profile map.
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
                break;
            case R.id.taobao_login:
                loginWithTaobao();
                break;
        }
    }

    private boolean checkPhone() {
        String phone = phoneNumberEdit.getText().toString();
        // An empty number and a malformed one get different messages. The format rule is in
        // AccountSettingActivity.isMobileNumber.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getApplicationContext(), "请输入手机号码", Toast.LENGTH_LONG).show();
            return false;
        }
        if (!AccountSettingActivity.isMobileNumber(phone)) {
            Toast.makeText(getApplicationContext(), "请输入正确的手机号码", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private void requestVerifyCode() {
        // The countdown starts before the request goes out, so the button stays locked while
        // waiting for the reply. isCountingDown turns true at the timer's first tick.
        getVerifyButton.setText("重新获取(60S)");
        countDownTimer.start();
        GetVerifyParams params = new GetVerifyParams("https://api.app.example/api.php");
        params.setPhone(phoneNumberEdit.getText().toString());
        params.setJgRegId(JPushInterface.getRegistrationID(this));
        params.setAction("sendCaptcha");
        x.http().post(params, new SimpleCallback<EncryptCommonResponse>() {
            @Override
            public void onSuccess(EncryptCommonResponse response) {
                LogUtils.debug("获取验证码是否成功 " + response.isSuccess() + " " + response.getMsg());
                if (!response.isSuccess()) {
                    // CountDownTimer.cancel does not call onFinish, so it is called directly to
                    // clear isCountingDown and restore the button text after a failed request.
                    countDownTimer.cancel();
                    countDownTimer.onFinish();
                    Toast.makeText(getApplicationContext(), "获取验证码失败，msg：" + response.getMsg(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.debug("获取验证码失败 " + ex);
                super.onError(ex, isOnCallback);
                countDownTimer.cancel();
                countDownTimer.onFinish();
                Toast.makeText(getApplicationContext(), "获取验证码失败，请检查网络状态", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Base request shared by all three login paths, all using the same userLoginNew action. The
     * paths differ only in the fields each adds afterwards.
     */
    private LoginParams newLoginParams() {
        LoginParams params = new LoginParams("http://api.shop-assist.example/api.php");
        params.setAction("userLoginNew");
        params.setJgRegId(JPushInterface.getRegistrationID(this));
        params.setUid(DeviceIdProvider.getInstance(this).getDeviceId());
        return params;
    }

    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> wxdata) {
            LoginParams params = newLoginParams();
            // uid, name and iconurl from the WeChat profile map become the account id, nickname
            // and avatar.
            params.setWxUid(wxdata.get("uid"));
            params.setWxname(wxdata.get("name"));
            params.setWximage(wxdata.get("iconurl"));
            String gender = wxdata.get("gender");
            // Gender is sent only when it equals one of the two accepted values. Anything else,
            // including null, leaves it unset.
            if ("男".equals(gender) || "女".equals(gender)) {
                params.setWxsex(gender);
            }
            login(params);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
            LogUtils.log("微信登录失败：" + throwable.getMessage());
            Toast.makeText(getApplicationContext(), "登录失败，请检查是否安装微信或微信账号是否登录", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int action) {
            Toast.makeText(getApplicationContext(), "取消登录", Toast.LENGTH_LONG).show();
        }
    };

    private void loginWithTaobao() {
        AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int code) {
                Session session = AlibcLogin.getInstance().getSession();
                // A successful login with no session is treated as a failure, because the open id,
                // nick, avatar and user id all come from the session.
                if (session != null) {
                    LoginParams params = newLoginParams();
                    params.setTbopenid(session.openId);
                    params.setTbname(session.nick);
                    params.setTbimage(session.avatarUrl);
                    params.setTbuserid(session.userid);
                    login(params);
                } else {
                    Toast.makeText(getApplicationContext(), "登录失败，淘宝数据为空", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(getApplicationContext(), "登录失败 " + code + ": msg " + msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void login(LoginParams params) {
        // The popup covers the screen while the request runs and is dismissed on both success and
        // error, before any toast.
        showLoadingPopup();
        x.http().post(params, new SimpleCallback<LoginRes>() {
            @Override
            public void onSuccess(LoginRes result) {
                dismissLoadingPopup();
                LogUtils.log("LoginRes result: " + AppGlobals.getGson().toJson(result));
                // The account is saved before RESULT_OK is set and the screen closes, so the
                // caller finds the stored user when it gets the result.
                if (result.isSuccess()) {
                    handleLoginResult(result);
                    Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_LONG).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "登录失败，" + result.getMsg(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoadingPopup();
                Toast.makeText(getApplicationContext(), "登录失败，请检查网络状态", Toast.LENGTH_LONG).show();
            }
        });
    }

    // 保存登录用户，账号类型：1 微信，2 淘宝，3 手机
    private void handleLoginResult(LoginRes response) {
        // user_id is written for every account type. The regtype then picks which name, id, gender
        // and avatar fields fill the account_* keys, and an unknown regtype leaves those keys as
        // they were.
        PrefsUtils.putValue("user_id", response.getAccid());
        AppUtils.changeMoneyStatus();
        if ("weixin".equals(response.getRegtype())) {
            saveAccountInfo(1, response.getWxname(), response.getWxUid(), response.getWxsex(), response.getWximage());
            // WeChat and Taobao logins each keep one extra id, in account_wxopen_id and
            // account_tbuser_id.
            PrefsUtils.putValue("account_wxopen_id", response.getAppwxopenid());
        } else if ("taobao".equals(response.getRegtype())) {
            saveAccountInfo(2, response.getTbname(), response.getTbopenid(), response.getTbsex(), response.getTbimage());
            PrefsUtils.putValue("account_tbuser_id", response.getTbuserid());
        } else if ("phone".equals(response.getRegtype())) {
            saveAccountInfo(3, response.getName(), response.getPhone(), response.getSex(), response.getImage());
        }
        AppUtils.saveBindAccount(response);
    }

    private void saveAccountInfo(int accountType, String nickName, String openId, String userSex, String iconUrl) {
        // All five keys are written in one call, so they describe the same login.
        PrefsUtils.putValue("account_type", accountType);
        PrefsUtils.putValue("account_name", nickName);
        PrefsUtils.putValue("account", openId);
        PrefsUtils.putValue("account_sex", userSex);
        PrefsUtils.putValue("account_iconurl", iconUrl);
    }

    private void showLoadingPopup() {
        // Only one popup exists at a time; a login call while it is showing reuses it.
        // dismissLoadingPopup clears the field so the next login builds a new one.
        if (loadingPopup == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.jump_loading_login, null);
            ((TextView) contentView.findViewById(R.id.wait_textview)).setText("正在登录...");
            loadingPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Outside touches do not dismiss the popup, which fills the screen while the login
            // runs.
            loadingPopup.setOutsideTouchable(false);
            loadingPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    private void dismissLoadingPopup() {
        if (loadingPopup != null) {
            loadingPopup.dismiss();
            loadingPopup = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled so no tick updates the button after destruction. The popup is
        // dismissed so its window is not left attached to a finished activity.
        countDownTimer.cancel();
        dismissLoadingPopup();
        super.onDestroy();
    }
}
