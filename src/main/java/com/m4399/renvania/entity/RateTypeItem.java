/*
 * Holds one playback definition of a video: a display name, a URL and a select flag, and it can be
 * sent between Android components through a Parcel. Equality and the hash use only name and url,
 * so the select flag never affects equality. writeToParcel and the Parcel constructor must handle
 * the fields in the same order (name, select as a byte, url), and CREATOR is how Android rebuilds
 * an item from a Parcel.
 */
package com.m4399.renvania.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A definition (rate) of a video: its name and its address.
 */
public class RateTypeItem implements Parcelable {

    private String name;
    private boolean select;
    private String url;

    /**
     * A new item starts unselected; name and url are fixed after construction, since there are no
     * setters for them.
     */
    public RateTypeItem(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getUrl() {
        return url;
    }

    /**
     * A rate can be played only when it has an address.
     */
    public boolean isEnable() {
        // A url of only spaces still counts as enabled, since just null and the empty string are
        // rejected.
        return !TextUtils.isEmpty(url);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also accepts subclasses and returns false for null.
        if (!(o instanceof RateTypeItem)) {
            return false;
        }
        RateTypeItem other = (RateTypeItem) o;
        // TextUtils.equals treats two nulls as equal, so items with the same name and both urls
        // null are equal.
        return TextUtils.equals(name, other.name) && TextUtils.equals(url, other.url);
    }

    @Override
    public int hashCode() {
        // Hash is name's hash times 31 plus url's hash, with null counting as 0; for example, name
        // "a" (hash 97) and a null url give 3007. The int arithmetic may overflow and wrap, which
        // is allowed for hash codes.
        return (name == null ? 0 : name.hashCode()) * 31 + (url == null ? 0 : url.hashCode());
    }

    @Override
    public int describeContents() {
        // 0 because the item holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        // Parcel has no boolean write here, so select goes out as a byte: 1 for true and 0 for
        // false.
        dest.writeByte(this.select ? (byte) 1 : (byte) 0);
        dest.writeString(this.url);
    }

    protected RateTypeItem(Parcel in) {
        this.name = in.readString();
        // Any nonzero byte reads back as true, matching the 1 written for a selected item.
        this.select = in.readByte() != 0;
        this.url = in.readString();
    }

    /**
     * Android's Parcelable contract looks up this public static CREATOR field by name to rebuild
     * items and arrays.
     */
    public static final Creator<RateTypeItem> CREATOR = new Creator<RateTypeItem>() {
        @Override
        public RateTypeItem createFromParcel(Parcel source) {
            return new RateTypeItem(source);
        }

        @Override
        public RateTypeItem[] newArray(int size) {
            // Returns an array of nulls that the Parcel code fills in.
            return new RateTypeItem[size];
        }
    };
}
