package cn.m4399.giab.api;

/**
 * Told when the recharge screen has closed.
 */
public interface PayCallback {
    void onActivityFinished();
}
