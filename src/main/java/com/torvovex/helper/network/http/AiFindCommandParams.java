package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.GetParamsBuilder;

import org.xutils.http.app.ParamsBuilder;

/**
 * GET request parameters on GetCommonParams that carry num and uuid. num starts at 1, so a caller
 * that never sets it still sends 1, and uuid stays null until assigned.
 */
public class AiFindCommandParams extends GetCommonParams {
    public int num = 1;
    public String uuid;

    public AiFindCommandParams(String url, ParamsBuilder builder, String[] signs, String[] cacheKeys) {
        super(url, builder, signs, cacheKeys);
    }

    /**
     * Uses a GetParamsBuilder with no signs or cache keys.
     */
    public AiFindCommandParams(String url) {
        this(url, new GetParamsBuilder(), null, null);
    }
}
