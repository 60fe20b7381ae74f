package com.m4399.renvania.util;

import com.renvania.media.library.util.MD5Util;

/**
 * MD5 under the name the signing code uses.
 */
public class Md5Util extends MD5Util {

    public static String md5(String text) {
        return getMD5String(text);
    }
}
