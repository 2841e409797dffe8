/*
 * Request parameters on CommonRebateParams carrying just an appid string, built from the URI.
 */
package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.CommonRebateParams;

public class NewProductParams extends CommonRebateParams {
    public String appid;

    public NewProductParams(String uri) {
        super(uri);
    }
}
