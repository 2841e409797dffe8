/*
 * Shows and edits the signed-in user's account page: avatar, name, sex, and whether a phone
 * number, WeChat account and Taobao account are bound. On creation the views are filled from
 * values in PrefsUtils, then a login request is posted to the server and its response decides
 * which bind rows stay tappable. Taps either open other screens, or run a WeChat or Taobao
 * authorization that ends in bindAccount. A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, updates single fields while the page is open. Logout clears stored
 * account values and closes the page.
 */
package com.torvovex.helper.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.common.cliplib.network.http.SimpleCallback;
import com.common.cliplib.util.AuthHelper;
import com.common.cliplib.util.DeviceIdProvider;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.torvovex.helper.R;
import com.torvovex.helper.network.http.BindInfoParams;
import com.torvovex.helper.network.http.CommonRes;
import com.torvovex.helper.network.http.LoginOutParams;
import com.torvovex.helper.network.http.LoginParams;
import com.torvovex.helper.network.http.LoginRes;
import com.torvovex.helper.utils.AppUtils;
import com.common.cliplib.util.AppGlobals;
import com.torvovex.helper.utils.LogUtils;
import com.torvovex.helper.utils.PrefsUtils;
import com.torvovex.helper.utils.StatusBarUtil;
import com.torvovex.helper.view.ConfirmDialog;
import com.torvovex.helper.view.TipDialog;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * One instance serves as the click listener for every row layout and for the logout text, and
 * onClick dispatches on the view id.
 */
public class AccountSettingActivity extends BaseActivity implements View.OnClickListener {
	private RefreshBroadcastReceiver refreshReceiver;
	/**
	 * Built once, when the activity object is constructed, from the user_id stored at that moment.
	 * Logout later empties this file, so it clears the wallet of the user who was signed in when
	 * the page opened.
	 */
	public String walletFileName = PrefsUtils.getString("user_id","")+ "_user_wallet_file";
	public String walletInfoKey = "user_wallet_info";
	
	private ImageOptions imageOptions;
	/**
	 * Holds the stored account type read in refreshViews: 1 is treated as WeChat, 2 as Taobao and
	 * 3 as phone login.
	 */
	private int accountType;

	private RelativeLayout userIconLayout;
	private RelativeLayout userNameLayout;
	private RelativeLayout userSexLayout;
	private RelativeLayout userPhoneLayout;
	private RelativeLayout wechatNameLayout;
	private RelativeLayout taobaoNameLayout;


	private ImageView userIconView;
	private TextView userNameView;
	private TextView userSexView;
	private TextView phoneLabelView;
	private TextView phoneNumberView;
	private ImageView phoneNumberArrow;
	private TextView wechatNameView;
	private ImageView wechatNameArrow;
	private TextView taobaoNameView;
	private ImageView taobaoNameArrow;
	private TextView loginOutView;
	private Toolbar toolbar;

	/**
	 * The receiver accepts only this action. The type extra selects the field ("sex", "name",
	 * "icon" or "phone") and the value extra carries the new text or image URL.
	 */
	public static final String ACTION_REFRESH_USER_DATA = "com.action.REFRESH_USER_DATA";

