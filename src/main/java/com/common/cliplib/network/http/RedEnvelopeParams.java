/*
 * Request parameters for a red-envelope call. The public fields hold the values for the request,
 * and all three constructors pass their arguments straight to the matching CommonRebateParams
 * constructors.
 */
package com.common.cliplib.network.http;

import org.xutils.http.app.ParamsBuilder;

public class RedEnvelopeParams extends CommonRebateParams {
    public String accid;
    public int event_code;
    public String uuid;
    public String appid;
    public int num;
    public int type;
    public int area;
    public String wxopenid;
    public String tbopenid;
    public int type_name;
    public int page;

    public RedEnvelopeParams(String uri, ParamsBuilder builder, String[] signs, String[] ignoreFieldsName) {
        super(uri, builder, signs, ignoreFieldsName);
    }

    public RedEnvelopeParams(String uri) {
        super(uri);
    }

    public RedEnvelopeParams(String uri, String cacheName) {
        super(uri, cacheName);
    }
}
