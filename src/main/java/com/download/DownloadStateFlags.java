package com.download;

/**
 * Three integer state constants, FIRST, SECOND and THIRD, numbered from 0.
 */
public interface DownloadStateFlags {
    int FIRST = 0;
    int SECOND = 1;
    int THIRD = 2;
}
