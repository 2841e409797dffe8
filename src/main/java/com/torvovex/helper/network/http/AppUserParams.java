package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.CommonRebateParams;

import org.xutils.http.app.ParamsBuilder;

/**
 * CommonRebateParams subclass that carries appid, accid, uuid and registration_id. One constructor
 * forwards a builder, signs and cache keys unchanged, and the url-only one takes the
 * CommonRebateParams defaults.
 */
public class AppUserParams extends CommonRebateParams {
    public String appid;

    public String accid;
    public String uuid;
    public String registration_id;


    public AppUserParams(String url, ParamsBuilder builder, String[] signs, String[] cacheKeys) {
        super(url, builder, signs, cacheKeys);
    }

    public AppUserParams(String url) {
        super(url);
    }


}
