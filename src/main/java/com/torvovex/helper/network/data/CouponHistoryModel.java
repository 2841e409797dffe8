/*
 * Serializable product history record whose constructor fills the identity, image, name, prices
 * and links.
 */
package com.torvovex.helper.network.data;

import java.io.Serializable;

public class CouponHistoryModel implements Serializable {

    public long itemid;
    public String image;
    public String name;
    public float couponprice;
    public float price;
    public String h5;
    public String longurl;

    /**
     * These three prices and m are not set by the constructor; they stay 0 until assigned
     * directly.
     */
    public float last_price;
    public float rebate_price;
    public float history_price;


    public int m;

    public CouponHistoryModel(long itemid, String image, String name, float couponprice, float price, String h5, String longurl) {
        this.itemid = itemid;
        this.image = image;
        this.name = name;
        this.couponprice = couponprice;
        this.price = price;
        this.h5 = h5;
        this.longurl = longurl;
    }
}
