/*
 * Gson maps a banner JSON object onto public fields using the snake_case names in the
 * SerializedName annotations. The same record can cross component boundaries as a Parcelable.
 * writeToParcel and CREATOR must write and read the twelve fields in exactly the same order and
 * types, because a Parcel holds values by position and not by name.
 */
package com.bramevia.microstudy.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BannerEntity implements Parcelable {

    @SerializedName("id")
    public int id;
    @SerializedName("title")
    public String title;
    @SerializedName("url")
    public String url;
    /**
     * The JSON key img_url lands in the field named thumbnail.
     */
    @SerializedName("img_url")
    public String thumbnail;
    @SerializedName("contents")
    public String contents;
    @SerializedName("type")
    public String type;
    @SerializedName("view_type")
    public int viewType;
    @SerializedName("biz_id")
    public int bizId;
    @SerializedName("theme_id")
    public int themeId;
    /**
     * The JSON key status maps to the field named state.
     */
    @SerializedName("status")
    public int state;
    @SerializedName("created_at")
    public String createAt;
    @SerializedName("updated_at")
    public String updateAt;

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence of four ints and eight strings, interleaved, is mirrored in
        // createFromParcel. Reordering or inserting a field on only one side shifts every later
        // read onto the wrong value.
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(thumbnail);
        dest.writeString(contents);
        dest.writeString(type);
        dest.writeInt(viewType);
        dest.writeInt(bizId);
        dest.writeInt(themeId);
        dest.writeInt(state);
        dest.writeString(createAt);
        dest.writeString(updateAt);
    }

    public static final Creator<BannerEntity> CREATOR = new Creator<BannerEntity>() {
        @Override
        public BannerEntity createFromParcel(Parcel in) {
            BannerEntity banner = new BannerEntity();
            banner.id = in.readInt();
            banner.title = in.readString();
            banner.url = in.readString();
            banner.thumbnail = in.readString();
            banner.contents = in.readString();
            banner.type = in.readString();
            banner.viewType = in.readInt();
            banner.bizId = in.readInt();
            banner.themeId = in.readInt();
            banner.state = in.readInt();
            banner.createAt = in.readString();
            banner.updateAt = in.readString();
            return banner;
        }

        @Override
        public BannerEntity[] newArray(int size) {
            // Parcel uses this to build typed arrays; every slot starts as null.
            return new BannerEntity[size];
        }
    };
}
