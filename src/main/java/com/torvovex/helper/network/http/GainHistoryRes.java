package com.torvovex.helper.network.http;

import com.torvovex.helper.network.data.GainHistoryModel;

import org.xutils.http.annotation.HttpResponse;

/**
 * 商品最新价格的返回
 */
@HttpResponse(parser = JsonRespParser.class)
public class GainHistoryRes extends EncryptCommonResponse {
    private GainHistoryModel data;

    public GainHistoryModel getData() {
        return data;
    }
}
