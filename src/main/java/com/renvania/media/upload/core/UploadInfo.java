/*
 * Holds one upload's metadata and progress as public fields. They are filled from a database row
 * or by the upload manager, and the object is passed between components as a Parcelable. Status
 * codes, error types with their user-facing messages, and the channel names with their numeric
 * codes are kept here as constants. writeToParcel and the Parcel constructor must handle fields in
 * the same order, because the parcel holds no field names.
 */
package com.renvania.media.upload.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The type Upload info.
 */
public class UploadInfo implements Parcelable {
    /**
     * Codes that getChannelCode returns for the two channel names declared below.
     */
    public static final int CHANNEL_CODE_DEFAULT = 1;
    public static final int CHANNEL_CODE_ALTERNATE = 2;
    /**
     * 数据库自增主键
     */
    public long rowId;
    public String uuid;
    public String videoTitle;
    public int gameId;
    public String gameName;
    public int gameType;
    public String videoLabelIds;
    public String description;
    public String channel;
    public String path;
    /**
     * One of the STATUS_ values, each a distinct power of two. Rows loaded with a NULL status come
     * back as STATUS_WAITING.
     */
    public int status;
    /**
     * One of the ERROR_TYPE_ values, each paired with an ERROR_TEXT_ message below.
     */
    public int errorType;
    /**
     * Carried through the parcel, but UploadDatabase.loadUploads does not read it from the row.
     */
    public String userId;
    public String fileName;
    /**
     * Progress is uploadBytes over totalBytes; new records start uploadBytes at 0.
     */
    public long totalBytes;
    public long uploadBytes;
    public String md5;
    /**
     * Persisted on its own through UploadDatabase.updateFileCode.
     */
    public String fileCode;
    /**
     * Not a column of the uploads table; it travels only in the parcel.
     */
    public long createTime;
    public String coverPic;
    public String coverOriPic;
    public int source;
    public int givePlan;
    public String sourceRemark;
    public String videoActId;
    public int videoSaveLocal;
    public String videoActTitle;
    // 等待上传
    public static final int STATUS_WAITING = 1;
    // 正在上传
    public static final int STATUS_UPLOADING = 2;
    // 暂停上传
    public static final int STATUS_PAUSED = 4;
    // 上传完成
    public static final int STATUS_DONE = 8;
    // 网络异常
    public static final int STATUS_NETWORK_ERROR = 16;
    // 上传失败
    public static final int STATUS_FAILED = 32;
    // 视频不存在
    public static final int ERROR_TYPE_FILE_MISSING = 1;
    // 视频读取失败
    public static final int ERROR_TYPE_READ_FAILED = 2;
    // 网络异常
    public static final int ERROR_TYPE_NETWORK = 3;
    public static final String ERROR_TEXT_FILE_MISSING = "上传失败，视频不存在";
    public static final String ERROR_TEXT_READ_FAILED = "视频读取失败，请点击重试";
    public static final String ERROR_TEXT_NETWORK = "网络异常，请点击重试";
    /**
     * Same strings as UploadManager's channel constants; getChannelCode matches against these.
     */
    public static final String CHANNEL_DEFAULT = "renvania";
    public static final String CHANNEL_ALTERNATE = "luyalu";

    /**
     * The platform uses this to rebuild instances through the protected Parcel constructor.
     */
    public static final Creator<UploadInfo> CREATOR = new Creator<UploadInfo>() {
        @Override
        public UploadInfo createFromParcel(Parcel in) {
            return new UploadInfo(in);
        }

        @Override
        public UploadInfo[] newArray(int size) {
            return new UploadInfo[size];
        }
    };

    public UploadInfo() {
    }

    /**
     * Maps the channel name to its code. The alternate name gives 2. The default name and any
     * other string give 1, including the "sdk" channel that UploadManager's short overloads store.
     * A switch on a String calls hashCode, so channel must be non-null.
     */
    public int getChannelCode() {
        int channelCode;
        switch (channel) {
            case CHANNEL_ALTERNATE:
                channelCode = CHANNEL_CODE_ALTERNATE;
                break;
            case CHANNEL_DEFAULT:
            default:
                channelCode = CHANNEL_CODE_DEFAULT;
        }
        return channelCode;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format. source, sourceRemark and givePlan appear in this
        // order rather than declaration order, and the constructor reads them the same way.
        dest.writeLong(rowId);
        dest.writeString(uuid);
        dest.writeString(videoTitle);
        dest.writeInt(gameId);
        dest.writeString(gameName);
        dest.writeInt(gameType);
        dest.writeInt(source);
        dest.writeString(sourceRemark);
        dest.writeInt(givePlan);
        dest.writeString(videoLabelIds);
        dest.writeString(description);
        dest.writeString(path);
        dest.writeInt(status);
        dest.writeInt(errorType);
        dest.writeString(userId);
        dest.writeString(fileName);
        dest.writeLong(totalBytes);
        dest.writeLong(uploadBytes);
        dest.writeString(channel);
        dest.writeString(md5);
        dest.writeString(fileCode);
        dest.writeLong(createTime);
        dest.writeString(coverPic);
        dest.writeString(coverOriPic);
        dest.writeString(videoActId);
        dest.writeInt(videoSaveLocal);
        dest.writeString(videoActTitle);
    }

    /**
     * Reads fields in exactly writeToParcel's order, so a new field must be added at the same
     * position in both methods.
     */
    protected UploadInfo(Parcel in) {
        rowId = in.readLong();
        uuid = in.readString();
        videoTitle = in.readString();
        gameId = in.readInt();
        gameName = in.readString();
        gameType = in.readInt();
        source = in.readInt();
        sourceRemark = in.readString();
        givePlan = in.readInt();
        videoLabelIds = in.readString();
        description = in.readString();
        path = in.readString();
        status = in.readInt();
        errorType = in.readInt();
        userId = in.readString();
        fileName = in.readString();
        totalBytes = in.readLong();
        uploadBytes = in.readLong();
        channel = in.readString();
        md5 = in.readString();
        fileCode = in.readString();
        createTime = in.readLong();
        coverPic = in.readString();
        coverOriPic = in.readString();
        videoActId = in.readString();
        videoSaveLocal = in.readInt();
        videoActTitle = in.readString();
    }
}
