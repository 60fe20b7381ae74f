package com.framework.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * UrlUtils
 */
public class UrlUtils {
	/**
	 * Get query parameters of a url
	 * 
	 * @param url
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static Map<String, String> getQueryParams(URL url)
			throws UnsupportedEncodingException {
		Map<String, String> params = new HashMap<String, String>();
		String query = url.getQuery();
		if (!TextUtils.isEmpty(query)) {
			String[] pairs = query.split("&");
			String name, value;
			int idx;
			for (String pair : pairs) {
				// A pair without '=' is taken as a name with an empty value. With duplicate names, the
				// last one wins.
				idx = pair.indexOf("=");
				if (idx < 0) {
					name = URLDecoder.decode(pair, "UTF-8");
					value = "";
				} else {
					name = URLDecoder.decode(pair.substring(0, idx), "UTF-8");
					value = URLDecoder.decode(pair.substring(idx + 1), "UTF-8");
				}
				params.put(name, value);
			}
		}
		return params;
	}

	/**
	 * Check the url to see if it's a http/https url
	 * 
	 * @param url
	 * @return
	 */
	public static boolean isHttpUrl(String url) {
		if (TextUtils.isEmpty(url))
			return false;
		return url.toLowerCase().startsWith("http");
	}

	/**
	 * 从url中获取hash参数列表(#a=2&b=3)或查询参数列表(?a=2&b=3)
	 * 
	 * @param url
	 * @return
	 */
	public static Map<String, String> parseHashOrQueryParams(String url) {
		// The fragment wins over the query. With neither, indexOf gives -1, so the whole url is
		// parsed as pairs.
		String hashStr = url.contains("#") ? url.substring(url.indexOf('#') + 1)
				: url.substring(url.indexOf('?') + 1);
		String[] kvs = hashStr.split("&");
		Map<String, String> map = null;
		if (null == kvs) {
			return map;
		}
		map = new HashMap<String, String>();
		for (String kv : kvs) {
			// Pairs without a value are skipped. Keys are not decoded, and "a=b=c" keeps only "b".
			String[] items = kv.split("=");
			if (items.length > 1) {
				map.put(items[0], Uri.decode(items[1]));
			}
		}
		return map;
	}

	/**
	 * 从Url中获取参数列表
	 */
	public static Map<String, String> parseUrlParams(String url) {
		// An empty or malformed url gives an empty map.
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			if (!TextUtils.isEmpty(url)) {
				URL u = new URL(url);
				try {
					return UrlUtils.getQueryParams(u);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return map;
	}

	/** 向url参数列表加参数 */
	public static String appendQueryParam(String url, String param) {
		if (TextUtils.isEmpty(url))
			return null;
		StringBuilder haveQuery = new StringBuilder(url);
		Map<String, String> map = parseUrlParams(url);
		if (map != null && map.size() > 0) {
			haveQuery.append("&");
			haveQuery.append(param);
		} else {
			haveQuery.append("?");
			haveQuery.append(param);
		}

		return haveQuery.toString();

	}

	/**
	 * check the url is gif url
	 */
	public static boolean isGifUrl(String gifUrl) {
		// Case-sensitive suffix check, so ".GIF" is false, as is a url with a query after ".gif".
		return !TextUtils.isEmpty(gifUrl) && gifUrl.endsWith(".gif") ? true
				: false;
	}

}
