/*
 * Two integer status constants, FIRST equal to 0 and SECOND to 1.
 */
package com.download;

public interface DownloadStatusFlags {
    int FIRST = 0;
    int SECOND = 1;
}
