/*
 * Tries AppUtils' app-specific opener first, and falls back to AppUtils.openUri only when that
 * opener returns false.
 */
package com.torvovex.helper.utils;

import android.app.Activity;

/**
 * 打开商品/优惠券链接：先用淘宝打开，失败则交给浏览器
 */
public class UrlOpener {

    public static void open(Activity activity, String url) {
        if (!AppUtils.openTaobao(activity, url)) {
            AppUtils.openUri(activity, url);
        }
    }
}
