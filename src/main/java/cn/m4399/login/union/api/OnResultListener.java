package cn.m4399.login.union.api;

/**
 * Receives the result of initializing or pre-logging in.
 */
public interface OnResultListener {
    void onResult(long code, String msg);
}
