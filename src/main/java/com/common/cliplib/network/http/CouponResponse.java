package com.common.cliplib.network.http;

import com.common.cliplib.network.data.Coupon;

import org.xutils.http.annotation.HttpResponse;

/**
 * 查券返回
 */
@HttpResponse(parser = ClipJsonRespParser.class)
public class CouponResponse extends CommonResponse {
    private Coupon data;

    public Coupon getData() {
        return data;
    }
}
