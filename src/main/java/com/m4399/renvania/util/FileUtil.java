package com.m4399.renvania.util;

/**
 * File helpers under the name the video lists use; FileUtils holds them.
 */
public class FileUtil extends FileUtils {

    public static boolean exist(String path) {
        return isFileExists(path);
    }
}
