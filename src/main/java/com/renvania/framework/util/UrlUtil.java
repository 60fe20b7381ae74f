package com.renvania.framework.util;

import android.text.TextUtils;

public class UrlUtil {

    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        return url.toLowerCase().startsWith("http") || url.toLowerCase().startsWith("https");
    }
}
