/*
 * Carries a badge's seven string fields and lets them pass between Android components through
 * Parcelable. writeToParcel writes the fields in a fixed order, the protected Parcel constructor
 * reads them back in that same order, and CREATOR links the two for the framework.
 */
package com.m4399.renvania.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A badge on a user profile, with the guardian it comes from.
 */
public class Badge implements Parcelable {

    private String content;
    private String guardianAvatar;
    private String guardianUid;
    private String level;
    private String picture;
    private String type;
    private String updateTime;

    /**
     * Leaves every field null; the setters fill them one at a time.
     */
    public Badge() {
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGuardianAvatar() {
        return guardianAvatar;
    }

    public void setGuardianAvatar(String guardianAvatar) {
        this.guardianAvatar = guardianAvatar;
    }

    public String getGuardianUid() {
        return guardianUid;
    }

    public void setGuardianUid(String guardianUid) {
        this.guardianUid = guardianUid;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only plain strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor exactly; adding,
        // removing or swapping a field on one side only shifts every later value into the wrong
        // field.
        dest.writeString(this.content);
        dest.writeString(this.guardianAvatar);
        dest.writeString(this.guardianUid);
        dest.writeString(this.level);
        dest.writeString(this.picture);
        dest.writeString(this.type);
        dest.writeString(this.updateTime);
    }

    protected Badge(Parcel in) {
        this.content = in.readString();
        this.guardianAvatar = in.readString();
        this.guardianUid = in.readString();
        this.level = in.readString();
        this.picture = in.readString();
        this.type = in.readString();
        this.updateTime = in.readString();
    }

    /**
     * The framework calls createFromParcel to rebuild a Badge and newArray to size arrays of them.
     */
    public static final Creator<Badge> CREATOR = new Creator<Badge>() {
        @Override
        public Badge createFromParcel(Parcel source) {
            return new Badge(source);
        }

        @Override
        public Badge[] newArray(int size) {
            return new Badge[size];
        }
    };
}
