/*
 * Carries a drawer category's id, title and item count, and can cross components as a Parcelable.
 * Only count can change after construction, through setCount.
 */
package com.lantatix.fineadscreensdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A category of a study content as the drawer lists it: its id, title and item count. The study
 * categories are 9999 (answered right) and 10000 (answered wrong).
 */
public class CommonCategoryModel implements Parcelable {
    int id;
    String title;
    int count;

    public CommonCategoryModel(int id, String title, int count) {
        this.id = id;
        this.title = title;
        this.count = count;
    }

    /**
     * Reads id, title and count in the same order writeToParcel writes them; the two must change
     * together.
     */
    protected CommonCategoryModel(Parcel in) {
        id = in.readInt();
        title = in.readString();
        count = in.readInt();
    }

    /**
     * Lets the platform rebuild the category from a Parcel, for example when it travels as an
     * Intent extra.
     */
    public static final Creator<CommonCategoryModel> CREATOR = new Creator<CommonCategoryModel>() {
        @Override
        public CommonCategoryModel createFromParcel(Parcel in) {
            return new CommonCategoryModel(in);
        }

        @Override
        public CommonCategoryModel[] newArray(int size) {
            return new CommonCategoryModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    /**
     * The only mutable field, so a listed category's count can be updated without building a new
     * object.
     */
    public void setCount(int count) {
        this.count = count;
    }
}
