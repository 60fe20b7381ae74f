/*
 * Opens an HttpURLConnection for an HttpRequest; each constant supplies the request method name
 * and its own way of sending, and POST is the only one. POST builds the url from the query params,
 * then applies the headers and the fixed settings in connect. It then writes the form-encoded
 * body. The connection it returns still has its response unread, and the caller has to read it and
 * then disconnect.
 */
package app.net;

import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

enum HttpMethod {
    POST("POST") {
        @Override
        HttpURLConnection openConnection(HttpRequest request) {
            // Query params go in the url, body params form-encoded in the body; any failure gives null.
            HttpURLConnection connection = null;
            try {
                connection = connect(new URL(buildUrl(request.url, request.queryParams)), request.headers.getHeaders());
                // Must be set before getOutputStream, which also opens the connection.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.getContentType());
                DataOutputStream stream = new DataOutputStream(connection.getOutputStream());
                try {
                    // A null or empty body still opens and closes the stream, so the request goes
                    // out with no body.
                    if (request.body != null && request.body.size() > 0)
                        stream.write(encodeParams(request.body).getBytes("UTF-8"));
                } finally {
                    stream.close();
                }
                return connection;
            } catch (Exception e) {
                e.printStackTrace();
                if (connection != null)
                    connection.disconnect();
                return null;
            }
        }
    };

    final String methodName;

    HttpMethod(String methodName) {
        this.methodName = methodName;
    }

    abstract HttpURLConnection openConnection(HttpRequest request);

    static String encodeParams(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder encoded = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Entries with a null key or value are dropped: {a="1 2", b=null} encodes to a=1+2,
            // since URLEncoder turns spaces into +.
            if (entry.getKey() == null || entry.getValue() == null)
                continue;
            if (encoded.length() != 0)
                encoded.append('&');
            encoded.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return encoded.toString();
    }

    static String buildUrl(String baseUrl, Map<String, String> params) {
        if (params == null || params.isEmpty())
            return baseUrl;
        try {
            return baseUrl + (baseUrl.contains("?") ? "&" : "?") + encodeParams(params);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    HttpURLConnection connect(URL url, Map<String, String> headers) throws java.io.IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // Headers with an empty name or a null value are skipped.
                if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null)
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        connection.setRequestMethod(methodName);
        connection.setConnectTimeout(30 * 1000);
        connection.setReadTimeout(30 * 1000);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        return connection;
    }
}
