package cn.m4399.support.volley;

import com.android.volley.NetworkResponse;

/**
 * Indicates that there was a network error when performing a request.
 */
public class NetworkError extends VolleyError {
    public NetworkError() {
    }

    public NetworkError(Throwable cause) {
        super(cause);
    }

    /**
     * Only this constructor keeps the response in networkResponse.
     */
    public NetworkError(NetworkResponse response) {
        super(response);
    }
}
