/*
 * An IOException that carries a non-successful okhttp Response, thrown by RetryInterceptor so
 * later handling can read its status, headers and body.
 */
package com.framework.net.okhttp3;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

/**
 * a special exception used in application
 */
public class ResponseException extends IOException {

    private Response mResponse;
    private Map<String, String> mHeaders;

    public ResponseException(Response response) {
        mResponse = response;
    }

    public Map<String, String> getHandlers() {
        if (mHeaders == null) {
            mHeaders = new HashMap<>();
        }
        if (mResponse != null) {
            for (String key : mResponse.headers().names()) {
                String value = "";
                List<String> valueList = mResponse.headers().values(key);
                if (valueList != null) {
                    for (String item : valueList) {
                        // Values are joined with a trailing space after each, so two values a and
                        // b give "a b ".
                        value += item;
                        value += " ";
                    }
                }
                // put overwrites, so repeated calls refresh the cached map rather than duplicate
                // entries.
                mHeaders.put(key, value);
            }
        }
        return mHeaders;
    }

    public Response getResponse() {
        return mResponse;
    }

}
