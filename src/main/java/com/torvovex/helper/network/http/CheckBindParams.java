package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.CommonRebateParams;

import org.xutils.http.app.ParamsBuilder;

/**
 * CommonRebateParams subclass that carries appid, accid, uuid, openid, tbopenid and an int
 * bindtype, which is 0 unless set. Both constructors only forward to CommonRebateParams.
 */
public class CheckBindParams extends CommonRebateParams{

    public String appid;
    public String accid;
    public String uuid;
    public String openid;
    public String tbopenid;
    public int bindtype;

    public CheckBindParams(String url, ParamsBuilder builder, String[] signs, String[] cacheKeys) {
        super(url, builder, signs, cacheKeys);
    }

    public CheckBindParams(String url) {
        super(url);
    }
}
