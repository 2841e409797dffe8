/*
 * Request parameters for an xUtils HTTP call that carry one extra string field, reached through
 * getStr and setStr. The URI-only and no-argument constructors both plug in GetParamsBuilder.
 */
package com.common.cliplib.network.http;

import org.xutils.http.RequestParams;
import org.xutils.http.app.ParamsBuilder;

public class GetBoutiqueGoodParams extends RequestParams {

    private String value;

    public String getStr() {
        return value;
    }

    public void setStr(String value) {
        this.value = value;
    }

    public GetBoutiqueGoodParams(String uri, ParamsBuilder builder, String[] signs, String[] ignoreFieldsName) {
        super(uri, builder, signs, ignoreFieldsName);
    }

    public GetBoutiqueGoodParams(String uri) {
        this(uri, new GetParamsBuilder(), null, null);
    }

    public GetBoutiqueGoodParams() {
        // With no URI given, the request targets a fixed product-lookup endpoint.
        this("http://open.shop-api.example/api.php/index/Index/getProductByInput", new GetParamsBuilder(), null, null);
    }
}
