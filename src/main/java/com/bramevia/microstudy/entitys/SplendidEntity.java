/*
 * Holds one content entry that Gson decodes from the JSON keys named in @SerializedName. It
 * carries text, an image address, a resource address and a pair of fields that give a jump target,
 * and it passes between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel process its twelve fields in one shared order, so a field added to one
 * must be added at the same position in the other.
 */
package com.bramevia.microstudy.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SplendidEntity implements Parcelable {

    @SerializedName("id")
    public int id;//	Number	id

    @SerializedName("title")
    public String title;//	String	标题

    @SerializedName("contents")
    public String contents;//	String	内容

    /**
     * The JSON key view_type is stored in type. Keep the annotation if this field is renamed, or
     * Gson will stop filling it.
     */
    @SerializedName("view_type")
    public int type;//	Number	查看类型

    @SerializedName("biz_id")
    public int bizId;//	Number	业务id

    @SerializedName("img_url")
    public String imgUrl;//	String	缩略图

    @SerializedName("resource_url")
    public String resourceUrl;//	String	视频或音频地址

    @SerializedName("status")
    public int status;//	Number	状态

    /**
     * toType and toId are parcelled one after the other. Both stay at 0 when the JSON lacks them,
     * because Gson leaves missing fields at the value the object was created with.
     */
    @SerializedName("to_type")
    public int toType;//	Number	跳转类型

    @SerializedName("to_id")
    public int toId;//	Number	业务id（跳转所需要的id）

    @SerializedName("created_at")
    public String createdAt;//	String	创建时间

    @SerializedName("updated_at")
    public String updatedAt;//	String	更新时间

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.contents);
        dest.writeInt(this.type);
        dest.writeInt(this.bizId);
        dest.writeString(this.imgUrl);
        dest.writeString(this.resourceUrl);
        dest.writeInt(this.status);
        dest.writeInt(this.toType);
        dest.writeInt(this.toId);
        dest.writeString(this.createdAt);
        dest.writeString(this.updatedAt);
    }

    public static final Parcelable.Creator<SplendidEntity> CREATOR = new Parcelable.Creator<SplendidEntity>() {
        @Override
        public SplendidEntity createFromParcel(Parcel source) {
            // Reads mirror writeToParcel: id, title, contents, the two ints, two Strings, then
            // the remaining ints and the timestamps.
            SplendidEntity entity = new SplendidEntity();
            entity.id = source.readInt();
            entity.title = source.readString();
            entity.contents = source.readString();
            entity.type = source.readInt();
            entity.bizId = source.readInt();
            entity.imgUrl = source.readString();
            entity.resourceUrl = source.readString();
            entity.status = source.readInt();
            entity.toType = source.readInt();
            entity.toId = source.readInt();
            entity.createdAt = source.readString();
            entity.updatedAt = source.readString();
            return entity;
        }

        @Override
        public SplendidEntity[] newArray(int size) {
            return new SplendidEntity[size];
        }
    };
}
