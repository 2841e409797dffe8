package com.garnotia.coupon.lib.network.data;

/**
 * 搜索到的商品：user_type为1是天猫，reserve_price价格，volume月销量
 */
public class Good {
    public int user_type;
    public String title;
    public String reserve_price;
    public String volume;
}
