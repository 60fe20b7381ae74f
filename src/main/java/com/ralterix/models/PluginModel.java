/*
 * Describes a plugin upgrade parsed from a "plugin" JSON object, which may hold a "patch"
 * sub-object. While hasPatch is set, getFileSize, getDownloadUrl and getMd5 return the patch's
 * values instead of the full package's, and clearPatch switches them back to the full package.
 * isEmpty decides whether AppUpgradeModel treats the plugin as active. The class is Parcelable so
 * that it can be nested inside that model's parcel.
 */
package com.ralterix.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.framework.models.JsonModel;
import com.framework.utils.JsonUtils;

import org.json.JSONObject;

public class PluginModel extends JsonModel implements UpgradeInfo, Parcelable {

    /**
     * parse sets this when a "patch" object is present. It selects patch values over full-package
     * values, and isChecked also reports it.
     */
    private boolean hasPatch;

    private int versionCode;
    private String version;
    private String downloadUrl;

    private String md5;
    private long fileSize;
    private String description;
    private String informImage;
    private String packageName;
    private int hostVersion;

    private String patchDownloadUrl;
    private String patchMd5;
    private long patchFileSize;
    private String patchInfo;


    private boolean forceUpdate;
    private boolean informType;

    /**
     * parse keeps this so callers can read keys that are not mapped to fields. It is not written
     * to the parcel, so an unparcelled instance has it null.
     */
    private JSONObject rawJson;

    public PluginModel() {
    }

    @Override
    public String getAppId() {
        return "SampleHub." + getVersionCode();
    }

    /**
     * For example, a patch size of 2048 with a full size of 10485760 returns 2048 until clearPatch
     * is called.
     */
    @Override
    public long getFileSize() {
        if (hasPatch) {
            return patchFileSize;
        } else {
            return fileSize;
        }
    }

    public boolean isInformType() {
        return informType;
    }

    @Override
    public String getVersionName() {
        return version;
    }

    @Override
    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public int getVersion() {
        return 2;
    }

    @Override
    public boolean isChecked() {
        return hasPatch;
    }

    @Override
    public int getRank() {
        return 2;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    /**
     * Plugins carry no release channel, so callers get null.
     */
    @Override
    public String getReleaseChannel() {
        return null;
    }

    /**
     * Always true for the plugin itself, while AppUpgradeModel checks whether a usable plugin is
     * present.
     */
    @Override
    public boolean hasPlugin() {
        return true;
    }

    public int getHostVersion() {
        return hostVersion;
    }

    public JSONObject getRawJson() {
        return rawJson;
    }

    /**
     * Empty when the package name is missing, the version code is below 1, or the active download
     * URL is missing. The URL is read through getDownloadUrl, so with a patch it is the patch URL
     * that is tested.
     */
    @Override
    public boolean isEmpty() {
        if (TextUtils.isEmpty(packageName))
            return true;
        if (versionCode < 1)
            return true;

        String url = getDownloadUrl();
        if (TextUtils.isEmpty(url)) {
            return true;
        }

        return false;
    }

    @Override
    public void clear() {

    }

    @Override
    public String getDownloadUrl() {
        if (hasPatch)
            return patchDownloadUrl;
        else
            return downloadUrl;
    }

    /**
     * Reads every key without checking for it, so an absent key gets whatever JsonUtils returns
     * for it. The package name comes from the "packag" key.
     */
    @Override
    public void parse(JSONObject plugin) {
        rawJson = plugin;
        hostVersion = JsonUtils.getIntValue("host_version", plugin);
        packageName = JsonUtils.getStringValue("packag", plugin);
        downloadUrl = JsonUtils.getStringValue("downurl", plugin);
        md5 = JsonUtils.getStringValue("md5", plugin);
        fileSize = JsonUtils.getLongValue("size", plugin);
        version = JsonUtils.getStringValue("version", plugin);
        versionCode = JsonUtils.getIntValue("versioncode", plugin);
        description = JsonUtils.getStringValue("description", plugin);
        informImage = JsonUtils.getStringValue("inform_img", plugin);

        // The patch fields are filled only when "patch" yields an object; otherwise hasPatch keeps
        // its current value.
        if (plugin.has("patch")) {
            JSONObject patch = JsonUtils.getJsonObject("patch", plugin);
            if (patch != null) {
                hasPatch = true;
                patchDownloadUrl = JsonUtils.getStringValue("downurl", patch);
                patchMd5 = JsonUtils.getStringValue("md5", patch);
                patchFileSize = JsonUtils.getLongValue("size", patch);
            }
        }
        // Unlike AppUpgradeModel's int forceUp, the plugin's force flag is a boolean under
        // "force_up".
        forceUpdate = JsonUtils.getBooleanValue("force_up", plugin);
        informType = JsonUtils.getBooleanValue("inform_type", plugin);

    }

    @Override
    public String getInformImage() {
        return informImage;
    }

    /**
     * Once cleared, the getters use the full package until a later parse finds a patch again.
     */
    @Override
    public void clearPatch() {
        if (hasPatch)
            hasPatch = false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor field by field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.hasPatch ? (byte) 1 : (byte) 0);
        dest.writeInt(this.versionCode);
        dest.writeString(this.version);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.md5);
        dest.writeLong(this.fileSize);
        dest.writeString(this.description);
        dest.writeString(this.informImage);
        dest.writeString(this.packageName);
        dest.writeInt(this.hostVersion);
        dest.writeString(this.patchDownloadUrl);
        dest.writeString(this.patchMd5);
        dest.writeLong(this.patchFileSize);
        dest.writeString(this.patchInfo);
        dest.writeByte(this.forceUpdate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.informType ? (byte) 1 : (byte) 0);
    }

    @Override
    public boolean isForceUpdate() {
        return forceUpdate;
    }

    /**
     * Plugins have no icon, so an empty string is returned instead of null.
     */
    @Override
    public String getIconPath() {
        return "";
    }

    @Override
    public String getMd5() {
        if (hasPatch) {
            return patchMd5;
        } else {
            return md5;
        }
    }

    public static final Creator<PluginModel> CREATOR = new Creator<PluginModel>() {
        @Override
        public PluginModel createFromParcel(Parcel source) {
            return new PluginModel(source);
        }

        @Override
        public PluginModel[] newArray(int size) {
            return new PluginModel[size];
        }
    };

    /**
     * Reads in writeToParcel's order. rawJson is not restored.
     */
    protected PluginModel(Parcel in) {
        this.hasPatch = in.readByte() != 0;
        this.versionCode = in.readInt();
        this.version = in.readString();
        this.downloadUrl = in.readString();
        this.md5 = in.readString();
        this.fileSize = in.readLong();
        this.description = in.readString();
        this.informImage = in.readString();
        this.packageName = in.readString();
        this.hostVersion = in.readInt();
        this.patchDownloadUrl = in.readString();
        this.patchMd5 = in.readString();
        this.patchFileSize = in.readLong();
        this.patchInfo = in.readString();
        this.forceUpdate = in.readByte() != 0;
        this.informType = in.readByte() != 0;
    }

}
