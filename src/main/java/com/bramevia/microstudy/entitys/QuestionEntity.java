/*
 * Models one answered question from a test paper. Gson decodes it from JSON through the keys named
 * in @SerializedName, and it travels between components as a Parcelable, with writeToParcel and
 * CREATOR handling the same fifteen fields in the same order. A static SparseArray maps the
 * numeric type codes to display names. The no-argument constructor fills that table, and both
 * CREATOR and Gson create instances through that constructor, so the table has entries once any
 * instance exists.
 */
package com.bramevia.microstudy.entitys;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

public class QuestionEntity implements Parcelable {

  /**
   * Shared by all instances. A lookup made before the first QuestionEntity is created returns
   * null, and so does any code other than 1 to 4. Example: after one instance exists,
   * mQuestionTypes.get(3) returns the multiple-choice label.
   */
  public static final SparseArray<String> mQuestionTypes = new SparseArray<>();

  @SerializedName("id")
  public int id;

  @SerializedName("testpaper_member_id")
  public int testpaperMemberId; /*试卷成员关联id*/

  @SerializedName("member_id")
  public int memberId;

  @SerializedName("question_id")
  public int questionId; /*题目id*/

  @SerializedName("is_true")
  public int isTrue; /*回答是否正确*/

  @SerializedName("score")
  public int score;

  @SerializedName("true_answer")
  public String trueAnswer; /*正确答案列表*/

  @SerializedName("answer")
  public String answer; /*回答*/

  @SerializedName("content")
  public String content; /*题目内容*/

  @SerializedName("selects")
  public String selects; /*可选答案列表*/

  @SerializedName("analysis")
  public String analysis; /*解析*/

  @SerializedName("type")
  public int type; /*题型，1：单选题；2：排序题；3：多选题；4：判断题*/

  @SerializedName("next_type")
  public int nextType;

  @SerializedName("created_at")
  public String createdAt;

  @SerializedName("updated_at")
  public String updatedAt;

  /* 每次创建实例时填充题型名称表 */
  public QuestionEntity() {
    // put replaces the value of an existing key, so creating many instances keeps the table at
    // four entries instead of growing it.
    mQuestionTypes.put(1, "单选题");
    mQuestionTypes.put(2, "排序题");
    mQuestionTypes.put(3, "多选题");
    mQuestionTypes.put(4, "判断题");
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.id);
    dest.writeInt(this.testpaperMemberId);
    dest.writeInt(this.memberId);
    dest.writeInt(this.questionId);
    dest.writeInt(this.isTrue);
    dest.writeInt(this.score);
    dest.writeString(this.trueAnswer);
    dest.writeString(this.answer);
    dest.writeString(this.content);
    dest.writeString(this.selects);
    dest.writeString(this.analysis);
    dest.writeInt(this.type);
    dest.writeInt(this.nextType);
    dest.writeString(this.createdAt);
    dest.writeString(this.updatedAt);
  }

  public static final Parcelable.Creator<QuestionEntity> CREATOR =
      new Parcelable.Creator<QuestionEntity>() {
        @Override
        public QuestionEntity createFromParcel(Parcel source) {
          // Creating the object through the no-argument constructor also refills mQuestionTypes,
          // so a process that only unparcels questions still gets the type names.
          QuestionEntity e = new QuestionEntity();
          e.id = source.readInt();
          e.testpaperMemberId = source.readInt();
          e.memberId = source.readInt();
          e.questionId = source.readInt();
          e.isTrue = source.readInt();
          e.score = source.readInt();
          e.trueAnswer = source.readString();
          e.answer = source.readString();
          e.content = source.readString();
          e.selects = source.readString();
          e.analysis = source.readString();
          e.type = source.readInt();
          e.nextType = source.readInt();
          e.createdAt = source.readString();
          e.updatedAt = source.readString();
          return e;
        }

        @Override
        public QuestionEntity[] newArray(int size) {
          return new QuestionEntity[size];
        }
      };
}
