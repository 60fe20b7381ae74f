package com.m4399.renvania.util;

import java.io.File;

/**
 * Cache folders of the upload list.
 */
public class SDCardUtil {

    /**
     * The thumbnail folder, ending with a separator.
     */
    public static String getThumbnailCacheDirPath() {
        File dir = new File(StorageUtil.getExternalCacheDirectory(), "thumbnail");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
