/*
 * Result handler whose onResult is empty, to be overridden by subclasses that need the result.
 */
package cn.m4399.giab.support;

public class ResultCallbackAdapter<R> {
    public void onResult(InternalResult<R> result) {
    }
}
