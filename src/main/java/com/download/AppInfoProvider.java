package com.download;

/**
 * What a download is made from: an app, a plugin or a task. DownloadTask returns its total file
 * size from getFileSize.
 */
public interface AppInfoProvider {
    String getAppId();

    long getFileSize();

    String getPackageName();

    String getDownloadUrl();

    String getMd5();

    String getIconPath();
}
