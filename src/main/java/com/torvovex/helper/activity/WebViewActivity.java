/*
 * Shows a URL in a WebView with a toolbar title, taking both from the "urlstr" and "title" extras
 * that start and launch put into the intent. onCreate reads the extras, and initViews loads the
 * URL, wires the back and close buttons, and calls setupWebView to install the settings and both
 * clients. WebClient keeps http(s) links inside this WebView and shows the progress bar when a
 * page starts. ChromeClient moves the bar, hides it at 100, shows the close button once history
 * exists, and fills in a missing title from the page. The back button and the hardware back key
 * step through history before closing. onDestroy clears and destroys the WebView.
 */
package com.torvovex.helper.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.torvovex.helper.R;
import com.torvovex.helper.utils.LogUtils;
import com.torvovex.helper.utils.StatusBarUtil;

public class WebViewActivity extends BaseActivity {
    public static final String EXTRA_URL = "urlstr";
    public static final String EXTRA_TITLE = "title";
    /**
     * Public and also written by ChromeClient when no title extra was given.
     */
    public TextView titleView;

    private WebView webView;
    private String url;
    private String title;
    private TextView closeButton;
    private ProgressBar progressBar;

    /**
     * For callers that are activities, so no new-task flag is added.
     */
    public static void start(Context context, String url, String title) {
        launch(context, url, title, false);
    }

    /**
     * @param newTask true when started from outside an activity (a receiver), which needs a new task
     */
    public static void launch(Context context, String url, String title, boolean newTask) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        if (newTask) {
            // Starting an activity from a context that is not an Activity needs this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both extras must be read before initViews, which displays the title and loads the URL.
        url = getIntent().getStringExtra(EXTRA_URL);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        setContentView(R.layout.activity_webview_detail);
        StatusBarUtil.addStatusBarPlaceholder(this, (ViewGroup) getWindow().getDecorView(), true, R.color.white);
        initViews();

    }

    private void initViews() {
        titleView = findViewById(R.id.toolbar_tv);

        titleView.setText(title);

        progressBar = findViewById(R.id.browser_pb);

        webView = findViewById(R.id.detail_webview);
        webView.loadUrl(url);

        closeButton = findViewById(R.id.img_closeAll);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back like the hardware back key, but it never hides the close button.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        setupWebView();
    }

    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);//关键点
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setInitialScale(100);
        //设置使用拦截
        webView.setWebViewClient(new WebClient(this));
        webView.setWebChromeClient(new ChromeClient(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * WebViewClient主要帮助WebView处理各种通知、请求事件
     */
    private class WebClient extends WebViewClient {
        WebViewActivity activity;

        public WebClient(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true for every URL stops the WebView from loading on its own. Links
            // starting with "http", which covers https, are reloaded here; any other scheme, such
            // as "tel:", is ignored.
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                view.loadUrl(url);
            }
            LogUtils.info("wh@@@", "url:" + url);
            LogUtils.info("wh@@@", "mUrlstr:" + WebViewActivity.this.url+"");
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Shown at each page start; hidden again at 100 percent progress or on a load error.
            progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            progressBar.setVisibility(View.GONE);
            super.onReceivedError(view, request, error);
        }
    }

    /**
     * WebChromeClient主要辅助WebView处理Javascript的对话框、
     * 网站图标、网站标题以及网页加载的进度等
     */
    private class ChromeClient extends WebChromeClient {
        WebViewActivity activity = null;

        public ChromeClient(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Only when the title extra is null or empty; the toolbar then follows the page title
            // each time one is reported.
            if (TextUtils.isEmpty(activity.title)) {
                activity.titleView.setText(webView.getTitle());
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            // Hidden at 100; onPageStarted shows it again for the next page.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }

            // Once any back history exists, the close button appears; only the hardware back path
            // hides it again.
            if (webView.canGoBack()) {
                closeButton.setVisibility(View.VISIBLE);
            }

            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AlibcTradeSDK.destory();
        // Passing true also clears cached files on disk. destroy comes last because the WebView is
        // unusable after it.
        webView.clearCache(true);
        webView.clearHistory();
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back steps through the history and hides the close button when it reaches the
        // first page. Back with no history closes the screen. Other keys are passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            if (!webView.canGoBack()) {
                closeButton.setVisibility(View.GONE);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
