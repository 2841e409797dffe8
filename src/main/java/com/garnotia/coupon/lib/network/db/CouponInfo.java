package com.garnotia.coupon.lib.network.db;

/**
 * 优惠券信息
 */
public class CouponInfo {
    private String title;
    private String longUrl;
    private String picUrl;
    private String itemId;
    private String commission;
    private String ulanprice;

    public String getTitle() {
        return title;
    }

    public String getLongUrl() {
        return longUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getItemId() {
        return itemId;
    }

    public String getCommission() {
        return commission;
    }

    public String getUlanpricce() {
        return ulanprice;
    }
}
