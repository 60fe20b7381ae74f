/*
 * Holds the result of an app upgrade check, which parse fills from the response's "upgrade" object
 * and an optional "plugin" object. When a non-empty PluginModel is present, hasPlugin is true and
 * most UpgradeInfo getters (version, size, URL, MD5, description, force flag, inform image,
 * package) return the plugin's values instead of the app's own fields. The model is Parcelable so
 * it can travel in an Intent, and writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package com.ralterix.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.framework.models.JsonModel;
import com.framework.utils.AppContextHolder;
import com.framework.utils.JsonUtils;

import org.json.JSONObject;

public class AppUpgradeModel extends JsonModel implements UpgradeInfo, Parcelable {

    protected boolean stable;
    protected String informImage;
    protected String appName = "";
    protected String iconPath = "";
    protected String version = "";
    protected String downloadUrl = "";
    protected String md5 = "";
    protected long fileSize = 0;
    protected boolean forceUpdate = false;
    protected int versionCode = 0;
    protected String changeLog = "";
    protected PluginModel pluginModel;
    /**
     * The public constructor overwrites this default with its argument.
     */
    protected String releaseChannel = "stable";

    public AppUpgradeModel(String mReleaseChannel) {
        this.releaseChannel = mReleaseChannel;
    }

    /**
     * Built from getVersionCode, so with an active plugin it carries the plugin's code; for
     * example, no plugin and versionCode 120 give "SampleHub.120".
     */
    @Override
    public String getAppId() {
        return "SampleHub." + getVersionCode();
    }

    @Override
    public long getFileSize() {
        if (hasPlugin()) {
            return pluginModel.getFileSize();
        } else
            return fileSize;
    }

    public boolean isUpgradable() {
        return true;
    }

    public boolean isStable() {
        return stable;
    }

    @Override
    public String getVersionName() {
        if (hasPlugin()) {
            return pluginModel.getVersionName();
        } else
            return version;
    }

    @Override
    public int getVersionCode() {
        if (hasPlugin()) {
            return pluginModel.getVersionCode();
        } else
            return versionCode;
    }

    @Override
    public String getDescription() {
        if (hasPlugin()) {
            return pluginModel.getDescription();
        }
        return changeLog;
    }

    @Override
    public int getVersion() {
        return 2;
    }

    @Override
    public boolean isChecked() {
        if (hasPlugin()) {
            return pluginModel.isChecked();
        }
        return false;
    }

    /**
     * Returns 2 when a plugin takes over the upgrade and 3 for a plain app upgrade.
     */
    @Override
    public int getRank() {
        if (hasPlugin()) {
            return 2;
        }
        return 3;
    }

    @Override
    public String getPackageName() {
        if (hasPlugin()) {
            return pluginModel.getPackageName();
        }
        // Without a plugin, the package is the running app's own, read from the global context
        // holder.
        return AppContextHolder.getInstance().getPackageName();
    }

    public PluginModel getPluginModel() {
        return pluginModel;
    }

    /**
     * Reads the app's own versionCode field, not getVersionCode, so a model whose "upgrade" object
     * gave no versioncode counts as empty even if a plugin is active.
     */
    @Override
    public boolean isEmpty() {
        return versionCode == 0;
    }

    @Override
    public void clear() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getDownloadUrl() {
        if (hasPlugin()) {
            return pluginModel.getDownloadUrl();
        } else
            return downloadUrl;
    }

    /**
     * Each upgrade field is overwritten only when its key is present, so a missing key leaves that
     * field's earlier value in place.
     */
    @Override
    public void parse(JSONObject data) {
        if (data.has("upgrade")) {
            JSONObject jsonUpgrade = JsonUtils.getJsonObject("upgrade", data);

            if (jsonUpgrade.has("version")) {
                version = JsonUtils.getStringValue("version", jsonUpgrade);
            }
            if (jsonUpgrade.has("versioncode")) {
                versionCode = JsonUtils.getIntValue("versioncode", jsonUpgrade);
            }
            if (jsonUpgrade.has("size_byte")) {
                fileSize = JsonUtils.getLongValue("size_byte", jsonUpgrade);
            }
            if (jsonUpgrade.has("downurl")) {
                downloadUrl = JsonUtils.getStringValue("downurl", jsonUpgrade);
            }
            if (jsonUpgrade.has("md5_file")) {
                md5 = JsonUtils.getStringValue("md5_file", jsonUpgrade);
            }
            if (jsonUpgrade.has("applog")) {
                changeLog = JsonUtils.getStringValue("applog", jsonUpgrade);
            }
            if (jsonUpgrade.has("stable")) {
                stable = JsonUtils.getBooleanValue("stable", jsonUpgrade);
            }
            // forceUp is an int flag and only 1 sets forceUpdate, so 0 and 2 both give false.
            if (jsonUpgrade.has("forceUp")) {
                int forceUp = JsonUtils.getIntValue("forceUp", jsonUpgrade);
                forceUpdate = (forceUp == 1);

            }
            if (jsonUpgrade.has("appname")) {
                appName = JsonUtils.getStringValue("appname", jsonUpgrade);
            }
            if (jsonUpgrade.has("icopath")) {
                iconPath = JsonUtils.getStringValue("icopath", jsonUpgrade);
            }
            if (jsonUpgrade.has("inform_img")) {
                informImage = JsonUtils.getStringValue("inform_img", jsonUpgrade);
            }
        }

        // A plugin model is built only when the "plugin" key exists, and it affects the getters
        // only if its isEmpty check then returns false.
        if (data.has("plugin")) {
            JSONObject plugin = JsonUtils.getJsonObject("plugin", data);
            String pluginText = plugin.toString();
            if (!TextUtils.isEmpty(pluginText)) {
                pluginModel = new PluginModel();
                pluginModel.parse(plugin);
            }

        }
    }

    @Override
    public String getInformImage() {
        if (hasPlugin()) {
            return pluginModel.getInformImage();
        } else {
            return informImage;
        }
    }

    @Override
    public String getReleaseChannel() {
        return releaseChannel;
    }

    /**
     * Delegates only when a plugin is active, because the app-level model keeps no patch of its
     * own.
     */
    @Override
    public void clearPatch() {
        if (hasPlugin())
            pluginModel.clearPatch();
    }

    /**
     * This is the switch for every delegating getter: a plugin with no package name, a version
     * code below 1 or no download URL is ignored, and the app's fields are used instead.
     */
    @Override
    public boolean hasPlugin() {
        return pluginModel != null && !pluginModel.isEmpty();
    }

    /**
     * The write order here must match the Parcel constructor exactly, so a new field must be
     * written and read at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.stable ? (byte) 1 : (byte) 0);
        dest.writeString(this.informImage);
        dest.writeString(this.appName);
        dest.writeString(this.iconPath);
        dest.writeString(this.version);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.md5);
        dest.writeLong(this.fileSize);
        dest.writeByte(this.forceUpdate ? (byte) 1 : (byte) 0);
        dest.writeInt(this.versionCode);
        dest.writeString(this.changeLog);
        // The nested plugin is written as its own Parcelable and read back with PluginModel's
        // class loader.
        dest.writeParcelable(this.pluginModel, flags);
        dest.writeString(this.releaseChannel);
    }

    @Override
    public boolean isForceUpdate() {
        if (hasPlugin()) {
            return pluginModel.isForceUpdate();
        }
        return forceUpdate;
    }

    /**
     * Unlike most getters, the icon path is never taken from the plugin.
     */
    @Override
    public String getIconPath() {
        return iconPath;
    }

    @Override
    public String getMd5() {
        if (hasPlugin()) {
            return pluginModel.getMd5();
        }
        return md5;
    }

    /**
     * Android's Parcelable contract needs this creator to rebuild instances from a Parcel through
     * the protected constructor.
     */
    public static final Creator<AppUpgradeModel> CREATOR = new Creator<AppUpgradeModel>() {
        public AppUpgradeModel createFromParcel(Parcel source) {
            return new AppUpgradeModel(source);
        }

        public AppUpgradeModel[] newArray(int size) {
            return new AppUpgradeModel[size];
        }
    };

    /**
     * Reads fields in the order writeToParcel wrote them, and restores releaseChannel from the
     * parcel instead of taking it as an argument.
     */
    protected AppUpgradeModel(Parcel in) {
        this.stable = in.readByte() != 0;
        this.informImage = in.readString();
        this.appName = in.readString();
        this.iconPath = in.readString();
        this.version = in.readString();
        this.downloadUrl = in.readString();
        this.md5 = in.readString();
        this.fileSize = in.readLong();
        this.forceUpdate = in.readByte() != 0;
        this.versionCode = in.readInt();
        this.changeLog = in.readString();
        this.pluginModel = in.readParcelable(PluginModel.class.getClassLoader());
        this.releaseChannel = in.readString();
    }

}
