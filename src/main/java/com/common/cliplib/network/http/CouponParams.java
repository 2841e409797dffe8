package com.common.cliplib.network.http;

import com.torvovex.helper.network.http.EncryptCommonParamsBuilder;

import org.xutils.http.RequestParams;

/**
 * 查券参数：url为商品链接，coupon为口令文本，用公钥加密后发送
 */
public class CouponParams extends RequestParams {
    private String url;
    private String coupon;

    public CouponParams(String uri, String pubKey) {
        super(uri, new EncryptCommonParamsBuilder(pubKey), null, null);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }
}
