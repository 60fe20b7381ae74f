package com.m4399.renvania.util;

/**
 * Drops the web session (cookies) of a user whose login has ended.
 */
public class SessionCleaner {

    public static void clear() {
        WebViewUtil.clearCookies();
    }
}
