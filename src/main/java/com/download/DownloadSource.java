package com.download;

/**
 * Describes a download's origin with a numeric type and a name.
 */
public interface DownloadSource {
    int getSourceType();

    String getSourceName();
}
