/*
 * Holds one lesson that Gson fills from JSON by the SerializedName keys and that moves through
 * Parcels. CREATOR builds a blank instance and reads 14 values in the order writeToParcel writes
 * them.
 */
package com.bramevia.microstudy.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CourseLessonsEntity implements Parcelable {

    /**
     * Gson maps each JSON key named here onto the field below it, whatever the Java field is
     * called.
     */
    @SerializedName("id")
    public int id;
    @SerializedName("course_id")
    public int courseId;
    @SerializedName("title")
    public String title;
    @SerializedName("describe")
    public String describe;

    /**
     * The JSON key view_img fills thumbnail.
     */
    @SerializedName("view_img")
    public String thumbnail;
    @SerializedName("auther")
    public String auther;
    @SerializedName("alltime")
    public int alltime;
    @SerializedName("score")
    public int score;
    @SerializedName("view_type")
    public String viewType;
    @SerializedName("path")
    public String path;
    @SerializedName("contents")
    public String contents;
    /**
     * The JSON key learn_status fills learnStatus.
     */
    @SerializedName("learn_status")
    public int learnStatus;
    @SerializedName("created_at")
    public String createdAt;
    @SerializedName("updated_at")
    public String updatedAt;

    /**
     * Builds the instance with the implicit no-arg constructor, then sets each public field
     * straight from the Parcel.
     */
    public static final Parcelable.Creator<CourseLessonsEntity> CREATOR = new Parcelable.Creator<CourseLessonsEntity>() {

        @Override
        public CourseLessonsEntity createFromParcel(Parcel source) {
            CourseLessonsEntity course = new CourseLessonsEntity();
            course.id = source.readInt();
            course.courseId = source.readInt();
            course.title = source.readString();
            course.describe = source.readString();
            course.thumbnail = source.readString();
            course.auther = source.readString();
            course.alltime = source.readInt();
            course.score = source.readInt();
            course.viewType = source.readString();
            course.path = source.readString();
            course.contents = source.readString();
            course.learnStatus = source.readInt();
            course.createdAt = source.readString();
            course.updatedAt = source.readString();
            return course;
        }

        @Override
        public CourseLessonsEntity[] newArray(int size) {
            return new CourseLessonsEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is id, courseId, four strings, alltime, score, four strings, learnStatus,
        // createdAt, updatedAt. createFromParcel must read the same sequence.
        dest.writeInt(this.id);
        dest.writeInt(this.courseId);
        dest.writeString(this.title);
        dest.writeString(this.describe);
        dest.writeString(this.thumbnail);
        dest.writeString(this.auther);
        dest.writeInt(this.alltime);
        dest.writeInt(this.score);
        dest.writeString(this.viewType);
        dest.writeString(this.path);
        dest.writeString(this.contents);
        dest.writeInt(this.learnStatus);
        dest.writeString(this.createdAt);
        dest.writeString(this.updatedAt);
    }
}
