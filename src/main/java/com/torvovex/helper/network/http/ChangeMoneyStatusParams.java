package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.CommonRebateParams;

import org.xutils.http.app.ParamsBuilder;

/**
 * CommonRebateParams subclass that carries appid, accid and uuid. It has the same three
 * constructors as AppWithdrawalsParams, and each hands its arguments to the matching
 * CommonRebateParams constructor. Use the cacheName form when the base class should receive a
 * cache name.
 */
public class ChangeMoneyStatusParams extends CommonRebateParams {

    public String appid;
    public String accid;
    public String uuid;

    public ChangeMoneyStatusParams(String url, ParamsBuilder builder, String[] signs, String[] cacheKeys) {
        super(url, builder, signs, cacheKeys);
    }

    public ChangeMoneyStatusParams(String url) {
        super(url);
    }

    /**
     * Hands cacheName to the CommonRebateParams constructor that takes one.
     */
    public ChangeMoneyStatusParams(String url, String cacheName) {
        super(url, cacheName);
    }


}
