/*
 * Request parameters on CommonRebateParams with accid, appid, uuid and an integer type. Each of
 * the three constructors passes straight to the matching base constructor.
 */
package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.CommonRebateParams;

import org.xutils.http.app.ParamsBuilder;

public class GetRandNumParams extends CommonRebateParams {
    public String accid;
    public String appid;
    public int type;
    public String uuid;
    /**
     * For callers that pass their own ParamsBuilder, sign keys and cache keys to the base.
     */
    public GetRandNumParams(String uri, ParamsBuilder builder, String[] signs, String[] cacheKeys) {

        super(uri, builder, signs, cacheKeys);
    }

    public GetRandNumParams(String uri) {
        super(uri);
    }

    public GetRandNumParams(String uri, String cacheName) {
        super(uri, cacheName);
    }
}
