/*
 * Parcelable snapshot of a download request passed between processes. It copies a DownloadItem's
 * name, package, URL and selected extras into plain fields. writeToParcel and the Parcel
 * constructor move those eight fields in one fixed order. DownloadOperatorService fills in the
 * task id through setGid once a native download starts.
 */
package com.m4399.download.tr.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.m4399.download.DownloadItem;
import com.m4399.download.okhttp.model.ExtraInfo;

public class DownloadRequestInfo implements Parcelable{
    /**
     * Required by Parcelable so the receiving side can rebuild single instances and arrays from a
     * Parcel.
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
    private String name;
    private String packageName;
    private String url;
    private String gid;
    private int appId;
    private String uuid;
    private String trFile;
    private String extraInfo;

    public DownloadRequestInfo(DownloadItem downloadItem) {
        // The defaults passed for missing extras are empty strings, and -1 for the app id.
        this(downloadItem.getAppName(), downloadItem.getPackageName(), downloadItem.getDownloadUrl(), downloadItem.getExtra("download.tr.task.gid", ""), downloadItem.getExtra("extra.download.appid", -1), downloadItem.getExtra("download_uuid", ""), downloadItem.getExtra("tr_file", ""), buildExtraInfo(downloadItem));
    }

    /**
     * Uses the ExtraInfo's toString as its serialized form, or an empty string when the item has
     * none.
     */
    public static String buildExtraInfo(DownloadItem downloadItem) {
        ExtraInfo extraInfo = downloadItem.getExtraInfo();
        return extraInfo != null ? extraInfo.toString() : "";
    }

    public void setGid(String gid) {

        this.gid = gid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTrFile() {
        return trFile;
    }

    public String getUuid() {
        return uuid;
    }



    public DownloadRequestInfo(String name, String packageName, String url, String gid, int appId, String uuid, String trFile, String extraInfo) {
        this.name = name;
        this.packageName = packageName;
        this.url = url;
        this.gid = gid;
        this.appId = appId;
        this.uuid = uuid;
        this.trFile = trFile;
        this.extraInfo = extraInfo;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field must change both, or every later field is read as the wrong value.
     */
    protected DownloadRequestInfo(Parcel in) {
        name = in.readString();
        packageName = in.readString();
        url = in.readString();
        gid = in.readString();
        appId = in.readInt();
        uuid = in.readString();
        trFile = in.readString();
        extraInfo = in.readString();
    }
    public void setPackageName(String packageName){
        this.packageName = packageName;
    }
    public int getAppId() {
        return appId;
    }

    public String getGid() {
        return gid;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags stay zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(packageName);
        dest.writeString(url);
        dest.writeString(gid);
        dest.writeInt(appId);
        dest.writeString(uuid);
        dest.writeString(trFile);
        dest.writeString(extraInfo);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
