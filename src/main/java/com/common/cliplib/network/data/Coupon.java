package com.common.cliplib.network.data;

import java.io.Serializable;

/**
 * 优惠券信息
 */
public class Coupon implements Serializable {
    private String title;
    private String pic;
    private String longurl;
    private String newurl;
    private String newcoupon;
    private String itemId;
    public String commission;
    public String ulanprice;
    public String discountprice;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getLongurl() {
        return longurl;
    }

    public void setLongurl(String longurl) {
        this.longurl = longurl;
    }

    public String getNewurl() {
        return newurl;
    }

    public String getNewcoupon() {
        return newcoupon;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
