package com.m4399.renvania.util;

import logging.core.Logger;

/**
 * Tagged debug lines of the upload service and push receiver.
 */
public class LogUtils {

    public static void log(String tag, String message) {
        Logger.tag(tag).log(message);
    }
}
