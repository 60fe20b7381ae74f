/*
 * Carries the data of one share between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor walk the twelve fields in the same fixed order, and CREATOR ties the two
 * together so the framework can rebuild the object. The nested Video travels as its own
 * parcelable. activeUrl and videoUrl have setters only, yet both still go into the parcel.
 */
package com.m4399.renvania.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What is shared: title, text, picture and address, with the video or dynamic it comes from.
 */
public class ShareEntity implements Parcelable {

    private String activeUrl;
    private String author;
    private String content;
    private int pictureType;
    private String platform;
    private String shareId;
    private int shareType;
    private String shareUrl;
    private Video shareVideo;
    private String thumb;
    private String title;
    private String videoUrl;

    public ShareEntity() {
    }

    public void setActiveUrl(String activeUrl) {
        this.activeUrl = activeUrl;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPictureType() {
        return pictureType;
    }

    public void setPictureType(int pictureType) {
        this.pictureType = pictureType;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public Video getShareVideo() {
        return shareVideo;
    }

    public void setShareVideo(Video shareVideo) {
        this.shareVideo = shareVideo;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is the contract: the constructor below reads the same fields in the same sequence,
        // so a field added, removed or moved here must change there too, or every later value
        // lands in the wrong field.
        dest.writeString(this.activeUrl);
        dest.writeString(this.author);
        dest.writeString(this.content);
        dest.writeInt(this.pictureType);
        dest.writeString(this.platform);
        dest.writeString(this.shareId);
        dest.writeInt(this.shareType);
        dest.writeString(this.shareUrl);
        // writeParcelable also records the class name, and a null video is written as a null
        // marker that readParcelable turns back into null.
        dest.writeParcelable(this.shareVideo, flags);
        dest.writeString(this.thumb);
        dest.writeString(this.title);
        dest.writeString(this.videoUrl);
    }

    /**
     * Reads with the same types used in writeToParcel; Parcel keeps no field names, so the two
     * ints and the strings must stay at their positions.
     */
    protected ShareEntity(Parcel in) {
        this.activeUrl = in.readString();
        this.author = in.readString();
        this.content = in.readString();
        this.pictureType = in.readInt();
        this.platform = in.readString();
        this.shareId = in.readString();
        this.shareType = in.readInt();
        this.shareUrl = in.readString();
        // Video's class loader lets the parcel find the Video class named in the data when the
        // entity is rebuilt.
        this.shareVideo = in.readParcelable(Video.class.getClassLoader());
        this.thumb = in.readString();
        this.title = in.readString();
        this.videoUrl = in.readString();
    }

    /**
     * Parcel looks up this static field by the name CREATOR, so it must keep that name; newArray
     * only sizes the array and leaves its elements null.
     */
    public static final Creator<ShareEntity> CREATOR = new Creator<ShareEntity>() {
        @Override
        public ShareEntity createFromParcel(Parcel source) {
            return new ShareEntity(source);
        }

        @Override
        public ShareEntity[] newArray(int size) {
            return new ShareEntity[size];
        }
    };
}
