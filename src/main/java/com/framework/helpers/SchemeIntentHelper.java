/*
 * Inspects intents whose data URI uses the m4399 scheme and reads parameters from that URI through
 * UrlUtils.
 */
package com.framework.helpers;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.framework.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

public class SchemeIntentHelper {  
    /**
     * True when the activity's intent has a data URI whose scheme is exactly m4399; equals makes
     * the match case-sensitive. The activity must have a non-null intent.
     */
    public static boolean isLaunchedFromScheme(Activity activity) {
        Intent intent = activity.getIntent();
        if (null != intent.getData()) {
            if ("m4399".equals(intent.getData().getScheme())) {
                String from = intent.getStringExtra("from");
                if (TextUtils.isEmpty(from)) {

                }
                return true;
            }
        }
        return false;
    }    
    
    public static boolean isM4399Scheme(Intent intent) {
        if (null != intent.getData()) {
            return ("m4399".equals(intent.getData().getScheme()));            
        }
        return false;
    }
    
    /**
     * Returns a new empty map when the intent or its data is null; otherwise returns the map
     * UrlUtils builds from the full URI string.
     */
    public static Map<String,String> getQueryParams(Intent intent) {
        Map<String, String> r = new HashMap<>();
        if (intent != null && intent.getData() != null) {
            r = UrlUtils.parseHashOrQueryParams(intent.getData().toString());
        }
        return r;
    }
    
    /**
     * Gives "" only when there is no data URI; otherwise the lookup result is returned as is,
     * which may be null for a missing key.
     */
    public static String getQueryParam(Intent intent, String key) {
        String r = "";
        
        if (intent != null && intent.getData() != null) {
            r = UrlUtils.parseHashOrQueryParams(intent.getData().toString()).get(key);            
        }
        return r;
    }
}
