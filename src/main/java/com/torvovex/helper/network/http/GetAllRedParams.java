/*
 * Request parameters on CommonRebateParams: accid, appid and uuid strings plus an integer status,
 * set after construction.
 */
package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.CommonRebateParams;

public class GetAllRedParams extends CommonRebateParams {
    public String accid;
    public String appid;
    public int status;
    public String uuid;

    public GetAllRedParams(String uri) {
        super(uri);
    }
}
