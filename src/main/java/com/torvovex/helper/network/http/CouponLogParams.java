package com.torvovex.helper.network.http;

/**
 * EncryptCommonParams subclass with nine public String fields. Among them, price and couponprice
 * are kept as strings rather than numbers.
 */
public class CouponLogParams extends EncryptCommonParams {

    public CouponLogParams(String url) {
        super(url);
    }

    public String uuid;
    public String name;
    public String price;
    public String couponprice;
    public String image;
    public String longurl;
    public String itemid;
    public String accid;
    public String jgRegId;


}
