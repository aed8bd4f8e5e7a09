/*
 * Holds one hanja entry's eight fields and moves them between components. The copy constructor
 * duplicates each field, the Parcel constructor rebuilds an instance from what writeToParcel
 * wrote, and CREATOR hands that constructor to the platform. Equality and hashing rest on id
 * alone, so a copied or unparcelled item still matches its source in lists and sets.
 */
package com.lantatix.fineadscreensdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lantatix.fineadscreensdk.view.flexibleadapter.items.IFlexible;

/**
 * One hanja of the chunjamun: carried between screens by Parcel and Gson, and listed by the
 * FlexibleAdapter lists.
 */
public class ChunjamunModel implements Parcelable, IFlexible {
    /**
     * Position number of the entry, kept apart from id; equals and hashCode ignore it, so two
     * items with different no but the same id are equal.
     */
    int no;
    int id;
    String hanja;
    String means;
    String sound;
    String example;
    String example_sound;
    String example_means;

    public ChunjamunModel() {
    }

    /**
     * Field-by-field copy: a later setter on either object leaves the other unchanged, and the
     * shared strings are immutable.
     */
    public ChunjamunModel(ChunjamunModel model) {
        this.no = model.no;
        this.id = model.id;
        this.hanja = model.hanja;
        this.means = model.means;
        this.sound = model.sound;
        this.example = model.example;
        this.example_sound = model.example_sound;
        this.example_means = model.example_means;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, two ints then six strings;
     * changing the order on one side alone would put each value into the wrong field.
     */
    protected ChunjamunModel(Parcel in) {
        no = in.readInt();
        id = in.readInt();
        hanja = in.readString();
        means = in.readString();
        sound = in.readString();
        example = in.readString();
        example_sound = in.readString();
        example_means = in.readString();
    }

    /**
     * Lets the platform rebuild single items and arrays of them when a Parcel is unpacked, for
     * example from an Intent extra.
     */
    public static final Creator<ChunjamunModel> CREATOR = new Creator<ChunjamunModel>() {
        @Override
        public ChunjamunModel createFromParcel(Parcel in) {
            return new ChunjamunModel(in);
        }

        @Override
        public ChunjamunModel[] newArray(int size) {
            return new ChunjamunModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(no);
        dest.writeInt(id);
        dest.writeString(hanja);
        dest.writeString(means);
        dest.writeString(sound);
        dest.writeString(example);
        dest.writeString(example_sound);
        dest.writeString(example_means);
    }

    /**
     * No field holds a file descriptor, so there are no special content flags.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The same hanja is the same id, so copies of one item are equal.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof ChunjamunModel && this.id == ((ChunjamunModel) obj).getId();
    }

    /**
     * Returns id so that objects equal by id share a hash, keeping hash-based lookups consistent
     * with equals.
     */
    @Override
    public int hashCode() {
        return id;
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHanja() {
        return hanja;
    }

    public void setHanja(String hanja) {
        this.hanja = hanja;
    }

    public String getMeans() {
        return means;
    }

    public void setMeans(String means) {
        this.means = means;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getExample() {
        return example;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public String getExample_sound() {
        return example_sound;
    }

    public void setExample_sound(String example_sound) {
        this.example_sound = example_sound;
    }

    public String getExample_means() {
        return example_means;
    }

    public void setExample_means(String example_means) {
        this.example_means = example_means;
    }
}
