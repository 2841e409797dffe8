/*
 * Shows a product's price-comparison page in a WebView and lets the user share it. The intent
 * supplies the page address, name, price and picture, used for the toolbar title and the share
 * card. When scheme_red is set, the first time the page finishes loading it asks AppUtils for a
 * red envelope.
 */
package com.torvovex.helper.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.torvovex.helper.R;
import com.torvovex.helper.utils.AppUtils;
import com.torvovex.helper.utils.ShareManager;

/**
 * 比价详情：网页显示商品在各平台的价格
 */
public class BoutiquePriceDetailActivity extends BaseActivity {
    private WebView webView;
    private ProgressBar progressBar;
    private String url;
    private String name;
    private String price;
    private String pic;
    private boolean schemeRed;
    /**
     * Keeps the red envelope request to once per activity, since WebView progress can reach 100
     * more than once, for example on redirects or in-page navigation.
     */
    private boolean pageCounted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boutique_price_detail);
        url = getIntent().getStringExtra("urlstr");
        name = getIntent().getStringExtra("name");
        // 价格有的调用方以 float 传入，有的以 String 传入
        Object priceExtra = getIntent().getExtras() == null ? null : getIntent().getExtras().get("price");
        // Bundle.get accepts either type, and String.valueOf turns a float 9.9 into "9.9". An
        // absent price becomes an empty string.
        price = priceExtra == null ? "" : String.valueOf(priceExtra);
        pic = getIntent().getStringExtra("pic");
        schemeRed = getIntent().getBooleanExtra("scheme_red", false);

        CategoryDetailActivity.initToolbar(this, name);
        progressBar = findViewById(R.id.browser_pb);
        webView = findViewById(R.id.coupons_detail_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    if (schemeRed && !pageCounted) {
                        pageCounted = true;
                        AppUtils.requestRedEnvelope(8, 803, "浏览有效\n获得1个现金红包");
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.loadUrl(url);

        findViewById(R.id.img_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager shareManager = new ShareManager(BoutiquePriceDetailActivity.this);
                shareManager.setShareType(1);
                // The share title joins the name and the price read in onCreate, so an empty price
                // leaves the title ending in the currency sign.
                shareManager.setWebInfo(url, name + " 全网比价只要¥" + price, "我在「" + getString(R.string.app_name) + "」找到的【" + name + "】", pic);
                shareManager.openShare();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first and closes the screen only when there is
        // nothing left to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
