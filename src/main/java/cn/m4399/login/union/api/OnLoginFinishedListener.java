package cn.m4399.login.union.api;

/**
 * Receives the end of a login: the user is null unless the code is {@link Code#OK}.
 */
public interface OnLoginFinishedListener {
    void onLoginFinished(long code, String msg, User user);
}
