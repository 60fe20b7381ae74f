/*
 * Wraps an okhttp Response in an IOException so callers can read its status and headers after a
 * failed request.
 */
package com.m4399.framework.net.okhttp3;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

/**
 * okhttp response exception
 */

public class ResponseException extends IOException {
    private Response mResponse;
    private Map<String, String> mHeaders;

    public ResponseException(Response response) {
        mResponse = response;
    }

    /**
     * Rebuilds the cached map on each call, joining every value of a header with a trailing space,
     * e.g. values a and b give "a b "; with a null response it stays empty.
     */
    public Map<String, String> getHandlers() {
        if (mHeaders == null) {
            mHeaders = new android.support.v4.util.ArrayMap<>();
        }

        if (mResponse != null) {
            for (String name : mResponse.headers().names()) {
                String header = "";
                List<String> values = mResponse.headers().values(name);
                if (values != null) {
                    for (String s : values) {
                        header += s + " ";
                    }
                }
                mHeaders.put(name, header);
            }
        }

        return mHeaders;
    }

    public Response getResponse() {
        return mResponse;
    }
}
