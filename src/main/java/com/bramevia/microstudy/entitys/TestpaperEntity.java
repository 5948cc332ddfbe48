/*
 * Describes a test paper as Gson decodes it from JSON: its question count, time limit, status,
 * total score and pass score. It passes between components as a Parcelable, with writeToParcel and
 * createFromParcel handling its ten fields in the same interleaved order of ints and Strings.
 */
package com.bramevia.microstudy.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TestpaperEntity implements Parcelable {

    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    @SerializedName("question_num")
    public int questionNum; /*题目数量*/

    @SerializedName("description")
    public String description; /*描述*/

    @SerializedName("limited_time")
    public int limitedTime; /*时间*/

    @SerializedName("status")
    public int status; /*状态*/

    @SerializedName("score")
    public int score; /*总分*/

    @SerializedName("passed_score")
    public int passedScore; /*及格分数*/

    /**
     * The JSON key is created_at but the field is named createAt, so code that reads it must use
     * this spelling.
     */
    @SerializedName("created_at")
    public String createAt;

    @SerializedName("updated_at")
    public String updatedAt;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.questionNum);
        dest.writeString(this.description);
        dest.writeInt(this.limitedTime);
        dest.writeInt(this.status);
        dest.writeInt(this.score);
        dest.writeInt(this.passedScore);
        dest.writeString(this.createAt);
        dest.writeString(this.updatedAt);
    }

    public static final Parcelable.Creator<TestpaperEntity> CREATOR = new Parcelable.Creator<TestpaperEntity>() {
        @Override
        public TestpaperEntity createFromParcel(Parcel source) {
            // Builds the object through the implicit no-argument constructor, then fills the
            // public fields directly in the order they were written.
            TestpaperEntity e = new TestpaperEntity();
            e.id = source.readInt();
            e.name = source.readString();
            e.questionNum = source.readInt();
            e.description = source.readString();
            e.limitedTime = source.readInt();
            e.status = source.readInt();
            e.score = source.readInt();
            e.passedScore = source.readInt();
            e.createAt = source.readString();
            e.updatedAt = source.readString();
            return e;
        }

        @Override
        public TestpaperEntity[] newArray(int size) {
            return new TestpaperEntity[size];
        }
    };
}
