package com.download;

/**
 * DownloadTask returns its total file size from getTaskKeyLong, not a key.
 */
public interface AppInfoProvider {
    String getTaskKey();

    long getTaskKeyLong();

    String getPackageName();

    String getUrl();

    String getMd5();

    String getCoverUrl();
}
