/*
 * Plain stand-in for chrisplus RootManager's Result (not served), written from the app's caller
 * RootApkInstaller, which reads the status code.
 */
package com.chrisplus.rootmanager.container;

public class Result {
    /** Above 100, so the caller counts it as a failed install. */
    public static final int NO_ROOT_ACCESS = 101;

    private final Integer statusCode;

    public Result(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public Integer getStatusCode() {
        return statusCode;
    }
}
