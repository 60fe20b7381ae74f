/*
 * Builds a form-encoded request fluently and runs it synchronously with HttpURLConnection, giving
 * an HttpResponse2. HttpMethod opens the connection and builds the URL. execute logs the request,
 * records the response headers and status, checks the code, reads the whole body into memory and
 * decodes it with the charset named in Content-Type. executeJson parses that text into a
 * JSONObject.
 */
package app.net;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import app.log.AppLog;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {
    String url;
    private HttpMethod method;
    HttpHeaders headers;
    Map<String, String> queryParams;
    Map<String, String> body;

    private HttpRequest(HttpMethod method) {
        this.method = method;
        // Every request starts with the default User-Agent header before any caller adds more.
        headers = HttpHeaders.createDefault();
    }

    private InputStream readResponseStream(HttpURLConnection con) {
        InputStream stream = null;
        try {
            // getInputStream throws for error statuses, so the error stream is tried instead;
            // either call may still yield null.
            stream = con.getInputStream();
        } catch (IOException e) {
            stream = con.getErrorStream();
        }
        return stream;
    }

    /**
     * A null map is replaced by a new one, so callers must keep the returned map. Empty keys are
     * ignored, and a null or empty value is stored as "".
     */
    static Map<String, String> putParam(Map<String, String> map, String key, String value) {
        if (map == null)
            map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(key))
            map.put(key, TextUtils.isEmpty(value) ? "" : value);
        return map;
    }

    /**
     * Copies b into a, and b's values win on duplicate keys. A null a is replaced by a new map.
     */
    static Map<String, String> putAllParams(Map<String, String> a, Map<String, String> b) {
        if (a == null)
            a = new HashMap<String, String>();
        if (b != null)
            a.putAll(b);
        return a;
    }


    // 1xx, 204 and 304 responses carry no body; 4xx and 5xx are errors.
    private boolean isSuccessCode(int code) {
        // For example, 200 and 302 pass, while 101, 204, 304 and 404 fail.
        return !((100 <= code && code < 200) || code == 204 || code == 304 || code >= 400);
    }


    public static HttpRequest newPost() {
        return new HttpRequest(HttpMethod.POST);
    }

    public HttpRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpRequest addBodyParam(String key, String value) {
        body = putParam(body, key, value);
        return this;
    }

    public HttpRequest setParams(Map<String, String> queryParams) {
        this.queryParams = putAllParams(this.queryParams, queryParams);
        return this;
    }

    String getContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public JSONObject executeJson() {
        HttpResponse2 response = execute();
        if (response.hasContent()) {
            try {
                // Returns null when there is no content, the request failed, or the text is not a
                // JSON object.
                return new JSONObject(response.getContent());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public HttpResponse2 execute() {
        AppLog.logWtf("\n%s %s\n \tHeaders:%s\n, \tBody: %s", method.methodName,
                HttpMethod.buildUrl(url, queryParams), headers.getHeaders(), body);
        HttpURLConnection connection = method.openConnection(this);
        HttpResponse2 resp = new HttpResponse2();

        if (connection == null) {
            // Status -1 with no headers marks a request whose connection could not be opened.
            return resp.setSuccessful(false).setStatusCode(-1);
        }

        // Headers are stored first because getCharset later reads Content-Type from them to decode
        // the body.
        resp.setHeaders(connection.getHeaderFields());

        int code = -1;
        try {
            // If reading the status throws, the code stays -1.
            code = connection.getResponseCode();
        } catch (IOException e) {
            e.printStackTrace();
        }
        resp.setStatusCode(code);

        if (!isSuccessCode(code)) {
            return resp.setSuccessful(false);
        } else {
            resp.setSuccessful(true);
        }

        try {
            InputStream in = readResponseStream(connection);
            if (in == null)
                return resp.setSuccessful(false);
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            // Reads in 16 KB chunks until end of stream, so the whole body is buffered in memory.
            byte buffre[] = new byte[16 * 1024];
            int len = -1;
            while ((len = in.read(buffre)) != -1) {
                byteOut.write(buffre, 0, len);
            }

            in.close();
            connection.disconnect();
            // The content length is the byte count, not the character count. An unknown charset
            // name throws UnsupportedEncodingException, an IOException, so the content is left
            // null.
            resp.setContent(byteOut.toString(resp.getCharset()), byteOut.size());
            byteOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        AppLog.logWtf("\n\tResponse: %s, %s, %s", resp.getStatusCode(), resp.getContentLength(), resp.getContent());
        return resp;
    }
}
