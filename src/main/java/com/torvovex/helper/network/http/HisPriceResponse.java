/*
 * JsonRespParser decrypts this body before Gson maps it, filling data with a GoodPriceModel.
 */
package com.torvovex.helper.network.http;

import com.torvovex.helper.network.data.GoodPriceModel;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonRespParser.class)
public class HisPriceResponse extends EncryptCommonResponse {
    public GoodPriceModel data;//价格走势
}
