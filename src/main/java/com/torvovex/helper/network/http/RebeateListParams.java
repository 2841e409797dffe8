/*
 * Request parameters for the paged rebate list: callers pick one of three constructors, each
 * passing its arguments unchanged to CommonRebateParams, then set the public fields.
 */
package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.CommonRebateParams;

import org.xutils.http.app.ParamsBuilder;

public class RebeateListParams extends CommonRebateParams {
    /** 大IP标记 */
    public String appid;

    /** 通用IP标记 */
    public String accid;

    /** uuid标记 */
    public String uuid;

    /** 当前的第几页 */
    public int pageno;

    /** 类型 */
    public int type;

    /** 返利类型 */
    public int moneytype;

    /**
     * Forwards url, builder, sign names and cache keys unchanged to the parent constructor.
     */
    public RebeateListParams(String url, ParamsBuilder paramsBuilder, String[] signs,
            String[] cacheKeys) {
        super(url, paramsBuilder, signs, cacheKeys);
    }

    public RebeateListParams(String url) {
        super(url);
    }

    public RebeateListParams(String url, String cacheName) {
        super(url, cacheName);
    }

    /**
     * Lists only the six fields declared here, not inherited ones; a null string field prints as
     * the text null, e.g. appid=null.
     */
    @Override
    public String toString() {
        return "RebeateListParams{" +
                "appid=" + appid +
                ", accid=" + accid +
                ", uuid=" + uuid +
                ", pageno=" + pageno +
                ", type=" + type +
                ", moneytype=" + moneytype +
                '}';
    }
}
