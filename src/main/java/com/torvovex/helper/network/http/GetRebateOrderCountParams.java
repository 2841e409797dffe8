/*
 * Request parameters on CommonRebateParams: accid and appid plus a starttime and endtime range
 * held as long values.
 */
package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.CommonRebateParams;

public class GetRebateOrderCountParams extends CommonRebateParams{
    public String accid;
    public String appid;
    public long starttime;
    public long endtime;
    public GetRebateOrderCountParams(String uri) {
        super(uri);
    }
    

}
