package com.m4399.renvania.util;

import java.io.File;

/**
 * Output folders of the video editor.
 */
public class PathUtil {

    /**
     * The folder of one edit session, named by its time and ending with a separator.
     */
    public static String getOutputDir(String time) {
        File dir = new File(StorageUtil.getExternalCacheDirectory(), "edit" + File.separator + time);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
