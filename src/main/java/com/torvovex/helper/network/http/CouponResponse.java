package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.CommonResponse;
import com.torvovex.helper.network.data.CouponModel;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 优惠券列表，product为搜索到的比价商品
 */
@HttpResponse(parser = JsonRespParser.class)
public class CouponResponse extends CommonResponse {
    private int total;
    private List<CouponModel> data;
    public NewProductResponse.NewProductModel product;

    public int getTotal() {
        return total;
    }

    public List<CouponModel> getData() {
        return data;
    }
}
