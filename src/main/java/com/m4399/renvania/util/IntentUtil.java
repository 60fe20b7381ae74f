/*
 * Reads query parameters from an Intent's data URI through UrlUtils.parseUrlParams, and tests
 * whether that URI uses the "exampleapp" scheme.
 */
package com.m4399.renvania.util;

import android.content.Intent;

import java.util.HashMap;

public class IntentUtil {
    public static HashMap<String, String> parseIntentParams(Intent intent) {
        // A null intent or missing data is parsed as an empty string.
        String url = intent != null && intent.getData() != null ? intent.getData().toString() : "";
        return UrlUtils.parseUrlParams(url);
    }

    public static boolean isAppScheme(Intent intent) {
        return intent != null
                && intent.getData() != null
                && "exampleapp".equals(intent.getData().getScheme());
    }

    public static String getIntentParam(Intent intent, String paramName) {
        // Unlike parseIntentParams, this needs a non-null intent with data.
        HashMap<String, String> params = UrlUtils.parseUrlParams(intent.getData().toString());
        return params.get(paramName);
    }

}
