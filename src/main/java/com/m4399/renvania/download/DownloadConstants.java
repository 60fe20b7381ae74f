package com.m4399.renvania.download;

/**
 * Switches of the download code.
 */
final class DownloadConstants {

    /**
     * Logs every network check of the download code.
     */
    static final boolean LOG_VERBOSE = false;

    private DownloadConstants() {
    }
}
