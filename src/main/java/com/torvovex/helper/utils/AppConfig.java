package com.torvovex.helper.utils;

import com.common.cliplib.util.SignUtil;

/**
 * 应用配置：接口地址、应用id、渠道
 */
public class AppConfig {
    private static final String API_BASE_URL = "http://rebate.example/";
    private static final String AP_ID = "yq";
    private static final String DETAIL_URL = "http://h5.app.example/coupon/detail.html";
    /**
     * 是否支持Xposed模式
     */
    private static final boolean XPOSED_SUPPORTED = true;

    public static final String appId = AP_ID;
    public static final String WITHDRAW_URL = API_BASE_URL + "wx/appcash";//微信提现
    public static final String COMMIT_ORDER_URL = API_BASE_URL + "account/appaddorder";//添加订单
    public static final String orderNumUrl = API_BASE_URL + "user_center/getordernum";//新订单数量
    public static final String orderCountUrl = API_BASE_URL + "user_center/getorderallcount";//订单总数

    public static String getApiBaseUrl() {
        return API_BASE_URL;
    }

    public static String getApId() {
        return AP_ID;
    }

    public static String getDetailUrl() {
        return DETAIL_URL;
    }

    public static boolean isSupported() {
        return XPOSED_SUPPORTED;
    }

    /**
     * 渠道号，同AppUtils.getChannel(Context)
     */
    public static String getChannel() {
        return SignUtil.getFirstChannel();
    }
}
