/*
 * Holds the notices reply: data.results lists the notices, and each notice can be flattened into
 * an Android Parcel and rebuilt from one. writeToParcel writes the seven fields, the Parcel
 * constructor reads them back in the same order, and CREATOR is what the platform calls to rebuild
 * a notice on the receiving side.
 */
package com.bramevia.microstudy.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Notices list. Each ResultsBean is also what a push message carries in its extras, and travels
 * to MessageShowActivity as a Parcelable extra.
 */
public class MessageEntity {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ResultsBean> results;

        public List<ResultsBean> getResults() {
            return results;
        }

        public static class ResultsBean implements Parcelable {
            private int id;
            private String title;
            private String describe;
            private String send_user;
            private String created_at;
            /**
             * Read together with jump_id, which names the course or course package to open when
             * jump_type is not 0.
             */
            private int jump_type;//跳转类型：0无；1课程；2课程包
            private int jump_id;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getDescribe() {
                return describe;
            }

            public String getSend_user() {
                return send_user;
            }

            public String getCreated_at() {
                return created_at;
            }

            public int getJump_type() {
                return jump_type;
            }

            public int getJump_id() {
                return jump_id;
            }

            @Override
            public int describeContents() {
                // 0 means the flattened notice carries no file descriptors.
                return 0;
            }

            // The reading constructor below follows this order.
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The order is id, title, describe, send_user, created_at, jump_type, jump_id,
                // with ints and strings mixed. Adding a field means writing and reading it at the
                // same position in both places; otherwise every later value is read into the wrong
                // field.
                dest.writeInt(this.id);
                dest.writeString(this.title);
                dest.writeString(this.describe);
                dest.writeString(this.send_user);
                dest.writeString(this.created_at);
                dest.writeInt(this.jump_type);
                dest.writeInt(this.jump_id);
            }

            /**
             * Reached only through CREATOR. It reads the Parcel exactly once, front to back, so it
             * cannot skip or reorder a value.
             */
            protected ResultsBean(Parcel in) {
                this.id = in.readInt();
                this.title = in.readString();
                this.describe = in.readString();
                this.send_user = in.readString();
                this.created_at = in.readString();
                this.jump_type = in.readInt();
                this.jump_id = in.readInt();
            }

            /**
             * The platform looks this field up by the name CREATOR when it unparcels a notice.
             * createFromParcel delegates to the Parcel constructor, and newArray only allocates an
             * array of nulls of the given size.
             */
            public static final Creator<ResultsBean> CREATOR = new Creator<ResultsBean>() {
                @Override
                public ResultsBean createFromParcel(Parcel source) {
                    return new ResultsBean(source);
                }

                @Override
                public ResultsBean[] newArray(int size) {
                    return new ResultsBean[size];
                }
            };
        }
    }
}
