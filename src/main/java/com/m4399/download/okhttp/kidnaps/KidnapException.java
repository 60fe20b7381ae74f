/*
 * IOException subtype carrying only a message describing the kidnap condition.
 */
package com.m4399.download.okhttp.kidnaps;

import java.io.IOException;

/**
 * 拦截异常
 */
public class KidnapException extends IOException {

    public KidnapException(String message) {
        super(message);
    }
}
