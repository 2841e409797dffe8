/*
 * Request parameters on CommonRebateParams carrying only an appid string, built from the URI.
 */
package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.CommonRebateParams;

public class PriceRatioLogoParams extends CommonRebateParams {
    public String appid;

    public PriceRatioLogoParams(String uri) {
        super(uri);
    }

}
