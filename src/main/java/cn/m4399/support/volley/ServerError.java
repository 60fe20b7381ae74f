package cn.m4399.support.volley;

import com.android.volley.NetworkResponse;

/**
 * Indicates that the server responded with an error response.
 */
@SuppressWarnings("serial")
public class ServerError extends VolleyError {
    public ServerError(NetworkResponse response) {
        super(response);
    }

    /**
     * Without a response, networkResponse is null, so callers must check it.
     */
    public ServerError() {
        super();
    }
}
