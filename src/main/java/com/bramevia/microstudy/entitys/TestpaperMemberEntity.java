/*
 * Records one member's attempt at a test paper: its links to the paper, the member and a related
 * item, plus the score, the number of correct answers and the pass status. Gson fills it from the
 * JSON keys named in @SerializedName. It is parcelled as eight ints followed by two Strings, and
 * CREATOR reads them back in that order.
 */
package com.bramevia.microstudy.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/*用户试卷*/
public class TestpaperMemberEntity implements Parcelable {

    @SerializedName("id")
    public int id;//	Number	id

    @SerializedName("relation_type")
    public int relationType;//	Number	关联类型

    @SerializedName("relation_id")
    public int relationId;//	Number	关联id

    @SerializedName("testpaper_id")
    public int testpaperId;//	Number	试卷id

    @SerializedName("member_id")
    public int memberId;//	Number	用户id

    @SerializedName("score")
    public int score;//	Number	分数

    @SerializedName("right_item_count")
    public int rightItemCount;//	Number	回答正确题数

    /**
     * The JSON key passed_status lands in the field named passedState.
     */
    @SerializedName("passed_status")
    public int passedState;//	Number	通过状态

    @SerializedName("created_at")
    public String createAt;//	String	时间

    @SerializedName("updated_at")
    public String updatedAt;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.relationType);
        dest.writeInt(this.relationId);
        dest.writeInt(this.testpaperId);
        dest.writeInt(this.memberId);
        dest.writeInt(this.score);
        dest.writeInt(this.rightItemCount);
        dest.writeInt(this.passedState);
        dest.writeString(this.createAt);
        dest.writeString(this.updatedAt);
    }

    public static final Parcelable.Creator<TestpaperMemberEntity> CREATOR = new Parcelable.Creator<TestpaperMemberEntity>() {
        @Override
        public TestpaperMemberEntity createFromParcel(Parcel source) {
            // Uses the implicit no-argument constructor and assigns the fields in writeToParcel's
            // order.
            TestpaperMemberEntity e = new TestpaperMemberEntity();
            e.id = source.readInt();
            e.relationType = source.readInt();
            e.relationId = source.readInt();
            e.testpaperId = source.readInt();
            e.memberId = source.readInt();
            e.score = source.readInt();
            e.rightItemCount = source.readInt();
            e.passedState = source.readInt();
            e.createAt = source.readString();
            e.updatedAt = source.readString();
            return e;
        }

        @Override
        public TestpaperMemberEntity[] newArray(int size) {
            return new TestpaperMemberEntity[size];
        }
    };
}
