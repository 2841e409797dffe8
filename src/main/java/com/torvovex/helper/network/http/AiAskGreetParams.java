package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.GetParamsBuilder;

import org.xutils.http.RequestParams;
import org.xutils.http.app.ParamsBuilder;

/**
 * Extends RequestParams directly, so none of the EncryptCommonParams fields (uid, channel, version
 * code, package) are added.
 */
public class AiAskGreetParams extends RequestParams {


    public String sex;

    public AiAskGreetParams(String url, ParamsBuilder builder, String[] signs, String[] cacheKeys) {
        super(url, builder, signs, cacheKeys);
    }

    public AiAskGreetParams(String url) {
        // The url-only form uses a GetParamsBuilder with no signs or cache keys.
        this(url, new GetParamsBuilder(), null, null);
    }
}
