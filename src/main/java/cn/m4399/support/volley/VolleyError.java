/*
 * Base checked exception for request failures that can carry the NetworkResponse behind the
 * failure; only the response constructor sets it.
 */
package cn.m4399.support.volley;

import com.android.volley.NetworkResponse;

public class VolleyError extends Exception {
    /**
     * Null when built without a response, so check it before reading status or data.
     */
    public final NetworkResponse networkResponse;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    public VolleyError(String exceptionMessage) {
        super(exceptionMessage);
        networkResponse = null;
    }

    public VolleyError(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
        networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }
}
