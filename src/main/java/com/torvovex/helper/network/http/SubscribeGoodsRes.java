package com.torvovex.helper.network.http;

import com.torvovex.helper.network.data.SubscribeGoodsModel;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 订阅降价的商品列表
 */
@HttpResponse(parser = JsonRespParser.class)
public class SubscribeGoodsRes extends EncryptCommonResponse {
    private int total;
    private List<SubscribeGoodsModel> data;

    public int getTotal() {
        return total;
    }

    public List<SubscribeGoodsModel> getData() {
        return data;
    }
}
