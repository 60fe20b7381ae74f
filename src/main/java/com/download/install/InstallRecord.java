/*
 * Builds a JSON record of one APK install: what was being installed, which version of the package
 * was already on the device, and what ended up installed. The task constructor fills the
 * installing and before fields, builds downloadInfo from the task's logged details and nests
 * codeMsg in it under "code_msg". recordAfterInstall fills the after fields once the install
 * result is known. getCodeMsg and toJsonString rerun fillJson before returning, so the output
 * reflects the latest field values. parseFrom reads back the same keys that fillJson writes, so a
 * stored record can be restored.
 */
package com.download.install;

import android.content.pm.PackageInfo;

import com.download.DownloadTask;
import com.download.log.DownloadLogger;
import com.download.util.DownloadFileUtils;
import com.framework.helpers.PackageHelper;
import com.framework.utils.JsonUtils;

import logging.core.Logger;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallRecord {
    /**
     * Describes the APK being installed. Set by the task constructor or read back by parseFrom.
     */
    String installingPackageName = "";
    int installingVersionCode;
    String installingMd5 = "";
    long installingTime;
    /**
     * Describes the version already on the device when the record was made. These stay 0 or empty
     * when no package info is found.
     */
    int beforeVersionCode;
    String beforePackageName = "";
    long beforeTime;
    /**
     * Filled by recordAfterInstall, and until then written out as 0 or empty strings.
     */
    int afterVersionCode;
    String afterPackageName = "";
    String afterMd5 = "";
    long afterTime;
    String afterChannel = "";
    JSONObject  codeMsg;
    JSONObject downloadInfo;
    /**
     * Stays -1 until recordAfterInstall or parseFrom sets it.
     */
    int type  = -1;
    public InstallRecord(DownloadTask task) {
        installingPackageName = task.getPackageName();
        // The version is read from the downloaded APK at the save path, not from the installed
        // package.
        installingVersionCode = PackageHelper.getApkVersionCode(task.getSavePath());
        installingMd5 = task.getMd5();
        installingTime = System.currentTimeMillis();
        PackageInfo info = PackageHelper.getPackageInfo(installingPackageName);
        if (info == null) {
            // Falls back to the manager's lookup when the package manager has no info for this
            // name.
            info = InstallRecordManager.findPackageInfo(installingPackageName);
        }
        if (info != null) {
            beforeVersionCode = info.versionCode;
            beforePackageName = info.packageName;
            File file = new File(info.applicationInfo.sourceDir);
            // The installed APK's last-modified time stands for when the previous version was
            // installed.
            beforeTime = file.lastModified();
        }
        codeMsg =  new JSONObject();
        // At this point the after fields are still 0 or empty and type is -1, so the first
        // snapshot records only the pre-install state.
        fillJson(codeMsg);
        downloadInfo = new JSONObject();
        DownloadLogger.fillTaskInfo(task,downloadInfo);
        JsonUtils.putValue("code_msg",codeMsg,downloadInfo);
    }

    public InstallRecord() {
    }

    /**
     * afterMd5 is hashed from the installed APK only when no value is present yet. A record built
     * by the constructor always hashes, while one restored by parseFrom keeps its stored
     * "afterMD5".
     */
    void recordAfterInstall(int type, PackageInfo packageInfo, String afterChannel) {
        this.type = type;
        afterVersionCode = packageInfo.versionCode;
        afterPackageName = packageInfo.packageName;
        File file = new File(packageInfo.applicationInfo.sourceDir);
        if (afterMd5 == null || afterMd5.isEmpty()) {
            afterMd5 = DownloadFileUtils.md5File(file);
        }
        afterTime = file.lastModified();
        this.afterChannel = afterChannel;
    }

   public JSONObject getCodeMsg(){
        // Refreshes the fields before returning, so invokeInstallTime is stamped again on every
        // call.
        fillJson( codeMsg);
       return  codeMsg;
   }

    public JSONObject getDownloadInfo() {
        return downloadInfo;
    }

    String toJsonString() {
        fillJson(codeMsg);
        return downloadInfo.toString();
    }

    @Override
    public String toString() {
        return "InstallRecord{" +
                "installingPackageName='" + installingPackageName + '\'' +
                ", installingVersionCode=" + installingVersionCode +
                ", installingMd5='" + installingMd5 + '\'' +
                ", beforeVersionCode=" + beforeVersionCode +
                ", beforePackageName='" + beforePackageName + '\'' +
                ", beforeTime=" + beforeTime +
                ", downloadInfo=" + downloadInfo +
                ", codeMsg=" +codeMsg+
                ", type=" +type+
                '}';
    }

    /**
     * Writes every field under fixed keys that parseFrom reads back, so a key renamed here must
     * also be renamed there.
     */
    void fillJson(JSONObject json) {
        JsonUtils.putValue("installingPackageName", installingPackageName, json);
        JsonUtils.putValue("installingVersionCode", installingVersionCode, json);
        JsonUtils.putValue("installingMd5", installingMd5, json);
        JsonUtils.putValue("installingTime", installingTime, json);

        // The before fields are written only when a prior install with a positive version code was
        // found.
        if (beforeVersionCode > 0) {
            JsonUtils.putValue("beforeVersionCode", beforeVersionCode, json);
            JsonUtils.putValue("beforePackageName", beforePackageName, json);
            JsonUtils.putValue("beforeTime", beforeTime, json);
        }

        JsonUtils.putValue("afterVersionCode", afterVersionCode, json);
        JsonUtils.putValue("afterPackageName", afterPackageName, json);
        JsonUtils.putValue("afterMD5", afterMd5, json);
        JsonUtils.putValue("afterTime", afterTime, json);
        JsonUtils.putValue("afterChannel", afterChannel, json);

        // Holds the time of this fill, not the install time, so it changes each time the JSON is
        // rebuilt.
        JsonUtils.putValue("invokeInstallTime", System.currentTimeMillis(), json);
        JsonUtils.putValue("type", type, json);
    }

    /**
     * Returns false and logs the error when the string is not JSON or has no "code_msg" object,
     * because getJSONObject throws JSONException in that case.
     */
    boolean parseFrom(String downloadStr) {
        try {
            downloadInfo = new JSONObject(downloadStr);
            codeMsg = downloadInfo.getJSONObject("code_msg");
            installingPackageName = JsonUtils.getStringValue("installingPackageName", codeMsg);
            installingVersionCode = JsonUtils.getIntValue("installingVersionCode", codeMsg);
            installingMd5 = JsonUtils.getStringValue("installingMd5", codeMsg);
            installingTime = JsonUtils.getLongValue("installingTime", codeMsg);

            beforeVersionCode = JsonUtils.getIntValue("beforeVersionCode", codeMsg);
            beforePackageName = JsonUtils.getStringValue("beforePackageName", codeMsg);
            beforeTime = JsonUtils.getLongValue("beforeTime", codeMsg);

            afterVersionCode = JsonUtils.getIntValue("afterVersionCode", codeMsg);
            afterPackageName = JsonUtils.getStringValue("afterPackageName", codeMsg);
            // The key is "afterMD5", matching what fillJson writes, not the field's spelling.
            afterMd5 = JsonUtils.getStringValue("afterMD5", codeMsg);
            afterTime = JsonUtils.getLongValue("afterTime", codeMsg);
            afterChannel = JsonUtils.getStringValue("afterChannel", codeMsg);
            type = JsonUtils.getIntValue("type", codeMsg);
            return true;
        } catch (JSONException e) {
            Logger.warn(e);
        }
        return false;
    }
}
