/*
 * Holds one plugin upgrade entry parsed from JSON, with data for a full package and optionally a
 * patch package. parse fills both sets and turns mPatch on when a non-null patch object is
 * present. getDownloadUrl, getMd5 and getFileSize then answer from the patch fields until
 * clearPatch turns the flag off. isEmpty judges validity against whichever package mPatch selects,
 * and isChecked exposes the same flag. Upgrade tip texts come from a separate upgrade_tips object.
 */
package com.download.upgrade;

import android.text.TextUtils;

import com.download.AppInfoProvider;
import com.download.Checkable2;
import com.download.Ranked;
import com.download.Versioned;
import com.framework.models.JsonModel;
import com.framework.utils.JsonUtils;

import org.json.JSONObject;

/**
 * 游戏盒插件升级模型，类型支持全、差量模式
 */
public class PluginUpgradeModel extends JsonModel implements AppInfoProvider, Checkable2, Versioned, Ranked {

    /**
     * Selects the patch values in the three download getters; it is set only by parse and cleared
     * only by clearPatch.
     */
    private boolean mPatch;
    private int mVersion;
    private String mVersionName;
    private String mDownloadUrl;
    private String mDownloadMd5;
    private long mDownloadSize;
    private String mDescription;
    private String mPackageName;
    private int mHostVersion;
    /**
     * 差量包下载地址
     */
    private String mPatchDownloadUrl;
    /**
     * 差量包md5
     */
    private String mPatchDownloadMd5;
    /**
     * 差量包文件大小
     */
    private long mPatchDownloadSize;

    /**
     * 文件下载标题
     */
    private String titleDownload = "";

    /**
     * 文件更新标题
     */
    private String titleUpdate = "";

    /**
     * Loading tip text, which stays empty until parse reads it from upgrade_tips.
     */
    private String tipLoading = "";


    @Override
    public String getAppId() {
        // Joins the package name with the parsed version code, so package a.b at version 12 gives
        // a.b.12.
        return mPackageName + "." + getVersionCode();
    }

    @Override
    public void clear() {

    }

    /**
     * Uses the same mPatch switch as getDownloadUrl and getMd5, so all three always
     * describe the same file.
     */
    @Override
    public long getFileSize() {
        if (mPatch) {
            return mPatchDownloadSize;
        } else {
            return mDownloadSize;
        }
    }

    public String getTitleDownload() {
        return titleDownload;
    }

    public String getTitleUpdate() {
        return titleUpdate;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public int getVersionCode() {
        return mVersion;
    }

    public String getDescription() {
        return mDescription;
    }

    @Override
    public boolean isChecked() {
        // Reports the patch flag, so true means the patch package is the one selected.
        return mPatch;
    }

    @Override
    public String getPackageName() {
        return mPackageName;
    }

    public int getHostVersion() {
        return mHostVersion;
    }

    public String getTipLoading() {
        return tipLoading;
    }

    @Override
    public String getIconPath() {
        return "";
    }

    /**
     * An entry is empty when the package name is missing, the version is below 1, or the selected
     * package has no URL. A patch without downurl therefore makes the entry empty even when the
     * full URL exists, until clearPatch is called.
     */
    @Override
    public boolean isEmpty() {
        if (TextUtils.isEmpty(mPackageName)) {
            return true;
        }

        if (mVersion < 1) {
            return true;
        }

        if (TextUtils.isEmpty(getDownloadUrl())) {
            return true;
        }
        return false;
    }

    @Override
    public String getDownloadUrl() {
        if (mPatch) {
            return mPatchDownloadUrl;
        } else {
            return mDownloadUrl;
        }
    }

    @Override
    public void parse(JSONObject json) {
        mHostVersion = JsonUtils.getIntValue("host_version", json);
        // Reads the key "packag" exactly as spelled.
        mPackageName = JsonUtils.getStringValue("packag", json);
        //全量包信息
        mDownloadUrl = JsonUtils.getStringValue("downurl", json);
        mDownloadMd5 = JsonUtils.getStringValue("md5", json);
        mDownloadSize = JsonUtils.getLongValue("size", json);
        mVersionName = JsonUtils.getStringValue("version", json);
        mVersion = JsonUtils.getIntValue("versioncode", json);
        mDescription = JsonUtils.getStringValue("description", json);

        //差量信息,如果有差量对象的话,取更新信息时,优先取差量对象中的下载信息
        if (json.has("patch")) {
            // This is the only place mPatch becomes true. When patch is absent or null, parse
            // leaves the flag as it was.
            JSONObject patch = JsonUtils.getJsonObject("patch", json);
            if (patch != null) {
                mPatch = true;
                mPatchDownloadUrl = JsonUtils.getStringValue("downurl", patch);
                mPatchDownloadMd5 = JsonUtils.getStringValue("md5", patch);
                mPatchDownloadSize = JsonUtils.getLongValue("size", patch);
            }
        }


        // Tip texts are read from a nested object rather than from the top level.
        JSONObject upgradeTip = JsonUtils.getJsonObject("upgrade_tips", json);
        titleDownload = JsonUtils.getStringValue("title_download", upgradeTip);
        titleUpdate = JsonUtils.getStringValue("title_update", upgradeTip);
        tipLoading = JsonUtils.getStringValue("loading", upgradeTip);

    }

    @Override
    public String toString() {
        return "PluginUpgradeModel{" +
                "mPatch=" + mPatch +
                ", mVersion=" + mVersion +
                ", mVersionName='" + mVersionName + '\'' +
                ", mDownloadUrl='" + mDownloadUrl + '\'' +
                ", mDownloadMd5='" + mDownloadMd5 + '\'' +
                ", mDownloadSize=" + mDownloadSize +
                ", mDescription='" + mDescription + '\'' +
                ", mPackageName='" + mPackageName + '\'' +
                ", mHostVersion=" + mHostVersion +
                ", mPatchDownloadUrl='" + mPatchDownloadUrl + '\'' +
                ", mPatchDownloadMd5='" + mPatchDownloadMd5 + '\'' +
                ", mPatchDownloadSize=" + mPatchDownloadSize +
                ", mTitleDownload='" + titleDownload + '\'' +
                ", mTitleUpdate='" + titleUpdate + '\'' +
                ", mTipLoading='" + tipLoading + '\'' +
                '}';
    }

    public void clearPatch() {
        // Afterwards the download getters and isEmpty fall back to the full package values;
        // calling it again changes nothing.
        if (mPatch) {
            mPatch = false;
        }
    }

    @Override
    public String getMd5() {
        if (mPatch) {
            return mPatchDownloadMd5;
        } else {
            return mDownloadMd5;
        }
    }

    /**
     * Fixed at 2 for every instance. This is not the parsed versioncode; getVersionCode returns that.
     */
    @Override
    public int getVersion() {
        return 2;
    }

    /**
     * Fixed at 2 for every instance, the same as getVersion.
     */
    @Override
    public int getRank() {
        return 2;
    }
}
