package com.common.cliplib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 口令、链接、数字的处理
 */
public class CouponUtil {
    /**
     * 淘口令：两个符号之间的11位字母数字
     */
    private static final Pattern COUPON_PATTERN = Pattern.compile("[^a-zA-Z0-9\\s]([a-zA-Z0-9]{11})[^a-zA-Z0-9\\s]");
    private static final Pattern URL_PATTERN = Pattern.compile("https?://[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+");

    /**
     * 取出带符号的口令，如 ￥AbCdEfGhIjK￥；没有则返回null
     */
    public static String extractCouponWithSymbols(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Matcher matcher = COUPON_PATTERN.matcher(text);
        return matcher.find() ? matcher.group() : null;
    }

    /**
     * 用新口令替换文本中的口令
     */
    public static String replaceCouponText(String text, String newCoupon) {
        String old = extractCouponWithSymbols(text);
        if (old == null || TextUtils.isEmpty(newCoupon)) {
            return text;
        }
        return text.replace(old, newCoupon);
    }

    public static String extractUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Matcher matcher = URL_PATTERN.matcher(text);
        return matcher.find() ? matcher.group() : null;
    }

    public static boolean isNumeric(String text) {
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }

    public static float toFloatSafe(String value) {
        try {
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    public static int toIntSafe(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 设备没有设置网络代理
     */
    public static boolean isNoProxy() {
        Context context = AppGlobals.getContext();
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null || manager.getDefaultProxy() == null;
    }

    public static boolean isTaobaoInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.taobao.taobao", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
