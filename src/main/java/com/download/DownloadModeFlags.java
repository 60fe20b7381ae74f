/*
 * Two integer mode constants, FIRST equal to 1 and SECOND to 2.
 */
package com.download;

public interface DownloadModeFlags {
    int FIRST = 1;
    int SECOND = 2;
}