	public static final String EXTRA_REFRESH_USER_TYPE = "refresh_user_type";
	public static final String EXTRA_REFRESH_USER_VALUE = "refresh_user_value";



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.activity_account_setting);

		StatusBarUtil.addStatusBarPlaceholder(this, (ViewGroup) this.getWindow().getDecorView(), true, R.color.white);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// Clears the title so only the navigation button shows, and that button just finishes the
		// activity.
		getSupportActionBar().setTitle("");
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				finish();
			}
		});

		// Avatar options: the image is cropped to a circle, and the default avatar shows both
		// while loading and when loading fails, for example when the stored URL is empty.
		imageOptions = new ImageOptions.Builder()
				.setCircular(true)
				.setLoadingDrawableId(R.drawable.setting_default_avatar)
				.setFailureDrawableId(R.drawable.setting_default_avatar)
				.build();

		// Registered before the views are looked up. A broadcast is delivered on the main thread,
		// so it cannot run before onCreate, and therefore initViews, has finished.
		registerRefreshReceiver();


		initViews();

	}

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        userIconView = findViewById(R.id.user_icon);
        userNameView = findViewById(R.id.user_name);
        userSexView = findViewById(R.id.user_sex);
        phoneLabelView = findViewById(R.id.user_phone_number_tv);
        phoneNumberView = findViewById(R.id.user_phone_number);
        phoneNumberArrow = findViewById(R.id.user_phone_number_arrow);
        wechatNameView = findViewById(R.id.wechat_name);
        wechatNameArrow = findViewById(R.id.wechat_name_arrow);
        taobaoNameView = findViewById(R.id.taobao_name);
        taobaoNameArrow = findViewById(R.id.taobao_name_arrow);
        loginOutView = findViewById(R.id.login_out);

        userIconLayout = findViewById(R.id.user_icon_layout);
        userNameLayout = findViewById(R.id.user_name_layout);
        userSexLayout = findViewById(R.id.user_sex_layout);
        userPhoneLayout = findViewById(R.id.user_phone_layout);
        wechatNameLayout = findViewById(R.id.wechat_name_layout);
        taobaoNameLayout = findViewById(R.id.taobao_name_layout);


        userIconLayout.setOnClickListener(this);
        userNameLayout.setOnClickListener(this);
        userSexLayout.setOnClickListener(this);
        userPhoneLayout.setOnClickListener(this);
        wechatNameLayout.setOnClickListener(this);
        taobaoNameLayout.setOnClickListener(this);
        loginOutView.setOnClickListener(this);

		// Must come after setOnClickListener, because on Android setting a listener makes a view
		// clickable again. These rows stay disabled until handleLoginResult finds the matching
		// account unbound.
		taobaoNameLayout.setClickable(false);
		userPhoneLayout.setClickable(false);
		wechatNameLayout.setClickable(false);


        // The logout text shows only when a user_id is stored, so a signed-out user never sees it.
        if (!TextUtils.isEmpty(PrefsUtils.getString("user_id",""))){
            loginOutView.setVisibility(View.VISIBLE);
        }else {
            loginOutView.setVisibility(View.GONE);
        }

		refreshViews();   // 设置每个view的初始值
	}

	// 初始化设置这些view的值
	private void refreshViews() {
		// Fills views from local storage right away, then sends a login request whose response
		// corrects the bind rows.
		accountType = PrefsUtils.getInt("account_type", 0);

		String accountName = PrefsUtils.getString("account_name", "");

		x.image().bind(userIconView, PrefsUtils.getString("account_iconurl", ""), imageOptions);

		// For a phone account with no display name, the stored account, which is the phone number,
		// serves as the name. It is then masked below, so "13812345678" shows as "138****5678".
		if (accountType == 3
				&& TextUtils.isEmpty(accountName)) {
			accountName = PrefsUtils.getString("account", "");
		}
		userNameView.setText(isMobileNumber(accountName) ? maskPhoneNumber(accountName) : accountName);

		userSexView.setText(TextUtils.isEmpty(PrefsUtils.getString("account_sex", "")) ? "请选择"
				: PrefsUtils.getString("account_sex",""));

		// The row for the account type used to log in is fixed: its arrow is hidden and tapping
		// does nothing. A locally stored bind name is preferred over account_name.
		if (accountType == 1) {
			wechatNameArrow.setVisibility(View.GONE);

			String wx_bind_name = AppUtils.getBindAccount(1);
			if (!TextUtils.isEmpty(wx_bind_name)){
				wechatNameView.setText(wx_bind_name);
			}else {
				wechatNameView.setText(PrefsUtils.getString("account_name", ""));
			}

			wechatNameView.setCompoundDrawables(null, null, null, null);
			wechatNameLayout.setClickable(false);
		} else if (accountType == 2) {
			taobaoNameArrow.setVisibility(View.GONE);
			String tb_bind_name = AppUtils.getBindAccount(2);
			if (!TextUtils.isEmpty(tb_bind_name)){
				taobaoNameView.setText(tb_bind_name);
			}else {
				taobaoNameView.setText(PrefsUtils.getString("account_name", ""));
			}
			taobaoNameView.setCompoundDrawables(null, null, null, null);
			taobaoNameLayout.setClickable(false);

		} else if(accountType == 3){
			phoneLabelView.setText("注册手机");
			phoneNumberView.setText(maskPhoneNumber(PrefsUtils.getString("account","")));
			phoneNumberArrow.setVisibility(View.GONE);
			userPhoneLayout.setClickable(false);
		}

		// Re-reads the stored fields and passes them to loginWithAccount. The server response then
		// sets the rows for the other two account types.
		String account = PrefsUtils.getString("account", "");
		String accName = PrefsUtils.getString("account_name", "");

		String accIconUrl = PrefsUtils.getString("account_iconurl", "");
		String accSex = PrefsUtils.getString("account_sex", "");

		int accType = PrefsUtils.getInt("account_type",0);
		String accTbuserId = PrefsUtils.getString("account_tbuser_id", "");

		loginWithAccount(account,accName,accIconUrl,accSex,accType,accTbuserId);
	}

	// 登录账号
	public void loginWithAccount(String account,String name,String imageUrl,String accSex,int type, String tbUserId) {
		// Builds a login request whose fields depend on type. A type outside 1 to 3 sends only the
		// action, the push registration id and the device id.
		LoginParams params = new LoginParams("http://api.shop-assist.example/api.php");
		params.setAction("userLoginNew");
		params.setJgRegId(JPushInterface.getRegistrationID(this));
		params.setUid(DeviceIdProvider.getInstance(this).getDeviceId());

		if (type == 1){
			params.setWxUid(account);
			params.setWxname(name);
			params.setWximage(imageUrl);
			params.setAppwxopenid(PrefsUtils.getString("wx_open_id",""));

			// Sex is sent only when it is exactly one of the two accepted values, so an empty
			// string or any other value is left out of the request.
			if (accSex.equals("男") || accSex.equals("女")){
				params.setWxsex(accSex);
			}

		}else if (type == 2){
			params.setTbopenid(account);
			params.setTbname(name);
			params.setTbimage(imageUrl);
			params.setTbuserid(tbUserId);

		}else if (type == 3){
			params.setPhone(account);
			params.setCaptcha("captcha");
		}

		// The response arrives through an asynchronous xUtils callback. A network error is passed
		// only to the base callback, so the views keep the values set in refreshViews.
		x.http().post(params, new SimpleCallback<LoginRes>() {
			@Override
			public void onSuccess(LoginRes response) {
				handleLoginResult(response);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);

			}

			public void handleLoginResult(LoginRes result) {
				LogUtils.log("LoginRes result: " + AppGlobals.getGson().toJson(result));
				// On success the server account id is stored as user_id. Every request later reads
				// it from storage and sends it as accid.
				if (result.isSuccess()) {
					// 将用户id保存在本地
					PrefsUtils.putValue("user_id", result.getAccid());

					// A Taobao name in the response means the account is bound: a locally stored
					// bind name wins over the server's name, and the row is locked. Without a
					// name, the row shows the bind prompt and becomes tappable.
					if (!TextUtils.isEmpty(result.getTbname())){
						String tbBindName = AppUtils.getBindAccount(2);
						LogUtils.log("setting tbname "+tbBindName);
						if (!TextUtils.isEmpty(tbBindName)){
							taobaoNameView.setText(tbBindName);
						}else {
							taobaoNameView.setText(result.getTbname());
						}

						taobaoNameView.setCompoundDrawables(null, null, null, null);
						taobaoNameArrow.setVisibility(View.GONE);
						taobaoNameLayout.setClickable(false);
					}else {
						taobaoNameView.setText("绑定领红包");
						taobaoNameArrow.setVisibility(View.VISIBLE);
						taobaoNameLayout.setClickable(true);
					}

					if (!TextUtils.isEmpty(result.getWxname())) {
						String wxBindName = AppUtils.getBindAccount(1);
						LogUtils.log("setting wxname "+wxBindName);
						if (!TextUtils.isEmpty(wxBindName)){
							wechatNameView.setText(wxBindName);
						}else {
							wechatNameView.setText(result.getWxname());
						}

						wechatNameView.setCompoundDrawables(null, null, null, null);
						wechatNameArrow.setVisibility(View.GONE);
						wechatNameLayout.setClickable(false);
					}else {
						wechatNameView.setText("绑定领红包");
						wechatNameArrow.setVisibility(View.VISIBLE);
						wechatNameLayout.setClickable(true);
					}

					// Same rule for the phone row. A number from the server is masked and the row
					// locked; otherwise the label and the "not bound" text are shown and the row
					// becomes tappable to bind one.
					if (!TextUtils.isEmpty(result.getPhone())) {
						phoneLabelView.setText("注册手机");
						phoneNumberView.setText(maskPhoneNumber(result.getPhone()));
						phoneNumberArrow.setVisibility(View.GONE);
						userPhoneLayout.setClickable(false);
					} else {
						phoneLabelView.setText("手机号码");
						phoneNumberView.setText("未绑定");
						phoneNumberArrow.setVisibility(View.VISIBLE);
						userPhoneLayout.setClickable(true);
					}
				}
			}
		});
	}

	/**
	 * True only when the whole string is 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine
	 * more. "13812345678" matches; "12812345678" fails on the second digit. matches() runs twice,
	 * once for the log and once for the result.
	 */
	public static boolean isMobileNumber(String mobileNumber){
		boolean isMobile = false;
		String mobileRegex = "^1(3|5|7|8|4)\\d{9}";
		Pattern p = Pattern.compile(mobileRegex);
		Matcher m = p.matcher(mobileNumber);
		LogUtils.log("isMobile "+m.matches());
		isMobile = m.matches();
		return  isMobile;
	}

	// 隐藏第4到第7位数字
	public static String maskPhoneNumber(String phone) {
		// Keeps the first three characters and everything from index 7 on. For example
		// "13812345678" becomes "138****5678". Any input shorter than 7 characters gives an empty
		// string.
		if (phone.length() >= 7) {
			return phone.substring(0, 3) + "****" + phone.substring(7);
		}
		return "";
	}

	@Override
	public void onClick(View v) {
		// The phone, WeChat and Taobao rows reach this switch only after a click is re-enabled for
		// them, so each case runs only for an account that is not yet bound.
		switch (v.getId()) {
			case R.id.user_icon_layout:  // 用户头像
				startIconOrSexSelect(true);
				break;
			case R.id.user_name_layout: { // 用户名
				Intent updateName = new Intent(this, UpdateUserNameActivity.class);
				updateName.putExtra("name", userNameView.getText().toString());
				startActivity(updateName);
				break;
			}
			case R.id.user_sex_layout:   // 用户性别
				startIconOrSexSelect(false);
				break;
			// Passes the user id, the platform of the current login as "weixin" or "taobao" (no
			// type extra for a phone login), and the stored account to the bind screen.
			case R.id.user_phone_layout: { // 用户手机号码
				MobclickAgent.onEvent(this, "me_phone");
				Intent intent = new Intent(this, BindPhoneNumberActivity.class);
				intent.putExtra("user_id", PrefsUtils.getString("user_id", ""));
				if (PrefsUtils.getInt("account_type", 0) == 1){
					intent.putExtra("type", "weixin");
				}else if (PrefsUtils.getInt("account_type", 0) == 2){
					intent.putExtra("type", "taobao");
				}
				intent.putExtra("platform_id", PrefsUtils.getString("account", ""));
				startActivity(intent);
				break;
			}
			case R.id.wechat_name_layout: // 用户微信
				MobclickAgent.onEvent(this, "me_wechat");
				// Starts WeChat authorization through the Umeng share API. The result comes back
				// through authListener, and on success it calls bindAccount with type 1.
				UMShareAPI.get(this).getPlatformInfo(AccountSettingActivity.this, SHARE_MEDIA.WEIXIN, authListener);
				break;

			case R.id.taobao_name_layout:  // 用户淘宝
				MobclickAgent.onEvent(this, "me_taobao");
				loginWithTaobao();
				break;
			case R.id.login_out: { // 退出登陆
				showLogoutDialog();
				break;
			}
			default:
				break;
		}
	}

	private void startIconOrSexSelect(boolean isIcon){
		Intent intent = new Intent(this, UserIconOrSexSelectActivity.class);
		intent.putExtra("isIcon",isIcon);
		startActivity(intent);
	}

	public void loginWithTaobao() {
		// Opens the Taobao login. On success the session's openId, nick and avatar URL are bound
		// as type 2 with an empty sex; a null session only shows a toast.
		AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
			@Override
			public void onSuccess(int code) {
				LogUtils.log("获取淘宝用户信息: "+AlibcLogin.getInstance().getSession());
				Session session = AlibcLogin.getInstance().getSession();
				if (session != null){
					String openId = session.openId;
					String nick = session.nick;
					String imageUrl = session.avatarUrl;
					bindAccount(openId, nick, imageUrl,"",2);
				}else {
					LogUtils.log("tbLogin 获取微信数据为空");
					Toast.makeText(getApplicationContext(), "登录失败，淘宝数据为空", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				Toast.makeText(getApplicationContext(), "绑定失败 " + code + ": msg " + msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Posts an edit request that attaches the given third-party account to the stored user id.
	 * Type 1 fills the WeChat fields and type 2 the Taobao fields; any other type sends only accid
	 * and the push id.
	 */
	public void bindAccount(String openId,String name, String imageUrl,String wx_sex,int type) {
		String accId = PrefsUtils.getString("user_id", "");
		BindInfoParams params = new BindInfoParams("http://api.shop-assist.example/api.php");
		params.setJgRegId(JPushInterface.getRegistrationID(this));
		params.setAction("userEdit");

		if (type == 1){
			params.setWxopenid(openId);
			params.setWxname(name);
			params.setWximage(imageUrl);
			params.setWxsex(wx_sex);

		}else if (type == 2){
			params.setTbopenid(openId);
			params.setTbname(name);
			params.setTbimage(imageUrl);


		}
		// user_id must already be stored, normally by handleLoginResult; otherwise accid is sent
		// empty.
		params.setAccid(PrefsUtils.getString("user_id",""));
		x.http().post(params, new SimpleCallback<CommonRes>() {
			@Override
			public void onSuccess(CommonRes response) {
				handleBindResult(response);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				Toast.makeText(getApplicationContext(), "绑定失败，请检查网络状态", Toast.LENGTH_LONG).show();
			}

			public void handleBindResult(CommonRes result) {
				LogUtils.log("binduser onsuccess result: " + AppGlobals.getGson().toJson(result));
				// On success the bound row is locked with the new name, and
				// AppUtils.receiveRedPacket is called with id 1007 for WeChat or 1006 for Taobao.
				// A message of "exist" means the account is bound elsewhere, and a blocking dialog
				// says so; any other failure only shows a toast.
				if (result.isSuccess()) {
					Toast.makeText(getApplicationContext(), "绑定成功", Toast.LENGTH_LONG).show();

					if (type == 1){
						wechatNameArrow.setVisibility(View.GONE);
						wechatNameView.setText(name);
						wechatNameView.setCompoundDrawables(null, null, null, null);
						wechatNameLayout.setClickable(false);
						AppUtils.receiveRedPacket(1, 1007,
								"微信绑定成功\n获得1个新人红包", null, "微信绑定成功，获得1个新人红包",true);

					}else if (type == 2){
						taobaoNameArrow.setVisibility(View.GONE);
						taobaoNameView.setText(name);
						taobaoNameView.setCompoundDrawables(null, null, null, null);
						taobaoNameLayout.setClickable(false);
						AppUtils.receiveRedPacket(1, 1006,
								"淘宝绑定成功\n获得1个新人红包", null, "淘宝绑定成功，获得1个新人红包",true);

					}

				} else if (result.getMsg().equals("exist")){
					if (type == 1){
						showErrorDialog("该微信账户已被绑定，请更换微信账户");
					}else if (type == 2){
						showErrorDialog("该淘宝账户已被绑定，请更换淘宝账户");
					}

				} else {
					Toast.makeText(getApplicationContext(), "绑定失败", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	public void showErrorDialog(String msg) {
		// The dialog cannot be dismissed by tapping outside or pressing back. Only its confirm
		// callback closes it.
		TipDialog tipDialog = new TipDialog(this, R.style.dialog, msg, new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm(Dialog dialog, boolean confrim) {
				dialog.dismiss();
			}
		});
		tipDialog.setCanceledOnTouchOutside(false);
		tipDialog.setCancelable(false);
		tipDialog.show();
	}

	public void showLogoutDialog() {
		ConfirmDialog dialog = new ConfirmDialog(this, R.style.dialog, "是否确定退出？", new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm(Dialog dialog, boolean confrim) {
				// Only a confirmed choice logs out; cancelling just dismisses the dialog.
				if (confrim) {
					PrefsUtils.putInFile(walletFileName,walletInfoKey,"");

					AppUtils.logoutTaobao();
					AuthHelper.clearJdCookie();
					// Must run before user_id is cleared below, because requestLogout reads
					// user_id while building its request. Clearing first would send an empty
					// accid.
					requestLogout();
					//最后清空用户信息
					PrefsUtils.putValue("account_name", "");
					// The stored "account" value is not cleared here, so it stays in storage after
					// logout.
					PrefsUtils.putValue("account_iconurl", "");
					PrefsUtils.putValue("user_id","");
					PrefsUtils.putValue("account_type", Integer.valueOf(0));
					PrefsUtils.putValue("account_sex", "");
					PrefsUtils.putValue("account_tbuser_id", "");

					PrefsUtils.putValue("account_wxopen_id", "");

					loginOutView.setVisibility(View.GONE);

					// The red packet database is cleared and the activity finishes. The dialog's
					// dismiss call still runs after finish in the same callback.
					AppUtils.clearRedPacketDb();

					AccountSettingActivity.this.finish();

				}
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	// 刷新用户信息的广播接收器
	private void registerRefreshReceiver() {
		// Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as
		// long as this activity.
		refreshReceiver = new RefreshBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_REFRESH_USER_DATA);
		registerReceiver(refreshReceiver, filter);
	}

	/**
	 * Handles the WeChat authorization result. onStart does nothing, while error and cancel only
	 * log and show a toast.
	 */
	UMAuthListener authListener = new UMAuthListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {

		}

	 	@Override
	 	public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> wxdata) {
			LogUtils.log("登录成功了");

	 		// An empty map counts as failure. Otherwise uid, name, iconurl and gender are picked
	 		// by key, and any key that is missing stays an empty string when bindAccount(…, 1) is
	 		// called.
	 		if (wxdata.size()>0) {
				String uid = "";
				String name = "";
				String iconurl = "";
				String gender = "";

				for (String key : wxdata.keySet()) {
					if (key.equals("uid")) {
						uid = wxdata.get(key);
					} else if (key.equals("name")) {
						name = wxdata.get(key);
					} else if (key.equals("iconurl")) {
						iconurl = wxdata.get(key);
					} else if (key.equals("gender")) {
						gender = wxdata.get(key);
					}
					LogUtils.log("wxBind key: "+key+" value: "+wxdata.get(key));
				}

	 			bindAccount(uid,name,iconurl,gender,1);

			}else {
				LogUtils.log("tbLogin 获取微信数据为空");
				Toast.makeText(getApplicationContext(), "登录失败，微信数据为空", Toast.LENGTH_LONG).show();
			}

     	}

	 	@Override
	 	public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
			LogUtils.log("绑定失败："+throwable.getMessage());
			Toast.makeText(getApplicationContext(), "绑定失败，请检查是否安装微信或微信账号是否登录", Toast.LENGTH_LONG).show();
	 	}

		@Override
		public void onCancel(SHARE_MEDIA share_media, int action) {
			LogUtils.log("登录取消了");
			Toast.makeText(getApplicationContext(), "取消绑定", Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Tells the server about logout and only logs the response. The local state is cleared by the
	 * caller whatever the outcome.
	 */
	private void requestLogout(){
		LoginOutParams params = new LoginOutParams("http://api.shop-assist.example/api.php");
		params.setAction("userLogout");
		params.setAccid(PrefsUtils.getString("user_id",""));
		params.setJgRegId(JPushInterface.getRegistrationID(this));
		params.setUid(DeviceIdProvider.getInstance(this).getDeviceId());
		x.http().post(params, new SimpleCallback<CommonRes>() {
			@Override
			public void onSuccess(CommonRes response) {
				handleLogoutResult(response);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);

			}

			public void handleLogoutResult(CommonRes result) {
				LogUtils.log("commitLoginOut onsuccess result: " + AppGlobals.getGson().toJson(result));

			}
		});
	}



	@Override
	protected void onDestroy() {
		// The null check covers the case where registration never happened. The receiver is
		// unregistered before super.onDestroy.
		if(refreshReceiver != null){
			unregisterReceiver(refreshReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Inner class, so it can update this activity's views directly. A type it does not recognize
	 * is ignored.
	 */
	public class RefreshBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if(ACTION_REFRESH_USER_DATA.equals(action)){
				String dataType = intent.getStringExtra(EXTRA_REFRESH_USER_TYPE);
				String newData = intent.getStringExtra(EXTRA_REFRESH_USER_VALUE);
				// The sex field shows the select prompt when the value is empty. Names that look
				// like mobile numbers are masked the same way as in refreshViews, and the phone
				// case locks the phone row just as handleLoginResult does.
				if (dataType.equals("sex")){  // 设置性别
					userSexView.setText(TextUtils.isEmpty(newData) ? "请选择" : newData);

				}else if (dataType.equals("name")){  // 设置用户名
					userNameView.setText(isMobileNumber(newData) ? maskPhoneNumber(newData) : newData);

				}else if (dataType.equals("icon")){  // 设置icon
					x.image().bind(userIconView, newData, imageOptions);
				} else if (dataType.equals("phone")) {
					phoneLabelView.setText("注册手机");
					phoneNumberView.setText(maskPhoneNumber(newData));
					phoneNumberArrow.setVisibility(View.GONE);
					userPhoneLayout.setClickable(false);
				}
			}
		}
	}

}
