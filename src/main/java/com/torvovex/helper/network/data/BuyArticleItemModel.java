/*
 * Product item passed between Android components as a Parcelable and also marked Serializable.
 * writeToParcel and the Parcel constructor must handle fields in exactly the same order, so any
 * new field has to be added at the same position in both.
 */
package com.torvovex.helper.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class BuyArticleItemModel implements Parcelable,Serializable {

    public String url;
    public String pic;
    public String title;
    public String price;
    public String priceOld;
    public String id;
    public String h5;
    public float last_price;//券价格
    public float rebate_price;//返利金额
    public float history_price;//历史价格
    public int m;//商城类型
    public String couponprice;//券价格
    public String commission;//红包金额

    @Override
    public int describeContents() {
        // 0 means no file descriptors are carried in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.pic);
        dest.writeString(this.title);
        dest.writeString(this.price);
        dest.writeString(this.priceOld);
        dest.writeString(this.id);
        dest.writeString(this.h5);
        dest.writeFloat(this.last_price);
        dest.writeFloat(this.rebate_price);
        dest.writeFloat(this.history_price);
        dest.writeInt(this.m);
        // commission is written before couponprice, the reverse of their declaration order; the
        // Parcel constructor reads them in this same order.
        dest.writeString(this.commission);
        dest.writeString(this.couponprice);
    }

    public BuyArticleItemModel() {
    }

    /**
     * Reads back in writeToParcel order: seven strings, three floats, one int, then commission and
     * couponprice.
     */
    protected BuyArticleItemModel(Parcel in) {
        this.url = in.readString();
        this.pic = in.readString();
        this.title = in.readString();
        this.price = in.readString();
        this.priceOld = in.readString();
        this.id = in.readString();
        this.h5 = in.readString();
        this.last_price = in.readFloat();
        this.rebate_price = in.readFloat();
        this.history_price = in.readFloat();
        this.m = in.readInt();
        this.commission = in.readString();
        this.couponprice = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild single items and arrays from a Parcel.
     */
    public static final Parcelable.Creator<BuyArticleItemModel> CREATOR = new Parcelable.Creator<BuyArticleItemModel>() {
        @Override
        public BuyArticleItemModel createFromParcel(Parcel source) {
            return new BuyArticleItemModel(source);
        }

        @Override
        public BuyArticleItemModel[] newArray(int size) {
            return new BuyArticleItemModel[size];
        }
    };
}
