/*
 * Checks login and daily check-in state for a JD and a Taobao account, and stores each latest
 * result in the auth_data preferences. The JD path is static: checkJdSign sends the saved cookie
 * to the sign endpoint and maps the JSON reply to a STATE. The Taobao path needs an instance.
 * startAuth loads the market page into a hidden WebView, AuthWebViewClient injects script once a
 * page finishes, and JsBridge.showTbSource reads the page text to report a STATE and coin count. A
 * 2-second retry timer reloads the page until one finishes, and getLastState reads back whatever
 * was stored last.
 */
package com.common.cliplib.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.common.cliplib.network.http.SimpleCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 签到授权管理<br/>
 * 包括淘宝用户授权登陆、京东用户cookie保存、每日淘宝京东签到动作
 */
public class AuthHelper {

    public static final String JD_LOGIN_URL = "https://plogin.m.jd.com/user/login.action?appid=100&returnurl=https://bean.m.jd.com/";
    public static final String JD_SIGN_URL = "https://api.m.jd.com/client.action?functionId=signBeanStart&appid=ld";
    public static final String JD_HOME_URL = "https://bean.m.jd.com/";
    public static final String TB_MARKET_URL = "https://market.m.taobao.com/apps/market/tjb/index.html";
    /**
     * Preference keys for the STATE name written after each check; getLastState reads them back.
     */
    public static final String tb_last_state = "tb_last_state";
    public static final String jd_last_state = "jd_last_state";
    /**
     * Every preference read and write in this class uses this file. Besides the two state keys it
     * holds jd_cookie, jd_login and tb_login.
     */
    public static final String PREFS_NAME = "auth_data";

    /**
     * States are stored by toString(), so renaming a constant makes older stored values read back
     * as ERROR in getLastState.
     */
    public enum STATE {SUCCEED, NOT_LOGIN, SIGN_BEFORE, LOGIN_LOSE, ERROR}

    public interface StateCallback {
        /**
         * coins is signAward and wishCoins is existAward; both are 0 for every state except
         * SUCCEED.
         */
        void onJdAuthResult(STATE state, int coins, int wishCoins);
    }

    public interface ResultCallback {
        /**
         * coins is the count parsed from the page; it is 0 for every state except SUCCEED.
         */
        void onAuthResult(STATE state, int coins);
    }

    private Activity activity;
    private WebView webView;
    private boolean autoClick;
    private ResultCallback callback;
    /**
     * new Handler() binds to the Looper of the thread that constructs AuthHelper, so the retry
     * timer and the delayed page script run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Set by onPageFinished and reset by startRetryTimer; retryRunnable stops reloading once it is
     * true.
     */
    private boolean pageLoaded;
    private int retryCount;

    public AuthHelper(Activity context) {
        this.activity = context;
    }

    public static void checkJdSignState(StateCallback callback) {
        // Alias that behaves exactly like checkJdSign.
        checkJdSign(callback);
    }

