/*
 * Models a course package that Gson decodes from JSON, mapping snake_case keys such as img_url
 * onto Java fields through @SerializedName, and carries it between Android components as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel handle the same nine fields in the same
 * order, ending with the nested course list, so the two must be changed together.
 */
package com.bramevia.microstudy.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/*项目课程包*/
public class ProjectPackageEntity implements Parcelable {

    @SerializedName("id")
    public int id;//课程包id

    @SerializedName("title")
    public String title;//课程包名称

    /**
     * The JSON key img_url lands in thumbnail. The Java name can change freely as long as the
     * annotation keeps the key.
     */
    @SerializedName("img_url")
    public String thumbnail;//课程包缩略图

    @SerializedName("describe")
    public String describe;//课程包描述

    @SerializedName("contents")
    public String contents;//课程包内容

    /**
     * The JSON key status is stored in the field named state.
     */
    @SerializedName("status")
    public int state;//课程包状态

    @SerializedName("created_at")
    public String createdAt;

    @SerializedName("updated_at")
    public String updatedAt;

    /**
     * Stays null when the JSON has no courses key. writeList then records -1 and readArrayList
     * returns null, so the null survives the round trip.
     */
    @SerializedName("courses")
    public ArrayList<CourseEntity> mCourses;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.thumbnail);
        dest.writeString(this.describe);
        dest.writeString(this.contents);
        dest.writeInt(this.state);
        dest.writeString(this.createdAt);
        dest.writeString(this.updatedAt);
        // writeList writes each element through writeValue, so every element must be a type that
        // Parcel supports, such as a Parcelable.
        dest.writeList(this.mCourses);
    }

    public static final Parcelable.Creator<ProjectPackageEntity> CREATOR = new Parcelable.Creator<ProjectPackageEntity>() {
        @Override
        public ProjectPackageEntity createFromParcel(Parcel source) {
            ProjectPackageEntity entity = new ProjectPackageEntity();
            entity.id = source.readInt();
            entity.title = source.readString();
            entity.thumbnail = source.readString();
            entity.describe = source.readString();
            entity.contents = source.readString();
            entity.state = source.readInt();
            entity.createdAt = source.readString();
            entity.updatedAt = source.readString();

            // readArrayList needs CourseEntity's class loader to find the element classes named in
            // the Parcel. It returns a raw ArrayList that is assigned unchecked, so a wrong
            // element type would only show up when an element is used.
            entity.mCourses = source.readArrayList(CourseEntity.class.getClassLoader());
            return entity;
        }

        @Override
        public ProjectPackageEntity[] newArray(int size) {
            return new ProjectPackageEntity[size];
        }
    };
}
