package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.GetParamsBuilder;

import org.xutils.http.RequestParams;
import org.xutils.http.app.ParamsBuilder;

/**
 * 普通GET请求参数，字段按原样作为请求参数
 */
public class GetCommonParams extends RequestParams {

    public GetCommonParams(String url, ParamsBuilder builder, String[] signs, String[] cacheKeys) {
        super(url, builder, signs, cacheKeys);
    }

    public GetCommonParams(String url) {
        this(url, new GetParamsBuilder(), null, null);
    }
}