    /**
     * 检查京东账号登录和签到状态
     *
     * @param callback 登录签到状态回调接口
     */
    public static void checkJdSign(final StateCallback callback) {
        // A null callback sends no request and reports nothing.
        if (callback != null) {
            CookieManager.getInstance();
            RequestParams params = new RequestParams(AuthHelper.JD_SIGN_URL);
            // xUtils does not attach its own cookies, so only the saved jd_cookie header goes out;
            // with nothing saved, the request has no Cookie header.
            params.setUseCookie(false);
            String savedJdCookie = PrefsStore.getStringIn(AuthHelper.PREFS_NAME, "jd_cookie", null);
            if (!TextUtils.isEmpty(savedJdCookie)) {
                params.addHeader("Cookie", savedJdCookie);
            }
            org.xutils.x.http().get(params, new SimpleCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing code reads as -1 and falls into the not-logged-in branch
                        // below.
                        int code = jsonObject.optInt("code", -1);
                        if (code == 0) {
                            // Remembers that a login once worked, so later non-zero codes become
                            // LOGIN_LOSE instead of NOT_LOGIN.
                            PrefsStore.putValueIn(PREFS_NAME, "jd_login", true);
                            JSONObject data = jsonObject.optJSONObject("data");
                            //未签到
                            if (data == null) {
                                // Each callback runs before its state is written. An exception
                                // thrown from it lands in the catch below, is reported again as
                                // ERROR, and the state is not saved.
                                callback.onJdAuthResult(STATE.SIGN_BEFORE, 0, 0);
                                PrefsStore.putValueIn(PREFS_NAME, jd_last_state, STATE.SIGN_BEFORE.toString());
                            } else {
                                JSONObject signShowBean = data.optJSONObject("signShowBean");
                                int status = data.optInt("status", 0);
                                // No signShowBean, or status 2, reports SIGN_BEFORE with zero
                                // coins.
                                if (signShowBean == null || status == 2) {
                                    callback.onJdAuthResult(STATE.SIGN_BEFORE, 0, 0);
                                    PrefsStore.putValueIn(PREFS_NAME, jd_last_state, STATE.SIGN_BEFORE.toString());
                                } else {
                                    // Example: signAward 5 with signTopReward.existAward 12 gives
                                    // onJdAuthResult(SUCCEED, 5, 12); if signTopReward is missing,
                                    // the second count is 0.
                                    int signAward = signShowBean.optInt("signAward");
                                    JSONObject topRewardObject = signShowBean.optJSONObject("signTopReward");
                                    //累积判断
                                    int existAward = topRewardObject != null ? topRewardObject.optInt("existAward") : 0;
                                    callback.onJdAuthResult(STATE.SUCCEED, signAward, existAward);
                                    PrefsStore.putValueIn(PREFS_NAME, jd_last_state, STATE.SUCCEED.toString());
                                }
                            }
                        } else {
                            // Any non-zero code is a login failure. The jd_login flag tells a lost
                            // login from one that never happened.
                            if (PrefsStore.getBooleanIn(PREFS_NAME, "jd_login", false)) {
                                callback.onJdAuthResult(STATE.LOGIN_LOSE, 0, 0);
                                PrefsStore.putValueIn(PREFS_NAME, jd_last_state, STATE.LOGIN_LOSE.toString());
                            } else {
                                callback.onJdAuthResult(STATE.NOT_LOGIN, 0, 0);
                                PrefsStore.putValueIn(PREFS_NAME, jd_last_state, STATE.NOT_LOGIN.toString());
                            }
                        }
                    } catch (Exception e) {
                        // Parse errors report ERROR and leave jd_last_state unchanged.
                        callback.onJdAuthResult(STATE.ERROR, 0, 0);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Network failures report ERROR and leave jd_last_state unchanged.
                    callback.onJdAuthResult(STATE.ERROR, 0, 0);
                }
            });
        }
    }

    /**
     * 注入JS并开始检测淘宝平台授权状态
     *
     * @param callback 授权状态回调接口
     */
    public synchronized void startAuth(ResultCallback callback, boolean autoClick) {
        this.callback = callback;
        this.autoClick = autoClick;
        // Each call destroys the previous hidden WebView and builds a fresh one. WebView must be
        // created and used on the main thread.
        if (webView != null) {
            webView.destroy();
        }
        // The view is never shown. JavaScript must be on for the javascript: URLs injected in
        // onPageFinished.
        webView = new WebView(activity);
        webView.setVisibility(View.GONE);
        webView.getSettings().setJavaScriptEnabled(true);
        // The name local_obj must match window.local_obj in the script injected by onPageFinished.
        webView.addJavascriptInterface(new JsBridge(), "local_obj");
        openAuthPage();
        // The timer starts after the first page request, so the first check comes 2 s after that
        // load begins.
        startRetryTimer();
    }

    public void startAuth(ResultCallback callback) {
        // Defaults to auto-clicking the page elements once it loads.
        startAuth(callback, true);
    }

    /**
     * Shows TB_MARKET_URL as H5 inside the hidden WebView. AuthWebViewClient is built with
     * isSignPage true, so every finished page triggers the script; the trade callbacks are
     * ignored. retryRunnable calls this again for each reload.
     */
    private void openAuthPage() {
        AlibcTaokeParams taoKeParams = new AlibcTaokeParams();
        AlibcPage alibcPage = new AlibcPage(TB_MARKET_URL);
        AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.H5, false);
        AlibcTrade.show(activity, webView, new AuthWebViewClient(true, autoClick), new AuthChromeClient(),
                alibcPage, alibcShowParams, taoKeParams, null, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult result) {
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }


                });
    }

    private void startRetryTimer() {
        // Also called from showTbSource, which gives a fresh set of three reloads; earlier posts
        // of retryRunnable are not removed.
        pageLoaded = false;
        retryCount = 0;
        //延迟超过2s认为页面未加载完成，测重新加载页面
        handler.postDelayed(retryRunnable, 2000);
    }

    Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            // Reloads at most 3 times, 2 s apart, per timer start. The loop stops once a page
            // finishes or webView is null; with the reloads spent and no page loaded, the WebView
            // is destroyed.
            if (!pageLoaded && retryCount < 3) {
                // Example with no page ever finishing: reloads at 2 s, 4 s and 6 s raise
                // retryCount to 3, then the run at 8 s destroys the view. If webView is already
                // null, the count still rises but nothing is reposted, so the chain ends.
                retryCount++;
                if (webView != null) {
                    openAuthPage();
                    //不断检测
                    handler.postDelayed(retryRunnable, 2000);
                }
            } else if (!pageLoaded && webView != null) {
                webView.destroy();
                webView = null;
            }
        }
    };

    /**
     * 获取上一次授权文案
     *
     * @param isJd 是否京东
     */
    public static STATE getLastState(boolean isJd) {
        // Nothing stored reads as NOT_LOGIN; any unrecognised string falls through to ERROR.
        String state = PrefsStore.getStringIn(PREFS_NAME, isJd ? jd_last_state : tb_last_state,
                STATE.NOT_LOGIN.toString());
        if (state.equals(STATE.SUCCEED.toString())) {
            return STATE.SUCCEED;
        } else if (state.equals(STATE.NOT_LOGIN.toString())) {
            return STATE.NOT_LOGIN;
        } else if (state.equals(STATE.SIGN_BEFORE.toString())) {
            return STATE.SIGN_BEFORE;
        } else if (state.equals(STATE.LOGIN_LOSE.toString())) {
            return STATE.LOGIN_LOSE;
        }
        return STATE.ERROR;
    }

    public static void clearJdCookie() {
        CookieManager.getInstance();
        // Writes a fixed placeholder instead of removing the key. checkJdSign sends any non-empty
        // value, so the placeholder goes out as the Cookie header. No cookies are removed from
        // CookieManager here.
        PrefsStore.putValueIn(PREFS_NAME, "jd_cookie", "jd_empty_cookie");
        // CookieSyncManager.getInstance throws unless createInstance was called first, so the
        // order matters.
        CookieSyncManager.createInstance(AppGlobals.getContext());
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Page script calls these methods on a WebView thread, not the main thread, so showTbSource
     * posts its WebView work to handler.
     */
    private final class JsBridge {
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void showJdSource(String html) {
            ClipLog.i("aaaaa", "showJdSource: " + html.length());
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void showTbSource(String html) {
            ClipLog.i("aaaaa", "showTbSource: " + html.length());
            // Takes the visible text of the dumped HTML with spaces removed, so the marker phrases
            // below match without spacing.
            final String text = org.jsoup.Jsoup.parse(html).text().replace(" ", "");//如果尚未登陆，则会显示登陆链接或则立即登陆图标，签到之后会显示金币数目
            ClipLog.i("aaaaa", text);
            // If the page text is only this title, the retry timer restarts: pageLoaded and
            // retryCount reset, and the page can reload up to three more times.
            if ("淘金币".equals(text)) {
                startRetryTimer();
            } else if (NetWork.isNetworkAvailable(activity)
                    && !TextUtils.isEmpty(text) && callback != null && webView != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view is destroyed once a result is decided. Later retry runs and
                        // delayed page scripts then find webView null and do nothing.
                        if (webView != null) {
                            webView.destroy();
                        }
                        webView = null;
                        // Either pair of login-prompt phrases means the page shows no logged-in
                        // user; tb_login then picks LOGIN_LOSE or NOT_LOGIN.
                        if ((text.contains("请先登录") && text.contains("立即登录")) ||
                                (text.contains("免费注册") && text.contains("登录"))) {
                            boolean tbLogin = PrefsStore.getBooleanIn(PREFS_NAME, "tb_login", false);
                            ClipLog.i("aaaaa", "showTbSource tbLogin " + tbLogin);
                            if (tbLogin) {
                                callback.onAuthResult(STATE.LOGIN_LOSE, 0);
                                PrefsStore.putValueIn(PREFS_NAME, tb_last_state, STATE.LOGIN_LOSE.toString());
                            } else {
                                callback.onAuthResult(STATE.NOT_LOGIN, 0);
                                PrefsStore.putValueIn(PREFS_NAME, tb_last_state, STATE.NOT_LOGIN.toString());
                            }
                        } else {
                            // Any other non-empty text counts as logged in, so tb_login is set
                            // before the coin count is read.
                            PrefsStore.putValueIn(PREFS_NAME, "tb_login", true);
                            // Tries the first pattern, then falls back to the second; 0 from both
                            // means SIGN_BEFORE, and any other count is SUCCEED with that number.
                            int num = countCoins(text, "每日签到领金币签到+(.*?)购物");
                            if (num == 0) {
                                num = countCoins(text, "金币攻略签到+(.*?)购物");
                            }
                            ClipLog.i("aaaaa", "showTbSource todayCoin: " + num);
                            if (num == 0) {
                                callback.onAuthResult(STATE.SIGN_BEFORE, num);
                                PrefsStore.putValueIn(PREFS_NAME, tb_last_state, STATE.SIGN_BEFORE.toString());
                            } else {
                                callback.onAuthResult(STATE.SUCCEED, num);
                                PrefsStore.putValueIn(PREFS_NAME, tb_last_state, STATE.SUCCEED.toString());
                            }
                        }
                    }
                });
            }
        }

        /**
         * The last match wins. Example: "每日签到领金币签到+15购物" with the first pattern; "签到+" matches 签到
         * (the + is a regex quantifier), the group captures "+15", stripping "+" gives "15" and
         * the result is 15. No match, or an exception from the match, returns 0.
         */
        private int countCoins(String text, String regexp) {
            int num = 0;
            if (!TextUtils.isEmpty(text)) {
                String tmpNum = "";
                Pattern pattern = Pattern.compile(regexp);
                Matcher matcher = pattern.matcher(text);
                try {
                    while (matcher.find()) {
                        tmpNum = matcher.group(1);
                    }
                    ClipLog.i("aaaaa", "num : " + tmpNum);
                    if (tmpNum != null) {
                        num = CouponUtil.toIntSafe(tmpNum.replace("+", ""));
                    }
                } catch (Exception e) {
                }
            }
            return num;
        }
    }

    public static boolean isTbLoggedIn() {
        // Uses the Alibc SDK login state; no page is loaded.
        return AlibcLogin.getInstance().isLogin();
    }

    /**
     * Runs synchronously and records the result in tb_login and tb_last_state. Every branch
     * reassigns state, so the ERROR initial value is never returned.
     */
    public static STATE checkTbLogin() {
        STATE state = STATE.ERROR;
        if (isTbLoggedIn()) {
            PrefsStore.putValueIn(PREFS_NAME, "tb_login", true);
            state = STATE.SUCCEED;
            PrefsStore.putValueIn(PREFS_NAME, tb_last_state, state.toString());
        } else {
            if (PrefsStore.getBooleanIn(PREFS_NAME, "tb_login", false)) {
                state = STATE.LOGIN_LOSE;
                PrefsStore.putValueIn(PREFS_NAME, tb_last_state, state.toString());
            } else {
                state = STATE.NOT_LOGIN;
                PrefsStore.putValueIn(PREFS_NAME, tb_last_state, state.toString());
            }
        }
        return state;
    }

    private class AuthWebViewClient extends WebViewClient {

        /**
         * When false, the client does not inject page script and instead saves JD cookies from
         * pages it finishes.
         */
        private boolean isSignPage;
        private boolean autoClickEnabled;

        public AuthWebViewClient(boolean isSignPage, boolean autoClickEnabled) {
            this.isSignPage = isSignPage;
            this.autoClickEnabled = autoClickEnabled;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView not to follow links itself, so only pages loaded
            // through AlibcTrade.show or loadUrl are shown.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            ClipLog.i("aaaaa加载Url : authhelper ", url);
            if (isSignPage) {
                // Marks the load done before the delay, so a retryRunnable run during that second
                // neither reloads nor destroys the view.
                pageLoaded = true;
                // Waits 1 s after the page finishes, then passes the whole html innerHTML to
                // showTbSource. With autoClick on, it clicks the element at child index 2 and then
                // the one at index 1 along the fixed DOM path.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been destroyed during the delay by showTbSource or
                        // retryRunnable.
                        if (webView != null) {
                            webView.loadUrl("javascript:window.local_obj.showTbSource(document.getElementsByTagName('html')[0].innerHTML);");
                            if (autoClickEnabled) {
                                String js = "javascript:document.body.lastChild.childNodes[2].childNodes[@].childNodes[0].childNodes[0].click();";
                                webView.loadUrl(js.replace("@", 2 + ""));
                                webView.loadUrl(js.replace("@", 1 + ""));
                            }
                        }
                    }
                }, 1000);
            } else {
                if (url.startsWith(JD_HOME_URL)) {
                    // Stores the cookies of a finished JD home page as jd_cookie, the value that
                    // checkJdSign later sends as its Cookie header.
                    PrefsStore.putValueIn(PREFS_NAME, "jd_cookie", CookieManager.getInstance().getCookie(url));
                }
            }
        }
    }

    /**
     * Every override only calls super, so this behaves like a plain WebChromeClient.
     */
    private static class AuthChromeClient extends WebChromeClient {
        /*
         * 通知应用程序有关当前页面的加载进度。
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        /*
         * 通知应用程序当前的页面的title参数。
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        /*
         * Tell the client to display a confirm dialog to the user.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        /*
         * Tell the client to display a prompt dialog to the user.
         */
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }
}
