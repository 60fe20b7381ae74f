package cn.m4399.support.volley;

/**
 * Indicates that the request timed out.
 */
public class TimeoutError extends VolleyError {
    /**
     * Carries no cause or response, so networkResponse is always null.
     */
    public TimeoutError() {
    }
}
