package com.torvovex.helper.network.http;

/**
 * EncryptCommonParams subclass that carries one int page, which is 0 unless set.
 */
public class CouponsCatParams extends EncryptCommonParams{

    public int page;


    public CouponsCatParams(String url) {
        super(url);
    }
}
