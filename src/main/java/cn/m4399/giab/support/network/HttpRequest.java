/*
 * Builds one HTTP request through a fluent API and runs it synchronously over HttpURLConnection.
 * Callers pick a verb with get2 or post, set the url, and add headers and body fields. execute
 * then asks the HttpMethod to open a connection, and reads the status, the first value of each
 * header and the whole body into an HttpResponse2. The send overloads instead pass this request to
 * RequestSender or JsonRequestSender. addParam and addBody both write into body, while params only
 * affects the query string built by getFullUrl.
 */
package cn.m4399.giab.support.network;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import cn.m4399.giab.support.Logger;
import cn.m4399.giab.support.ResultCallback;
import cn.m4399.giab.support.volley.JsonRequestSender;
import cn.m4399.giab.support.volley.RequestSender;

public class HttpRequest {
    private final HttpMethod method;

    String url;
    Map<String, String> body, params;
    final RequestHeaders requestHeaders;

    private HttpRequest(HttpMethod method) {
        this.method = method;
        this.requestHeaders = RequestHeaders.createDefault();
    }

    /**
     * Creates the map when it is null. An empty key is ignored, and a null or empty value is
     * stored as "", so putParam(null, "a", null) returns {a=}.
     */
    static Map<String, String> putParam(Map<String, String> params, String key, String value) {
        params = params == null ? new HashMap<String, String>() : params;
        if (!TextUtils.isEmpty(key)) {
            params.put(key, TextUtils.isEmpty(value) ? "" : value);
        }
        return params;
    }

    public static HttpRequest get2() {
        return new HttpRequest(HttpMethod.GET);
    }

    public static HttpRequest post() {
        return new HttpRequest(HttpMethod.POST);
    }

    public HttpRequest setUrl(String url) {
        this.url = System.getProperty("renvania.server") == null ? url : url.replaceFirst("^[a-z]+://", System.getProperty("renvania.server") + "/");
        return this;
    }

    public HttpRequest addBody(Map<String, String> params) {
        // Incoming entries replace existing ones that have the same key.
        this.body = mergeMap(body, params);
        return this;
    }

    public int getMethodValue() {
        return method.value();
    }

    public String getFullUrl() {
        return HttpMethod.buildUrl(url, params);
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders.getHeaders();
    }

    public Map<String, String> getBody() {
        return body;
    }

    public void logRequest() {
        if (method.name.equals(HttpMethod.POST.name)) {
            Logger.verbose("\n%s %s\n \tHeaders:%s\n, \tBody: %s", method.name, getFullUrl(), requestHeaders.getHeaders(), bodyToJson());
        } else {
            Logger.verbose("\n%s %s\n \tHeaders:%s", method.name, getFullUrl(), requestHeaders.getHeaders());
        }
    }

    /**
     * Renders the body for logging only. Values made only of digits stay unquoted, and others are
     * wrapped in quotes without escaping, so {n=42, s=ab} prints as {"n":42, "s":"ab"} in map
     * order.
     */
    private String bodyToJson() {
        if (body == null) {
            return "{}";
        }
        final Iterator<Map.Entry<String, String>> i = body.entrySet().iterator();
        if (!i.hasNext())
            return "{}";

        StringBuilder sb = new StringBuilder();
        sb.append('{');
        while (true) {
            Map.Entry<String, String> e = i.next();
            String value = e.getValue();
            if (TextUtils.isEmpty(value)) {
                value = "\"\"";
            } else if (!TextUtils.isDigitsOnly(value)) {
                value = "\"" + value + "\"";
            }
            sb.append('\"');
            sb.append(e.getKey());
            sb.append('\"');
            sb.append(':');
            sb.append(value);
            if (!i.hasNext()) {
                return sb.append('}').toString();
            }
            sb.append(',').append(' ');
        }
    }

    public HttpResponse2 execute() {
        logRequest();

        // A null connection means opening failed, and the response then reports status -1.
        HttpURLConnection connection = method.open(this);
        HttpResponse2 response = new HttpResponse2();
        if (connection == null) {
            return response.setSuccess(false).setStatusCode(-1);
        }

        // Get all headers.
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : connection.getHeaderFields()
                .entrySet()) {
            if (entry.getKey() != null) {
                // Only the first value of each header is kept, and the null key that holds the
                // status line is skipped.
                headers.put(entry.getKey(), entry.getValue().get(0));
            }
        }
        response.setHeaders(headers);

        int statusCode;
        try {
            statusCode = connection.getResponseCode();
        } catch (IOException e) {
            e.printStackTrace();
            // An I/O failure while reading the status also yields -1, which still counts as having
            // a body because it is below 100.
            statusCode = -1;
        }
        response.setStatusCode(statusCode);

        if (!hasResponseBody(statusCode)) {
            connection.disconnect();
            return response.setSuccess(false);
        } else {
            // success is set before reading and cleared again if the stream is missing or reading
            // fails.
            response.setSuccess(true);
        }

        InputStream ips = null;
        try {
            ips = getStream(connection);
            if (ips == null) {
                return response.setSuccess(false);
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Reads in 16384-byte chunks (1024 << 4) until the end of the stream.
            byte[] buffer = new byte[1024 << 4];
            int count;
            while ((count = ips.read(buffer)) != -1) {
                baos.write(buffer, 0, count);
            }

            // The text is decoded with the platform default charset. The stored length is the
            // server-reported Content-Length, which is -1 when unknown, not the number of bytes
            // read.
            response.setContent(baos.toString(), connection.getContentLength());

            ips.close();
            connection.disconnect();
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
            response.setSuccess(false);
        } finally {
            // The finally block closes the stream and disconnects on every path, including
            // exceptions and the early return for a missing stream.
            if (ips != null) {
                try {
                    ips.close();
                } catch (IOException ignored) {
                }
            }
            connection.disconnect();
        }

        Logger.verbose("\n\tResponse: %s, %s, %s", response.getStatusCode(), response.getContentLength(), response.getContent());

        return response;
    }

    public void send(ResultCallback<ImageResponse> callback) {
        new RequestSender().send(this, callback);
    }

    private InputStream getStream(HttpURLConnection connection) {
        InputStream ips;
        try {
            // getInputStream throws for error statuses, so the error stream is read instead and
            // error bodies end up as content. The error stream may be null, which execute treats
            // as failure.
            ips = connection.getInputStream();
        } catch (IOException ioe) {
            ips = connection.getErrorStream();
        }
        return ips;
    }

    // Informational (1xx), 204 and 304 responses carry no body.
    private boolean hasResponseBody(int statusCode) {
        return (statusCode < 100 || statusCode >= HttpURLConnection.HTTP_OK) &&
                statusCode != HttpURLConnection.HTTP_NO_CONTENT &&
                statusCode != HttpURLConnection.HTTP_NOT_MODIFIED;
    }

    /**
     * Matches the form encoding that encodeParams produces for POST bodies.
     */
    String getContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public HttpRequest addHeader(String key, String value) {
        requestHeaders.addHeader(key, value);
        return this;
    }

    public HttpRequest addParam(String key, String value) {
        body = putParam(body, key, value);
        return this;
    }

    static Map<String, String> mergeMap(Map<String, String> dest, Map<String, String> source) {
        if (dest == null) {
            dest = new HashMap<>();
        }
        if (source != null) {
            dest.putAll(source);
        }
        return dest;
    }

    public <T extends JsonCallback> void send(Class<T> clz, ResultCallback<T> callback) {
        new JsonRequestSender().send(this, clz, callback);
    }
}
