package com.torvovex.helper.network.http;

import com.torvovex.helper.network.data.CouponModel;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 品牌精选的商品列表
 */
@HttpResponse(parser = JsonRespParser.class)
public class CouponSelectResponse extends EncryptCommonResponse {
    private int total;
    private List<CouponModel> data;

    public int getTotal() {
        return total;
    }

    public List<CouponModel> getData() {
        return data;
    }
}
