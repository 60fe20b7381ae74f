/*
 * Carries one download request across a binder as a Parcelable: key, package name, URL, app id,
 * uuid and tr file. It is built either from a DownloadTask or from explicit values. writeToParcel
 * and the Parcel constructor must keep the same field order.
 */
package com.download.tr.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.download.DownloadTask;

/**
 * 传递下载任务数据的类，包括key、包名、下载地址、appId、uuid及tr文件
 */
public class DownloadRequestInfo implements Parcelable {
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public String getPackageName() {
        return packageName;
    }
    public void setPackageName(String packageName) { this.packageName = packageName;}

    public int getAppId() {
        return appId;
    }

    public String getUuid() {
        return uuid;
    }

    private int appId;
    private String packageName;


    private String url;
    private String uuid;

    public String getTrFile() {
        return trFile;
    }

    private String trFile;

    public void setKey(String key) {
        this.key = key;
    }

    private String key;

    public String getKey() {
        return key;
    }

    /**
     * The key is taken from the task's cover URL. Missing extras default to app id -1 and to an
     * empty uuid and tr file.
     */
    public DownloadRequestInfo(DownloadTask task) {
        this(task.getCoverUrl(), task.getPackageName(), task.getUrl(), task.getExtra("extra.download.appid", -1),
                task.getExtra("download_uuid", ""), task.getExtra("tr_file", ""));
    }

    public DownloadRequestInfo(
            String key, String packageName, String url, int appid, String uuid, String trFile) {
        this.key = key;
        this.packageName = packageName;
        this.url = url;
        this.appId = appid;
        this.uuid = uuid;
        this.trFile = trFile;
    }
    
    /**
     * Reads fields in exactly the order writeToParcel writes them. Swapping any two, or adding a
     * field on one side only, misreads everything after it.
     */
    protected DownloadRequestInfo(Parcel in) {
        key = in.readString();
        packageName = in.readString();
        url = in.readString();
        appId = in.readInt();
        uuid = in.readString();
        trFile = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero, since no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(packageName);
        dest.writeString(url);
        dest.writeInt(appId);
        dest.writeString(uuid);
        dest.writeString(trFile);
    }

    /**
     * IDownloadOperator.Stub uses this to rebuild the request on the receiving side. The
     * Parcelable contract requires a public static field with this name.
     */
    public static final Creator<DownloadRequestInfo> CREATOR = new Creator<DownloadRequestInfo>() {
        @Override
        public DownloadRequestInfo createFromParcel(Parcel in) {
            return new DownloadRequestInfo(in);
        }

        @Override
        public DownloadRequestInfo[] newArray(int size) {
            return new DownloadRequestInfo[size];
        }
    };
}
