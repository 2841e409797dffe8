package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.GetParamsBuilder;

import org.xutils.http.app.ParamsBuilder;

/**
 * GET request parameters on GetCommonParams that carry a public keyword and a private uuid, which
 * is read and written through getUuid and setUuid. The four-argument constructor passes a
 * caller-chosen builder, signs and cache keys straight to GetCommonParams, and the url-only form
 * delegates to it.
 */
public class AiFindGoodsParams extends GetCommonParams {
    public String keyword;
    private String uuid;

    public AiFindGoodsParams(String url, ParamsBuilder builder, String[] signs, String[] cacheKeys) {
        super(url, builder, signs, cacheKeys);
    }

    /**
     * Uses a GetParamsBuilder with no signs or cache keys.
     */
    public AiFindGoodsParams(String url) {
        this(url, new GetParamsBuilder(), null, null);
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
