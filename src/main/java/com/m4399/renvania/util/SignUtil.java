package com.m4399.renvania.util;

import com.renvania.media.library.util.MD5Util;

/**
 * Request signs of the account pages: the MD5 of the parts in order followed by the salt.
 */
public class SignUtil {
    private static final String SIGN_SALT = "YOUR_SIGN_SALT";

    public static String getSign(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return MD5Util.getMD5String(builder.append(SIGN_SALT).toString());
    }

    public static String getSignForWX(String code, String type) {
        return getSign(code, type);
    }
}
