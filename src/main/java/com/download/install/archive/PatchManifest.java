package com.download.install.archive;

import android.text.TextUtils;

import com.framework.models.JsonModel;
import com.framework.utils.JsonUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * Describes an archive: where its .obb data goes and its total unpacked size.
 */
public class PatchManifest extends JsonModel {
    private long unzipSize;
    private String copyPath; // obb or data copy path
    private static final String OBB_PATH_STORAGE = "/storage/emulated/obb";
    private static final String OBB_PATH_SHELL = "/mnt/shell/emulated/obb";

    /**
     * 获取某些版本里可能的obb文件夹的位置
     * 
     * @param data_path
     * @return 返回可能的对应位置
     */
    private String resolveObbDir(String data_path) {
        // Returns an empty data_path as is; otherwise the first of two fixed obb directories
        // that exists, else the parent of data_path (data_path itself if it has no slash).
        // For example, "/sdcard/Android/obb/pkg" gives "/sdcard/Android/obb".
        if (TextUtils.isEmpty(data_path)) return data_path;
        File shellDirFile = new File(OBB_PATH_SHELL);
        File storageDirFile = new File(OBB_PATH_STORAGE);
        int index = data_path.lastIndexOf("/");
        String path_data_obb = index < 0 ? data_path : data_path.substring(0, index);
        if (shellDirFile.exists()) return OBB_PATH_SHELL;
        if (storageDirFile.exists()) return OBB_PATH_STORAGE;
        return path_data_obb;
    }

    public String getCopyPath() {
        return copyPath;
    }

    public long getUnzipSize() {
        return unzipSize;
    }

    @Override
    public void clear() {
    }

    @Override
    public boolean isEmpty() {
        // Both a size and a copy path are required; ZipExtractInstaller stops otherwise.
        return unzipSize == 0 || TextUtils.isEmpty(copyPath);
    }

    @Override
    public void parse(JSONObject json) {
        JSONObject dataBaseInfo = JsonUtils.getJsonObject("dataBaseInfo", json);
        copyPath = JsonUtils.getStringValue("copyPath", dataBaseInfo);
        // The JSON key is "upZipSize", not "unzipSize".
        unzipSize = JsonUtils.getLongValue("upZipSize", dataBaseInfo);
        // The stored copyPath is a resolved directory, not the value from JSON.
        copyPath = resolveObbDir(copyPath);
    }

    public void setUnzipSize(long value) {
        unzipSize = value;
    }

}
