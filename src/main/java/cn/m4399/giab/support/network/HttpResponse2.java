/*
 * Holds the result of HttpRequest.execute: a success flag, the status code, first-value headers
 * and the body text. execute chains the package-private setters, and public getters expose the
 * fields. toJson parses the content only when hasBody holds.
 */
package cn.m4399.giab.support.network;

import android.support.annotation.NonNull;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse2 {
    private boolean success;
    private Map<String, String> headers;
    private long contentLength = 0;
    private int statusCode;
    private String content;

    public boolean hasBody() {
        // Needs both success and a positive contentLength. A response whose Content-Length was
        // unknown (-1) or zero therefore reports no body even if content text was read.
        return contentLength > 0 && success;
    }

    HttpResponse2 setContent(String text, int contentLength) {
        this.content = text;
        this.contentLength = contentLength;
        return this;
    }

    public JSONObject toJson() {
        if (hasBody()) {
            try {
                // Invalid JSON is printed and yields null, the same as a missing body.
                return new JSONObject(getContent());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public final Map<String, String> getHeaders() {
        return headers;
    }

    public final long getContentLength() {
        return contentLength;
    }

    public final String getContent() {
        return content;
    }

    public String getText() {
        return content;
    }

    public final int getStatusCode() {
        return statusCode;
    }

    HttpResponse2 setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    HttpResponse2 setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    @Override
    @NonNull
    public String toString() {
        return "Response{" +
                "mStatusCode=" + statusCode +
                ", mHeaders=" + headers +
                ", mContentLength=" + contentLength +
                ", mContent='" + content + '\'' +
                '}';
    }

    HttpResponse2 setStatusCode(int statusCode) {
        this.statusCode = statusCode;
        return this;
    }
}
