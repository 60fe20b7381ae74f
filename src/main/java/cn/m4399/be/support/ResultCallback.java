package cn.m4399.be.support;

import cn.m4399.support.Result;

/**
 * Receives the result of an asynchronous step of the SDK.
 */
public interface ResultCallback<T> {
    void onResult(Result<T> result);
}
