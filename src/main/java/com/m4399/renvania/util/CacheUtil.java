package com.m4399.renvania.util;

import android.content.Context;

import java.io.File;

/**
 * Clears cached files for the settings page.
 */
public class CacheUtil {

    public static void clearAppCache(Context context) {
        clearDirectory(context.getCacheDir().getAbsolutePath(), false);
        if (context.getExternalCacheDir() != null) {
            clearDirectory(context.getExternalCacheDir().getAbsolutePath(), false);
        }
    }

    /**
     * Deletes what the folder holds, and the folder too when deleteSelf is set.
     */
    public static void clearDirectory(String path, boolean deleteSelf) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    clearDirectory(file.getAbsolutePath(), true);
                } else {
                    file.delete();
                }
            }
        }
        if (deleteSelf) {
            dir.delete();
        }
    }
}
