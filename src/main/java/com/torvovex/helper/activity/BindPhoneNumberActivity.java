/*
 * Runs a screen that takes a phone number and a verification code, asks the server to send that
 * code, and then posts a registration request that can also carry third-party account details
 * passed in through the launching Intent. The verify button starts a 60-second CountDownTimer; the
 * timer's callbacks and the request's failure paths share the isCountingDown flag and the button
 * label. A bind tap shows a loading popup, which each response callback dismisses. On success,
 * whether a user_id is already stored in PrefsUtils decides between a plain bind and a full login
 * that writes account data to preferences.
 */
package com.torvovex.helper.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.common.cliplib.network.http.SimpleCallback;
import com.umeng.analytics.MobclickAgent;
import com.torvovex.helper.R;
import com.torvovex.helper.network.http.BindInfoParams;
import com.torvovex.helper.network.http.EncryptCommonResponse;
import com.torvovex.helper.network.http.GetVerifyParams;
import com.torvovex.helper.network.http.LoginRes;
import com.torvovex.helper.utils.PrefsUtils;
import com.torvovex.helper.utils.StatusBarUtil;
import com.torvovex.helper.utils.AppUtils;
import com.common.cliplib.util.AppGlobals;
import com.torvovex.helper.utils.LogUtils;
import com.torvovex.helper.view.ConfirmDialog;
import com.torvovex.helper.view.TipDialog;

import org.xutils.x;

/**
 * Handles clicks for the delete, verify and bind views itself; the toolbar's back arrow gets its
 * own listener that finishes the activity.
 */
