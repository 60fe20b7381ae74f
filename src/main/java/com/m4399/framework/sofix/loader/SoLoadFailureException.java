/*
 * Checked exception whose constructor only wraps a cause.
 */
package com.m4399.framework.sofix.loader;

/**
 * so加载失败错误
 */
public class SoLoadFailureException extends Exception {
    public SoLoadFailureException(Throwable t) {
        super(t);
    }
}
