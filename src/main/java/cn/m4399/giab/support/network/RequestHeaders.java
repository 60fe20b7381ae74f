/*
 * Holds the header map of one HttpRequest. It starts with a UserAgent entry built from the
 * http.agent system property, followed by SdkEnvironment's channel after a space when the channel
 * is non-empty.
 */
package cn.m4399.giab.support.network;

import android.text.TextUtils;

import java.util.HashMap;

import cn.m4399.giab.support.SdkEnvironment;

public class RequestHeaders {
    private HashMap<String, String> headers;

    static RequestHeaders createDefault() {
        RequestHeaders headers = new RequestHeaders();
        headers.headers = new HashMap<>();
        String defaultUserAgent = System.getProperty("http.agent");
        String channel = SdkEnvironment.getChannel();
        defaultUserAgent = !TextUtils.isEmpty(channel) ? defaultUserAgent + " " + channel : defaultUserAgent;
        headers.addHeader("UserAgent", defaultUserAgent);
        return headers;
    }

    HashMap<String, String> getHeaders() {
        // Returns the live map, so edits by callers change the request's headers.
        return headers;
    }

    public RequestHeaders addHeader(String key, String value) {
        // Follows putParam's rules: empty keys are dropped and null values become empty strings.
        HttpRequest.putParam(headers, key, value);
        return this;
    }
}
