/*
 * Holds one upload record in public fields and lets it pass between components as a Parcelable.
 * writeToParcel and the Parcel constructor must write and read the same fields in the same order.
 * getAllUploadsUri builds the provider URI for the record's row.
 */
package com.m4399.renvania.manager.upload;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class UploadInfo implements Parcelable {
    public static final int FROM_RENVANIA = 1;
    public static final int FROM_LUYALU = 2;

    public static final String CHANNEL_RENVANIA = "renvania";
    public static final String CHANNEL_LUYALU = "luyalu";

    public long id;
    public String uuid;
    public String videoTitle;
    public int gameId;
    public String gameName;
    public int gameType;
    public String videoLabelIds;
    public String description;
    public String path;
    public int status;
    public String chunkUploadBytes;
    public String speed;
    public long totalBytes;
    public long uploadBytes;
    // 文件名
    public String fileName;
    public String channel;
    public String md5;
    public String fileCode;
    public long uid;

    public UploadInfo() {
    }

    /**
     * Appends the row id to the shared content URI, so id 7 gives the base URI followed by /7; id
     * must already be set.
     */
    public Uri getAllUploadsUri() {
        return ContentUris.withAppendedId(Uploads.ALL_UPLOADS_CONTENT_URI, id);
    }

    @Override
    public int describeContents() {
        // Zero because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.uuid);
        dest.writeString(this.videoTitle);
        dest.writeInt(this.gameId);
        dest.writeString(this.gameName);
        dest.writeInt(this.gameType);
        dest.writeString(this.videoLabelIds);
        dest.writeString(this.description);
        dest.writeString(this.path);
        dest.writeInt(this.status);
        dest.writeString(this.chunkUploadBytes);
        dest.writeString(this.speed);
        // fileName is written between speed and totalBytes, which differs from its place in the
        // field list; the reading constructor follows this same order, and any new field must be
        // added to both at the same position.
        dest.writeString(this.fileName);
        dest.writeLong(this.totalBytes);
        dest.writeLong(this.uploadBytes);
        dest.writeString(this.channel);
        dest.writeString(this.md5);
        dest.writeString(this.fileCode);
        dest.writeLong(this.uid);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a mismatch would shift every
     * later value.
     */
    protected UploadInfo(Parcel in) {
        this.id = in.readLong();
        this.uuid = in.readString();
        this.videoTitle = in.readString();
        this.gameId = in.readInt();
        this.gameName = in.readString();
        this.gameType = in.readInt();
        this.videoLabelIds = in.readString();
        this.description = in.readString();
        this.path = in.readString();
        this.status = in.readInt();
        this.chunkUploadBytes = in.readString();
        this.speed = in.readString();
        this.fileName = in.readString();
        this.totalBytes = in.readLong();
        this.uploadBytes = in.readLong();
        this.channel = in.readString();
        this.md5 = in.readString();
        this.fileCode = in.readString();
        this.uid = in.readLong();
    }

    /**
     * Required by the Parcelable contract so that a Parcel can recreate UploadInfo objects and
     * typed arrays.
     */
    public static final Creator<UploadInfo> CREATOR = new Creator<UploadInfo>() {
        public UploadInfo createFromParcel(Parcel source) {
            return new UploadInfo(source);
        }

        public UploadInfo[] newArray(int size) {
            return new UploadInfo[size];
        }
    };
}
