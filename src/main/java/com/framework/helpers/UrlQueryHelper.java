/*
 * Appends parameters from a map to a URL as a URL-encoded query string. It can first rewrite the
 * URL's existing user info, path, fragment and query into ASCII percent-encoded form.
 * getUrlWithQueryString drives both steps: the rewrite goes through java.net.URL, URI and
 * withEncodedQuery, and the parameters go through toPairs and then buildQueryString, which encodes
 * each name and value with URLEncoder.
 */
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
                URL oldURL = new URL(url);
                // The multi-argument URI constructor quotes illegal characters in the decoded
                // parts, and toASCIIString escapes non-ASCII ones. Decoding first stops escaped
                // sequences from being escaped twice. The query is passed as null and re-encoded
                // separately.
                URI uri = new URI(oldURL.getProtocol(), decode(oldURL.getUserInfo(), "UTF-8"), oldURL.getHost(), oldURL.getPort(), decode(oldURL.getPath(), "UTF-8"), null, decode(oldURL.getRef(), "UTF-8"));
                url = withEncodedQuery(uri.toASCIIString(), oldURL.getQuery());
            } catch (Exception ex) {
                Logger.tag(LOG_TAG).log("getUrlWithQueryString encoding URL", ex);
            }
        }

        if (params != null) {
            String queryString = UrlQueryHelper.buildQueryString(toPairs(params), "UTF-8").trim();
            // An empty map yields an empty string, so the URL comes back without a trailing ? or
            // &.
            if (!queryString.equals("") && !queryString.equals("?")) {
                // & is chosen whenever the URL already contains ? anywhere.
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
            // An unsupported charset surfaces as IllegalArgumentException; every caller in this
            // class passes UTF-8.
            return URLEncoder.encode(content, charset == null ? DEFAULT_CHARSET : charset);
        } catch (final UnsupportedEncodingException problem) {
            throw new IllegalArgumentException(problem);
        }
    }

    private static String withEncodedQuery(final String url, final String query) {
        if (query == null) {
            return url;
        }
        final StringBuilder buffer = new StringBuilder();
        final String[] params = query.split(PARAM_SEPARATOR, -1);
        for (int i = 0; i < params.length; i++) {
            final String[] pair = params[i].split(KEY_VALUE_SEPARATOR, 2);
            if (i > 0) {
                buffer.append(PARAM_SEPARATOR);
            }
            buffer.append(encode(decode(pair[0], "UTF-8"), "UTF-8"));
            if (pair.length > 1) {
                buffer.append(KEY_VALUE_SEPARATOR).append(encode(decode(pair[1], "UTF-8"), "UTF-8"));
            }
        }
        final int hash = url.indexOf('#');
        return hash < 0 ? url + "?" + buffer : url.substring(0, hash) + "?" + buffer + url.substring(hash);
    }

    /**
     * Strings are used as they are, and boxed Integer, Long, Boolean, Double or Float values go
     * through String.valueOf. Any other value, null included, becomes "", so the key still appears
     * as key=. The order follows the map's key iteration.
     */
    private static List<NameValuePair> toPairs(Map<String, Object> params) {
        List<NameValuePair> list = new LinkedList<NameValuePair>();
        for (String key : params.keySet()) {
            Object obj = params.get(key);
            String value = "";
            if (obj instanceof String) {
                value = (String) obj;
            } else if ((obj instanceof Integer || obj instanceof Long || obj instanceof Boolean || obj instanceof Double || obj instanceof Float)) {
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
            // URLDecoder also turns + into a space and throws IllegalArgumentException on a
            // malformed % sequence; getUrlWithQueryString catches and logs that.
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
