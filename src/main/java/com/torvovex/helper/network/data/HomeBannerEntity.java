/*
 * Banner item that Android can pass as a Parcelable between components.
 */
package com.torvovex.helper.network.data;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeBannerEntity  implements Parcelable {

    public int Id;
    public String Name;
    public String ImgUrl;
    public String Url;
    public String thumbnailsUrll;
    public int ObjectId;
    public int ObjectType;
    public int type;

    public HomeBannerEntity() {
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.Id);
        dest.writeString(this.Name);
        dest.writeString(this.ImgUrl);
        dest.writeString(this.Url);
        dest.writeString(this.thumbnailsUrll);
        dest.writeInt(this.ObjectId);
        dest.writeInt(this.ObjectType);
        dest.writeInt(this.type);
    }

    /**
     * Mirrors writeToParcel field by field, so adding a field means updating both methods at the
     * same position.
     */
    protected HomeBannerEntity(Parcel in) {
        this.Id = in.readInt();
        this.Name = in.readString();
        this.ImgUrl = in.readString();
        this.Url = in.readString();
        this.thumbnailsUrll = in.readString();
        this.ObjectId = in.readInt();
        this.ObjectType = in.readInt();
        this.type = in.readInt();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild single items and arrays.
     */
    public static final Creator<HomeBannerEntity> CREATOR = new Creator<HomeBannerEntity>() {
        @Override
        public HomeBannerEntity createFromParcel(Parcel source) {
            return new HomeBannerEntity(source);
        }

        @Override
        public HomeBannerEntity[] newArray(int size) {
            return new HomeBannerEntity[size];
        }
    };
}
