/*
 * Request parameters on CommonRebateParams with accid, appid and a starttime/endtime pair. The
 * pair is held as strings here, while GetRebateOrderCountParams holds it as longs.
 */
package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.CommonRebateParams;

import org.xutils.http.app.ParamsBuilder;

public class OrderNumParams extends CommonRebateParams {
    public String accid;
    public String appid;
    public String starttime;
    public String endtime;
    /**
     * For callers that pass their own ParamsBuilder, sign keys and cache keys straight to the
     * base.
     */
    public OrderNumParams(String uri, ParamsBuilder builder, String[] signs, String[] cacheKeys) {

        super(uri, builder, signs, cacheKeys);
    }

    public OrderNumParams(String uri) {
        super(uri);
    }
}
