/*
 * Parses query parameters out of URL strings and appends a parameter to a URL. parseUrlParams
 * works on raw text and prefers the part after '#', while both getUrlParams overloads go through
 * java.net.URL, decode names and values as UTF-8 and keep their order. appendUrlParam uses
 * getUrlParams to choose between '?' and '&'.
 */
package com.m4399.renvania.util;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * URL操作工具
 */
public class UrlUtils {
    private static final String TAG = "UrlUtils";

    /**
     * 获取url中的参数
     */
    public static HashMap<String, String> parseUrlParams(String url) {
        // With neither '#' nor '?', indexOf gives -1, so index becomes 0 and the whole string is
        // parsed as parameters.
        int index;
        // 获取#或?后的参数
        if (url.contains("#")) {
            index = url.indexOf('#') + 1;
        } else {
            index = url.indexOf('?') + 1;
        }

        // 拆分&
        String[] params = url.substring(index).split("&");
        HashMap<String, String> hashMap = new HashMap<>();
        for (String param : params) {
            // 拆分 =，前面key，后面value
            String[] split = param.split("=");
            // Pairs without a value ("k" or "k=") are dropped, and a value containing '=' keeps
            // only the text up to the second '='; for "p?a=1&b=%20&c" the result is a:"1", b:" ".
            if (split.length > 1) {
                hashMap.put(split[0], Uri.decode(split[1]));
            }
        }
        return hashMap;
    }


    //获取URL参数
    public static Map<String, String> getUrlParams(String url) {
        // Empty input and URLs that java.net.URL rejects (for example ones with no scheme) both
        // yield an empty map rather than an exception.
        Map<String, String> map = new HashMap<String, String>();
        try {
            if (TextUtils.isEmpty(url)) {
                return map;
            }
            URL u = new URL(url);
            try {
                return getUrlParams(u);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 解析出url参数中的键值对
     * 如 "index.jsp?Action=del&id=123"，解析出Action:del,id:123存入map中
     *
     * @param URL url地址
     * @return url请求参数部分
     */
    public static Map<String, String> getUrlParams(URL URL) throws UnsupportedEncodingException {
        Map<String, String> mapRequest = new LinkedHashMap<String, String>();
        String[] arrSplit = null;
        // Limit 2 splits only at the first '?', so later '?' characters stay in the query;
        // everything after it, including any '#' part, is treated as parameters.
        String[] urlParts = URL.toString().split("\\?", 2);
        // 没有"?"时不含参数
        if (urlParts.length < 2) {
            return mapRequest;
        }
        String strUrlParam = urlParts[1];
        if (TextUtils.isEmpty(strUrlParam)) {
            return mapRequest;
        }
        //每个键值为一组
        arrSplit = strUrlParam.split("&");
        for (String strSplit : arrSplit) {
            int lastIndex = strSplit.indexOf("=");
            // A pair without '=' is taken as a name with an empty value.
            String k = lastIndex < 0 ? strSplit : strSplit.substring(0, lastIndex);
            String v = lastIndex < 0 ? "" : strSplit.substring(lastIndex + 1);
            mapRequest.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return mapRequest;
    }

    public static String appendUrlParam(String oldUrl, String param) {
        if (TextUtils.isEmpty(oldUrl)) {
            return null;
        }
        StringBuilder urlSb = new StringBuilder(oldUrl);
        Map<String, String> oldParamMap = UrlUtils.getUrlParams(oldUrl);
        // The separator depends on whether getUrlParams found any parameters, so a URL it cannot
        // parse is always given '?'.
        if (oldParamMap != null && oldParamMap.size() > 0) {
            urlSb.append("&");
            urlSb.append(param);
        } else {
            urlSb.append("?");
            urlSb.append(param);
        }
        return urlSb.toString();
    }

}
