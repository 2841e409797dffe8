/*
 * Paging request parameters on CommonRebateParams: brand_id and appid strings plus an integer page
 * and pageSize.
 */
package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.CommonRebateParams;

public class PriceRatioListParams extends CommonRebateParams {
    public String brand_id;
    public int page;
    public String appid;
    public int pageSize;

    public PriceRatioListParams(String uri) {
        super(uri);
    }
}
