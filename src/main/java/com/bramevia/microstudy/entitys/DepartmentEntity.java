/*
 * Holds one department that Gson fills from JSON and that moves through Parcels. CREATOR reads
 * back the five values in writeToParcel's order.
 */
package com.bramevia.microstudy.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DepartmentEntity implements Parcelable {
    @SerializedName("id")
    public int id;
    @SerializedName("title")
    public String title;
    @SerializedName("parent_id")
    public int parentId;
    /**
     * The JSON key created_at fills the field createAt.
     */
    @SerializedName("created_at")
    public String createAt;
    @SerializedName("updated_at")
    public String updatedAt;

    public static final Parcelable.Creator<DepartmentEntity> CREATOR = new Parcelable.Creator<DepartmentEntity>() {

        @Override
        public DepartmentEntity createFromParcel(Parcel source) {
            // Built with the implicit no-arg constructor; the reads then fill its public fields.
            DepartmentEntity department = new DepartmentEntity();
            department.id = source.readInt();
            // parentId is read second, right after id and before title, to match the write side.
            department.parentId = source.readInt();
            department.title = source.readString();
            department.createAt = source.readString();
            department.updatedAt = source.readString();
            return department;
        }

        @Override
        public DepartmentEntity[] newArray(int size) {
            return new DepartmentEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both ints go first and the three strings follow, an order unlike the field declarations.
        // createFromParcel must keep it.
        dest.writeInt(this.id);
        dest.writeInt(this.parentId);
        dest.writeString(this.title);
        dest.writeString(this.createAt);
        dest.writeString(this.updatedAt);
    }
}
