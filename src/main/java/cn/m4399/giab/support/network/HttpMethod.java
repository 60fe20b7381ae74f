/*
 * Turns an HttpRequest into an opened HttpURLConnection whose response has not been read yet, with
 * one enum constant per HTTP verb. GET and HEAD put the request's params into the query string
 * through buildUrl. POST connects to the bare url and writes the form-encoded body to the output
 * stream. Every constant goes through connect, which picks the connection type, copies headers and
 * applies the shared timeouts and flags. Failures while opening are printed and turned into a null
 * return, which callers must check.
 */
package cn.m4399.giab.support.network;

import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public enum HttpMethod {
    GET("GET") {
        @Override
        public HttpURLConnection open(HttpRequest request) {
            return openWithParams(request);
        }

        @Override
        public int value() {
            return 0;
        }
    },
    HEAD("HEAD") {
        @Override
        public HttpURLConnection open(HttpRequest request) {
            return openWithParams(request);
        }

        @Override
        public int value() {
            return 4;
        }
    },
    POST("POST") {
        @Override
        public HttpURLConnection open(HttpRequest request) {
            try {
                // POST connects to request.url without adding request.params, so only the body map
                // reaches the server.
                final HttpURLConnection connection = connect(new URL(request.url), request.requestHeaders.getHeaders());
                final byte[] json = encodeBody(request);
                // A null or empty body skips writing, so the request goes out with no body at all.
                if (json != null)
                    writeBody(connection, request.getContentType(), json);
                return connection;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        // Form-encodes the body as UTF-8 bytes, returning null when the map is null or empty.
        byte[] encodeBody(HttpRequest request) {
            Map<String, String> body = request.body;
            if (body != null && body.size() > 0) {
                try {
                    return encodeParams(body).getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        void writeBody(HttpURLConnection connection, String contentType, byte[] body) throws IOException {
            connection.setDoOutput(true);
            // A Content-Type already set through the request headers takes precedence over the
            // default form type.
            if (!connection.getRequestProperties().containsKey("Content-Type"))
                connection.setRequestProperty("Content-Type", contentType);
            // Opening the output stream starts the connection, so every header and property must
            // already be in place.
            DataOutputStream stream = new DataOutputStream(connection.getOutputStream());
            stream.write(body);
            stream.close();
        }

        @Override
        public int value() {
            return 1;
        }
    };

    final String name;

    HttpMethod(String name) {
        this.name = name;
    }

    public abstract HttpURLConnection open(HttpRequest request);

    /**
     * Joins entries as key=value pairs separated by '&', URL-encoding both sides in UTF-8 and
     * skipping entries with a null key or value; for example {a=1 2} gives a=1+2. Pair order
     * follows the map's iteration order.
     */
    protected static String encodeParams(Map<String, String> params) {
        final StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                if (encodedParams.length() != 0) {
                    encodedParams.append('&');
                }
                encodedParams.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            return encodedParams.toString();
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: UTF-8", uee);
        }
    }

    static String buildUrl(String baseUrl, Map<String, String> params) {
        final StringBuilder url = new StringBuilder(baseUrl);
        if (params != null && params.size() > 0) {
            url.append("?");
            url.append(HttpMethod.encodeParams(params));
        }
        return url.toString();
    }

    protected HttpURLConnection connect(URL url, Map<String, String> headers) throws IOException, KeyManagementException,
            NoSuchAlgorithmException {
        final HttpURLConnection connection;
        if (url.getProtocol().equalsIgnoreCase("HTTPS")) {
            connection = (HttpsURLConnection) url.openConnection();
        } else {
            connection = createConnection(url);
        }
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // Entries with an empty key are skipped rather than sent as a nameless header.
                if (!TextUtils.isEmpty(entry.getKey())) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
        }
        connection.setRequestMethod(name);
        // Connect and read timeouts are 45 seconds each, given in milliseconds.
        connection.setConnectTimeout(45 * 1000);
        connection.setReadTimeout(45 * 1000);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        return connection;
    }

    private HttpURLConnection createConnection(URL url) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Plain http connections follow redirects according to the process-wide HttpURLConnection
        // default.
        connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        return connection;
    }

    /**
     * Shared by GET and HEAD: any malformed URL or I/O error is printed and reported as null.
     */
    protected HttpURLConnection openWithParams(HttpRequest request) {
        try {
            URL url = new URL(buildUrl(request.url, request.params));
            return connect(url, request.requestHeaders.getHeaders());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public abstract int value();
}
