package com.torvovex.helper.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 优惠券商品
 */
public class CouponModel implements Parcelable, Serializable {

    private String title;
    private String pic;
    private float price;
    private float oldprice;
    private float couponcount;//券金额
    private String longurl;
    private String commission;
    public String itemid;
    public String nid;
    public String h5;
    public String ctype;
    public float last_price;
    public float history_price;
    public float rebate_price;
    public float low_price;
    public int m;
    public boolean shareRedPakage;
    public boolean schemeRedPakage;//是否显示红包
    public int pageNum;
    public int redNum;

    public CouponModel() {
    }

    public String getId() {
        return itemid;
    }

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

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getOldprice() {
        return oldprice;
    }

    public float getCouponcount() {
        return couponcount;
    }

    public void setCouponcount(float couponcount) {
        this.couponcount = couponcount;
    }

    public String getLongurl() {
        return longurl;
    }

    public void setLongurl(String longurl) {
        this.longurl = longurl;
    }

    public String getCommission() {
        return commission;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.pic);
        dest.writeFloat(this.price);
        dest.writeFloat(this.oldprice);
        dest.writeFloat(this.couponcount);
        dest.writeString(this.longurl);
        dest.writeString(this.commission);
        dest.writeString(this.itemid);
        dest.writeString(this.nid);
        dest.writeString(this.h5);
        dest.writeString(this.ctype);
        dest.writeFloat(this.last_price);
        dest.writeFloat(this.history_price);
        dest.writeFloat(this.rebate_price);
        dest.writeFloat(this.low_price);
        dest.writeInt(this.m);
        dest.writeByte(this.shareRedPakage ? (byte) 1 : (byte) 0);
        dest.writeByte(this.schemeRedPakage ? (byte) 1 : (byte) 0);
        dest.writeInt(this.pageNum);
        dest.writeInt(this.redNum);
    }

    protected CouponModel(Parcel in) {
        this.title = in.readString();
        this.pic = in.readString();
        this.price = in.readFloat();
        this.oldprice = in.readFloat();
        this.couponcount = in.readFloat();
        this.longurl = in.readString();
        this.commission = in.readString();
        this.itemid = in.readString();
        this.nid = in.readString();
        this.h5 = in.readString();
        this.ctype = in.readString();
        this.last_price = in.readFloat();
        this.history_price = in.readFloat();
        this.rebate_price = in.readFloat();
        this.low_price = in.readFloat();
        this.m = in.readInt();
        this.shareRedPakage = in.readByte() != 0;
        this.schemeRedPakage = in.readByte() != 0;
        this.pageNum = in.readInt();
        this.redNum = in.readInt();
    }

    public static final Parcelable.Creator<CouponModel> CREATOR = new Parcelable.Creator<CouponModel>() {
        @Override
        public CouponModel createFromParcel(Parcel source) {
            return new CouponModel(source);
        }

        @Override
        public CouponModel[] newArray(int size) {
            return new CouponModel[size];
        }
    };
}
