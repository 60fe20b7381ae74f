/*
 * Holds the shared constants of the download module: tag strings, the meta-data key and name used
 * when choosing the database, a patch file suffix, log tags, plugin package names, timing values
 * in milliseconds, buffer and size values, a thread count and service class names. Every member is
 * a static final primitive or String, so its value is inlined into callers at compile time, and
 * changing one means recompiling the code that uses it.
 */
package com.download.constants;

/**
 * Download related constants.
 */
public class DownloadConstants {

    /**
     * Tag values share the dotted "tag." prefix, and anything that compares against them has to
     * match the string exactly.
     */
    public static final String TAG_APK_CHANGED = "tag.apk.changed";
    public static final String TAG_DOWNLOAD_BEGIN = "tag.download.begin";
    public static final String TAG_DOWNLOAD_COMPLETED = "tag.download.completed";
    public static final String TAG_DOWNLOAD_CHANGED = "tag.download.changed";
    /**
     * Unlike the dotted tags above, this value is the upper-case text of its own name.
     */
    public static final String ALLOW_DOWNLOAD_PROCESS = "ALLOW_DOWNLOAD_PROCESS";

    /** MetaData中记录下载数据库名 */
    public static final String DOWNLOAD_DATABASE_META_KEY = "DOWNLOAD_DATABASE";
    /**
     * Holds the same text as DownloadTable.TABLE_NAME, but neither constant refers to the other,
     * so they can drift apart.
     */
    public static final String DOWNLOAD_NAME = "download";
    /** 补丁文件后缀 */
    public static final String PATCH_SUFFIX = "-patch";

    public static final String TAG_DOWNLOAD_LOG = "tag.download.log";
    public static final String TAG_MULTI_THREAD_DOWNLOAD_LOG = "tag.multi.thread.download.log";

    // ==================== Plugin Packages ====================
    public static final String PLUGIN_TR_PACKAGE = "com.m4399.gamecenter.plugin.tr";
    public static final String PLUGIN_MAIN_PACKAGE = "com.m4399.gamecenter.plugin.main";

    /**
     * Timing values are in milliseconds: 20000 is 20 seconds, 4000 is 4 seconds, and the DELAY_MS_
     * values are 2 and 1.5 seconds.
     */
    public static final int DEFAULT_TIMEOUT_MS = 20000;
    public static final int SHORT_TIMEOUT_MS = 4000;
    public static final int DELAY_MS_2000 = 2000;
    public static final int CONST_ONE = 1;

    public static final int MAX_RETRY_COUNT = 5;
    public static final int DELAY_MS_1500 = 1500;

    /**
     * 8 * 1024 gives an 8192-byte buffer. ONE_MEGABYTE below is 1024 * 1024.
     */
    public static final int BUFFER_SIZE = 8 * 1024;
    /** 1MB */
    public static final int ONE_MEGABYTE = 1048576;
    public static final int ONE_SECOND_MS = 1000;

    public static final int THREAD_COUNT = 4;

    public static final int CONST_ZERO = 0;
    public static final int CONST_ONE_ALT = 1;
    public static final int CONST_TWO = 2;

    // ==================== Service Class Names ====================
    public static final String OPERATOR_SERVICE_CLASS = "com.m4399.gamecenter.service.DownloadOperatorWrapperService";
    /**
     * Both service names are full class names kept as plain strings, so moving or renaming those
     * classes is not caught by the compiler.
     */
    public static final String STATUS_CHANGE_SERVICE_CLASS = "com.m4399.gamecenter.service.DownloadStatusChangeWrapperService";
}
