package com.framework.helpers;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import logging.core.Logger;

public class UrlQueryHelper {

    private static final String LOG_TAG = "HttpHelper";

    private static final String PARAM_SEPARATOR = "&";
    private static final String KEY_VALUE_SEPARATOR = "=";
    public static final String DEFAULT_CHARSET = "ISO-8859-1";

    public static String getUrlWithQueryString(boolean encoding, String url, Map<String, Object> params) {
        if (url == null) {
            return null;
        }

        if (encoding) {
            try {
                String decodedUrl = URLDecoder.decode(url, "UTF-8");
                URL oldURL = new URL(decodedUrl);
                URI uri = new URI(oldURL.getProtocol(), oldURL.getUserInfo(), oldURL.getHost(), oldURL.getPort(), oldURL.getPath(), oldURL.getQuery(), oldURL.getRef());
                url = uri.toASCIIString();
            } catch (Exception ex) {
                Logger.tag(LOG_TAG).log("getUrlWithQueryString encoding URL", ex);
            }
        }

        if (params != null) {
            String queryString = UrlQueryHelper.buildQueryString(toPairs(params), "UTF-8").trim();
            if (!queryString.equals("") && !queryString.equals("?")) {
                url += url.contains("?") ? PARAM_SEPARATOR : "?";
                url += queryString;
            }
        }
        return url;
    }

    /**
     * Return the URLEncoded string, using the given charset or ISO-8859-1 when it is null
     */
    private static String encode(final String content, final String charset) {
        if (content == null) {
            return null;
        }
        try {
            return URLEncoder.encode(content, charset == null ? DEFAULT_CHARSET : charset);
        } catch (final UnsupportedEncodingException problem) {
            throw new IllegalArgumentException(problem);
        }
    }

    private static List<NameValuePair> toPairs(Map<String, Object> params) {
        List<NameValuePair> list = new LinkedList<NameValuePair>();
        for (String key : params.keySet()) {
            Object obj = params.get(key);
            String value = "";
            if (obj instanceof String) {
                value = (String) obj;
            } else if ((obj instanceof Integer || obj instanceof Long)) {
                value = String.valueOf(obj);
            }
            list.add(new NameValuePair(key, value));
        }
        return list;
    }

    /**
     * @return the query specification for the given parameters
     */
    private static String buildQueryString(final Iterable<? extends NameValuePair> parameters, final String charset) {
        final StringBuilder buffer = new StringBuilder();
        for (final NameValuePair parameter : parameters) {
            final String name = encode(parameter.getName(), charset);
            final String value = encode(parameter.getValue(), charset);
            if (buffer.length() > 0) {
                buffer.append(PARAM_SEPARATOR);
            }
            buffer.append(name);
            if (value != null) {
                buffer.append(KEY_VALUE_SEPARATOR);
                buffer.append(value);
            }
        }
        return buffer.toString();
    }

    /**
     * Return the URLDecoded string, using the given charset or ISO-8859-1 when it is null
     */
    @SuppressWarnings("unused")
    private static String decode(final String content, final String charset) {
        if (content == null) {
            return null;
        }
        try {
            return URLDecoder.decode(content, charset == null ? DEFAULT_CHARSET : charset);
        } catch (final UnsupportedEncodingException problem) {
            throw new IllegalArgumentException(problem);
        }
    }

    /**
     * A simple name, value pair class to hold values to add to the URI.
     */
    private static class NameValuePair {
        public String name;
        public String value;

        NameValuePair(String name, String value) {
            this.name = name;
            this.value = value;
        }

        String getName() {
            return name;
        }

        String getValue() {
            return value;
        }
    }
}
