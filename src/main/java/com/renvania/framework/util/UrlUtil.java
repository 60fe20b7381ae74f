package com.renvania.framework.util;

import android.net.Uri;
import android.text.TextUtils;

public class UrlUtil {

    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        return url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://");
    }

    /**
     * An http or https address with a host, such as "https://example.com/a"; "about:blank",
     * "data:" pages and text without a host are not.
     */
    public static boolean isValidUrl(String url) {
        return isHttpUrl(url) && !TextUtils.isEmpty(Uri.parse(url).getHost());
    }
}
