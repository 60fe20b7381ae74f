package cn.m4399.support.volley;

import com.android.volley.NetworkResponse;

/**
 * Indicates that the server's response could not be parsed.
 */
public class ParseError extends VolleyError {
    public ParseError() {
    }

    /**
     * Only this constructor fills networkResponse; the others leave it null.
     */
    public ParseError(NetworkResponse response) {
        super(response);
    }

    public ParseError(Throwable cause) {
        super(cause);
    }
}
