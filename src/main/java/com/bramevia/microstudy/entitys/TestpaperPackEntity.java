/*
 * Wraps one exam attempt: data pairs the list of questions with the member's attempt record, and
 * the whole tree can pass through an Android Parcel. Flattening runs top-down: the entity writes
 * code, msg and data; DataBean writes the question list and the attempt; each question and the
 * attempt are written by the writeToParcel they inherit from QuestionEntity and
 * TestpaperMemberEntity. Reading mirrors this through the CREATOR at each level, and the two
 * subclass CREATORs rebuild each object by reading the superclass's fields one by one, in the
 * superclass's write order.
 */
package com.bramevia.microstudy.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * An exam paper with the member's attempt: the questions (items) and the testpaper_member record.
 * The reply of generate_testpaper (questions not yet answered) and of post_testpaper (answered
 * and scored). It travels whole as a Parcelable extra, so the Parcel carries everything.
 */
public class TestpaperPackEntity implements Parcelable {

    /**
     * code and msg have no getters but still go through the Parcel, so the receiving side holds
     * the same values.
     */
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are carried anywhere in the tree.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.msg);
        // writeParcelable stores the class name before the contents, which is how readParcelable
        // on the other side finds DataBean's CREATOR.
        dest.writeParcelable(this.data, flags);
    }

    protected TestpaperPackEntity(Parcel in) {
        this.code = in.readInt();
        this.msg = in.readString();
        // The class loader is what lets readParcelable resolve the stored class name. A data that
        // was null when written comes back null.
        this.data = in.readParcelable(DataBean.class.getClassLoader());
    }

    public static final Creator<TestpaperPackEntity> CREATOR = new Creator<TestpaperPackEntity>() {
        @Override
        public TestpaperPackEntity createFromParcel(Parcel source) {
            return new TestpaperPackEntity(source);
        }

        @Override
        public TestpaperPackEntity[] newArray(int size) {
            return new TestpaperPackEntity[size];
        }
    };

    /**
     * Sits between the entity and its two children in the Parcel, writing the question list first
     * and the attempt second; its constructor reads them in that same order.
     */
    public static class DataBean implements Parcelable {
        private List<ItemsBean> items;
        private TestpaperMemberBean testpaper_member;

        public List<ItemsBean> getItems() {
            return items;
        }

        public TestpaperMemberBean getTestpaper_member() {
            return testpaper_member;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeTypedList writes the list size (-1 for a null list), then each item's
            // writeToParcel without a class name. createTypedArrayList reads back the same shape,
            // which is why ItemsBean needs its own CREATOR that matches the superclass's write
            // order.
            dest.writeTypedList(this.items);
            dest.writeParcelable(this.testpaper_member, flags);
        }

        protected DataBean(Parcel in) {
            // A null list that was written as -1 comes back null here, not as an empty list.
            this.items = in.createTypedArrayList(ItemsBean.CREATOR);
            // Uses the attempt's own class loader, since writeParcelable stored its class name.
            this.testpaper_member = in.readParcelable(TestpaperMemberBean.class.getClassLoader());
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        /**
         * A question with the member's answer: the QuestionEntity record, read through getters.
         * type may come as text or number; getType gives it as text ("1".."4"). The inherited
         * mQuestionTypes names the types; constructing an ItemsBean fills it.
         */
        public static class ItemsBean extends QuestionEntity {

            public int getId() {
                return id;
            }

            public String getType() {
                // String.valueOf turns the stored value into text, so a type of 3 comes back as
                // "3".
                return String.valueOf(type);
            }

            public int getScore() {
                return score;
            }

            public String getContent() {
                return content;
            }

            public String getSelects() {
                return selects;
            }

            public String getAnswer() {
                return answer;
            }

            /**
             * The getter takes the reply's key name, while the field it returns is trueAnswer.
             */
            public String getTrue_answer() {
                return trueAnswer;
            }

            public String getAnalysis() {
                return analysis;
            }

            // Reads what QuestionEntity.writeToParcel writes, in its order.
            public static final Creator<ItemsBean> CREATOR = new Creator<ItemsBean>() {
                @Override
                public ItemsBean createFromParcel(Parcel source) {
                    // The no-argument constructor runs first, so whatever it sets up is in place
                    // before the fields are filled from the Parcel.
                    ItemsBean e = new ItemsBean();
                    // Fifteen values in this order: six ints (id to score), five strings
                    // (trueAnswer to analysis), two ints (type, nextType), two strings (createdAt,
                    // updatedAt). Reordering or skipping one does not fail; it shifts every later
                    // value into the wrong field.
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
                    // type is read as an int, the same form getType turns into text.
                    e.type = source.readInt();
                    e.nextType = source.readInt();
                    e.createdAt = source.readString();
                    e.updatedAt = source.readString();
                    return e;
                }

                @Override
                public ItemsBean[] newArray(int size) {
                    return new ItemsBean[size];
                }
            };
        }

        /**
         * The member's attempt: the TestpaperMemberEntity record, read through getters.
         * passed_status 0 means not passed.
         */
        public static class TestpaperMemberBean extends TestpaperMemberEntity {

            public int getId() {
                return id;
            }

            public int getScore() {
                return score;
            }

            public int getPassed_status() {
                // The getter takes the reply's key name, while the field is passedState, the
                // eighth value in the Parcel order below.
                return passedState;
            }

            // Reads what TestpaperMemberEntity.writeToParcel writes, in its order.
            public static final Creator<TestpaperMemberBean> CREATOR = new Creator<TestpaperMemberBean>() {
                @Override
                public TestpaperMemberBean createFromParcel(Parcel source) {
                    // Ten values: eight ints from id to passedState, then the two strings createAt
                    // and updatedAt. The same shift risk applies if this order and
                    // TestpaperMemberEntity's write order ever differ.
                    TestpaperMemberBean e = new TestpaperMemberBean();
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
                public TestpaperMemberBean[] newArray(int size) {
                    return new TestpaperMemberBean[size];
                }
            };
        }
    }
}
