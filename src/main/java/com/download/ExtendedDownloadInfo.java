/*
 * A DownloadInfo subtype that adds no members of its own.
 */
package com.download;

public interface ExtendedDownloadInfo extends DownloadInfo {
}