public class BindPhoneNumberActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneNumberEdit;
    private EditText verifyEdit;
    private RelativeLayout bindPhoneNumberButton;
    private TextView bindPhoneNumberButtonText;
    private Toolbar toolbar;
    private TextView getVerifyButton;
    /**
     * Set on each tick and cleared in onFinish, so it reflects a running countdown; onClick uses
     * it to ignore verify taps during the wait.
     */
    private boolean isCountingDown = false;
    /**
     * Counts down 60000 ms in 1000 ms steps; a tick with 59400 ms left shows 59400 / 1000 = 59 in
     * the label.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            isCountingDown = true;
            getVerifyButton.setText("重新获取(" + millisUntilFinished / 1000 + "S)");
        }

        @Override
        public void onFinish() {
            // Also called directly by requestVerifyCode after a failure, since cancel() alone does
            // not run onFinish; that restores the label, colour and flag right away.
            isCountingDown = false;
            getVerifyButton.setText("获取验证码");
            getVerifyButton.setTextColor(getResources().getColor(R.color.color_ff756a));
        }
    };
    private ImageView deletePhoneNumberButton;
    private PopupWindow loadingPopup;
    private String userId = "";

    /**
     * Intent extra keys the launcher uses to pass third-party account data; the "user_id" extra is
     * read by a literal instead.
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_PLATFORM_ID = "platform_id";
    public static final String KEY_BIND_NAME = "bind_name";
    public static final String KEY_BIND_IMG = "bind_img";
    public static final String KEY_TBUSER_ID = "tbuser_id";
    public static final String KEY_WX_OPEN_ID = "wx_open_id";

    /**
     * getStringExtra returns null for a missing extra, which replaces these empty defaults, so
     * each field may be null after onCreate.
     */
    private String type = "";
    private String platformId = "";
    private String bindName = "";
    private String bindImg = "";
    private String tbUserId = "";
    private String wxOpenId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone_number);
        StatusBarUtil.addStatusBarPlaceholder(this, (ViewGroup) getWindow().getDecorView(), true, R.color.white);
        // This local Toolbar shadows the field; initViews later puts the same view into the field.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        try {
            userId = getIntent().getStringExtra("user_id");
            type = getIntent().getStringExtra(KEY_TYPE);
            platformId = getIntent().getStringExtra(KEY_PLATFORM_ID);
        } catch (Exception e) {
        }
        try {
            bindName = getIntent().getStringExtra(KEY_BIND_NAME);
            bindImg = getIntent().getStringExtra(KEY_BIND_IMG);
            tbUserId = getIntent().getStringExtra(KEY_TBUSER_ID);
            wxOpenId = getIntent().getStringExtra(KEY_WX_OPEN_ID);
        } catch (Exception e) {
        }
        // Analytics event recorded each time the screen is created.
        MobclickAgent.onEvent(this, "binding_view");

        initViews();
    }

    private void initViews() {
        deletePhoneNumberButton = findViewById(R.id.delete_phone_number);
        toolbar = findViewById(R.id.toolbar);
        phoneNumberEdit = findViewById(R.id.phone_number_edit);
        verifyEdit = findViewById(R.id.verify_edit);
        getVerifyButton = findViewById(R.id.get_verify_bt);
        bindPhoneNumberButton = findViewById(R.id.bind_phone_number_bt);
        bindPhoneNumberButtonText = findViewById(R.id.bind_phone_number_bt_tv);
        bindPhoneNumberButton.setOnClickListener(this);
        getVerifyButton.setOnClickListener(this);
        deletePhoneNumberButton.setOnClickListener(this);
        // The delete icon starts hidden and is shown only while the phone field holds text.
        deletePhoneNumberButton.setVisibility(View.INVISIBLE);
        // Sets the bind button's starting look and clickability from the fields' current contents
        // before any typing.
        updateBindButtonState();
        phoneNumberEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    deletePhoneNumberButton.setVisibility(View.VISIBLE);
                } else {
                    deletePhoneNumberButton.setVisibility(View.INVISIBLE);
                }
                // Only a length of exactly 11 makes the verify button clickable: 10 or 12
                // characters leave it grey and inert.
                if (s.length() == 11) {
                    getVerifyButton.setClickable(true);
                    getVerifyButton.setTextColor(getResources().getColor(R.color.color_ff756a));
                } else {
                    getVerifyButton.setClickable(false);
                    getVerifyButton.setTextColor(getResources().getColor(R.color.color_AFAFAF));
                }
                // Rechecked on each phone edit, since the bind button depends on both fields.
                updateBindButtonState();
            }
        });
        verifyEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateBindButtonState();
            }
        });
    }

    /**
     * Enables binding once both fields are non-empty; the phone length and code format are not
     * checked here, only by the server.
     */
    private void updateBindButtonState() {
        if (!TextUtils.isEmpty(phoneNumberEdit.getText().toString()) && !TextUtils.isEmpty(verifyEdit.getText().toString())) {
            bindPhoneNumberButton.setClickable(true);
            bindPhoneNumberButton.setBackgroundResource(R.drawable.bind_on_account_bg);
        } else {
            bindPhoneNumberButton.setClickable(false);
            bindPhoneNumberButton.setBackgroundResource(R.drawable.bind_on_account_disabled);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_phone_number:
                phoneNumberEdit.setText("");
                break;
            case R.id.get_verify_bt:
                // Ignores taps while a countdown runs or the phone field is empty.
                if (isCountingDown || TextUtils.isEmpty(phoneNumberEdit.getText().toString())) {
                    return;
                }
                MobclickAgent.onEvent(this, "get_code", "binding");
                requestVerifyCode();
                break;
            case R.id.bind_phone_number_bt:
                // The popup goes up before the request is sent; both response callbacks take it
                // down again.
                showLoadingPopup();
                MobclickAgent.onEvent(this, "binding_click");
                bindAccount();
                break;
        }
    }

    private void showLoadingPopup() {
        // A popup is built and shown only when none exists; the callbacks reset the field to null,
        // so a later tap creates a fresh one.
        if (loadingPopup == null) {
            View contentView = LayoutInflater.from(BindPhoneNumberActivity.this).inflate(R.layout.jump_loading_login, null);
            TextView loadingTV = contentView.findViewById(R.id.wait_textview);
            loadingTV.setText("正在绑定...");
            loadingPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            loadingPopup.setOutsideTouchable(false);
            loadingPopup.showAtLocation(BindPhoneNumberActivity.this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Builds a "userReg" request: the third-party fields depend on type, while phone, captcha and
     * the push registration ID are always sent.
     */
    private void bindAccount() {
        BindInfoParams params = new BindInfoParams("https://api.app.example/api.php");
        params.setJgRegId(JPushInterface.getRegistrationID(this));
        params.setAction("userReg");
        // The isEmpty check also covers a null type, so equals is never called on null; any value
        // other than "weixin" or "taobao" sends no third-party fields.
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("weixin")) {
                params.setRegtype("weixin");
                params.setWxopenid(platformId);
                if (!TextUtils.isEmpty(bindName)) {
                    params.setWxname(bindName);
                }

                if (!TextUtils.isEmpty(wxOpenId)) {
                    params.setAppwxopenid(wxOpenId);
                }

                if (!TextUtils.isEmpty(bindImg)) {
                    params.setWximage(bindImg);
                }
            } else if (type.equals("taobao")) {
                params.setRegtype("taobao");
                params.setTbopenid(platformId);
                if (!TextUtils.isEmpty(bindName)) {
                    params.setTbname(bindName);
                }
                if (!TextUtils.isEmpty(tbUserId)) {
                    params.setTbuserid(tbUserId);
                }
                if (!TextUtils.isEmpty(bindImg)) {
                    params.setTbimage(bindImg);
                }
            }
        }
        // Phone and code are read when the request is built, so edits after the tap do not change
        // what is sent.
        params.setPhone(phoneNumberEdit.getText().toString());
        params.setCaptcha(verifyEdit.getText().toString());
        x.http().post(params, new SimpleCallback<LoginRes>() {
            @Override
            public void onSuccess(LoginRes result) {
                if (loadingPopup != null) {
                    loadingPopup.dismiss();
                    loadingPopup = null;
                }
                LogUtils.debug("binduser onsuccess result: " + AppGlobals.getGson().toJson(result));
                // The refresh broadcast goes out before the branch, so listeners get the new phone
                // number on both the bind and the login path.
                if (result.isSuccess()) {
                    MobclickAgent.onEvent(BindPhoneNumberActivity.this, "tbLogin", "phone");
                    Intent sendIntent = new Intent("com.action.REFRESH_USER_DATA");
                    sendIntent.putExtra("refresh_user_type", "phone");
                    sendIntent.putExtra("refresh_user_value", phoneNumberEdit.getText().toString());
                    sendBroadcast(sendIntent);
                    // With a user_id already stored, the screen only confirms the bind; with none
                    // stored, handleLoginResult writes the login state first.
                    if (!TextUtils.isEmpty(PrefsUtils.getString("user_id", ""))) {
                        Toast.makeText(getApplicationContext(), "绑定成功", Toast.LENGTH_LONG).show();
                        setResult(2);
                        finish();
                    } else {
                        // Maps the local type to the packet choice in handleLoginResult: "weixin"
                        // gives 1, and anything else, including "taobao" or an empty type, gives
                        // 2.
                        int loginType = 2;
                        if ("weixin".equals(type))
                            loginType = 1;
                        handleLoginResult(loginType, result);
                        setResult(2);
                        finish();
                    }
                } else {
                    // Failure with no stored user_id closes the screen without a message; with one
                    // stored, an "exist" or already-bound reply gets a blocking dialog and other
                    // replies a toast.
                    if (!TextUtils.isEmpty(PrefsUtils.getString("user_id", ""))) {
                        if (result.getMsg().equals("exist") || result.getMsg().equals("手机号已绑定")) {
                            showMessageDialog("该手机号码已被绑定，请更换新号码");
                        } else if (!TextUtils.isEmpty(PrefsUtils.getString("user_id", ""))) {
                            Toast.makeText(getApplicationContext(), "绑定失败，msg：" + result.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        finish();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Same rule as a refused reply: a toast if a user_id is stored, otherwise the
                // screen just closes.
                if (loadingPopup != null) {
                    loadingPopup.dismiss();
                    loadingPopup = null;
                }
                super.onError(ex, isOnCallback);
                LogUtils.debug("binduser Throwable result: " + ex);
                if (!TextUtils.isEmpty(PrefsUtils.getString("user_id", ""))) {
                    Toast.makeText(getApplicationContext(), "绑定失败，请检查网络状态", Toast.LENGTH_LONG).show();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Does nothing when response is null; otherwise stores the returned account id as user_id,
     * which is the value later bind attempts check.
     */
    private void handleLoginResult(int loginType, LoginRes response) {
        if (response != null) {
            PrefsUtils.put("user_id", response.getAccid());
            AppUtils.changeMoneyStatus();
            // The branch follows the regtype the server returns, not the local type; an unknown
            // regtype stores no account details but still shows the login toast.
            if (response.getRegtype().equals("weixin")) {
                saveAccountInfo(1, response.getWxname(), response.getWxUid(), response.getWxsex(), response.getWximage());
                PrefsUtils.put("account_wxopen_id", response.getAppwxopenid());
            } else if (response.getRegtype().equals("taobao")) {
                // account_type is stored as 1 for weixin, 2 for taobao and 3 for phone, each with
                // that platform's name, id, sex and image fields.
                saveAccountInfo(2, response.getTbname(), response.getTbopenid(), response.getTbsex(), response.getTbimage());
                PrefsUtils.put("account_tbuser_id", response.getTbuserid());
            } else if (response.getRegtype().equals("phone")) {
                saveAccountInfo(3, response.getName(), response.getPhone(), response.getSex(), response.getImage());
            }

            // With loginType 1 the packet call passes 1007, with 2 it passes 1006; the other
            // arguments are the same.
            if (loginType == 1) {
                AppUtils.receiveRedPacket(1, 1007, "登录成功\n获得1个新人红包", null, "登录成功，获得1个新人红包", true);
            } else if (loginType == 2) {
                AppUtils.receiveRedPacket(1, 1006, "登录成功\n获得1个新人红包", null, "登录成功，获得1个新人红包", true);
            }
            Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_LONG).show();
            // Passes the whole response on to AppUtils once the preference writes above are done.
            AppUtils.saveBindAccount(response);
        }
    }

    /**
     * Writes five preference entries, replacing any values stored from an earlier login.
     */
    private void saveAccountInfo(int accountType, String nickName, String openId, String userSex, String iconUrl) {
        PrefsUtils.put("account_type", Integer.valueOf(accountType));
        PrefsUtils.put("account_name", nickName);
        PrefsUtils.put("account", openId);
        PrefsUtils.put("account_sex", userSex);
        PrefsUtils.put("account_iconurl", iconUrl);
    }

    public void showMessageDialog(String text) {
        final Dialog dialog = new TipDialog(BindPhoneNumberActivity.this, R.style.dialog, text, new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm(Dialog dialog, boolean confirm) {
                dialog.dismiss();
            }
        });
        // The dialog cannot be dismissed by back or an outside touch, so the confirm callback is
        // the only way to close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The countdown starts before the request is sent. A failed send or a refusal stops it and
     * tells the user, so the button can be tapped again at once.
     */
    private void requestVerifyCode() {
        // The label is set by hand because the timer's first tick has not run yet; grey marks the
        // button as waiting.
        getVerifyButton.setText("重新获取(60S)");
        getVerifyButton.setTextColor(getResources().getColor(R.color.color_AFAFAF));
        countDownTimer.start();
        GetVerifyParams params = new GetVerifyParams("https://api.app.example/api.php");
        params.setPhone(phoneNumberEdit.getText().toString());
        params.setJgRegId(JPushInterface.getRegistrationID(this));
        params.setAction("sendCaptcha");
        x.http().post(params, new SimpleCallback<EncryptCommonResponse>() {
            @Override
            public void onSuccess(EncryptCommonResponse response) {
                LogUtils.debug("获取验证码是否成功 " + response.isSuccess() + " " + response.getMsg());
                // A reply that arrives but is not successful ends the countdown at once, as a
                // network error does.
                if (!response.isSuccess()) {
                    countDownTimer.cancel();
                    countDownTimer.onFinish();
                    Toast.makeText(getApplicationContext(), "获取验证码失败，msg：" + response.getMsg(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.debug("获取验证码失败  toString " + ex.toString() + " getMessage " + ex.getMessage());
                super.onError(ex, isOnCallback);
                countDownTimer.cancel();
                countDownTimer.onFinish();
                Toast.makeText(getApplicationContext(), "获取验证码失败，请检查网络状态", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so no tick or finish callback updates views after the activity is
        // destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
