/*
 * Request parameters on CommonRebateParams carrying accid and appid strings, built with the
 * request URI.
 */
package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.CommonRebateParams;

public class OrderCountParams extends CommonRebateParams {
    public String accid;
    public String appid;
    public OrderCountParams(String uri) {
        super(uri);
    }
}
